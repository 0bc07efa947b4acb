/*
 * Launches a one-shot energy strike. shootScissors spends all of the stack's energy to fire this
 * projectile. On each server tick the projectile damages every new target near it, spawns
 * EternalThunder projectiles at a fixed spacing, and after maxTicks calls dashTo, which places the
 * owner at the landing point and damages targets along the way. hitTargets is shared by the flight
 * hits and the dash hits, so no entity is damaged twice by one cast. spawnSpinProjectile is a
 * separate static helper that reads none of this state.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.item.sword.NewArkOfTheCosmosItem;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;

public class SunderingScissors extends ThrowableProjectile implements GeoEntity {

    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_FLIGHT_TICKS = "flight_ticks";
    private static final String TAG_MAX_TICKS = "max_ticks";
    private static final String TAG_START_POS = "start_pos";
    private static final String TAG_THUNDER_LEFT = "thunder_left";
    private static final String TAG_THUNDER_INTERVAL = "thunder_interval";

    private final software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache cache =
            software.bernie.geckolib.util.GeckoLibUtil.createInstanceCache(this);

    /**
     * Damage for each target hit during flight. It is set by the four-argument constructor and
     * restored from TAG_DAMAGE only when that tag holds a numeric value.
     */
    private float pathDamage = 1.0F;
    /**
     * Counts server ticks that had an owner present. When it reaches maxTicks, the dash runs and
     * the projectile is removed.
     */
    private int flightTicks = 0;
    private int maxTicks = 20;
    private Vec3 startPos = Vec3.f_82478_;
    /**
     * Remaining EternalThunder spawns and the tick spacing between them. The spacing is used as a
     * modulus in the tick, and shootScissors keeps it at 1 or more.
     */
    private int thunderLeft = 0;
    private int thunderInterval = 3;
    /**
     * UUIDs of entities already damaged by this projectile, in flight or in the dash. add()
     * returns false for a repeat, which skips that target.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public SunderingScissors(EntityType<? extends SunderingScissors> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public SunderingScissors(Level level, Player owner, float pathDamage, int maxTicks) {
        super(ModEntities.SUNDERING_SCISSORS.get(), owner, level);
        this.pathDamage = pathDamage;
        this.maxTicks = maxTicks;
        this.m_20242_(true);
    }

    @Override
    public void registerControllers(software.bernie.geckolib.core.animation.AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Runs on the server only. With no energy it sends the player a status message and fires
     * nothing. Otherwise damage grows with energy: attack 10 and energy 20 give pathDamage 10*5 +
     * 20*10*0.5 = 150.
     */
    public static void shootScissors(Player player, ItemStack stack) {
        if (player.m_9236_().f_46443_) return;
        int energy = NewArkOfTheCosmosItem.getEnergy(stack);
        if (energy <= 0) {
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("§c需要能量才能使用撕裂之剪"), true);
            }
            return;
        }

        float atk = (float) player.m_21133_(Attributes.f_22281_);
        float pathDamage = (atk * 5.0F) + (energy * atk * 0.5F);

        SunderingScissors scissors = new SunderingScissors(player.m_9236_(), player, pathDamage, 20);
        scissors.m_5602_(player);
        // The start point is 0.7 above the player's position and 0.5 along the look direction. It
        // is also kept in startPos.
        Vec3 start = player.m_20182_().m_82520_(0, 0.7, 0).m_82549_(player.m_20154_().m_82490_(0.5));
        scissors.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        scissors.startPos = start;
        Vec3 dir = player.m_20154_().m_82541_();
        scissors.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.75f, 0.0f);

        // 闪电数量与能量正相关
        int thunderCount = 5 + (int) (energy * 0.5);
        // Energy 2 gives 5 + 1 = 6 thunders with spacing 20/6 = 3. Energy 40 gives 25 thunders,
        // and 20/25 = 0 is raised to 1 by the max.
        scissors.thunderLeft = thunderCount;
        scissors.thunderInterval = Math.max(1, 20 / thunderCount);

        player.m_9236_().m_7967_(scissors);
        // All energy is consumed, whatever the amount, once the projectile is in the world.
        NewArkOfTheCosmosItem.setEnergy(stack, 0);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.LOUDER_PHANTOM_PHOENIX_1.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.0f);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // All flight logic runs only on the server and only while the owner resolves to a Player.
        // Otherwise only the parent tick runs and flightTicks does not advance.
        if (!m_9236_().f_46443_ && m_19749_() instanceof Player owner) {
            // 碰撞检测：飞行途中对每个敌人造成一次伤害
            java.util.List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class,
                    m_20191_().m_82400_(1.5),
                    e -> e.m_6084_() && e.m_6087_() && e != owner && EsEntityUtil.shouldHarm(owner, e));
            // Each living, non-owner target within 1.5 blocks of the bounding box, which
            // shouldHarm accepts, is damaged once for pathDamage and given 300 ticks of Frostban.
            for (LivingEntity target : targets) {
                if (hitTargets.add(target.m_20148_())) {
                    target.f_19802_ = 0;
                    target.m_6469_(this.m_269291_().m_269425_(), pathDamage);
                    EnhancedEffects.addFrostban(target, owner, 300);
                }
            }

            if (m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                if (f_19797_ % 2 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 2, 0.1, 0.1, 0.1, 0.01);
                }
            }
            // A thunder spawns on ticks that are a multiple of thunderInterval. It deals half the
            // owner's current atk and leaves with a random sideways spread of up to ±0.1 and a 0.1
            // upward part.
            if (thunderLeft > 0 && f_19797_ % thunderInterval == 0) {
                float atk = (float) owner.m_21133_(Attributes.f_22281_);
                EternalThunder thunder = new EternalThunder(m_9236_(), owner, atk * 0.5F);
                thunder.m_5602_(owner);
                thunder.m_6034_(m_20185_(), m_20186_(), m_20189_());
                thunder.m_6686_((Math.random() - 0.5) * 0.2, 0.1, (Math.random() - 0.5) * 0.2, 1.4f, 0.2f);
                m_9236_().m_7967_(thunder);
                thunderLeft--;
            }

            // Pre-increment: with maxTicks 20 the dash fires on the 20th counted tick. The return
            // skips the parent tick on that last tick.
            if (++flightTicks >= maxTicks) {
                Vec3 endPos = m_20182_();
                dashTo(endPos);
                m_146870_();
                return;
            }
        }
        super.m_8119_();
    }

    /**
     * Scans the target's column downward over five blocks, startY down to startY-4. It returns the
     * top of the first block that passes the state check, or the original Y if none does. For
     * example, target Y 70.4 with a passing block at 68 returns 69.0.
     */
    private static double findGroundY(Player player, Vec3 target) {
        Level level = player.m_9236_();
        int x = net.minecraft.util.Mth.m_14107_(target.f_82479_);
        int z = net.minecraft.util.Mth.m_14107_(target.f_82481_);
        int startY = net.minecraft.util.Mth.m_14107_(target.f_82480_);
        for (int y = startY; y > net.minecraft.util.Mth.m_14107_(target.f_82480_) - 5; y--) {
            net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(x, y, z);
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
            if (state.m_60838_(level, pos)) {
                return (double) y + 1.0;
            }
        }
        return target.f_82480_;
    }

    /**
     * Does nothing unless the owner is a Player and the level is a ServerLevel. A block ray is
     * cast from the owner's eye toward endPos, covering the distance measured from the owner's
     * feet. The landing Y is then snapped with findGroundY and the owner is moved there. The path
     * is then sampled for targets. The effects and sound below apply even when the distance is too
     * small to move.
     */
    private void dashTo(Vec3 endPos) {
        if (!(m_19749_() instanceof Player owner) || !(m_9236_() instanceof ServerLevel)) return;
        ServerLevel serverLevel = (ServerLevel) m_9236_();
        float atk = (float) owner.m_21133_(Attributes.f_22281_);
        // Attack 10 gives 15 dash damage per target.
        float dashDamage = atk * 1.5F;

        Vec3 from = owner.m_20182_();
        Vec3 dir = endPos.m_82546_(from);
        double dist = dir.m_82553_();

        // 方块碰撞检测：从玩家眼睛位置做 raycast
        if (dist > 0.01) {
            dir = dir.m_82541_();
            Vec3 eye = owner.m_146892_();
            Vec3 rayEnd = eye.m_82549_(dir.m_82490_(dist));
            net.minecraft.world.phys.BlockHitResult blockHit = owner.m_9236_().m_45547_(
                    new net.minecraft.world.level.ClipContext(eye, rayEnd,
                            net.minecraft.world.level.ClipContext.Block.COLLIDER,
                            net.minecraft.world.level.ClipContext.Fluid.NONE, owner));
            // On a block hit, the landing point becomes the hit position, pulled back 0.3 along
            // the ray direction.
            if (blockHit.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS) {
                Vec3 hit = blockHit.m_82450_();
                endPos = new Vec3(hit.f_82479_, hit.f_82480_, hit.f_82481_);
                // 稍微后退一点，避免卡进方块
                endPos = endPos.m_82546_(dir.m_82490_(0.3));
            }

            // 地面吸附
            double groundY = findGroundY(owner, endPos);
            owner.m_6021_(endPos.f_82479_, groundY, endPos.f_82481_);

            // 沿路径对沿途敌人造成伤害
            double actualDist = from.m_82554_(endPos);
            // The path runs from the owner's starting feet position to endPos. The number of
            // samples is the whole-block distance, at least 1. For example, 7.6 blocks gives 7
            // samples about 1.086 apart, and the last one lands exactly on endPos. Each sample
            // checks a 3-block cube.
            if (actualDist > 0.01) {
                Vec3 dashDir = endPos.m_82546_(from).m_82541_();
                int steps = Math.max(1, (int) actualDist);
                for (int i = 1; i <= steps; i++) {
                    Vec3 sample = from.m_82549_(dashDir.m_82490_((double) i / steps * actualDist));
                    net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                            sample.f_82479_ - 1.5, sample.f_82480_ - 1.5, sample.f_82481_ - 1.5,
                            sample.f_82479_ + 1.5, sample.f_82480_ + 1.5, sample.f_82481_ + 1.5);
                    java.util.List<LivingEntity> segTargets = serverLevel.m_6443_(LivingEntity.class, box,
                            tgt -> tgt.m_6084_() && tgt.m_6087_() && tgt != owner && EsEntityUtil.shouldHarm(owner, tgt));
                    for (LivingEntity target : segTargets) {
                        if (hitTargets.add(target.m_20148_())) {
                            target.f_19802_ = 0;
                            target.m_6469_(owner.m_269291_().m_269075_(owner), dashDamage);
                            EnhancedEffects.addFrostban(target, owner, 300);
                        }
                    }
                }
            }
        }

        // The same effect type is applied twice: 40 ticks at amplifier 4 and 60 ticks at amplifier
        // 2.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 4, false, false));
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2, false, false));
        owner.m_9236_().m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                ModSounds.LOUDER_PHANTOM_PHOENIX_2.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.0f);
    }

    /**
     * Runs on the server only and needs no energy. It fires a SpinArkProjectile from 1.3 above the
     * player along the look direction, with damage 0.75 × atk.
     */
    public static void spawnSpinProjectile(Player player, ItemStack stack) {
        if (player.m_9236_().f_46443_) return;
        float damage = (float) player.m_21133_(Attributes.f_22281_) * 0.75F;
        SpinArkProjectile proj = new SpinArkProjectile(player.m_9236_(), player, damage);
        proj.m_5602_(player);
        proj.m_6034_(player.m_20185_(), player.m_20186_() + 1.3, player.m_20189_());
        Vec3 dir = player.m_20154_().m_82541_();
        proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.2f, 0.5f);
        player.m_9236_().m_7967_(proj);
    }

    /**
     * Left empty because contact hits during flight are handled by the area scan in the tick.
     */
    @Override
    protected void m_5790_(EntityHitResult hitResult) {}

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Type id 99 matches any numeric tag. The other counters are read directly.
        if (tag.m_128425_(TAG_DAMAGE, 99)) pathDamage = tag.m_128457_(TAG_DAMAGE);
        flightTicks = tag.m_128451_(TAG_FLIGHT_TICKS);
        maxTicks = tag.m_128451_(TAG_MAX_TICKS);
        thunderLeft = tag.m_128451_(TAG_THUNDER_LEFT);
        thunderInterval = tag.m_128451_(TAG_THUNDER_INTERVAL);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_(TAG_DAMAGE, pathDamage);
        tag.m_128405_(TAG_FLIGHT_TICKS, flightTicks);
        tag.m_128405_(TAG_MAX_TICKS, maxTicks);
        tag.m_128405_(TAG_THUNDER_LEFT, thunderLeft);
        tag.m_128405_(TAG_THUNDER_INTERVAL, thunderInterval);
    }
}
