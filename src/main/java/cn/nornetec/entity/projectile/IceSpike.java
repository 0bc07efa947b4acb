/*
 * Defines a spike projectile that keeps its spawn-time parameters (mode, damage, extra, field
 * radius and duration) and passes them to AmosIceNative.onSpikeImpact through its getters when it
 * hits. spawn builds and aims an instance without adding it to a level, so the caller must add it.
 * Both hit callbacks share the handled flag, so only the first hit on the non-f_46443_ side is
 * settled, and the spike is removed right after. A spike restored from tag data is removed on its
 * next m_8119_ instead of flying on.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.AmosIceNative;
import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 冰棱投射物，无重力直线飞行。命中方块或生物后调用 {@link AmosIceNative#onSpikeImpact} 结算并移除自身；
 * {@code handled} 保证一根只结算一次，{@code loadedFromDisk} 使从磁盘载入的实体直接移除。
 */
public class IceSpike extends ThrowableProjectile {

    /** 攻击模式：下落。 */
    public static final int MODE_FALL = 0;
    /** 攻击模式：冻风。 */
    public static final int MODE_FROSTWAVE = 1;
    /** 攻击模式：暴雪。 */
    public static final int MODE_BLIZZARD = 2;

    /**
     * These tag keys are shared by m_7378_ and m_7380_, so renaming one breaks reading of data
     * already written under the old key.
     */
    private static final String TAG_MODE = "mode";
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_EXTRA = "extra";
    private static final String TAG_RADIUS = "radius";
    private static final String TAG_DURATION = "duration";

    /** 从 NBT 载入的实体不再结算，下一 tick 直接移除。 */
    private boolean loadedFromDisk = false;

    /**
     * Holds one of the MODE_ constants, stored and returned as given; spawn does not check the
     * range.
     */
    private int mode = MODE_FALL;
    /** 命中伤害。 */
    private float damage = 6.0f;
    /** 模式特定参数。 */
    private float extra = 0.0f;
    /** 命中后生成区域的半径（方块）。 */
    private float radius = 12.5f;
    /** 命中后生成区域的持续 tick。 */
    private int duration = 300;

    /** 本根冰棱的结算只跑一次。 */
    private boolean handled = false;

    /**
     * m_20242_(true) is applied here and again in spawn, so instances built either way get it.
     */
    public IceSpike(EntityType<? extends IceSpike> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * 生成一根冰棱实体（不加入世界 —— 由调用方加入）。
     *
     * @param owner 施法者，可为 null
     * @param from 生成位置
     * @param dir 飞行方向（内部会归一化一次）
     * @param mode 攻击模式（{@link #MODE_FALL} / {@link #MODE_FROSTWAVE} / {@link #MODE_BLIZZARD}）
     */
    public static IceSpike spawn(Level level, @Nullable LivingEntity owner, Vec3 from, Vec3 dir, float speed,
                                 int mode, float damage, float extra, float radius, int duration) {
        // Fields are assigned directly, so the values passed in replace the defaults without any
        // clamping.
        IceSpike spike = new IceSpike(ModEntities.ICE_SPIKE.get(), level);
        if (owner != null) spike.m_5602_(owner);
        spike.mode = mode;
        spike.damage = damage;
        spike.extra = extra;
        spike.radius = radius;
        spike.duration = duration;
        spike.m_20242_(true);
        spike.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        // The direction is normalized before m_6686_, so its length has no effect on speed; for
        // example, dir (0, 0, 3) becomes (0, 0, 1).
        Vec3 d = dir.m_82541_();
        spike.m_6686_(d.f_82479_, d.f_82480_, d.f_82481_, speed, 0.0f);
        return spike;
    }

    public int getMode() { return mode; }

    @Override
    public void m_8119_() {
        // This check runs before super.m_8119_(), so a restored spike is removed without moving or
        // hitting anything first.
        if (loadedFromDisk) {
            this.m_146870_();// 从磁盘载入：直接移除
            return;
        }
        super.m_8119_();
        // The trail particle sits half a motion step behind the spike; for example, motion (0, 0,
        // 2) places it 1 block back on z. On the other side, the spike is removed once f_19797_
        // passes 100.
        if (this.m_9236_().f_46443_) {
            Vec3 d = this.m_20184_();
            this.m_9236_().m_7106_(ParticleTypes.f_175821_,
                    this.m_20185_() - d.f_82479_ * 0.5, this.m_20186_() - d.f_82480_ * 0.5,
                    this.m_20189_() - d.f_82481_ * 0.5, 0.0, 0.0, 0.0);
        } else if (this.f_19797_ > 100) {
            // 飞行超时散去
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() { /* 无自定义 DATA */ }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        // handled is shared with m_6532_, so whichever callback reaches this point first settles
        // the hit and the other returns without effect.
        if (!this.m_9236_().f_46443_ && !handled) {
            handled = true;
            AmosIceNative.onSpikeImpact(this, hitResult.m_82450_(), hitResult.m_82443_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (!this.m_9236_().f_46443_ && !handled) {
            handled = true;
            // The hit entity is passed only for an EntityHitResult; any other hit kind gives
            // onSpikeImpact a null entity.
            AmosIceNative.onSpikeImpact(this, hitResult.m_82450_(),
                    hitResult instanceof EntityHitResult eh ? eh.m_82443_() : null);
            this.m_146870_();
        }
    }

    // ---- 对 AmosIceNative 的访问器 ----

    public float getDamage() { return damage; }

    public float getExtra() { return extra; }

    public float getFieldRadius() { return radius; }

    public int getFieldDuration() { return duration; }

    /**
     * Returns whatever m_19749_ yields; spawn sets no owner when it is given null.
     */
    public Entity ownerOrNull() { return this.m_19749_(); }

    // ---- 持久化 ----

    @Override
    public void m_7378_(CompoundTag tag) {
        // The flag is set before any value is read, so the next m_8119_ removes the spike whatever
        // the tag holds.
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        // Each value is read only when its key is present, so a missing key keeps the field
        // default; for example, damage stays 6.0.
        if (tag.m_128441_(TAG_MODE)) this.mode = tag.m_128451_(TAG_MODE);
        if (tag.m_128425_(TAG_DAMAGE, 99)) this.damage = tag.m_128457_(TAG_DAMAGE);
        if (tag.m_128425_(TAG_EXTRA, 99)) this.extra = tag.m_128457_(TAG_EXTRA);
        if (tag.m_128425_(TAG_RADIUS, 99)) this.radius = tag.m_128457_(TAG_RADIUS);
        if (tag.m_128441_(TAG_DURATION)) this.duration = tag.m_128451_(TAG_DURATION);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_MODE, mode);
        tag.m_128350_(TAG_DAMAGE, damage);
        tag.m_128350_(TAG_EXTRA, extra);
        tag.m_128350_(TAG_RADIUS, radius);
        tag.m_128405_(TAG_DURATION, duration);
    }

    @Override
    public boolean m_142391_() {
        return false;// 不随区块保存，避免重载后重复结算
    }

    public static boolean isIceSpike(Entity e) {
        return e instanceof IceSpike;
    }

    /** 是否为玩家发射的冰棱。 */
    public boolean isPlayerShot() {
        // Returns false when there is no owner or the owner is not a Player.
        return this.m_19749_() instanceof Player;
    }
}
