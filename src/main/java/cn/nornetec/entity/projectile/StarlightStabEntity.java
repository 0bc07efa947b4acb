/*
 * A projectile that, on the server, sweeps an arc of 30 sample points at radius 1 around itself on
 * each m_8119_ call. It hurts each living entity found near those points once for its whole life,
 * skipping its owner and any StardustGuardianEntity. After each sweep it steps its position by its
 * own motion. From the second call on, it scales that motion by 0.75 per call and removes itself
 * once the motion is small enough. An instance restored through m_7378_ does not resume but
 * removes itself on its next m_8119_.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class StarlightStabEntity extends AbstractHurtingProjectile implements GeoEntity {
    
    // 虚空破（群星虚空破）技能收回逻辑：使此次实体在下次进出区块加载时直接消失
    private boolean loadedFromDisk = false;

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.loadedFromDisk = true;
    }
    /**
     * Damage per hit; only the five-argument constructor sets it, so an instance made through the
     * two-argument constructor deals 0.
     */
    private float projdamage;
    /**
     * UUIDs already hit by this instance; it is never cleared or saved, so each living entity
     * takes damage at most once from a given projectile.
     */
    private final Set<UUID> messagedEntities = new HashSet<>();
    /**
     * Counts m_8119_ calls that reach the movement step; its only use is to switch on slowingDown.
     */
    private int iteration = 0;
    private boolean slowingDown = false;

    // ===================== GeckoLib ====================== //

    private final AnimatableInstanceCache factory = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(
                new AnimationController<>(
                        this,
                        "controller",
                        0,
                        this::predicate
                )
        );
    }

    /**
     * Returns CONTINUE without choosing any animation here.
     */
    private <T extends GeoAnimatable> PlayState predicate(AnimationState<T> tAnimationState) {
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.factory;
    }

    // ===================== variants ====================== //

    // 贴图变体：2 / 5，用于获取贴图包括发射动画和实体模型
    public final int textureVariant = this.f_19796_.m_188499_() ? 2 : 5;

    public StarlightStabEntity(EntityType<? extends StarlightStabEntity> type, Level world) {
        super(type, world);
    }

    /**
     * Uses the registered STARLIGHT_STAB type, then sets the position and the per-hit damage.
     */
    public StarlightStabEntity(Level world, double x, double y, double z, float damage) {
        this(ModEntities.STARLIGHT_STAB.get(), world);
        this.m_6034_(x, y, z);
        this.projdamage = damage;
    }

    public int getTextureVariant() {
        return this.textureVariant;
    }

    protected void m_5790_(EntityHitResult pResult) {
        super.m_5790_(pResult);
    }

    protected void m_8097_() {}

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }
    
    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public void m_8119_() {
        // 虚空破逻辑：在服务端区块重新加载时，直接移除实体
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }

        // Particle spawn area
        double radius = 1.0;
        double particleNum = 30;
        double arcAngle = 200;

        // Entity rotation attributes
        double yaw = this.m_146908_() + 90.0;   // 方便三角函数代入
        double pitch = -1.0 * (this.m_146909_() + 90.0);

        double radYaw = Math.toRadians(yaw);
        double radPitch = Math.toRadians(pitch);

        Level level = this.m_9236_();
        if (!level.m_5776_()) {  // server side
            // The 30 points are spaced 200 / 30 ≈ 6.67 degrees apart, so point 0 sits at 0 and
            // point 29 at about 193.3; the last sample never reaches the full 200.
            for (int i = 0; i < (int)particleNum; i++) {
                // 球坐标
                double angle = i * (arcAngle / particleNum);
                double radAngle = Math.toRadians(angle);

                // At angle 0, sin is 0 and cos is 1, so the offset is (-sin yaw, 0, cos yaw). For
                // example, a raw rotation of 0 gives yaw 90 and the offset (-1, 0, 0). As the
                // angle grows, vY follows sin(angle) times cos(pitch).
                double vX = -1 * ( (Math.sin(radAngle) * Math.sin(radPitch) * Math.cos(radYaw)) +
                                (Math.cos(radAngle) * Math.sin(radYaw)) );
                double vY = Math.sin(radAngle) * Math.cos(radPitch);
                double vZ = -1 * (Math.sin(radAngle) * Math.sin(radPitch) * Math.sin(radYaw)) + 
                                (Math.cos(radAngle) * Math.cos(radYaw));
                
                double x_pos = this.m_20185_() + radius * vX;
                double y_pos = this.m_20186_() + radius * vY;
                double z_pos = this.m_20189_() + radius * vZ;

                // 粒子碰撞检测逻辑
                // 收集伤害与宣判
                LivingEntity ownerEntity = (this.m_19749_() instanceof LivingEntity leo) ? leo : null;
                // Each arc point is probed at two heights, 0.4 and 1.2 above it, so an entity can
                // be caught at either level.
                double[] detectYLevels = new double[] {y_pos + 0.4, y_pos + 1.2};
                for (double detyPos : detectYLevels) {
                    // The box starts with zero size at the probe point and is then widened by
                    // m_82400_(0.5).
                    AABB playerInfSenseArea = new AABB(x_pos, detyPos, z_pos, x_pos, detyPos, z_pos).m_82400_(0.5);
                    List<LivingEntity> hitEntities = level.m_6443_(LivingEntity.class, playerInfSenseArea, e -> 
                        e != ownerEntity 
                        && !(e instanceof StardustGuardianEntity)
                    );

                    for (LivingEntity targetEntity : hitEntities) {
                        UUID uuID = targetEntity.m_20148_();
                        // This check keeps the once-per-instance rule even when one entity lies in
                        // several probe boxes during the same call.
                        if (!messagedEntities.contains(uuID)) {
                            messagedEntities.add(uuID);
                            // The target's motion is read before the hit and written back
                            // afterwards, so the damage leaves its velocity as it was. f_19802_ is
                            // reset to 0 just before m_6469_.
                            Vec3 vecBeforeCalibrate = targetEntity.m_20184_();
                            targetEntity.f_19802_ = 0;
                            targetEntity.m_6469_(level.m_269111_().m_269104_(this, this.m_19749_()), this.projdamage);
                            targetEntity.m_20256_(vecBeforeCalibrate);
                        }
                    }
                }
            }
        }

        // 移动
        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, 
        this.m_20186_() + this.m_20184_().f_82480_, this.m_20189_() + this.m_20184_().f_82481_);
        
        // 虚空破逻辑：增加进度
        iteration++;
        // slowingDown turns true on the second call and never turns back, so the first two moves
        // run at full speed and the first scaling follows the second move.
        if (!this.slowingDown && iteration >= 2) {
            this.slowingDown = true;
        }
        if (this.slowingDown) {
            Vec3 currentMotion = this.m_20184_();
            // Each call keeps 75% of the motion: a motion of length 1 becomes 0.75, then 0.5625,
            // then about 0.42, and so on, until the m_82556_ value of the scaled motion drops
            // below 0.05.
            Vec3 newMotion = currentMotion.m_82490_(0.75);
            this.m_20256_(newMotion);

            // 虚空破逻辑：速度足够慢终止
            if (newMotion.m_82556_() < 0.05) {
                this.m_146870_();
            }
        }
    }

    @Override
    public boolean m_6000_(double x, double y, double z) {
        return true;
    }

    // 重写实体生成数据包
	 @Override
	 public Packet<ClientGamePacketListener> m_5654_() {
		 return NetworkHooks. getEntitySpawningPacket(this);
	 }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
