/*
 * Implements a ranged instrument weapon with two modes. Holding use fires bursts of note
 * projectiles at an auto-picked target, and every few bursts a damaging area wave goes off around
 * the player. Sneak-use instead casts a chain of five escalating waves under an 80-tick per-player
 * lockout. fireBurst and castChainWave both scale damage and radius from stack enchantment levels
 * and route area damage through emitSoundWave, which also schedules the expanding ring visuals.
 * Burst timing comes from elapsed use ticks, and the wave counter is kept in the stack's tag.
 */
package cn.nornetec.item;

import cn.nornetec.client.EsUseHandTransform;
import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.common.DeathSickleHandler;
import cn.nornetec.common.HfMurasamaSlashScheduler;
import cn.nornetec.entity.projectile.NoteProjectile;
import cn.nornetec.registry.ModEnchantments;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

/**
 * The non-final fields (sound rotation, shot-sound timestamp, wave-sound toggle, chain-wave map)
 * live on the item object rather than on a stack, so every stack and player using this object
 * shares them.
 */
public class StarGuitarItem extends SwordItem {

    /**
     * Effective burst interval is max(MIN_FIRE_INTERVAL_TICKS, 10 - URGENT_SOUND level), so it
     * reaches the 1-tick floor at level 9 and stays there above it.
     */
    private static final int BASE_FIRE_INTERVAL_TICKS = 10;
    private static final int FIRE_INTERVAL_REDUCTION_PER_LEVEL = 1;
    private static final int MIN_FIRE_INTERVAL_TICKS = 1;
    private static final int END_COOLDOWN_TICKS = 6;
    private static final int USE_DURATION = 72000;
    private static final int SHOT_SOUND_COOLDOWN_TICKS = 6;
    private static final int SOUND_COUNT = 4;
    private static final int PROJECTILE_COUNT = 2;
    private static final double NOTE_EXPLOSION_RADIUS_PER_LEVEL = 0.25D;
    private static final float NOTE_DAMAGE_RATIO = 0.45F;
    private static final float WAVE_DAMAGE_RATIO = 0.9F;
    /**
     * Every burst adds one to the wave counter, and a passive wave fires once the counter reaches
     * max(1, 5 - SHRINK_SOUND level).
     */
    private static final int BASE_WAVE_SHOT_INTERVAL = 5;
    private static final int WAVE_SHOT_REDUCTION_PER_LEVEL = 1;
    /**
     * Key of the per-stack integer in the stack's tag that counts bursts since the last passive
     * wave.
     */
    private static final String WAVE_SHOT_KEY = "celestisynth_enhanced:wave_shots";
    private static final double SOUND_WAVE_RADIUS = 7.0D;
    private static final double SOUND_WAVE_RADIUS_PER_LEVEL = 0.5D;
    private static final float SOUND_STRENGTH_PER_LEVEL = 0.1F;
    /**
     * Chain-wave tuning: five waves 6 ticks apart span 24 ticks, well inside the 80-tick lockout.
     */
    private static final int CHAIN_WAVE_COUNT = 5;
    private static final int CHAIN_WAVE_INTERVAL_TICKS = 6;
    private static final int CHAIN_WAVE_COOLDOWN_TICKS = 80;
    private static final double CHAIN_WAVE_KNOCKBACK = 2.8D;
    private static final float CHAIN_WAVE_BASE_PITCH = 0.9F;
    private static final float CHAIN_WAVE_PITCH_STEP = 0.06F;
    private static final float CHAIN_WAVE_DAMAGE_MULTIPLIER = 1.5F;
    private static final float WAVE_SOUND_VOLUME = 0.7F;
    // 弹奏音效按 4 种依次轮换;初始时间取极早值,保证第一发一定出声。
    private int nextSoundIndex = 0;
    /**
     * Half of Long.MIN_VALUE keeps gameTime - lastShotSoundGameTime from overflowing on the first
     * shot, whereas Long.MIN_VALUE itself would wrap to a negative difference.
     */
    private long lastShotSoundGameTime = Long.MIN_VALUE / 2;
    /**
     * Game time of each player's last chain-wave cast, keyed by UUID. The lockout check, the
     * end-of-use cooldown decision and the cooldown-bar refresh all read it.
     */
    private final Map<UUID, Long> chainWaveUsedAt = new ConcurrentHashMap<>();
    private boolean chainWaveDisplayWarned;
    private static final double TARGET_RANGE = 32.0D;
    private static final double MUZZLE_SIDE_OFFSET = 0.3D;
    private static final double MUZZLE_UP_OFFSET = -0.1D;
    private static final double MUZZLE_FORWARD_OFFSET = 1.5D;
    private static final int ARRIVAL_TIME = 10;
    // 声波音效两种轮换。
    private boolean waveSoundToggle;
    /**
     * 0.866 is the cosine of roughly 30 degrees. Targets whose direction has a smaller dot product
     * with the look vector fall outside the aim cone.
     */
    private static final double AIM_CONE_COS = 0.866D;
    private static final double AIM_ANGLE_WEIGHT = 2.0D;
    private static final double AIM_DISTANCE_WEIGHT = 0.3D;
    // 声波扩散:扩散环数 / 每环间隔 tick / 中心那圈波带的存活 tick。
    private static final int WAVE_DIFFUSE_FRAMES = 5;
    private static final int WAVE_DIFFUSE_INTERVAL_TICKS = 2;
    private static final int WAVE_BLASTWAVE_LIFETIME = 14;

    public StarGuitarItem(Item.Properties properties) {
        super(Tiers.DIAMOND, 5, -2.4F, properties);
    }

    /**
     * Every damage figure in this class starts from this value, which is taken from
     * DeathSickleHandler.attackOf.
     */
    private static float attackPower(Player player) {
        return DeathSickleHandler.attackOf(player);
    }

    /**
     * When the player is sneaking, only the chain wave runs and m_6672_ is not called. Otherwise
     * m_6672_ is called and one burst fires at once, so the first shot does not wait for the
     * per-tick interval.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (!level.f_46443_) {
                castChainWave(level, player, stack);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        player.m_6672_(hand);
        if (!level.f_46443_) {
            fireBurst(level, player, stack);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Elapsed use ticks are m_8105_ (72000) minus the remaining duration. A burst fires on each
     * positive multiple of the interval, e.g. at 10, 20, 30 with no URGENT_SOUND and at 7, 14, 21
     * with level 3.
     */
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.f_46443_ || !(entity instanceof Player player)) {
            return;
        }
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        int interval = Math.max(MIN_FIRE_INTERVAL_TICKS,
                BASE_FIRE_INTERVAL_TICKS - FIRE_INTERVAL_REDUCTION_PER_LEVEL
                        * stack.getEnchantmentLevel(ModEnchantments.URGENT_SOUND.get()));
        // usedTicks > 0 excludes tick 0, because the use handler has already fired that tick's
        // burst.
        if (usedTicks > 0 && usedTicks % interval == 0) {
            fireBurst(level, player, stack);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    /**
     * Sets the short END_COOLDOWN_TICKS cooldown only when the player's chain wave is off lockout
     * and m_41519_ reports false, so it does not overwrite the longer chain-wave countdown.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        if (!(entity instanceof Player player)) {
            return;
        }
        Long last = this.chainWaveUsedAt.get(player.m_20148_());
        boolean chainWaveReady = last == null || level.m_46467_() - last >= CHAIN_WAVE_COOLDOWN_TICKS;
        if (chainWaveReady && !player.m_36335_().m_41519_(this)) {
            player.m_36335_().m_41524_(this, END_COOLDOWN_TICKS);
        }
    }

    /**
     * Keeps the cooldown bar in step with the chain-wave lockout while the stack sits in a
     * player's inventory, returning early when no cast is recorded or the lockout has run out.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof Player player)) {
            return;
        }
        Long last = this.chainWaveUsedAt.get(player.m_20148_());
        if (last == null) {
            return;
        }
        long now = level.m_46467_();
        // Example: cast at 1000, now 1030 gives 80 - 30 = 50 ticks remaining. At now 1080 it is 0
        // and the method returns.
        int remaining = (int) (CHAIN_WAVE_COOLDOWN_TICKS - (now - last));
        if (remaining <= 0) {
            return;
        }
        // 串波冷却期间每 10 tick 把剩余时间重新写回物品冷却,让冷却条显示串波的读秒。
        if (player.m_36335_().m_41521_(this, 0.0F) <= 0.0F && !this.chainWaveDisplayWarned) {
            this.chainWaveDisplayWarned = true;
        }
        // The cooldown is rewritten only on game times divisible by 10, e.g. 50 ticks at 1030 and
        // 40 at 1040.
        if (now % 10L == 0L) {
            player.m_36335_().m_41524_(this, remaining);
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

    /**
     * When the slot is unchanged, the re-equip animation runs only if m_41720_ differs between the
     * old and new stack.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    // 串波:逐级发出多波,轮换两种吉他声波音,随波逐渐升调,自带串波冷却。
    private void castChainWave(Level level, Player player, ItemStack stack) {
        long now = level.m_46467_();
        Long last = this.chainWaveUsedAt.get(player.m_20148_());
        // A cast within 80 ticks of the last one returns before anything is consumed. A missing
        // entry counts as ready.
        if (last != null && now - last < CHAIN_WAVE_COOLDOWN_TICKS) {
            return;
        }
        // The timestamp and cooldown are recorded before any wave fires, so the whole chain runs
        // under one lockout.
        this.chainWaveUsedAt.put(player.m_20148_(), now);
        player.m_36335_().m_41524_(this, CHAIN_WAVE_COOLDOWN_TICKS);
        stack.m_41622_(1, player,
                broken -> broken.m_21190_(player.m_7655_()));

        int soundStrengthLevel = stack.getEnchantmentLevel(ModEnchantments.SOUND_STRENGTH.get());
        int soundAmplifyLevel = stack.getEnchantmentLevel(ModEnchantments.SOUND_AMPLIFY.get());
        // Example: attack 10 with SOUND_STRENGTH 2 gives 10 * 0.9 * 1.2 * 1.5 = 16.2 per wave, and
        // SOUND_AMPLIFY 2 gives a radius of 7 + 1 = 8.
        float damageMultiplier = 1.0F + SOUND_STRENGTH_PER_LEVEL * soundStrengthLevel;
        double waveRadius = SOUND_WAVE_RADIUS + SOUND_WAVE_RADIUS_PER_LEVEL * soundAmplifyLevel;
        float waveDamage = attackPower(player) * WAVE_DAMAGE_RATIO * damageMultiplier * CHAIN_WAVE_DAMAGE_MULTIPLIER;

        // 第一波立即发出,其余按间隔交给调度器依次发出。
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // Delays are 0, 6, 12, 18 and 24 ticks, and pitch rises from 0.9 through 0.96, 1.02,
            // 1.08 to 1.14. Damage and radius are fixed at cast time for all five waves.
            for (int i = 0; i < CHAIN_WAVE_COUNT; i++) {
                // The sound is picked while looping, not when the delayed wave runs. Five calls
                // flip the shared toggle an odd number of times, so consecutive casts start on
                // opposite sounds.
                final SoundEvent wave = nextWaveSound();
                final float pitch = CHAIN_WAVE_BASE_PITCH + CHAIN_WAVE_PITCH_STEP * i;
                int delay = i * CHAIN_WAVE_INTERVAL_TICKS;
                if (delay <= 0) {
                    emitSoundWave(serverLevel, player, waveDamage, waveRadius, CHAIN_WAVE_KNOCKBACK, wave, pitch);
                } else {
                    HfMurasamaSlashScheduler.schedule(serverPlayer, delay,
                            () -> emitSoundWave(serverLevel, player, waveDamage, waveRadius, CHAIN_WAVE_KNOCKBACK, wave, pitch));
                }
            }
        }
    }

    /**
     * One burst does four things: damages the stack, picks a target, fires the note volley and
     * advances the passive-wave counter.
     */
    private void fireBurst(Level level, Player player, ItemStack stack) {
        // 每发扣 1 点耐久
        stack.m_41622_(1, player,
                broken -> broken.m_21190_(player.m_7655_()));
        Vec3 targetPos = resolveTargetPos(level, player);

        long gameTime = level.m_46467_();
        // Limits the pick sound to one per 6 ticks across all players of this item object. Faster
        // bursts still fire projectiles, only silently.
        if (gameTime - lastShotSoundGameTime >= SHOT_SOUND_COOLDOWN_TICKS) {
            lastShotSoundGameTime = gameTime;
            level.m_214150_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), nextGuitarSound(),
                    SoundSource.PLAYERS, 0.9F, 0.97F + level.f_46441_.m_188501_() * 0.06F,
                    level.f_46441_.m_188505_());
        }

        int soundAmplifyLevel = stack.getEnchantmentLevel(ModEnchantments.SOUND_AMPLIFY.get());
        int soundStrengthLevel = stack.getEnchantmentLevel(ModEnchantments.SOUND_STRENGTH.get());
        float damageMultiplier = 1.0F + SOUND_STRENGTH_PER_LEVEL * soundStrengthLevel;
        double soundWaveRadius = SOUND_WAVE_RADIUS + SOUND_WAVE_RADIUS_PER_LEVEL * soundAmplifyLevel;
        double noteRadiusBonus = NOTE_EXPLOSION_RADIUS_PER_LEVEL * soundAmplifyLevel;
        // Example: attack 10 and SOUND_STRENGTH 1 give a multiplier of 1.1, so 11 attack becomes
        // 4.95 per note and 9.9 per wave.
        float attack = attackPower(player) * damageMultiplier;
        float noteDamage = attack * NOTE_DAMAGE_RATIO;
        float waveDamage = attack * WAVE_DAMAGE_RATIO;

        spawnNoteProjectiles(level, player, stack, noteDamage, noteRadiusBonus, targetPos);

        int shrinkLevel = stack.getEnchantmentLevel(ModEnchantments.SHRINK_SOUND.get());
        int waveInterval = Math.max(1, BASE_WAVE_SHOT_INTERVAL - WAVE_SHOT_REDUCTION_PER_LEVEL * shrinkLevel);
        CompoundTag stackTag = stack.m_41784_();
        // With no SHRINK_SOUND the counter goes 1, 2, 3, 4, then reaches 5 and resets to 0 on the
        // fifth burst. At level 4 or higher the interval is 1 and every burst emits a wave.
        int waveShots = stackTag.m_128451_(WAVE_SHOT_KEY) + 1;
        if (waveShots >= waveInterval) {
            waveShots = 0;
            // A passive wave gets a null sound and zero knockback, so it plays no wave sound and
            // pushes nobody.
            emitSoundWave(level, player, waveDamage, soundWaveRadius, 0.0D, null, 1.0F);
        }
        stackTag.m_128405_(WAVE_SHOT_KEY, waveShots);
    }

    // 声波音两种轮换。
    private SoundEvent nextWaveSound() {
        this.waveSoundToggle = !this.waveSoundToggle;
        return this.waveSoundToggle ? ModSounds.GUITAR_WAVE.get() : ModSounds.GUITAR_CHORD.get();
    }

    /**
     * The post-increment counter cycles note 1, 2, 3, 4. Cases 1 to 3 map directly, and remainder
     * 0 falls to default.
     */
    private SoundEvent nextGuitarSound() {
        switch (nextSoundIndex++ % SOUND_COUNT) {
            case 1: return ModSounds.GUITAR_NOTE_2.get();
            case 2: return ModSounds.GUITAR_NOTE_3.get();
            case 3: return ModSounds.GUITAR_NOTE_4.get();
            default: return ModSounds.GUITAR_NOTE_1.get();
        }
    }

    /**
     * NoteProjectile.buildFrame fills the fresh up and right vectors from the look direction and
     * m_146908_. The muzzle sits 1.5 ahead of the eye, 0.1 along -up and 0.3 to one side.
     */
    private Vec3 muzzlePos(Player player) {
        Vector3f look = player.m_20154_().m_252839_();
        Vector3f up = new Vector3f();
        Vector3f right = new Vector3f();
        NoteProjectile.buildFrame(look, player.m_146908_(), up, right);
        // The side is chosen at random for each call, so notes in one volley start from either
        // side of the view line.
        double side = player.m_217043_().m_188499_() ? MUZZLE_SIDE_OFFSET : -MUZZLE_SIDE_OFFSET;
        Vec3 eye = player.m_146892_();
        return eye.m_82520_(
                look.x * MUZZLE_FORWARD_OFFSET + up.x * MUZZLE_UP_OFFSET + right.x * side,
                look.y * MUZZLE_FORWARD_OFFSET + up.y * MUZZLE_UP_OFFSET + right.y * side,
                look.z * MUZZLE_FORWARD_OFFSET + up.z * MUZZLE_UP_OFFSET + right.z * side);
    }

    // 自动寻敌:在 TARGET_RANGE 范围内的可见目标中,优先选视线约 30° 锥内按 角度*2 + 距离*0.3 打分最低的,
    // 锥内没有目标时退回最近的可见目标;都没有则取准星点。
    private Vec3 resolveTargetPos(Level level, Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        // The inflated box is a cube, so its corners reach past 32 blocks. The distSqr check below
        // cuts candidates back to a sphere.
        AABB searchBox = player.m_20191_().m_82400_(TARGET_RANGE);
        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        LivingEntity aimed = null;
        double aimedScore = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, searchBox,
                e -> e != player && e.m_6084_() && e.m_6087_())) {
            Vec3 targetCenter = candidate.m_20191_().m_82399_();
            Vec3 toTarget = targetCenter.m_82546_(eye);
            double distSqr = toTarget.m_82556_();
            // Targets closer than 1e-6 squared are skipped so that normalizing a near-zero vector
            // cannot produce a NaN direction.
            if (distSqr > TARGET_RANGE * TARGET_RANGE || distSqr < 1.0E-6) {
                continue;
            }
            // 被方块挡住视线的目标不参与候选。
            if (!this.hasLineOfSight(player, targetCenter)) {
                continue;
            }
            // The nearest fallback is tracked before the cone test, so any visible target in range
            // can become the fallback even when it is behind the player.
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
            double dot = look.m_82526_(toTarget.m_82541_());
            if (dot < AIM_CONE_COS) {
                continue;
            }
            // Clamping keeps acos defined when rounding pushes the dot product slightly past 1.
            double angleDeg = Math.toDegrees(Math.acos(Math.min(1.0D, Math.max(-1.0D, dot))));
            // Example: 5 degrees off at 10 blocks scores 10 + 3 = 13, while 1 degree off at 20
            // blocks scores 2 + 6 = 8 and wins. The angle dominates distance.
            double score = angleDeg * AIM_ANGLE_WEIGHT + Math.sqrt(distSqr) * AIM_DISTANCE_WEIGHT;
            if (score < aimedScore) {
                aimedScore = score;
                aimed = candidate;
            }
        }
        LivingEntity chosen = aimed != null ? aimed : nearest;
        return chosen != null ? chosen.m_20191_().m_82399_() : crosshairPos(level, player);
    }

    /**
     * The ray tests block colliders only and ignores fluids. Only a full MISS counts as visible.
     */
    private boolean hasLineOfSight(Player player, Vec3 targetPos) {
        return player.m_9236_().m_45547_(new ClipContext(player.m_146892_(), targetPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS;
    }

    // 准星点:从眼睛沿视线最远 TARGET_RANGE,命中实体取实体命中点,否则取命中方块/最大射程点。
    private Vec3 crosshairPos(Level level, Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82541_().m_82490_(TARGET_RANGE));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        Vec3 stop = hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
        // The entity sweep stops at the block hit point, so entities behind a wall are not picked.
        // Its search box is the player's box stretched 32 along the look and grown by 1.
        EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, eye, stop,
                player.m_20191_().m_82369_(player.m_20154_().m_82541_().m_82490_(TARGET_RANGE)).m_82400_(1.0D),
                e -> !e.m_5833_() && e.m_6087_() && e != player);
        return entityHit != null ? entityHit.m_82450_() : stop;
    }

    private void spawnNoteProjectiles(Level level, Player player, ItemStack stack, float noteDamage,
            double explosionRadiusBonus, Vec3 targetPos) {
        // Two notes plus one per EXTRA_NOTE level. Every note shares the same target and damage,
        // but each gets its own random muzzle side.
        int projectileCount = PROJECTILE_COUNT
                + stack.getEnchantmentLevel(ModEnchantments.EXTRA_NOTE.get());
        for (int i = 0; i < projectileCount; i++) {
            NoteProjectile projectile = new NoteProjectile(level, player);
            projectile.configure(noteDamage, explosionRadiusBonus);
            Vec3 start = muzzlePos(player);
            projectile.launchFrom(start, targetPos, player.m_146908_(), ARRIVAL_TIME);
            level.m_7967_(projectile);
        }
    }

    /**
     * Damages every qualifying living entity in a box of the given radius around the player and
     * gives successful hits an optional knockback and a hit sound.
     */
    private void emitSoundWave(Level level, Player player, float damage, double radius, double knockback,
            SoundEvent sound, float pitch) {
        if (sound != null) {
            level.m_214150_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.PLAYERS, WAVE_SOUND_VOLUME, pitch, level.f_46441_.m_188505_());
        }
        // The area is a cube around the player's box, so the corners reach further than the ring
        // visual, which is drawn at the radius itself.
        AABB area = player.m_20191_().m_82400_(radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> e != player && e.m_6084_() && e.m_6087_());
        DamageSource source = new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268515_), player, player);
        for (LivingEntity target : targets) {
            target.f_19802_ = 0;
            // Knockback and the hit sound apply only when m_6469_ returns true.
            if (target.m_6469_(source, damage)) {
                if (knockback > 0.0D) {
                    double dx = player.m_20185_() - target.m_20185_();
                    double dz = player.m_20189_() - target.m_20189_();
                    // Horizontal distance is floored at 1e-4 to avoid dividing by zero when the
                    // target stands at the player's x/z.
                    double dist = Math.max(1.0E-4D, Math.sqrt(dx * dx + dz * dz));
                    // Example: knockback 2.8, radius 8, distance 4 gives 2.8 * 0.5 = 1.4. At
                    // distance 8 or more the strength falls to 0 and is raised to the 0.3 floor.
                    double strength = knockback * (1.0D - Math.min(1.0D, dist / radius));
                    target.m_147240_(Math.max(0.3D, strength), dx / dist, dz / dist);
                }
                level.m_262808_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12216_, SoundSource.PLAYERS, 0.8F,
                        1.2F + level.f_46441_.m_188501_() * 0.6F, level.f_46441_.m_188505_());
            }
        }

        // 声波扩散视觉:中心一圈波带,再分环逐环向外扩到伤害半径。
        if (level instanceof ServerLevel serverLevel) {
            spawnDiffusingWave(serverLevel, player, radius);
        }
    }

    // 中心 tick 0 发出一圈波带,然后分 WAVE_DIFFUSE_FRAMES 环、每环间隔 WAVE_DIFFUSE_INTERVAL_TICKS tick
    // 逐环向外扩散,最后一环正好到达伤害半径。非服务端玩家时只在伤害半径处画一环。
    private void spawnDiffusingWave(ServerLevel serverLevel, Player player, double radius) {
        // The centre is captured once, so delayed rings stay where the wave fired even if the
        // player moves.
        double cx = player.m_20185_();
        double cy = player.m_20186_();
        double cz = player.m_20189_();
        // tick 0:中心波带
        serverLevel.m_8767_(new BlastwaveParticleOptions(new Vector3f(1.0F, 0.62F, 0.9F), (float) radius, WAVE_BLASTWAVE_LIFETIME),
                cx, cy + 0.6D, cz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // The scheduler takes a ServerPlayer, so any other Player gets just the single full-radius
        // ring with no expansion.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            spawnWaveRing(serverLevel, cx, cy, cz, radius);
            return;
        }
        for (int f = 0; f < WAVE_DIFFUSE_FRAMES; f++) {
            // With radius 7 the rings are 1.4, 2.8, 4.2, 5.6 and 7.0, at ticks 0, 2, 4, 6 and 8.
            final double ringRadius = radius * (f + 1) / WAVE_DIFFUSE_FRAMES;
            int delay = f * WAVE_DIFFUSE_INTERVAL_TICKS;
            if (delay <= 0) {
                spawnWaveRing(serverLevel, cx, cy, cz, ringRadius);
            } else {
                HfMurasamaSlashScheduler.schedule(serverPlayer, delay,
                        () -> spawnWaveRing(serverLevel, cx, cy, cz, ringRadius));
            }
        }
    }

    // 一圈波带粒子——粒子数与周长成比例,密度均匀;每 4 个点为一组:雷点、原版粒子、雷点、空位。
    private void spawnWaveRing(ServerLevel level, double cx, double cy, double cz, double ringRadius) {
        // Example: radius 7 gives 14 points. Radius 1.4 rounds to 3 and is raised to the minimum
        // of 8.
        int points = Math.max(8, (int) Math.round(ringRadius * 2.0D));
        double y = cy + 0.6D;
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2.0D) * i / points;
            double x = cx + ringRadius * Math.cos(a);
            double z = cz + ringRadius * Math.sin(a);
            // Within each group of four, remainders 0 and 2 spawn ZAP, remainder 1 spawns the
            // vanilla particle, and remainder 3 is the gap.
            switch (i % 4) {
                case 1: // 原版粒子,x 参数传随机值
                    level.m_8767_(ParticleTypes.f_123758_, x, y, z, 1, level.f_46441_.m_188500_(), 0.0D, 0.0D, 0.0D);
                    break;
                case 3: // 空位
                    break;
                default: // 雷点
                    level.m_8767_(ModParticles.ZAP.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                    break;
            }
        }
    }
}
