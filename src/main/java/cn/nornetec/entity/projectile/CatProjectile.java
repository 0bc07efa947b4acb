/*
 * Flies a projectile under constant gravity that damages living things it passes near, hits
 * directly or lands near, and bounces off blocks. Each tick moves it by its velocity, applies
 * gravity and, on the server, checks a 1.2-block area around it. handleHitDetection then raycasts
 * the next step and routes hits through onHit into the entity and block handlers. All damage goes
 * through hurtTarget, which skips the shooter, protected players and the shooter's pets and
 * records each victim's UUID, so a target is damaged at most once per projectile. The bounce count
 * is synced data: the server decrements it on every block hit and removes the projectile on the
 * fifth.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;

import com.mojang.logging.LogUtils;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * 猫投射物：受重力影响飞行，命中方块时反弹并对弹点周围造成伤害。
 *
 * <ul>
 *   <li>抛物线：每 tick {@code velY -= 0.025}</li>
 *   <li>反弹：命中方块时按面法线反射速度，bouncesLeft 减 1；bouncesLeft &lt; 0 时不再反弹</li>
 *   <li>伤害：玩家攻击力 + 主手附魔加成，乘以 damageMultiplier；每个目标只受一次伤害</li>
 * </ul>
 */
public class CatProjectile extends Projectile {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Synced so clients read the same count for particles and removal.
     */
    private static final EntityDataAccessor<Integer> BOUNCES_LEFT =
            SynchedEntityData.m_135353_(CatProjectile.class, EntityDataSerializers.f_135028_);

    /** 每 tick 向下加速度。 */
    private static final double GRAVITY = 0.025;
    /** 计算已反弹次数的基数。 */
    private static final int MAX_BOUNCES = 5;
    private static final float DAMAGE_MULTIPLIER = 1.25f;

    /** 伤害倍率 */
    private float damageMultiplier = 1.0f;
    /** 已受过伤害的目标 */
    private final Set<UUID> damagedTargets = new HashSet<>();

    public CatProjectile(EntityType<? extends CatProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public CatProjectile(Level level, LivingEntity shooter) {
        this(ModEntities.CAT_PROJECTILE.get(), level);
        // hurtTarget needs this owner to be a Player; with any other owner nothing takes damage.
        this.m_5602_(shooter);
        this.m_20242_(false);
    }

    public void setDamageMultiplier(float multiplier) {
        this.damageMultiplier = multiplier;
    }

    public int getBouncesLeft() {
        return this.f_19804_.m_135370_(BOUNCES_LEFT);
    }

    public void setBouncesLeft(int value) {
        this.f_19804_.m_135381_(BOUNCES_LEFT, value);
    }

    @Override protected void m_8097_() {
        // Default of 4 allows five block hits before removal (4, 3, 2, 1, 0, then −1).
        this.f_19804_.m_135372_(BOUNCES_LEFT, 4);
    }

    /** 沿给定方向按速度发射，速度 = direction * speed。 */
    public void shoot(Vec3 direction, float speed) {
        // direction is not normalized, so its length scales the result: length 2 with speed 1.5
        // gives 3 blocks per tick.
        this.m_20256_(direction.m_82490_(speed));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Position is advanced by hand before gravity, so the gravity applied this tick only
        // affects the next move.
        this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
        // isNoGravity is overridden to false, so this branch always runs and vertical speed drops
        // 0.025 per tick.
        if (!this.m_20068_()) {
            Vec3 v = this.m_20184_();
            this.m_20334_(v.f_82479_, v.f_82480_ - GRAVITY, v.f_82481_);

        }
        if (!this.m_9236_().f_46443_) {
            this.hitNeighbourEntities();
        }

        // 客户端：拖尾粒子
        if (this.m_9236_().f_46443_) {
            // 仍有剩余反弹次数时播放彩虹粒子
            if (this.getBouncesLeft() >= 1) {
                this.m_9236_().m_7106_(
                        ModParticles.MEOWMERE_PLAYER_RAINBOW.get(),
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        this.m_19879_(), 0, 0);
            }
            // 每 5 tick 一个彩虹尘埃粒子
            if (this.f_19797_ % 5 == 0) {
                this.rainbowDust(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 1.0D);
            }
        }

        // Runs on both sides; clients also reach onHitBlock, where they spawn impact dust and
        // remove themselves.
        this.handleHitDetection();
    }

    /** 取移动路径上第一个命中（方块/实体），调用 {@link #m_6532_}。 */
    private void handleHitDetection() {
        // Casts from the already-moved position along the current velocity, against blocks and the
        // entities canHitEntity accepts.
        HitResult hitResult = ProjectileUtil.m_278158_(this,
                entity -> this.m_5603_(entity));
        // A cancelled Forge impact event makes post return true, and the hit is dropped.
        if (hitResult.m_6662_() != HitResult.Type.MISS
                && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                        new net.minecraftforge.event.entity.ProjectileImpactEvent(this, hitResult))) {
            this.m_6532_(hitResult);
        }
    }

    /** 检测周围范围内的生物并造成伤害。 */
    private void hitNeighbourEntities() {
        // Box grown by 1.2 on every side; only living entities go to hurtTarget, which filters
        // further.
        AABB box = this.m_20191_().m_82400_(1.2D);
        List<Entity> targets = this.m_9236_().m_6249_(this, box,
                entity -> this.m_5603_(entity));
        if (!targets.isEmpty()) {
            for (Entity target : targets) {
                if (target instanceof LivingEntity) this.hurtTarget(target);
            }
        }
    }

    /**
     * 在指定位置周围生成一组偏白的彩虹色尘埃粒子。
     *
     * @param level      世界
     * @param x          中心 x
     * @param y          中心 y
     * @param z          中心 z
     * @param totalCount 粒子数量，色相按序号均匀分布
     * @param range      随机偏移范围（方块单位），以中心为基准 ±range/2
     */
    private void rainbowDust(Level level, double x, double y, double z, int totalCount, double range) {
        for (int i = 0; i < totalCount; i++) {
            float hue = (float) i / totalCount;
            float saturation = 0.2f;
            float roughBrightness = 0.95f;

            // Example for hue 0: HSB(0, 0.2, 0.95) gives RGB 242, 194, 194.
            int rgb = Color.HSBtoRGB(hue, saturation, roughBrightness);

            float r = (float) ((rgb >> 16) & 255) / 255f;
            float g = (float) ((rgb >> 8) & 255) / 255f;
            float b = (float) (rgb & 255) / 255f;

            // 向白色混合
            float whiteFactor = 0.4f;
            // Moves each channel 40% toward white, e.g. 242/255 ≈ 0.949 becomes 0.949 × 0.6 + 0.4
            // ≈ 0.97.
            r = r * (1 - whiteFactor) + whiteFactor;
            g = g * (1 - whiteFactor) + whiteFactor;
            b = b * (1 - whiteFactor) + whiteFactor;

            // Each offset lies within ±range/2 of the center.
            double offX = (level.f_46441_.m_188500_() - 0.5D) * range;
            double offY = (level.f_46441_.m_188500_() - 0.5D) * range;
            double offZ = (level.f_46441_.m_188500_() - 0.5D) * range;
            var particle = new DustParticleOptions(new Vector3f(r, g, b), 1.5f);
            level.m_7106_(particle, x + offX, y + offY, z + offZ, 1, 1, 1);
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        // super.onHit first runs the block or entity handler, so on the server the count is
        // already decremented here; −1 after the fifth bounce still plays the sound.
        if (this.getBouncesLeft() >= -1) {
            this.m_5496_(SoundEvents.f_11785_, 3.0F, 1.0F);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity entity = result.m_82443_();
        // Direct hits use the same once-per-target rule as the area checks.
        if (entity instanceof LivingEntity) this.hurtTarget(entity);
    }

    @Override
    protected void m_8060_(BlockHitResult hitResult) {
        super.m_8060_(hitResult);
        Vec3 hitPos = hitResult.m_82450_();
        int bounceCount = MAX_BOUNCES - this.getBouncesLeft();
        if (this.m_9236_().f_46443_) {
            // Client dust grows per bounce: 25 particles over range 4 on the first, 85 over range
            // 8 on the fifth.
            int count = 10 + 15 * bounceCount;
            double range = 3 + (double) bounceCount;
            this.rainbowDust(this.m_9236_(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_,
                    count, range);
        } else {
            // 弹点 AABB 伤害：bounceCount 越多 → 范围越大；bouncesLeft < 0 时不再伤害和反弹
            if (this.getBouncesLeft() >= 0) {
                // Half-size of the damage cube: 2.1 blocks on the first bounce, 4.5 on the fifth.
                float range = 1.5f + 0.6f * bounceCount;
                AABB area = new AABB(
                        hitPos.f_82479_ - range, hitPos.f_82480_ - range, hitPos.f_82481_ - range,
                        hitPos.f_82479_ + range, hitPos.f_82480_ + range, hitPos.f_82481_ + range);
                // Every entity in the cube except this one; hurtTarget drops the non-living and
                // protected ones.
                List<Entity> nearby = this.m_9236_().m_45933_(this, area);
                for (Entity entity : nearby) this.hurtTarget(entity);
                // 法线反射速度 (v - 2(v·n)n)
                Direction face = hitResult.m_82434_();
                Vec3 normal = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
                Vec3 v = this.m_20184_();
                // Example: velocity (0.3, −0.5, 0) hitting an upward face with normal (0, 1, 0)
                // becomes (0.3, 0.5, 0).
                this.m_20256_(v.m_82546_(normal.m_82490_(2 * v.m_82526_(normal))));
                double offset = 0.1D;
                // Moves the projectile 0.1 off the face so the next raycast does not start inside
                // the block it just hit.
                this.m_6034_(
                        hitPos.f_82479_ + normal.f_82479_ * offset,
                        hitPos.f_82480_ + normal.f_82480_ * offset,
                        hitPos.f_82481_ + normal.f_82481_ * offset);
            }
            // Decremented on every server block hit, including the one that skips the bounce; the
            // new value syncs to clients.
            this.setBouncesLeft(this.getBouncesLeft() - 1);
            // 服务端：最后一次反弹后移除
            if (this.getBouncesLeft() < 0) this.m_146870_();
        }
        // 客户端：反弹次数用尽后移除
        if (this.m_9236_().f_46443_ && this.getBouncesLeft() <= 0) {
            // Clients remove their copy once the synced count reaches 0 or below.
            this.m_146870_();
        }
    }

    private void hurtTarget(Entity entity) {
        Level level = this.m_9236_();
        if (level.f_46443_) return;
        // Damage is credited only to a player owner.
        if (!(this.m_19749_() instanceof Player player)) return;
        if (!(entity instanceof LivingEntity target) || player == target) return;
        // Skips players in creative mode and players the shooter cannot harm.
        if (target instanceof Player otherPlayer
                && (otherPlayer.m_7500_() || !player.m_7099_(otherPlayer))) return;
        // Skips tamed animals and any other ownable entity whose owner is the shooter.
        if (target instanceof TamableAnimal tamable
                && tamable.m_21824_() && tamable.m_21805_() != null
                && tamable.m_21805_().equals(player.m_20148_())) return;
        if (target instanceof OwnableEntity owned
                && owned.m_21805_() != null
                && owned.m_21805_().equals(player.m_20148_())) return;

        // 每个目标只受一次伤害；伤害 = 玩家攻击力 + 主手武器附魔加成
        boolean firstHit = this.damagedTargets.add(target.m_20148_());
        if (!firstHit) return;

        // Clears invulnerability ticks so the hit is not swallowed by recent damage.
        target.f_19802_ = 0;
        AttributeInstance atkAttr = player.m_21051_(Attributes.f_22281_);
        // Example: attack value 7 plus an enchantment bonus of 1.5 gives 8.5, and a multiplier of
        // 1.25 makes 10.625; with no attack attribute the base is 1.0.
        float diff = atkAttr != null ? (float) atkAttr.m_22135_() : 1.0f;
        diff += EnchantmentHelper.m_44833_(player.m_21205_(), target.m_6336_());
        float base = this.damageMultiplier * diff;

        target.m_6469_(this.catDamageSource(player), base);
    }

    /** 伤害来源：playerAttack 类型，直接来源为投射物，归属玩家。 */
    private net.minecraft.world.damagesource.DamageSource catDamageSource(Player player) {
        net.minecraft.core.Holder<net.minecraft.world.damagesource.DamageType> playerAttack = this.m_9236_()
                .m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_268580_)
                .m_246971_(net.minecraft.world.damagesource.DamageTypes.f_268464_);
        // The projectile is the direct source and the player the causing entity.
        return new net.minecraft.world.damagesource.DamageSource(playerAttack, this, player);
    }

    @Override
    public boolean m_20068_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as 0, so an old save resumes with one damaging bounce left.
        this.setBouncesLeft(tag.m_128451_("BouncesLeft"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BouncesLeft", this.getBouncesLeft());
    }
}
