/*
 * A sword whose right-click, release and swing hooks drive four area attacks, all run on the
 * server only. m_7203_ either starts the flurry at once (when m_6144_ is true) or begins holding
 * the item. m_5551_ then picks the three-stage charge slash or the dash by how long the hold
 * lasted. Every multi-hit attack is split into lambdas queued on HfMurasamaSlashScheduler with
 * tick delays, and the flurry also marks the player with beginFlurry/endFlurry so m_7203_ refuses
 * new uses meanwhile. The particle and sound helpers share one RandomSource, and the overclock
 * counter is a static map shared by every instance.
 */
package cn.nornetec.item;

import cn.nornetec.client.particle.providers.FlatParticleData;
import cn.nornetec.common.HfMurasamaSlashScheduler;
import cn.nornetec.entity.projectile.HfMurasamaSlash;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class HfMurasamaItem extends SwordItem implements CSWeapon {
    /**
     * Returned as the maximum hold time; m_5551_ also subtracts LONG_PRESS_TICKS from it to get
     * its split point of 71990.
     */
    private static final int USE_DURATION = 72000;
    /** 普通蓄力技每段斩击时沿视线方向的前冲速度倍率 */
    private static final double DASH_SPEED = 2.0;
    /** 普通蓄力技每段斩击间隔：1 tick */
    private static final int SLASH_INTERVAL_TICKS = 1;
    /** 普通蓄力技冷却：2.5s (50 ticks) */
    private static final int SKILL_COOLDOWN_TICKS = 50;
    /** 冲刺技冷却：1s (20 ticks) */
    private static final int DASH_COOLDOWN_TICKS = 20;
    /** 普通蓄力技伤害（每段 8 点） */
    private static final float SKILL_DAMAGE = 8.0f;
    /** 普通蓄力技范围（半径 6 格） */
    private static final double SKILL_RADIUS = 6.0;

    /** 单击伤害（5 点，按攻击冷却进度缩放） */
    private static final float SWING_DAMAGE = 5.0f;
    /** 单击范围（水平半径 3.5 格） */
    private static final double SWING_RADIUS = 3.5;
    /** 长按阈值：10 tick */
    private static final int LONG_PRESS_TICKS = 10;

    /** 每段之间的冲刺距离（3 格） */
    private static final double SLASH_DASH_DISTANCE = 3.0;
    /** 三段斩击，每段内的斩击次数 */
    private static final int SLASH_STAGES = 3;
    /**
     * Slash counts per charge stage (6 + 3 + 6 = 15 slashes, one per tick); the array must have at
     * least SLASH_STAGES entries or the stage-mapping loop in performChargeSlash indexes past its
     * end.
     */
    private static final int[] STAGE_SLASHES = {6, 3, 6};

    /** 冲刺技：先冲刺 8 格，再对沿途所有生物造成一次伤害 */
    private static final double DASH_SLASH_DISTANCE = 8.0;
    /** 冲刺斩击伤害比例（相对攻击力 100%） */
    private static final double DASH_DAMAGE_RATIO = 1.0;
    /** 沿冲刺路线判定命中的半径 */
    private static final double DASH_PATH_RADIUS = 2.5;
    /** 冲刺路线粒子采样间隔 */
    private static final double DASH_PARTICLE_STEP = 0.25;

    /** 冲刺命中斩击的基础连击次数 */
    private static final int DASH_HIT_SLASH_BASE = 2;
    /** 冲刺命中斩击的连击次数上限 */
    private static final int DASH_HIT_SLASH_MAX = 5;
    /** 冲刺命中后触发斩击的延迟（tick） */
    private static final int DASH_HIT_SLASH_DELAY = 8;

    /** 千本樱：基础 20 次斩击，每 0.5 攻速 +1 次，最多 30 次 */
    private static final int FLURRY_BASE_SLASHES = 20;
    private static final int FLURRY_MAX_SLASHES = 30;
    private static final double FLURRY_SLASHES_PER_ATK_SPEED = 0.5;
    /** 千本樱总持续时间：1.5s (30 ticks) */
    private static final int FLURRY_TOTAL_TICKS = 30;
    /** 千本樱每段伤害比例 */
    private static final float FLURRY_DAMAGE_RATIO = 0.5f;
    /** 千本樱飞剑伤害比例 */
    private static final float SLASH_PROJECTILE_DAMAGE_RATIO = 0.5f;
    /** 千本樱每 N 次斩击发射 1 次飞剑 */
    private static final int FLURRY_PROJECTILE_INTERVAL = 5;
    /** 千本樱冷却：4 秒 (80 ticks) */
    private static final int FLURRY_COOLDOWN_TICKS = 80;

    /**
     * One generator per item instance, used for particle sizes, angles, spreads, variant picks and
     * sound pitch.
     */
    private final RandomSource random = RandomSource.m_216327_();

    public HfMurasamaItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Blocked while the item is on the same cooldown tracker that the skills later write to,
        // or while this server player has a flurry in progress; returning the stack here starts
        // nothing.
        if (player.m_36335_().m_41519_(stack.m_41720_()) || player instanceof ServerPlayer sp && HfMurasamaSlashScheduler.isFlurrying(sp)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // The flurry fires immediately, without a hold; on the client it does nothing but still
        // reports success.
        if (player.m_6144_()) {
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                performFlurry(serverLevel, serverPlayer, stack);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        // Starting the hold is what later leads to m_5551_, which chooses between the charge slash
        // and the dash.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Moves the player 8 blocks along the full look vector, damages every non-player near that
     * path once, then queues follow-up slashes at each struck target.
     */
    private void performDashSlash(ServerLevel serverLevel, ServerPlayer player, ItemStack stack) {
        Vec3 lookAng = player.m_20154_().m_82541_();
        Vec3 start = player.m_20182_();
        Vec3 end = start.m_82549_(lookAng.m_82490_(DASH_SLASH_DISTANCE));
        playSlashSound(player);
        // Only x and z are passed, so a steep look shortens the horizontal trip, while the path
        // test still uses the 3D end point.
        teleportPlayer(player, end.f_82479_, end.f_82481_);
        spawnDashParticles(serverLevel, start, end);

        // Scales with the attack-damage attribute at 100%, so an attribute of 7 deals 7 per
        // target.
        float dashDamage = (float) (player.m_21133_(Attributes.f_22281_) * DASH_DAMAGE_RATIO);
        List<LivingEntity> hitTargets = new ArrayList<>();
        for (LivingEntity target : pathTargets(serverLevel, start, end)) {
            // Zeroed before each damage call, as every attack in this class does, so hits spaced
            // one tick apart are not swallowed.
            target.f_19802_ = 0;
            if (target.m_6469_(target.m_269291_().m_269075_(player), dashDamage)) {
                hitTargets.add(target);
                playImpactSound(serverLevel, target);
                spawnMurasamaBurst(serverLevel, target);
            }
        }

        // Follow-ups only exist if at least one target actually took damage.
        if (!hitTargets.isEmpty()) {
            List<DashHitTarget> frozenTargets = new ArrayList<>();
            for (LivingEntity t : hitTargets) {
                frozenTargets.add(new DashHitTarget(t));
            }
            double atkSpeed = player.m_21133_(Attributes.f_22283_);
            // Whole attack speed adds slashes: 1.6 gives 2 + 1 = 3, and 4.0 would give 6 but is
            // capped to 5.
            int slashes = Math.min(DASH_HIT_SLASH_BASE + (int) atkSpeed, DASH_HIT_SLASH_MAX);
            for (int i = 0; i < slashes; i++) {
                final int slashIndex = i;
                // Slashes land at ticks 8, 9, 10 and so on; each one strikes around every frozen
                // target, so 3 slashes on 2 targets run executeHitSlash 6 times.
                HfMurasamaSlashScheduler.schedule(player, DASH_HIT_SLASH_DELAY + slashIndex * SLASH_INTERVAL_TICKS, () -> {
                    if (!player.m_6084_()) return;
                    for (DashHitTarget hit : frozenTargets) {
                        executeHitSlash(serverLevel, player, hit);
                    }
                });
            }
        }
        // Durability is charged once per target that took dash damage, not per follow-up slash.
        if (!hitTargets.isEmpty()) stack.m_41622_(hitTargets.size(), player, p -> p.m_21190_(player.m_7655_()));
    }

    /**
     * Hits every living entity except the user within a 12-block cube centred on the target's last
     * known position, for a flat 8 damage.
     */
    private void executeHitSlash(ServerLevel serverLevel, Player player, DashHitTarget hit) {
        if (hit == null) return;
        // If the target has died, refresh keeps the old coordinates, so the slash still lands
        // where it was last seen.
        hit.refresh();
        double x = hit.x, y = hit.y, z = hit.z;

        playSlashSound(player);
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class,
                new AABB(x, y, z, x, y, z).m_82400_(SKILL_RADIUS),
                candidate -> candidate.m_6084_() && !candidate.m_213877_());
        for (LivingEntity e : nearby) {
            // Unlike the dash path, this area includes other players; only the user is skipped.
            if (e == player || e.m_20148_().equals(player.m_20148_())) continue;
            e.f_19802_ = 0;
            if (e.m_6469_(e.m_269291_().m_269075_(player), SKILL_DAMAGE)) {
                playImpactSound(serverLevel, e);
                spawnMurasamaBurst(serverLevel, e);
            }
        }
        spawnSlashBurstParticles(serverLevel, x, y, z);
    }

    private void spawnSlashBurstParticles(ServerLevel serverLevel, double x, double y, double z) {
        // Six flat slash particles with random size 3 to 10 and random angles, spread up to 1.5
        // blocks each way around one block above the point.
        for (int i = 0; i < 6; i++) {
            FlatParticleData<?> data = new FlatParticleData<>(ModParticles.MURASAMA_SLASH.get(),
                    Mth.m_216267_(random, 3.0f, 10.0f), random.m_216332_(-90, 90), random.m_216332_(-90, 90), random.m_216332_(-90, 90));
            serverLevel.m_8767_(data, x, y + 1.0, z, 1,
                    random.m_188500_() * 3.0 - 1.5, random.m_188500_() * 3.0 - 1.5, random.m_188500_() * 3.0 - 1.5, 0.0);
        }
    }

    /**
     * Snapshot of a dash victim that tracks its position only while it stays alive and unremoved.
     */
    private static final class DashHitTarget {
        private final LivingEntity entity;
        private double x, y, z;

        DashHitTarget(LivingEntity entity) {
            this.entity = entity;
            refresh();
        }

        void refresh() {
            // Leaves x, y and z unchanged for a dead or removed entity, so the last good position
            // survives.
            if (entity == null || !entity.m_6084_() || entity.m_213877_()) return;
            x = entity.m_20185_();
            y = entity.m_20186_();
            z = entity.m_20189_();
        }
    }

    /**
     * The box around the segment is padded by the radius, then the filter trims it to a capsule:
     * only entities whose position lies within 2.5 blocks of the segment remain; all players are
     * excluded, including the user.
     */
    private List<LivingEntity> pathTargets(ServerLevel serverLevel, Vec3 start, Vec3 end) {
        AABB box = new AABB(start, end).m_82400_(DASH_PATH_RADIUS);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !(e instanceof Player));
        targets.removeIf(e -> distanceToSegment(e.m_20182_(), start, end) > DASH_PATH_RADIUS);
        return targets;
    }

    /**
     * Projects p onto a to b, clamping t to 0..1 so points past either end measure to that
     * endpoint. Example: a = (0,0,0), b = (8,0,0), p = (10,0,1) gives t = 10/8, clamped to 1, and
     * a distance of sqrt(4 + 1) ≈ 2.24.
     */
    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double len2 = ab.m_82556_();
        // A zero-length segment would divide by zero, so the distance to a is used instead.
        if (len2 < 1.0e-8) return p.m_82554_(a);
        double t = Mth.m_14008_(p.m_82546_(a).m_82526_(ab) / len2, 0.0, 1.0);
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    private void spawnDashParticles(ServerLevel serverLevel, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start);
        double dist = dir.m_82553_();
        if (dist < 0.0001) return;
        // With an 8-block dash and 0.25 steps this samples d = 0 through 8, or 33 points, each
        // getting a red-to-white dust particle and a second particle half a block up.
        for (double d = 0.0; d <= dist; d += DASH_PARTICLE_STEP) {
            Vec3 p = start.m_82549_(dir.m_82490_(d / dist));
            serverLevel.m_8767_(new DustColorTransitionOptions(
                            new Vector3f(1.0f, 0.1f, 0.1f),
                            new Vector3f(1.0f, 1.0f, 1.0f),
                            1.4f),
                    p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Slash count is 20 plus one per full 0.5 attack speed, capped at 30: 1.6 gives floor(3.2) =
     * 3, so 23 slashes.
     */
    private void performFlurry(ServerLevel serverLevel, ServerPlayer player, ItemStack stack) {
        double atkSpeed = player.m_21133_(Attributes.f_22283_);
        int slashes = FLURRY_BASE_SLASHES + (int) Math.floor(atkSpeed / FLURRY_SLASHES_PER_ATK_SPEED);
        slashes = Math.min(slashes, FLURRY_MAX_SLASHES);
        // Must be set before scheduling so that m_7203_ rejects new uses until endFlurry runs.
        HfMurasamaSlashScheduler.beginFlurry(player);

        for (int i = 0; i < slashes; i++) {
            final int slashIndex = i;
            // Integer division spreads the slashes over ticks 0 to 29: with 23 slashes, slash 22
            // lands at 660 / 23 = 28, and some ticks get two slashes.
            int delay = (slashIndex * FLURRY_TOTAL_TICKS) / slashes;
            HfMurasamaSlashScheduler.schedule(player, delay, () -> {
                if (!player.m_6084_()) return;
                executeFlurrySlash(serverLevel, player, stack, slashIndex);
            });
        }
        // Runs one tick after the window; the flurry flag is always cleared, but the 80-tick
        // cooldown is only applied if the player is alive.
        HfMurasamaSlashScheduler.schedule(player, FLURRY_TOTAL_TICKS + 1, () -> {
            HfMurasamaSlashScheduler.endFlurry(player);
            if (player.m_6084_()) {
                player.m_36335_().m_41524_(stack.m_41720_(), FLURRY_COOLDOWN_TICKS);
            }
        });
    }

    private void executeFlurrySlash(ServerLevel serverLevel, Player player, ItemStack stack, int slashIndex) {
        playSlashSound(player);
        // Each flurry hit deals half the attack-damage attribute to everything that passes
        // TargetingConditions.f_26872_ within a 6-block-padded box around the player.
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * FLURRY_DAMAGE_RATIO);
        List<LivingEntity> nearby = serverLevel.m_45971_(LivingEntity.class, TargetingConditions.f_26872_,
                player, player.m_20191_().m_82400_(SKILL_RADIUS));
        int hits = 0;
        for (LivingEntity target : nearby) {
            target.f_19802_ = 0;
            if (target.m_6469_(target.m_269291_().m_269075_(player), damage)) {
                hits++;
                playImpactSound(serverLevel, target);
                spawnMurasamaBurst(serverLevel, target);
            }
        }
        // Slash indices 0, 5, 10 and so on launch a projectile, so 23 slashes fire 5 of them.
        if (slashIndex % FLURRY_PROJECTILE_INTERVAL == 0) {
            HfMurasamaSlash.spawnSlash(player, SLASH_PROJECTILE_DAMAGE_RATIO);
        }
        spawnSwingParticles(serverLevel, player);
        // One durability point per target damaged in this slash.
        if (hits > 0) stack.m_41622_(hits, player, p -> p.m_21190_(player.m_7655_()));
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        if (entity instanceof ServerPlayer player && level instanceof ServerLevel serverLevel) {
            // At or below 71990 the charge slash runs with a 50-tick cooldown; above it the dash
            // runs with a 20-tick cooldown. If the value is the remaining hold time, holding at
            // least 10 ticks gives the charge slash.
            if (timeCharged <= USE_DURATION - LONG_PRESS_TICKS) {
                performChargeSlash(serverLevel, player, stack);
                player.m_36335_().m_41524_(stack.m_41720_(), SKILL_COOLDOWN_TICKS);
            } else {
                performDashSlash(serverLevel, player, stack);
                player.m_36335_().m_41524_(stack.m_41720_(), DASH_COOLDOWN_TICKS);
            }
        }
        // The superclass hook still runs after either skill, and also for non-server calls.
        super.m_5551_(stack, level, entity, timeCharged);
    }

    private void performChargeSlash(ServerLevel serverLevel, ServerPlayer player, ItemStack stack) {
        Vec3 lookAng = player.m_20154_().m_82541_();
        int totalSlashes = 0;
        for (int n : STAGE_SLASHES) {
            totalSlashes += n;
        }
        // Maps each slash index to its stage: indices 0 to 5 are stage 0, 6 to 8 stage 1, and 9 to
        // 14 stage 2.
        int[] stageOfSlash = new int[totalSlashes];
        int idx = 0;
        for (int stage = 0; stage < SLASH_STAGES; stage++) {
            for (int s = 0; s < STAGE_SLASHES[stage]; s++) {
                stageOfSlash[idx++] = stage;
            }
        }
        // Targets are fixed from the position at release, so stage 1 aims 3 blocks and stage 2
        // aims 6 blocks ahead of it. The look vector's horizontal part is not renormalised, so
        // looking up shortens both.
        double baseX = player.m_20185_();
        double baseZ = player.m_20189_();
        for (int i = 0; i < totalSlashes; i++) {
            final int slashIndex = i;
            final int stage = stageOfSlash[i];
            final double targetX = baseX + lookAng.m_7096_() * SLASH_DASH_DISTANCE * stage;
            final double targetZ = baseZ + lookAng.m_7094_() * SLASH_DASH_DISTANCE * stage;
            // Slash i runs at tick i, so the 15 slashes take ticks 0 to 14; stage 0 strikes
            // without moving.
            HfMurasamaSlashScheduler.schedule(player, slashIndex * SLASH_INTERVAL_TICKS, () -> {
                if (!player.m_6084_()) return;
                if (stage > 0) {
                    teleportPlayer(player, targetX, targetZ);
                }
                executeSlash(serverLevel, player, stack);
            });
        }
    }

    private void teleportPlayer(Player player, double x, double z) {
        // The move goes through collision, so a wall can stop it short; the position actually
        // reached is re-read and sent on, with y, yaw and pitch kept.
        player.m_6478_(MoverType.SELF, new Vec3(x - player.m_20185_(), 0.0, z - player.m_20189_()));
        x = player.m_20185_();
        z = player.m_20189_();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9774_(x, player.m_20186_(), z, player.m_146908_(), player.m_146909_());
        } else {
            player.m_6034_(x, player.m_20186_(), z);
        }
    }

    private void executeSlash(ServerLevel serverLevel, Player player, ItemStack stack) {
        if (!player.m_6084_()) return;
        Vec3 lookAng = player.m_20154_().m_82541_();
        // Each slash launches the player 2.0 along the horizontal look while keeping the current
        // vertical speed, and f_19812_ is set alongside the new motion.
        player.m_20334_(lookAng.m_7096_() * DASH_SPEED, player.m_20184_().m_7098_(), lookAng.m_7094_() * DASH_SPEED);
        player.f_19812_ = true;

        playSlashSound(player);
        List<LivingEntity> nearby = serverLevel.m_45971_(LivingEntity.class, TargetingConditions.f_26872_,
                player, player.m_20191_().m_82400_(SKILL_RADIUS));
        int hits = 0;
        for (LivingEntity target : nearby) {
            target.f_19802_ = 0;
            // Flat 8 damage per target, independent of attributes, unlike the dash and flurry.
            if (target.m_6469_(target.m_269291_().m_269075_(player), SKILL_DAMAGE)) {
                hits++;
                playImpactSound(serverLevel, target);
                spawnMurasamaBurst(serverLevel, target);
            }
        }
        spawnSlashParticles(serverLevel, player);
        if (hits > 0) stack.m_41622_(hits, player, p -> p.m_21190_(player.m_7655_()));
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        // Only a server player gets the area swing; all other cases fall straight through to the
        // superclass.
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return super.onEntitySwing(stack, entity);
        }
        playSlashSound(player);
        spawnSwingParticles(serverLevel, player);
        // The box grows 3.5 blocks sideways but not vertically, and animals and ambient creatures
        // are filtered out.
        List<LivingEntity> nearby = serverLevel.m_45971_(LivingEntity.class,
                TargetingConditions.f_26872_.m_26888_(e -> !(e instanceof Animal) && !(e instanceof AmbientCreature)),
                player, player.m_20191_().m_82377_(SWING_RADIUS, 0.0, SWING_RADIUS));
        // Read before m_36334_ is called, since the doc comment ties damage to swing progress; at
        // scale 0.5 each target takes 2.5.
        float scale = player.m_36403_(1.0F);
        player.m_36334_();
        for (LivingEntity nearbyEntity : nearby) {
            nearbyEntity.f_19802_ = 0;
            // The damage source here is built without the player, unlike every skill hit.
            if (nearbyEntity.m_6469_(nearbyEntity.m_269291_().m_269425_(), SWING_DAMAGE * scale)) {
                playImpactSound(serverLevel, nearbyEntity);
                spawnMurasamaBurst(serverLevel, nearbyEntity);
            }
        }
        return super.onEntitySwing(stack, entity);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return super.m_7579_(stack, target, attacker);
    }

    private void spawnMurasamaBurst(ServerLevel serverLevel, LivingEntity target) {
        double x = target.m_20185_();
        // Particles are centred at half the target's height.
        double y = target.m_20227_(0.5);
        double z = target.m_20189_();
        serverLevel.m_8767_(randomParticle(), x, y, z, 3, 0.4, 0.4, 0.4, 0.05);
    }

    private void spawnSlashParticles(ServerLevel serverLevel, Player player) {
        double x = player.m_20185_();
        double y = player.m_20186_() + 1.0;
        double z = player.m_20189_();
        // Eight flat particles of size 3 to 12 spread up to 1.75 blocks each way around the
        // player's chest, plus three sweep particles.
        for (int i = 0; i < 8; i++) {
            FlatParticleData<?> data = new FlatParticleData<>(ModParticles.MURASAMA_SLASH.get(),
                    Mth.m_216267_(random, 3.0f, 12.0f), random.m_216332_(-90, 90), random.m_216332_(-90, 90), random.m_216332_(-90, 90));
            serverLevel.m_8767_(data, x, y, z, 1,
                    random.m_188500_() * 3.5 - 1.75, random.m_188500_() * 3.5 - 1.75, random.m_188500_() * 3.5 - 1.75, 0.0);
        }
        serverLevel.m_8767_(ModParticles.MURASAMA_SWEEP.get(), x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
    }

    private void spawnSwingParticles(ServerLevel serverLevel, Player player) {
        Vec3 look = player.m_20154_();
        double lx = look.m_7096_();
        double lz = look.m_7094_();
        double len = Math.sqrt(lx * lx + lz * lz);
        // A straight up or down look has no horizontal part, so +z is used instead of dividing by
        // near zero.
        if (len < 0.0001) {
            lx = 0.0;
            lz = 1.0;
        } else {
            lx /= len;
            lz /= len;
        }
        double x = player.m_20185_() + lx * 1.6;
        double y = player.m_20186_() + 1.0;
        double z = player.m_20189_() + lz * 1.6;

        // The angle is built from the player's yaw with up to 35 degrees of jitter; note that this
        // call passes pitch before yaw.
        float yaw = -player.m_146908_() - 90.0f + random.m_216332_(-35, 35);
        float pitch = random.m_216332_(-12, 12);
        float roll = random.m_216332_(-25, 25);
        FlatParticleData<?> data = new FlatParticleData<>(ModParticles.HF_MEOWRASAMA_SLASH.get(),
                Mth.m_216267_(random, 3.5f, 5.0f), pitch, yaw, roll);
        serverLevel.m_8767_(data, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Per-player hit counts toward the next overclock layer, shared by all instances and kept
     * across calls.
     */
    private static final Map<UUID, Integer> OVERCLOCK_HIT_COUNTS = new ConcurrentHashMap<>();
    private static final int OVERCLOCK_HITS_PER_LAYER = 10;

    public static void addOverclockLayer(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;
        UUID id = player.m_20148_();
        // Nine calls store 1 to 9; the tenth reaches 10, resets the count to 0 and grants a layer.
        int count = OVERCLOCK_HIT_COUNTS.getOrDefault(id, 0) + 1;
        if (count < OVERCLOCK_HITS_PER_LAYER) {
            OVERCLOCK_HIT_COUNTS.put(id, count);
            return;
        }
        OVERCLOCK_HIT_COUNTS.put(id, 0);
        MobEffectInstance current = player.m_21124_(ModEffects.OVERCLOCK.get());
        // A new effect starts at amplifier 0; an existing one gains one level up to 9, and the
        // 200-tick duration is applied anew each time.
        int newAmplifier = current == null ? 0 : Math.min(current.m_19564_() + 1, 9);
        player.m_7292_(new MobEffectInstance(ModEffects.OVERCLOCK.get(), 200, newAmplifier, false, true, true));
    }

    private SimpleParticleType randomParticle() {
        // Values 0, 1 and 2 map to A, B and C.
        return switch (random.m_188503_(3)) {
            case 1 -> ModParticles.MURASAMA_B.get();
            case 2 -> ModParticles.MURASAMA_C.get();
            default -> ModParticles.MURASAMA_A.get();
        };
    }

    private void playSlashSound(Player player) {
        SoundEvent sound = switch (random.m_188503_(3)) {
            case 1 -> ModSounds.MURASAMA_2.get();
            case 2 -> ModSounds.MURASAMA_3.get();
            default -> ModSounds.MURASAMA_1.get();
        };
        // Played at the player's block position with a null player argument; pitch varies 0.8 to
        // 1.0, a little lower than impacts at 0.9 to 1.1.
        player.m_9236_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS,
                1.0f, Mth.m_216267_(random, 0.8f, 1.0f));
    }

    private void playImpactSound(ServerLevel serverLevel, LivingEntity target) {
        SoundEvent sound = switch (random.m_188503_(3)) {
            case 1 -> ModSounds.MURASAMA_2.get();
            case 2 -> ModSounds.MURASAMA_3.get();
            default -> ModSounds.MURASAMA_1.get();
        };
        serverLevel.m_5594_(null, target.m_20183_(), sound, SoundSource.PLAYERS,
                1.0f, Mth.m_216267_(random, 0.9f, 1.1f));
    }

    @Override
    public int getSkillsAmount() {
        return 3;
    }

    @Override
    public int getPassiveAmount() {
        return 1;
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        // No attack instances are offered, whatever the index.
        return ImmutableList.of();
    }
}
