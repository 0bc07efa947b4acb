/*
 * Moves a short-lived claw strike along the ground on a ServerLevel: on its first update it drops
 * to solid footing, then each update it shows the claw visual and particles, damages nearby living
 * entities on the owner's behalf, and steps SPEED blocks along its current horizontal direction. A
 * step into a one-block rise lifts it by one, while a step into a two-high wall ends it. After
 * MAX_TICKS updates it removes itself, and a claw read from NBT removes itself on its next update.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.GyczSlashEffect;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 鬼爪弹幕。
 * 先落到地面，然后贴地沿水平方向每 tick 推进 2 格，最多持续 8 tick，
 * 对路径周围的目标造成伤害。遇到一格高的台阶会抬升，遇到两格高的墙则消失。
 */
public class GhostClawProjectile extends ThrowableProjectile {
    private boolean loadedFromDisk = false;

    private static final String TAG_DAMAGE = "damage";

    /**
     * Step length is fixed and motion only supplies direction, so within MAX_TICKS 8 the claw
     * covers at most 16 blocks.
     */
    private static final double SPEED = 2.0; // 每 tick 水平步长（格）
    private static final int MAX_TICKS = 8;
    private static final double CLAW_RADIUS = 3.5; // 路径伤害半径

    /**
     * Stays 1.0 unless setDamage is called before the first update.
     */
    private float damage = 1.0f;
    private int age = 0;

    public GhostClawProjectile(EntityType<? extends GhostClawProjectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public GhostClawProjectile(Level level, Player owner) {
        super(ModEntities.GHOST_CLAW_PROJECTILE.get(), owner, level);
        this.m_20242_(true);
    }

    public void setDamage(float damage) { this.damage = damage; }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // 从磁盘加载的实体直接移除。
        if (loadedFromDisk) { this.m_146870_(); return; }
        this.m_6075_();
        if (this.m_9236_().f_46443_) return;
        age++;
        ServerLevel level = (ServerLevel) this.m_9236_();

        // Settles before the first visual and damage so both appear at the final height.
        if (age == 1) {
            fallToGround(level);
        }

        // 鬼爪视觉效果
        GyczSlashEffect.spawnClawVisual(level, this.m_20182_());
        // Runs before the move, so this update's damage is centred where the previous step ended;
        // every target in range is hit on every update.
        dealPathDamage(level);
        level.m_8767_(ParticleTypes.f_123765_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                30, 1.5, 0.0, 1.5, 0.0);

        // 沿水平方向推进
        Vec3 dm = this.m_20184_();
        // Only x and z count; vertical motion plays no part in the direction.
        double hLen = Math.sqrt(dm.f_82479_ * dm.f_82479_ + dm.f_82481_ * dm.f_82481_);
        // A near-zero horizontal length would make the division blow up; using 1 keeps the step
        // tiny instead, so the claw stays almost in place.
        if (hLen < 0.0001) hLen = 1;
        Vec3 step = new Vec3(dm.f_82479_ / hLen * SPEED, 0, dm.f_82481_ / hLen * SPEED);

        Vec3 next = this.m_20182_().m_82549_(step);
        // 落点为实心方块而其上一格不是：抬高一格
        if (isSolid(next) && !isSolid(next.m_82520_(0, 1, 0))) {
            next = next.m_82520_(0, 1, 0);
        }
        // 落点及其上一格都是实心方块：移除
        if (isSolid(next) && isSolid(next.m_82520_(0, 1, 0))) {
            this.m_146870_();
            return;
        }
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);

        // The move still happens on the eighth update, before removal.
        if (age >= MAX_TICKS) this.m_146870_();
    }

    private void fallToGround(ServerLevel level) {
        // Drops a whole block per step, up to 64 steps, until the point 0.01 below is solid; the
        // claw keeps the fractional part of its starting height.
        for (int i = 0; i < 64; i++) {
            Vec3 below = this.m_20182_().m_82520_(0, -0.01, 0);
            if (isSolid(below)) break;
            this.m_6034_(this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_());
        }
    }

    /**
     * Uses the block state's m_60838_ result at the block containing p.
     */
    private boolean isSolid(Vec3 p) {
        BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
        BlockState state = this.m_9236_().m_8055_(pos);
        return state.m_60838_(this.m_9236_(), pos);
    }

    private void dealPathDamage(ServerLevel level) {
        // Without a Player owner the claw deals no damage, though it still moves and shows its
        // effects.
        Player owner = this.m_19749_() instanceof Player p ? p : null;
        if (owner == null) return;
        // Targets must pass EsEntityUtil.shouldHarm for the owner, and the owner is excluded
        // explicitly as well.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(CLAW_RADIUS),
                e -> e.m_6084_() && e != owner && EsEntityUtil.shouldHarm(owner, e));
        for (LivingEntity target : targets) {
            // 清除无敌帧
            target.f_19802_ = 0;
            target.m_6469_(target.m_269291_().m_269075_(owner), damage);
        }
    }

    /**
     * Both hit callbacks are empty: contact does nothing, and all damage comes from
     * dealPathDamage.
     */
    @Override protected void m_5790_(EntityHitResult hitResult) {}
    @Override protected void m_6532_(HitResult hitResult) {}

    @Override
    public void m_7378_(CompoundTag tag) {
        // The claw is marked for removal on its next update; damage and age are still read.
        loadedFromDisk = true;
        super.m_7378_(tag);
        // damage is replaced only when m_128425_ confirms the key with type 99; otherwise the
        // current value stays.
        if (tag.m_128425_(TAG_DAMAGE, 99)) damage = tag.m_128457_(TAG_DAMAGE);
        age = tag.m_128451_("age");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_(TAG_DAMAGE, damage);
        tag.m_128405_("age", age);
    }

    @Override
    public boolean m_142391_() { return false; }
}
