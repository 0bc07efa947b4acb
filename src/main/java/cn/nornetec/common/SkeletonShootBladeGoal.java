package cn.nornetec.common;

import cn.nornetec.entity.projectile.ThrownShatteredBlade;
import cn.nornetec.item.combat.ShatteredSwordItem;
import cn.nornetec.registry.ModItems;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Skeleton behaviour for the Shattered Sword:
 *
 * <ul>
 *   <li>Melee range (&lt; 6): back away to keep distance (no melee swing).</li>
 *   <li>Ranged range (6‑20): hold the sword upright, strafe around the target, and
 *       after {@link #CHARGE_TICKS} ticks of "charge" throw the blade with
 *       gravity-compensated aim.</li>
 *   <li>Beyond 20 blocks or without line of sight: chase the target and cancel any charge.</li>
 * </ul>
 */
public class SkeletonShootBladeGoal extends Goal {

    private static final double MIN_RANGE = 6.0;
    private static final double MAX_RANGE = 20.0;

    /**
     * Squared bounds let tick compare against the squared distance without a square root: 6 blocks
     * gives 36 and 20 blocks gives 400.
     */
    private static final double MIN_RANGE_SQR = MIN_RANGE * MIN_RANGE;
    private static final double MAX_RANGE_SQR = MAX_RANGE * MAX_RANGE;

    /** Ticks of "hold" before the sword is launched. */
    private static final int CHARGE_TICKS = 20;
    /** Minimum delay between consecutive throws. */
    private static final int RELOAD_TICKS = 15;

    /** Movement speed when closing distance from long range. */
    private static final double CHASE_SPEED = 1.0;
    /** Movement speed when backing off from melee range. */
    private static final double BACK_SPEED = 1.15;
    /** Target distance to maintain when backing off. */
    private static final double BACK_DISTANCE = 5.0;

    /** Strafe speed in the ranged band. */
    private static final float STRAFE_SPEED = 0.28f;

    private static final float BLADE_SPEED = 2.5f;
    private static final float BLADE_INACCURACY = 0.35f;
    private static final double GRAVITY_COMPENSATION = 0.035;

    private final Mob mob;

    /**
     * Positive values count consecutive ticks with sight of the target, and negative values count
     * consecutive ticks without it.
     */
    private int seeTime;
    /** Counts down to the next throw. */
    private int attackTime = -1;

    /**
     * usingSword is true from the start of a charge until the throw or a cancel, and
     * usingSwordTicks counts the ticks of that charge.
     */
    private int usingSwordTicks;
    private boolean usingSword;
    /**
     * strafeDir is always +1 or -1. strafeTicks counts down to the next random re-pick.
     */
    private int strafeDir = 1;
    private int strafeTicks = 0;

    public SkeletonShootBladeGoal(Mob mob) {
        this.mob = mob;
        // Claiming both flags keeps other goals that need movement or looking from running
        // alongside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_5448_() != null && isHoldingShatteredSword();
    }

    @Override
    public boolean m_8045_() {
        // Whatever else holds, the goal ends as soon as the main hand stops holding the Shattered
        // Sword.
        return (this.m_8036_() || !this.mob.m_21573_().m_26571_()) && isHoldingShatteredSword();
    }

    private boolean isHoldingShatteredSword() {
        return this.mob.m_21205_().m_150930_(ModItems.SHATTERED_SWORD.get());
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        // Turned on here and turned off again when the goal stops.
        this.mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.mob.m_21561_(false);
        this.seeTime = 0;
        // -1 lets the next run start a charge on its first in-range tick, with no reload wait.
        this.attackTime = -1;
        this.cancelCharge();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        // With no target, this tick does nothing and any charge state is left as it is.
        if (target == null) return;

        double distSq = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        boolean canSee = this.mob.m_21574_().m_148306_(target);

        // The counter restarts from zero when sight changes. After 30 ticks in view, losing sight
        // gives -1, not 29.
        if (canSee != this.seeTime > 0) {
            this.seeTime = 0;
        }
        this.seeTime = canSee ? this.seeTime + 1 : this.seeTime - 1;

        // Always keep facing the target.
        this.mob.m_21563_().m_24960_(target, 30.0f, 30.0f);

        // Both movement and charging depend on this: within 20 blocks and in sight.
        boolean inRange = distSq <= MAX_RANGE_SQR && canSee;

        if (!inRange) {
            // Out of range or out of sight — close in.
            this.mob.m_21573_().m_5624_(target, CHASE_SPEED);
        } else if (distSq < MIN_RANGE_SQR) {
            // Too close — back away in a straight line to restore minimum range.
            Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_());
            // When the two positions coincide the offset has no direction, so the back-off is
            // skipped for this tick.
            if (away.m_82556_() > 1.0E-6) {
                // The destination is 5 blocks straight away from the target, and the Y value stays
                // at the mob's own height.
                Vec3 dest = away.m_82541_().m_82490_(BACK_DISTANCE);
                this.mob.m_21573_().m_26519_(
                        this.mob.m_20185_() + dest.f_82479_,
                        this.mob.m_20186_(),
                        this.mob.m_20189_() + dest.f_82481_,
                        BACK_SPEED
                );
            }
        } else {
            // Ideal range — stand still (keep facing target) and strafe laterally.
            this.mob.m_21573_().m_26573_();
            // A new direction is picked every 40 to 79 ticks, because the random part adds 0 to
            // 39.
            if (--this.strafeTicks <= 0) {
                this.strafeTicks = 40 + this.mob.m_217043_().m_188503_(40);
                this.strafeDir = this.mob.m_217043_().m_188499_() ? 1 : -1;
            }
            this.mob.m_21566_().m_24988_(0.0f, STRAFE_SPEED * this.strafeDir);
        }

        // ── Charging / throwing ──────────────────────────────────────────────
        if (this.usingSword) {
            this.usingSwordTicks++;
            if (!inRange) {
                // Target moved out of range — cancel the charge.
                this.cancelCharge();
                // Returning early leaves the reload count untouched this tick, and the next charge
                // can start on the following tick.
                return;
            }
            // The throw happens on the 20th ticked increment of the charge.
            if (this.usingSwordTicks >= CHARGE_TICKS) {
                this.throwBlade();
            }
        } else if (--this.attackTime <= 0 && this.seeTime >= -60 && inRange) {
            // Start a new charge.
            this.usingSword = true;
            // This runs only after the reload count has run out while in range. The count starts
            // at -1, so the first charge can begin at once.
            this.usingSwordTicks = 0;
            // Put the blade back on the sword to show it's being prepared.
            ShatteredSwordItem.setHasBlade(this.mob.m_21205_(), true);
        }
    }

    private void throwBlade() {
        LivingEntity target = this.mob.m_5448_();
        // The charge state is cleared first so that the next ticks fall through to the reload
        // countdown.
        this.usingSword = false;
        this.usingSwordTicks = 0;
        this.mob.m_6674_(InteractionHand.MAIN_HAND);

        ItemStack mainHand = this.mob.m_21205_();
        ThrownShatteredBlade blade = new ThrownShatteredBlade(this.mob.m_9236_(), this.mob, mainHand);

        if (target != null) {
            Vec3 from = new Vec3(this.mob.m_20185_(), this.mob.m_20188_() - 0.1, this.mob.m_20189_());
            Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
            Vec3 dir = to.m_82546_(from);
            double horiz = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            // Before normalising, the aim is raised by 0.035 per block of horizontal distance to
            // offset the blade's drop. At 20 blocks it rises 0.7 over 20, about 2 degrees higher.
            dir = dir.m_82520_(0.0, horiz * GRAVITY_COMPENSATION, 0.0).m_82541_();
            blade.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, BLADE_SPEED, BLADE_INACCURACY);
        } else {
            // With no target, the blade goes along the mob's own facing at the same speed and
            // spread.
            blade.m_37251_(this.mob, this.mob.m_146909_(), this.mob.m_146908_(), 0.0f, BLADE_SPEED, BLADE_INACCURACY);
        }

        this.mob.m_9236_().m_7967_(blade);
        this.mob.m_9236_().m_247517_(null, blade.m_20183_(),
                SoundEvents.f_12520_, SoundSource.HOSTILE);

        // Put the sword back into empty state.
        ShatteredSwordItem.setHasBlade(mainHand, false);

        // After 15 ticks of reload and 20 of charge, throws come about 35 ticks apart while the
        // target stays in range.
        this.attackTime = RELOAD_TICKS;
    }

    private void cancelCharge() {
        this.usingSword = false;
        this.usingSwordTicks = 0;
        // Clear the charged blade from the sword.
        ItemStack stack = this.mob.m_21205_();
        // The held stack may have changed since the charge began, so only a Shattered Sword gets
        // its blade flag cleared.
        if (stack.m_150930_(ModItems.SHATTERED_SWORD.get())) {
            ShatteredSwordItem.setHasBlade(stack, false);
        }
    }
}
