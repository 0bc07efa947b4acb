// Stand-in for Celestisynth's WeaponAttackInstance: one skill run, its timer kept in the stack's "csController" tag.
package org.thecelestialworkshop.celestisynth.common.attack.base;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;

public abstract class WeaponAttackInstance implements CSWeaponUtil {
    public static final String CONTROLLER = "csController";
    public static final String EXTRAS = "csExtras";
    public static final String ATTACK_INDEX = "cs.attackIndex";
    public static final String HELD_DURATION = "cs.heldDuration";
    public static final String TIMER = "cs.timerProgress";

    protected final Player player;
    protected final ItemStack stack;
    protected final Level level;
    protected final int heldDuration;

    public WeaponAttackInstance(Player player, ItemStack stack, int heldDuration) {
        this.player = player;
        this.stack = stack;
        this.level = player.m_9236_();
        this.heldDuration = heldDuration;
    }

    public WeaponAttackInstance(Player player, ItemStack stack) {
        this(player, stack, 0);
    }

    @Nullable
    public PlayerAnimationContainer getAnimation() {
        return null;
    }

    public int getCooldown() {
        return 20;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return true;
    }

    public void startUsing() {
    }

    public void tickAttack() {
    }

    public void stopUsing() {
    }

    public ItemStack getStack() {
        return stack;
    }

    public CompoundTag getTagController() {
        return stack.m_41698_(CONTROLLER);
    }

    public CompoundTag getTagExtras() {
        return stack.m_41698_(EXTRAS);
    }

    public int getTimerProgress() {
        return getTagController().m_128451_(TIMER);
    }

    public void setCameraAngle(Player player, int angle) {
        getTagController().m_128405_("cs.cameraAngle", angle);
    }

    /** Ends the run now: stopUsing, and the run's tags are cleared (the cooldown started with the run). */
    public void baseStop() {
        CompoundTag tag = getTagController();
        if (!tag.m_128441_(ATTACK_INDEX)) {
            return;
        }
        stopUsing();
        tag.m_128473_(ATTACK_INDEX);
        tag.m_128473_(TIMER);
        tag.m_128473_(HELD_DURATION);
    }

    /** Skill hit on every living, non-allied entity within range of the player. */
    protected void hitAround(double range, float multiplier, AttackHurtTypes type) {
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                e -> e != player && e.m_6084_() && !player.m_7307_(e))) {
            attributeDependentAttack(player, target, stack, multiplier, type);
        }
    }
}
