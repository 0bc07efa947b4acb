/*
 * Implements a sickle weapon that marks targets it hits and, on use, either throws a copy of
 * itself or summons orbiting scythes. Hits pass through DeathSickleHandler.addMark with the
 * current game time. m_7203_ is gated by a per-item cooldown: a plain use spawns a
 * DeathScytheProjectile that carries the held stack and the player's attack value, then empties
 * the hand; a use while m_6144_ is true spawns three orbiting projectiles instead. The nested tier
 * supplies fixed material stats.
 */
package cn.nornetec.item;

import cn.nornetec.common.DeathSickleHandler;
import cn.nornetec.entity.projectile.DeathScytheProjectile;

import com.google.common.collect.ImmutableList;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class DeathSickleItem extends SwordItem implements CSWeapon {

    /**
     * Number of projectiles summonOrbit creates, and the range of orbit indexes 0 to 2 passed to
     * initOrbit.
     */
    private static final int ORBIT_COUNT = 3;
    /**
     * Cooldown applied after summoning an orbit; a throw sets its own value of 600 instead.
     */
    public static final int ORBIT_COOLDOWN = 200;

    public DeathSickleItem() {
        // Damage bonus 3 and speed -2.4 are added on top of DeathSickleTier, and m_41486_ is
        // applied to the item properties.
        super(DeathSickleTier.TIER, 3, -2.4f, new Item.Properties().m_41486_());
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Marks are recorded only when the attacker is a Player and the level's f_46443_ flag is
        // false, which is the same check that gates entity spawning in m_7203_; the parent's
        // result is returned either way.
        if (!attacker.m_9236_().f_46443_ && attacker instanceof Player player) {
            DeathSickleHandler.addMark(target, player, target.m_9236_().m_46467_());
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While the cooldown tracker still lists this item, use does nothing and returns the
        // unchanged stack, so the throw and the orbit paths cannot be triggered early.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // The orbit branch returns before the throw code, so one use never does both actions.
        if (player.m_6144_()) {
            if (!level.f_46443_) {
                summonOrbit(level, player);
                player.m_36335_().m_41524_(this, ORBIT_COOLDOWN);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        if (!level.f_46443_) {
            // The projectile gets a copy of the stack, so it keeps its own item after the hand
            // slot is overwritten below.
            DeathScytheProjectile scythe = new DeathScytheProjectile(level, player, stack.m_41777_());
            Vec3 look = player.m_20154_();
            // Throw horizontally unless the player looks straight up or down
            Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
            // Example: look (0.6, -0.8, 0.0) gives flat (0.6, 0, 0), which normalizes to (1, 0,
            // 0), a level throw. Looking straight up leaves flat near zero, below 1.0E-4, so the
            // raw look vector is used and a zero vector is never normalized.
            Vec3 dir = flat.m_82556_() < 1.0E-4 ? look : flat.m_82541_();
            scythe.setBaseAttack(DeathSickleHandler.attackOf(player));
            scythe.shoot(dir, DeathScytheProjectile.THROW_SPEED);
            // Spawn point is one direction vector ahead of m_146892_(), so the projectile starts
            // in front of the player.
            scythe.m_146884_(player.m_146892_().m_82549_(dir));
            level.m_7967_(scythe);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.5f, 0.6f);
            // The used hand is set to ItemStack.f_41583_, so the sickle now exists only as the
            // copy inside the projectile.
            if (hand == InteractionHand.MAIN_HAND) {
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            } else {
                player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            }
            // A throw locks the item for 600 ticks, three times ORBIT_COOLDOWN.
            player.m_36335_().m_41524_(this, 600);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private void summonOrbit(Level level, Player player) {
        // Each scythe carries ItemStack.f_41583_ instead of a copy of the weapon and gets its
        // index so initOrbit can set it apart from the others. All three start 1.0 above the
        // player's position.
        for (int i = 0; i < ORBIT_COUNT; i++) {
            DeathScytheProjectile scythe = new DeathScytheProjectile(level, player, ItemStack.f_41583_);
            scythe.initOrbit(player, i);
            scythe.m_6034_(player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_());
            level.m_7967_(scythe);
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11880_, SoundSource.PLAYERS, 1.5f, 1.2f);
        // Particles are sent only through a ServerLevel: 60 of them, spread 0.6 on each axis, with
        // speed 0.1.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 0.6, 0.6, 0.6, 0.1);
        }
    }

    @Override public int getSkillsAmount() { return 2; }
    @Override public int getPassiveAmount() { return 3; }
    /**
     * Returns an empty list, so this weapon supplies no attack instances; its active behaviour
     * lives in m_7203_ and m_7579_.
     */
    @Override public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) { return ImmutableList.of(); }

    /**
     * Holds fixed material numbers in a single shared TIER instance that the constructor passes to
     * SwordItem.
     */
    public static final class DeathSickleTier implements Tier {
        public static final DeathSickleTier TIER = new DeathSickleTier();
        @Override public int m_6609_() { return 2031; }
        @Override public float m_6624_() { return 9f; }
        @Override public float m_6631_() { return 6f; }
        @Override public int m_6604_() { return 4; }
        @Override public int m_6601_() { return 15; }
        /**
         * Repairs accept only the single item Items.f_42791_.
         */
        @Override public Ingredient m_6282_() { return Ingredient.m_43929_(new ItemLike[]{Items.f_42791_}); }
    }
}
