/*
 * Fires arrows repeatedly for as long as use is held, on the server only. A right-click first
 * checks for a pending skill trigger and hands it to the matching tier subclass. Otherwise it
 * starts use, unless the item is on cooldown. Each use tick, m_5929_ compares the ticks held with
 * the tick of the last shot stored in the stack's NBT and shoots once the interval has passed.
 * Release clears that stored tick and sets a 20-tick cooldown. Subclasses tune damage and shot
 * interval by overriding the two protected getters.
 */
package cn.nornetec.item.bow;

import cn.nornetec.client.EsUseHandTransform;
import cn.nornetec.common.HalibutSkillNetwork;
import cn.nornetec.entity.projectile.HalibutArrow;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Base halibut bow: fires arrows continuously while held.
 *
 * Quick Charge shortens the interval between shots.
 */
public class HalibutBowItem extends BowItem {

    protected static final int BASE_INTERVAL_TICKS = 20; // 1 second
    protected static final int QUICK_CHARGE_PER_LEVEL_TICKS = 1;
    protected static final int QUICK_CHARGE_MAX_REDUCTION_TICKS = 4;
    protected static final float BASE_DAMAGE = 4.0f;
    /**
     * Holds the usedTicks value at which the last arrow fired during the current use; absent reads
     * as 0, meaning no shot yet.
     */
    private static final String TAG_LAST_SHOT_TICK = "lastShotTick";

    public HalibutBowItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Read by shootArrow; the interval getter below is read by getEffectiveIntervalTicks, so
     * overriding either retunes a subclass.
     */
    protected float getBaseArrowDamage() {
        return BASE_DAMAGE;
    }

    protected int getBaseIntervalTicks() {
        return BASE_INTERVAL_TICKS;
    }

    // ---- Right-click use ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // A pending skill trigger: 0 = tier 1 skill, 1 = tier 2 skill.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Any other value, or a skill value on a bow that is not the matching tier subclass,
            // falls through to a normal draw.
            int skillType = HalibutSkillNetwork.consumeSkillTrigger(serverPlayer);
            if (skillType == 0
                    && this instanceof HalibutBowItemT1 t1) {
                t1.activateFishPhantomServer(level, player, stack);
                return InteractionResultHolder.m_19096_(stack);
            }
            if (skillType == 1
                    && this instanceof HalibutBowItemT2 t2) {
                t2.activateSeaDomainServer(level, player, stack);
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        // Blocks a new draw while the 20-tick cooldown set on release is still running.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Start using; arrows are fired from m_5929_ while held
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    protected boolean shouldTriggerSkill(Player player) { return false; }
    protected void tryTriggerSkill(Level level, Player player, ItemStack stack) { }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    // ---- Hold-to-shoot: shoot continuously while using ----

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof Player player) || level.f_46443_) return;

        // Starts at 0 on the first use tick and rises by one each tick.
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        int lastShot = stack.m_41784_().m_128451_(TAG_LAST_SHOT_TICK);
        int interval = getEffectiveIntervalTicks(stack);

        // With the base interval of 20, shots fire at usedTicks 1, 21, 41 and so on; with Quick
        // Charge III the interval is 17, giving 1, 18, 35. The usedTicks < lastShot case fires at
        // once if a stored tick from an earlier, longer use survived.
        if (usedTicks >= 1 && (lastShot == 0 || usedTicks < lastShot || usedTicks - lastShot >= interval)) {
            shootArrow(level, player, stack);
            stack.m_41784_().m_128405_(TAG_LAST_SHOT_TICK, usedTicks);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Release → reset the shot timer
        if (!stack.m_41782_() || stack.m_41783_().m_128441_(TAG_LAST_SHOT_TICK)) {
            // With the key gone, the next draw's first shot fires at usedTicks 1.
            stack.m_41784_().m_128473_(TAG_LAST_SHOT_TICK);
        }
        // Prevent vanilla arrow consumption and projectile spawning
        if (entity instanceof Player player) {
            player.m_5810_();
            // This cooldown is what the check in m_7203_ tests, so a quick re-click cannot restart
            // use straight away.
            player.m_36335_().m_41524_(this, 20);
        }
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new EsUseHandTransform());
    }

    protected int getEffectiveIntervalTicks(ItemStack stack) {
        int quickCharge = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
        // One tick off per level, capped at 4: level 3 takes 3 ticks off, level 5 still only 4.
        // The floor of 1 keeps the interval positive if a subclass returns a small base.
        int reduction = Math.min(quickCharge * QUICK_CHARGE_PER_LEVEL_TICKS, QUICK_CHARGE_MAX_REDUCTION_TICKS);
        return Math.max(1, getBaseIntervalTicks() - reduction);
    }

    protected void shootArrow(Level level, Player player, ItemStack bow) {
        HalibutArrow arrow = new HalibutArrow(level, player, bow);
        float powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
        // Sets the damage outright rather than adding to it: base 4 with Power II gives 4 + 2 ×
        // 0.5 = 5.0.
        arrow.m_36781_(getBaseArrowDamage() + powerLevel * 0.5f);
        // Launch speed is fixed at 3.0 with inaccuracy 1.0, since there is no draw time to scale
        // it.
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 3.0f, 1.0f);
        level.m_7967_(arrow);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0f, 1.0f / (level.m_213780_().m_188501_() * 0.4f + 1.2f));
        consumeDurability(player, bow);
    }

    protected void consumeDurability(Player player, ItemStack stack) {
        // The call returns true when this damage breaks the stack; the break effect for the main
        // hand then plays and the stack is shrunk away.
        if (stack.m_220157_(1, player.m_9236_().m_213780_(), player instanceof ServerPlayer serverPlayer ? serverPlayer : null)) {
            player.m_21166_(EquipmentSlot.MAINHAND);
            stack.m_41774_(1);
        }
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        EnchantmentCategory cat = enchantment.f_44672_;
        return cat == EnchantmentCategory.BOW
                || cat == EnchantmentCategory.CROSSBOW
                || cat == EnchantmentCategory.BREAKABLE
                || cat == EnchantmentCategory.VANISHABLE
                || super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The stored shot tick changes the stack's NBT on every shot, and returning false keeps
        // each change from replaying the re-equip animation.
        return false;
    }
}
