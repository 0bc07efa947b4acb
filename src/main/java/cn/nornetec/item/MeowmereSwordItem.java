/*
 * Sword that, on a server-side hit while off cooldown, spawns a cat projectile from the player's
 * eyes with a 1.25 damage multiplier. The cat is aimed at the struck target, or along the look
 * direction if there is none. Firing then puts the main-hand item on a cooldown derived from the
 * player's attack speed attribute, and that cooldown also gates the next hit-triggered shot. The
 * class also defines its own constant tier and exposes the projectile's registered type through a
 * supplier.
 */
package cn.nornetec.item;

import cn.nornetec.entity.projectile.CatProjectile;
import cn.nornetec.registry.ModEntities;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Hitting fires a cat projectile (1.25× damage) at the struck target, or
 * along the player's look if there is none, then puts the held item on
 * cooldown.
 */
public class MeowmereSwordItem extends SwordItem {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Anonymous tier with constant values, passed to the constructor together with an attack bonus
     * of 10 and a speed modifier of -2.4.
     */
    public static final Tier MEOWMERE_TIER = new Tier() {
        @Override
        public int m_6609_() {
            return 2000;
        }

        @Override
        public float m_6624_() {
            return -4.0F;
        }

        @Override
        public float m_6631_() {
            return -1.0F;
        }

        @Override
        public int m_6604_() {
            return 10;
        }

        @Override
        public int m_6601_() {
            return 25;
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.m_43929_(Items.f_42418_, Items.f_42419_);
        }
    };

    public MeowmereSwordItem() {
        super(MEOWMERE_TIER, 10, -2.4F, new Item.Properties().m_41486_());
    }

    @Override
    public int m_6473_() {
        return 25;
    }

    @Override
    public boolean isRepairable(ItemStack stack) {
        // Repair is allowed for every stack.
        return true;
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        // Returns false for every block state, position and player.
        return false;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Client calls and non-player attackers fire nothing; the method returns true in every
        // case.
        if (!attacker.m_9236_().f_46443_ && attacker instanceof Player player) {
            // The cooldown is checked on this item, while fireCat sets it on whatever item is in
            // the main hand.
            if (!player.m_36335_().m_41519_(this)) {
                fireCat(player, target);
            }
        }
        return true;
    }

    public static void fireCat(Player player) {
        // Without a target, the cat flies along the look direction.
        fireCat(player, null);
    }

    public static void fireCat(Player player, @Nullable LivingEntity target) {
        CatProjectile cat = new CatProjectile(player.m_9236_(), player);
        Vec3 look = player.m_20154_().m_82541_();

        Vec3 velocity = look;
        // Aims eye to eye at a living target. A vector with squared length at or below 1e-4 keeps
        // the look direction, so a near-zero vector is never normalised.
        if (target != null && target.m_6084_()) {
            Vec3 toTarget = target.m_146892_().m_82546_(player.m_146892_());
            if (toTarget.m_82556_() > 1.0e-4D) {
                velocity = toTarget.m_82541_();
            }
        }

        // Spawns one block in front of the eyes along the look vector, even when aiming at a
        // target.
        Vec3 spawn = player.m_146892_().m_82549_(look);
        cat.m_146884_(spawn);

        cat.shoot(velocity, 1.0F);
        cat.setDamageMultiplier(1.25F);

        player.m_9236_().m_7967_(cat);
        // The cooldown goes on the main-hand item, which is this sword when the shot comes from a
        // hit.
        player.m_36335_().m_41524_(getItemOf(player), getAttackCooldown(player));
    }

    private static Item getItemOf(Player player) {
        return player.m_21205_().m_41720_();
    }

    public static int getAttackCooldown(LivingEntity living) {
        // The delay is 20 divided by attack speed, truncated, minus 1, with a floor of 5. Speed
        // 1.6 gives 12.5, truncated to 12, minus 1 gives 11. Speed 4 gives 4, raised to 5. A
        // missing attribute also gives 5.
        var attribute = living.m_21051_(Attributes.f_22283_);

        int delayTicks = 0;
        if (attribute != null) {
            delayTicks = (int) (20.0 / attribute.m_22135_()) - 1;
        }

        return Math.max(5, delayTicks);
    }

    public static Supplier<EntityType<CatProjectile>> catType() {
        // The method reference defers the registry lookup until get is called.
        return ModEntities.CAT_PROJECTILE::get;
    }
}
