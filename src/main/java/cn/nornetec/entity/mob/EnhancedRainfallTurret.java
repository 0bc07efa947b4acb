/*
 * Turret mob built on RainfallTurret that adds a fixed lifetime and its own laser shot. On each
 * update the parent tick runs first. Then, on the server, a private counter grows, and the turret
 * is removed once the counter reaches TURRET_LIFETIME_TICKS. tickShooting counts shootTime up to
 * TURRET_ATTACK_SPEED_TICKS while a living target exists and m_269323_ is a Player. When the count
 * is reached, it resets and calls fireLaserAt, which spawns an EnhancedRainfallLaser aimed at the
 * target. destroy is a separate path: it plays a sound, bursts block particles and removes the
 * turret as KILLED.
 */
package cn.nornetec.entity.mob;

import cn.nornetec.entity.projectile.EnhancedRainfallLaser;
import cn.nornetec.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;

import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;

/**
 * 增强版Rainfall炮台实体
 * 继承自原版RainfallTurret，增加一些增强特性
 */
public class EnhancedRainfallTurret extends RainfallTurret {

    // ==================== 增强的炮台属性 ====================

    /** 炮台攻击伤害(6点) */
    public static final int TURRET_ATTACK_DAMAGE = 6;

    /** 炮台攻击速度(20 ticks = 1秒) */
    public static final int TURRET_ATTACK_SPEED_TICKS = 20;

    /** 炮台索敌范围 */
    public static final double TURRET_AGGRO_RANGE = 16.0;

    /** 炮台存在时间(600 ticks = 30秒) */
    public static final int TURRET_LIFETIME_TICKS = 600;

    // ==================== 状态变量 ====================

    private int lifetimeTicks = 0;

    public EnhancedRainfallTurret(EntityType<? extends EnhancedRainfallTurret> type, Level level) {
        super(type, level);
    }

    /**
     * 设置炮台属性
     */
    public static AttributeSupplier.Builder createAttributes() {
        // The int damage constant is widened to double for m_22268_. The speed and lifetime
        // constants are not attributes and are used directly in code instead.
        return RainfallTurret.createAttributes()
                .m_22268_(Attributes.f_22281_, TURRET_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22277_, TURRET_AGGRO_RANGE);
    }

    @Override
    public void m_8119_() {
        // The parent tick runs before the lifetime count, so on its last update the turret still
        // gets a normal tick before removal.
        super.m_8119_();

        // With one increment per server update and a limit of 600, removal happens on the 600th
        // update. The counter is touched nowhere else, so every new instance starts from 0.
        if (!(this.m_9236_().f_46443_)) {
            // 增加生存时间
            lifetimeTicks++;

            // 达到生存时间后自动消失
            if (lifetimeTicks >= TURRET_LIFETIME_TICKS) {
                this.m_146870_();
            }
        }
    }

    /**
     * 射击逻辑，使用增强的激光
     */
    public void tickShooting() {
        // Needs a target, m_6084_ true on it, and a Player from m_269323_. If any of these fails,
        // shootTime resets, so an interrupted stretch starts counting again from zero.
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && this.m_269323_() instanceof Player) {
            ++shootTime;
            // With the limit at 20, calls 1 through 20 raise the count and the 20th fires and
            // resets it, giving one laser per 20 consecutive valid calls.
            if (shootTime >= TURRET_ATTACK_SPEED_TICKS) {
                shootTime = 0;
                fireLaserAt(target);
            }
        } else {
            shootTime = 0;
        }
    }

    /**
     * 向目标发射增强激光
     */
    private void fireLaserAt(LivingEntity target) {
        // Guard so the laser entity and sound are only created on the server side.
        if (this.m_9236_().f_46443_) return;

        // 使用增强版激光
        EnhancedRainfallLaser laser = new EnhancedRainfallLaser(this.m_9236_(), this);
        // turretFired and m_5602_(this) tie the laser to this turret before it is placed and
        // added.
        laser.turretFired = true;
        laser.m_5602_(this);

        // The laser starts at this turret's x, m_20188_ height and z. It aims along the
        // unnormalized difference to the same points on the target, with 3.0 as the speed and 0.5
        // as the last argument.
        laser.m_6034_(this.m_20185_(), this.m_20188_(), this.m_20189_());
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20188_() - this.m_20188_();
        double dz = target.m_20189_() - this.m_20189_();
        laser.m_6686_(dx, dy, dz, 3.0F, 0.5F); // 速度3.0

        // The sound is placed at m_20186_ height rather than the laser's m_20188_. Pitch is 0.9
        // plus a random value from f_19796_ scaled by 0.2.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                CSSoundEvents.LASER_SHOOT.get(), SoundSource.PLAYERS, 0.4F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
        // Added to the level last, after position, direction and owner are all set.
        this.m_9236_().m_7967_(laser);

    }

    /**
     * 创建弓，使用增强版武器
     */
    public ItemStack createBowFromData() {
        // Builds a new stack of the enhanced item on every call without reading any data.
        ItemStack serenity = new ItemStack(ModItems.RAINFALL_SERENITY_ENHANCED.get());
        return serenity;
    }

    /**
     * 销毁炮台并播放特效
     */
    public void destroy() {
        // On the client the whole call does nothing, including the removal.
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    this.m_5592_(), this.m_5720_(), 1.0F, 2.0F);

            // 增强版销毁特效
            ((ServerLevel)this.m_9236_()).m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 50,
                    this.m_20205_(), this.m_20206_(), this.m_20205_(), 0.1);

            // Removal as KILLED comes before the game event f_223707_ is emitted from this entity.
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_146850_(GameEvent.f_223707_);
        }
    }
}
