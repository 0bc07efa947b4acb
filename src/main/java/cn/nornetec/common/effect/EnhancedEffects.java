/*
 * Keeps per-entity combat stacks (scorch, tetanus, moon, frostban, lotus, bloom, ghost chain) in
 * one concurrent map keyed by UUID, shared by every static method here. Adders create or refresh
 * an entry; read-only getters never create one. tick(), run once per server tick through
 * onServerTick, counts timers down, deals the scorch burn, spawns frostban ice, mirrors every
 * stack as a visible mob effect and drops entries once nothing is left. onDamage rescales each
 * hurt event by the target's and attacker's stacks, adds bonus hits and applies on-hit stacks
 * chosen by the attacking player's main-hand item. onDeath detonates scorch and then forgets the
 * entity.
 */
package cn.nornetec.common.effect;

import cn.nornetec.registry.ModEffects;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * 统一管理所有增强效果的状态存储与效果实现。
 *
 * <ul>
 *   <li><b>焦灼（Scorch）</b>：叠加上限 10，每层使受到的火焰伤害 +2%，每秒造成 0.5% × 层数 最大生命值的燃烧伤害；
 *       携带者死亡时引爆。</li>
 *   <li><b>破伤风（Tetanus）</b>：最多叠加 3 层，每层使受到的伤害 +10% 并追加 2 点，造成的伤害 −20%。</li>
 *   <li><b>残月（Moon）</b>：最多 30 层，每层使受到的伤害 +1%、造成的伤害 −1%；满层时清空并引爆。</li>
 *   <li><b>冰封（Frostban）</b>：持续期间每 60 Tick 在目标处生成一个冰锥，伤害 = 1.2 × 攻击力 × 50%。</li>
 *   <li><b>莲花（Lotus）</b>：最多 66 层，每层使造成的伤害 +1%；满层时清空并进入绽开。</li>
 *   <li><b>绽开（Bloom）</b>：持续 200 Tick，攻击时追加 10% 攻击力的魔法伤害。</li>
 *   <li><b>晷影（Ghost Chain）</b>：每 8 次普击获得 1 层，下次命中时消耗。</li>
 * </ul>
 *
 * <p>全部状态以 {@code LivingEntity UUID → EffectData} 保存，天然覆盖玩家与生物。
 */
public final class EnhancedEffects {

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private EnhancedEffects() {}

    // ═══════════════════════════════════════════════════════════════
    //  常量
    // ═══════════════════════════════════════════════════════════════

    /** 焦灼最大叠加层数。 */
    public static final int SCORCH_MAX_LAYERS = 10;
    /** 焦灼持续时长（Tick = 5 秒）。 */
    public static final int SCORCH_DURATION_TICKS = 100;
    /** 破伤风最大叠加层数。 */
    public static final int TETANUS_MAX_LAYERS = 3;
    /** 破伤风持续时长（Tick = 10 秒）。 */
    public static final int TETANUS_DURATION_TICKS = 200;
    /** 残月最大层数（满层触发引爆）。 */
    public static final int MOON_MAX_LAYERS = 30;
    /** 残月单次阶段持续时长（Tick = 8 秒）。 */
    public static final int MOON_DURATION_TICKS = 160;

    /** 冰封持续时长（Tick = 10 秒）。 */
    public static final int FROSTBAN_DURATION_TICKS = 200;
    /** 冰封冰缸生成间隔（Tick = 3 秒）。 */
    public static final int FROSTBAN_ICE_INTERVAL = 60;
    /** 冰封每个冰缸的伤害 = 攻击力 × 1.2 × 50%。 */
    public static final float FROSTBAN_ICE_DAMAGE_RATIO = 0.5f;

    /** 莲花最大层数。 */
    public static final int LOTUS_MAX_LAYERS = 66;
    /** 莲花每层伤害加成（1%）。 */
    public static final float LOTUS_DAMAGE_PER_LAYER = 0.01f;
    /** 莲花持续时长（Tick = 10 秒）。 */
    public static final int LOTUS_DURATION_TICKS = 200;
    /** 绽开持续时长（Tick = 10 秒）。 */
    public static final int BLOOM_DURATION_TICKS = 200;
    /** 绽开追加魔法伤害占攻击力的比例（10%）。 */
    public static final float BLOOM_VOID_RATIO = 0.10f;

    /** 晷影（Ghost Chain）最大层数 / 触发时加的层数。 */
    public static final int CHAIN_GHOST_MAX_LAYERS = 1;
    /** 晷影单次阶段持续（Tick = 8 秒）。 */
    public static final int CHAIN_GHOST_DURATION_TICKS = 160;
    /** 晷影每 8 次普击累计 1 层。 */
    public static final int CHAIN_GHOST_HITS_TO_ADD = 8;
    /** 晷影触发时造成的目标最大生命值伤害比例（8%）。 */
    public static final float CHAIN_GHOST_MAX_HP_RATIO = 0.08f;

    // ═══════════════════════════════════════════════════════════════
    //  EffectData 定义
    // ═══════════════════════════════════════════════════════════════

    /** 单个生物的全部增强效果状态容器。 */
    public static final class EffectData {
        // ---- 焦灼 ----
        /** 焦灼当前层数（叠加上限 {@link #SCORCH_MAX_LAYERS}）。 */
        public int scorchLayers = 0;
        /** 焦灼剩余持续时长（Tick）。 */
        public int scorchTicks = 0;

        // ---- 破伤风 ----
        /** 破伤风当前层数（叠加上限 {@link #TETANUS_MAX_LAYERS}）。 */
        public int tetanusLayers = 0;
        /** 破伤风剩余持续时长（Tick）。 */
        public int tetanusTicks = 0;

        // ---- 残月 ----
        /** 残月当前累积层数。满层触发引爆阶段。 */
        public int moonLayers = 0;
        /** 残月剩余持续 Tick（0 = 未激活）。 */
        public int moonTicks = 0;

        // ---- 焦灼（续） ----
        /** 焦灼持续伤害计时器（每 20 Tick 结算一次）。 */
        public int scorchTickAccum = 0;
        /** 焦灼施放者的 UUID（引爆时用于计算伤害并排除施放者）。 */
        public UUID scorchOwner = null;

        // ---- 冰封 ----
        /** 冰封剩余持续时长（Tick）。 */
        public int frostbanTicks = 0;
        /** 冰封冰缸生成累计计数器（决定 3 秒生成间隔）。 */
        public int frostbanIceAccum = 0;
        /** 冰封施放者的 UUID（作为冰缸 owner）。 */
        public UUID frostbanOwner = null;
        /** 冰缸伤害缓存（攻击力 × 1.2 × 50%）。 */
        public float frostbanIceDamage = 1f;

        // ---- 莲花 / 绽开 ----
        /** 莲花当前层数（叠加上限 {@link #LOTUS_MAX_LAYERS}）。 */
        public int lotusLayers = 0;
        /** 莲花剩余持续时长（Tick）。 */
        public int lotusTicks = 0;
        /** 绽开剩余持续时长（Tick）。 */
        public int bloomTicks = 0;

        // ---- 晷影 ----
        /** 晷影当前层数（0 或 1）。 */
        public int chainGhostLayers = 0;
        /** 晷影剩余持续时长（Tick = 160 = 8 秒）。 */
        public int chainGhostTicks = 0;
        /** 晷影普击累计命中计数（每 8 次触发一次）。 */
        public int chainGhostHitAccum = 0;
    }

    // ═══════════════════════════════════════════════════════════════
    //  内部状态缓存  UUID → EffectData
    // ═══════════════════════════════════════════════════════════════

    private static final Map<UUID, EffectData> EFFECTS = new ConcurrentHashMap<>();

    /**
     * Creates an empty entry on first use, so only adders call this; every getter reads EFFECTS
     * directly and so never keeps an unaffected entity in the map.
     */
    private static EffectData get(LivingEntity entity) {
        return EFFECTS.computeIfAbsent(entity.m_20148_(), k -> new EffectData());
    }

    // ═══════════════════════════════════════════════════════════════
    //  焦灼（Scorch）
    // ═══════════════════════════════════════════════════════════════

    /** 返回该生物当前焦灼层数，无焦灼返回 0。 */
    public static int getScorch(LivingEntity entity) {
        // A missing entry reads as zero layers, with no allocation.
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d == null ? 0 : d.scorchLayers;
    }

    /** 该生物是否处于焦灼状态（层数 &gt; 0）。 */
    public static boolean hasScorch(LivingEntity entity) {
        return getScorch(entity) > 0;
    }

    /**
     * 给目标叠加一层焦灼，持续 {@link #SCORCH_DURATION_TICKS} Tick。
     * 层数受 {@link #SCORCH_MAX_LAYERS} 限制。
     */
    public static void addScorch(LivingEntity target, LivingEntity owner) {
        addScorch(target, owner, SCORCH_DURATION_TICKS);
    }

    /**
     * 给目标叠加一层焦灼（可自定义持续时长）。
     */
    public static void addScorch(LivingEntity target, LivingEntity owner, int durationTicks) {
        // Each call adds exactly one layer until the cap of 10, but always resets the timer: at 10
        // layers another call leaves 10 and sets 100 ticks again.
        EffectData d = get(target);
        if (d.scorchLayers < SCORCH_MAX_LAYERS) {
            d.scorchLayers++;
        }
        d.scorchTicks = durationTicks;
        // A null owner leaves any earlier owner in place, so ownerless refreshes keep the blast's
        // owner bonus and exclusion.
        if (owner != null) {
            d.scorchOwner = owner.m_20148_();
        }
    }

    /**
     * 无 owner 的版本。
     */
    public static void addScorch(LivingEntity target) {
        addScorch(target, null);
    }

    /** 给目标叠加破伤风层数（最多 {@link #TETANUS_MAX_LAYERS} 层）。 */
    public static void addTetanus(LivingEntity target, int amount) {
        // The layers are clamped after adding, so 2 layers plus 2 gives 3; the duration is reset
        // even when the cap is already reached.
        EffectData d = get(target);
        d.tetanusLayers = Math.min(TETANUS_MAX_LAYERS, d.tetanusLayers + amount);
        d.tetanusTicks = TETANUS_DURATION_TICKS;
    }

    /** 指定持续时长的版本。 */
    public static void addTetanus(LivingEntity target, int amount, int durationTicks) {
        // Same clamping as the two-argument form; only the refreshed duration differs.
        EffectData d = get(target);
        d.tetanusLayers = Math.min(TETANUS_MAX_LAYERS, d.tetanusLayers + amount);
        d.tetanusTicks = durationTicks;
    }

    /** 返回破伤风层数。 */
    public static int getTetanus(LivingEntity entity) {
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d == null ? 0 : d.tetanusLayers;
    }

    /** 给目标增加残月层数（上限 {@link #MOON_MAX_LAYERS}），满层触发引爆。 */
    public static void addMoon(LivingEntity target, int amount) {
        // Example: 29 layers plus 1 clamps to 30, which clears the stack and then bursts. Clearing
        // first means that layers added back to this entity by neighbours' chained bursts count up
        // from zero.
        EffectData d = get(target);
        int after = Math.min(MOON_MAX_LAYERS, d.moonLayers + amount);
        d.moonLayers = after;
        d.moonTicks = MOON_DURATION_TICKS;
        if (after >= MOON_MAX_LAYERS) {
            clearMoon(target);
            moonBurst(target);
        }
    }

    /** 返回残月层数。 */
    public static int getMoon(LivingEntity entity) {
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d == null ? 0 : d.moonLayers;
    }

    /** 清除残月层数。 */
    private static void clearMoon(LivingEntity target) {
        // Resets an existing entry only; an entity without one is left untouched.
        EffectData d = EFFECTS.get(target.m_20148_());
        if (d != null) {
            d.moonLayers = 0;
            d.moonTicks = 0;
        }
    }

    /** 清除焦灼效果。 */
    private static void clearScorch(LivingEntity target) {
        // Also zeroes the burn accumulator so a later stack waits a full 20 ticks before its first
        // burn; the owner is kept.
        EffectData d = EFFECTS.get(target.m_20148_());
        if (d != null) {
            d.scorchLayers = 0;
            d.scorchTicks = 0;
            d.scorchTickAccum = 0;
        }
    }

    /** 焦灼携带者死亡时引爆：对周围 4 格范围生物造成基于生命值 2% × 层数 + 主人攻击力修正的火焰伤害，并附加 3 层焦灼。 */
    private static void scorchExplode(LivingEntity source, int layers) {
        // Returns early on a client-side level, so damage and stacks are applied only by the
        // server.
        if (source.m_9236_().f_46443_) return;

        Level level = source.m_9236_();
        Vec3 pos = source.m_20182_();

        // 引爆音效 + 粒子
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_,
                SoundSource.HOSTILE, 1.0f, 0.9f);
        ParticleUtilBurst.fire(level, pos, 4.0);

        // 伤害：基于生命值 2% × 层数 + 主人攻击力修正
        float baseDamage = (float) (source.m_21233_() * 0.02 * layers);
        UUID ownerUuid = null;
        // The owner is read from the carrier's entry, which onDeath removes only after this method
        // returns.
        EffectData ed = EFFECTS.get(source.m_20148_());
        if (ed != null) ownerUuid = ed.scorchOwner;
        LivingEntity ownerLiving = null;
        if (ownerUuid != null) {
            ownerLiving = findEntity(ownerUuid);
        }
        // Only a player owner adds the attack bonus; a non-player owner still escapes the blast
        // through the filter below.
        if (ownerLiving instanceof Player p) {
            baseDamage += (float) (p.m_21133_(Attributes.f_22281_) * 1.5);
        }
        float fireDamage = baseDamage;

        LivingEntity ownerExclude = ownerLiving;
        // The box is a cube reaching 4 blocks in each direction from the carrier's position, not a
        // sphere; the carrier and its owner are left out.
        for (LivingEntity living : level.m_6443_(LivingEntity.class,
                new AABB(pos, pos).m_82400_(4.0),
                e -> e.m_6084_()
                        && !e.m_7306_(source)
                        && (ownerExclude == null || !e.m_7306_(ownerExclude)))) {
            // Zeroing this timer lets the hit land even if the entity was damaged moments ago.
            living.f_19802_ = 0;
            living.m_6469_(living.m_269291_().m_269549_(), fireDamage);
            // 附加 3 层焦灼
            addScorch(living, ownerExclude);
            addScorch(living, ownerExclude);
            addScorch(living, ownerExclude);
        }
    }

    /** 残月满层引爆：对周围 5 格内生物造成魔法伤害并叠加 10 层残月。 */
    private static void moonBurst(LivingEntity target) {
        // Client-side levels are skipped, as in scorchExplode.
        if (target.m_9236_().f_46443_) return;

        Level level = target.m_9236_();
        Vec3 pos = target.m_20182_();

        // 音效 + 粒子
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11930_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        ParticleUtilBurst.firework(level, pos, 5.0);

        // 魔法伤害：攻击者为玩家时按照攻击力 300%，否则默认 10 点
        float magicDamage = 0f;
        // The attacker taken from m_21188_ is also kept out of the burst area by the filter below.
        LivingEntity attacker = target.m_21188_();
        if (attacker instanceof Player player) {
            // Example: a player attack attribute of 10 gives 30 magic damage; a non-player or
            // missing attacker gives a flat 10.
            magicDamage = (float) (player.m_21133_(Attributes.f_22281_) * 3.0);
        } else {
            magicDamage = 10.0f;
        }

        // Game time is read once so every hit in this burst is stamped with the same tick.
        final long now = target.m_9236_().m_46467_();

        for (LivingEntity living : level.m_6443_(LivingEntity.class,
                new AABB(pos, pos).m_82400_(5.0),
                e -> e.m_6084_()
                        && !e.m_7306_(target)
                        && (attacker == null || !e.m_7306_(attacker)))) {

            // 20 Ticks 内每个目标只引爆一次
            UUID uid = living.m_20148_();
            // Skips anyone hit by a burst within the last 20 ticks. Because addMoon below can push
            // a neighbour to 30 and start a nested burst in the same tick, that stamp (now − last
            // = 0) also keeps chained bursts from hitting the same entity again.
            Long last = MOON_BURST_COOLDOWN.get(uid);
            if (last != null && now - last < MOON_BURST_CD_TICKS) continue;
            MOON_BURST_COOLDOWN.put(uid, now);

            living.f_19802_ = 0;
            living.m_6469_(living.m_269291_().m_269425_(), magicDamage);
            // Ten layers on a neighbour already holding 20 or more fills it and sets off its own
            // burst from inside this loop.
            addMoon(living, 10);
        }
    }

    /** 残月引爆冷却（同一目标 20 Tick 内只受一次引爆伤害）。 */
    private static final Map<UUID, Long> MOON_BURST_COOLDOWN = new ConcurrentHashMap<>();
    /**
     * Cooldown stamps are removed only in onDeath; a stale stamp just expires by comparison.
     */
    private static final long MOON_BURST_CD_TICKS = 20L;

    // ═══════════════════════════════════════════════════════════════
    //  每 Tick 更新（需在服务端每 Tick 调用）
    // ═══════════════════════════════════════════════════════════════

    /**
     * 推进所有生物身上增强效果的计时器。由
     * {@link #onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent)}
     * 在服务端每 Tick 末尾调度。
     *
     * <p>当焦灼 / 破伤风 / 残月 / 冰封 / 绽开 / 晷影 / 莲花 的剩余时长归零时，对应效果自动
     * 消失，所有层数被回收。
     */
    public static void tick() {
        // ConcurrentHashMap iterators tolerate changes made during the loop, such as hurt events
        // raised by the burn or by ice adding entries, and support it.remove().
        Iterator<Map.Entry<UUID, EffectData>> it = EFFECTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, EffectData> entry = it.next();
            EffectData d = entry.getValue();

            // ── 焦灼：每秒持续伤害 ───────────────
            LivingEntity entity = null;
            if (d.scorchLayers > 0) {
                if (d.scorchTicks > 0) {
                    d.scorchTicks--;
                    d.scorchTickAccum++;
                    // The burn fires once per 20 ticks of remaining duration. Example: 100 max
                    // health at 4 layers deals 100 × 0.005 × 4 = 2 per second.
                    if (d.scorchTickAccum >= 20) {
                        d.scorchTickAccum = 0;
                        entity = findEntity(entry.getKey());
                        if (entity != null && entity.m_6084_() && !entity.m_9236_().f_46443_) {
                            float burn = (float) (entity.m_21233_() * 0.005 * d.scorchLayers);
                            // Very small burns are skipped: 5 max health at 1 layer gives 0.025,
                            // which deals nothing.
                            if (burn > 0.05F) {
                                entity.m_6469_(entity.m_269291_().m_269549_(), burn);
                            }
                        }
                    }
                } else {
                    // 到期：清空
                    d.scorchLayers = 0;
                    // Expiry happens on the tick after the timer reaches zero. The owner UUID
                    // stays in place until the entry itself is removed.
                    d.scorchTickAccum = 0;
                }
            }

            // ── 破伤风 ─────────────────────────────────────
            if (d.tetanusLayers > 0) {
                // Tetanus and moon clear their layers one tick after the timer reaches zero, so a
                // 200-tick tetanus lasts through 201 updates.
                if (d.tetanusTicks > 0) d.tetanusTicks--;
                else d.tetanusLayers = 0;
            }

            // ── 残月 ───────────────────────────────────────
            if (d.moonLayers > 0) {
                if (d.moonTicks > 0) d.moonTicks--;
                else d.moonLayers = 0;
            }

            // ── 冰封持续效果 ────────────────────────────────
            if (d.frostbanTicks > 0) {
                // With the default 200 ticks, the counter reaches 60 at ticks 60, 120 and 180, so
                // three ice casts spawn.
                d.frostbanTicks--;
                d.frostbanIceAccum++;
                if (d.frostbanIceAccum >= FROSTBAN_ICE_INTERVAL) {
                    d.frostbanIceAccum = 0;
                    entity = findEntity(entry.getKey());
                    if (entity != null && entity.m_6084_() && !entity.m_9236_().f_46443_) {
                        spawnFrostbanIce(entity);
                    }
                }
            } else {
                // While inactive the counter is held at zero, so a new frostban waits a full
                // interval before its first ice.
                d.frostbanIceAccum = 0;
            }

            // ── 绽开 ───────────────────────────────────────
            if (d.bloomTicks > 0) d.bloomTicks--;

            // ── 莲花 ───────────────────────
            if (d.lotusTicks > 0) {
                // Unlike tetanus and moon, lotus layers clear on the same tick the timer reaches
                // zero.
                d.lotusTicks--;
                if (d.lotusTicks <= 0) d.lotusLayers = 0;
            }

            // ── 晷影 ───────────────────────────────────────
            if (d.chainGhostTicks > 0) {
                d.chainGhostTicks--;
                if (d.chainGhostTicks <= 0) d.chainGhostLayers = 0;
            }

            // If the entity is not found in any loaded level, the timers still run but no mob
            // effects are synced.
            if (entity == null) {
                entity = findEntity(entry.getKey());
            }
            if (entity != null) {
                // Sync runs before the removal check, so the last update, with every count at
                // zero, strips the displayed effects before the entry is dropped.
                syncMobEffects(entity, d);
            }

            // 所有效果全过期 → 清除映射以释放内存
            if (d.scorchLayers <= 0 && d.tetanusLayers <= 0 && d.moonLayers <= 0
                    && d.frostbanTicks <= 0 && d.bloomTicks <= 0 && d.chainGhostTicks <= 0
                    && d.lotusTicks <= 0 && d.chainGhostHitAccum <= 0) {
                // A pending ghost-chain hit count alone keeps the entry alive, so partial progress
                // toward 8 hits is not lost while nothing else is active.
                it.remove();
            }
        }
    }

    /** 遍历服务端维度查找 UUID 对应的 {@link LivingEntity}。 */
    private static LivingEntity findEntity(UUID uuid) {
        // Checks each server level in turn and returns the first living match; a non-living entity
        // with that UUID is passed over.
        for (ServerLevel level : net.minecraftforge.server.ServerLifecycleHooks
                .getCurrentServer().m_129785_()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof LivingEntity le) return le;
        }
        return null;
    }

    /**
     * Mirrors all seven states as mob effects on every tick so their icons and remaining time
     * match the internal counters.
     */
    private static void syncMobEffects(LivingEntity entity, EffectData data) {
        if (entity.m_9236_().f_46443_) return;
        applyLayerEffect(entity, ModEffects.SCORCH.get(), data.scorchLayers, data.scorchTicks);
        applyLayerEffect(entity, ModEffects.TETANUS.get(), data.tetanusLayers, data.tetanusTicks);
        applyLayerEffect(entity, ModEffects.MOON.get(), data.moonLayers, data.moonTicks);
        // Frostban and bloom have no stack count, so they show as amplifier 0 while their timer
        // runs.
        applyLayerEffect(entity, ModEffects.FROSTBAN.get(), data.frostbanTicks > 0 ? 1 : 0, data.frostbanTicks);
        applyLayerEffect(entity, ModEffects.GHOST_CHAIN.get(), data.chainGhostLayers, data.chainGhostTicks);
        applyLayerEffect(entity, ModEffects.LOTUS.get(), data.lotusLayers, data.lotusTicks);
        applyLayerEffect(entity, ModEffects.BLOOM.get(), data.bloomTicks > 0 ? 1 : 0, data.bloomTicks);
    }

    /**
     * The amplifier is layers − 1, so 5 scorch layers show as amplifier 4. The effect is re-added
     * each tick with the current remaining ticks, and removed once layers or ticks reach zero.
     */
    private static void applyLayerEffect(LivingEntity entity, MobEffect effect, int layers, int ticks) {
        if (effect == null) return;
        if (layers > 0 && ticks > 0) {
            entity.m_7292_(new MobEffectInstance(effect, ticks, layers - 1, false, true, true));
        } else if (entity.m_21023_(effect)) {
            entity.m_21195_(effect);
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  实体死亡清理（焦灼引爆）
    // ═══════════════════════════════════════════════════════════════

    /**
     * 目标死亡时调用。若焦灼尚未到期（{@code scorchLayers} &gt; 0），立即引爆。
     */
    public static void onDeath(LivingEntity entity) {
        // The explosion runs before the entries are removed because it reads the carrier's
        // recorded owner from its entry.
        EffectData d = EFFECTS.get(entity.m_20148_());
        if (d != null && d.scorchLayers > 0) {
            scorchExplode(entity, d.scorchLayers);
        }
        EFFECTS.remove(entity.m_20148_());
        MOON_BURST_COOLDOWN.remove(entity.m_20148_());
    }

    // ═══════════════════════════════════════════════════════════════
    //  伤害修正
    // ═══════════════════════════════════════════════════════════════

    /**
     * 修正焦灼对火焰伤害的影响。由 {@link #onDamage} 调用。
     * 焦灼：受到火焰伤害 +2%/层叠加。
     */
    public static float modifyFireDamageTaken(LivingEntity target, float amount) {
        int layers = getScorch(target);
        if (layers > 0) {
            // Example: 10 fire damage at 5 layers gives 10 × 1.10 = 11.
            return amount * (1f + 0.02f * layers);
        }
        return amount;
    }

    /**
     * 修正破伤风 + 残月对受伤的影响。破伤风：受到伤害 +10%/层叠加，并每层追加 2 点。残月：受到伤害 +1%/层叠加。
     */
    public static float modifyDamageTaken(LivingEntity target, float amount) {
        int tet = getTetanus(target);
        int moon = getMoon(target);
        // Example: 2 tetanus and 10 moon layers on 10 damage give 10 × 1.3 = 13, plus 2 × 2 = 4
        // flat, for 17.
        float mult = 1f + 0.10f * tet + 0.01f * moon;
        float result = amount * mult;
        if (tet > 0) {
            result += 2.0f * tet;
        }
        return result;
    }

    /**
     * 修正破伤风 + 残月对造成伤害的影响。破伤风：造成伤害 −20%/层叠加。残月：造成伤害 −1%/层叠加。
     */
    public static float modifyDamageDealt(LivingEntity attacker, float amount) {
        int tet = getTetanus(attacker);
        int moon = getMoon(attacker);
        // Example: 1 tetanus and 5 moon layers give 1 − 0.2 − 0.05 = 0.75, so 10 becomes 7.5; the
        // clamp keeps the multiplier from going below zero.
        float mult = 1f - 0.20f * tet - 0.01f * moon;
        return amount * Math.max(0f, mult);
    }

    // ═══════════════════════════════════════════════════════════════
    //  冰封（Frostban）
    // ═══════════════════════════════════════════════════════════════

    /** 该生物是否处于冰封状态（持续时间 &gt; 0）。 */
    public static boolean hasFrostban(LivingEntity entity) {
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d != null && d.frostbanTicks > 0;
    }

    /** 给目标施加冰封，持续 {@link #FROSTBAN_DURATION_TICKS} Tick。 */
    public static void addFrostban(LivingEntity target, LivingEntity owner) {
        addFrostban(target, owner, FROSTBAN_DURATION_TICKS);
    }

    /** 指定持续时长的版本。 */
    public static void addFrostban(LivingEntity target, LivingEntity owner, int durationTicks) {
        EffectData d = get(target);
        // The ice counter resets only when frostban was inactive, so reapplying it mid-effect
        // extends the timer without delaying the next ice.
        if (d.frostbanTicks <= 0) d.frostbanIceAccum = 0;
        d.frostbanTicks = durationTicks;
        if (owner != null) {
            d.frostbanOwner = owner.m_20148_();
            // Example: an owner attack attribute of 10 gives 10 × 1.2 × 0.5 = 6 per ice. With a
            // null owner the earlier owner and cached damage stay, or the default of 1.
            d.frostbanIceDamage = (float) (owner.m_21133_(Attributes.f_22281_) * 1.2)
                    * FROSTBAN_ICE_DAMAGE_RATIO;
        }
    }

    /** 给目标施加冰封（无主人）。 */
    public static void addFrostban(LivingEntity target) {
        addFrostban(target, null);
    }

    /**
     * 冰封持续时在目标位置生成一个冰缸技能实体。
     */
    private static void spawnFrostbanIce(LivingEntity entity) {
        // Client-side levels never spawn the ice.
        if (entity.m_9236_().f_46443_) return;

        EffectData d = EFFECTS.get(entity.m_20148_());
        org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast ice =
                org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes.FROSTBOUND_ICE_CAST.get()
                        .m_20615_(entity.m_9236_());
        // A failed creation skips this interval; the timer goes on.
        if (ice == null) return;

        // Without a recorded owner the frozen entity itself becomes the ice's owner.
        java.util.UUID ownerUuid = d != null && d.frostbanOwner != null ? d.frostbanOwner : entity.m_20148_();
        ice.setOwnerUUID(ownerUuid);
        // The held item is passed only when the owner is the frozen entity itself and it is a
        // player; otherwise the empty stack is used.
        ice.setOriginItem(ownerUuid.equals(entity.m_20148_()) && entity instanceof Player player
                ? player.m_21205_()
                : ItemStack.f_41583_);
        ice.setCastLevel(1);
        // The ice is placed half a block above the entity's feet.
        ice.m_6034_(entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_());
        ice.damage = d != null ? d.frostbanIceDamage : 1.0f;
        entity.m_9236_().m_7967_(ice);
    }

    // ═══════════════════════════════════════════════════════════════
    //  莲花 / 绽开
    // ═══════════════════════════════════════════════════════════════

    /** 返回莲花层数。 */
    public static int getLotus(LivingEntity entity) {
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d == null ? 0 : d.lotusLayers;
    }

    /** 是否处于绽开状态。 */
    public static boolean hasBloom(LivingEntity entity) {
        EffectData d = EFFECTS.get(entity.m_20148_());
        return d != null && d.bloomTicks > 0;
    }

    /** 给目标叠加莲花，返回是否满层触发了绽开。 */
    public static boolean addLotus(LivingEntity player, int amount) {
        EffectData d = get(player);
        // Example: 65 layers plus 1 reaches 66, which resets layers to 0, starts 200 ticks of
        // bloom and returns true; any call that fills the stack returns true exactly once.
        d.lotusLayers = Math.min(LOTUS_MAX_LAYERS, d.lotusLayers + amount);
        d.lotusTicks = LOTUS_DURATION_TICKS;
        if (d.lotusLayers >= LOTUS_MAX_LAYERS) {
            d.lotusLayers = 0;
            d.bloomTicks = BLOOM_DURATION_TICKS;
            return true;
        }
        return false;
    }

    /** 莲花对直接伤害的加成系数。 */
    public static float modifyLotusDamage(LivingEntity attacker, float amount) {
        int lotus = getLotus(attacker);
        // Example: 33 layers scale 10 damage to 13.3.
        return amount * (1f + LOTUS_DAMAGE_PER_LAYER * lotus);
    }

    // ═══════════════════════════════════════════════════════════════
    //  晷影
    // ═══════════════════════════════════════════════════════════════

    /** 是否处于晷影状态。 */
    public static boolean hasChainGhost(net.minecraft.world.entity.player.Player player) {
        EffectData d = EFFECTS.get(player.m_20148_());
        return d != null && d.chainGhostLayers > 0;
    }

    /** 清除晷影状态。 */
    public static void clearChainGhost(net.minecraft.world.entity.player.Player player) {
        EffectData d = EFFECTS.get(player.m_20148_());
        if (d != null) {
            d.chainGhostLayers = 0;
            d.chainGhostTicks = 0;
        }
    }

    /** 累计狂锋回魂普击命中计数（每 8 次普击累计 1 层）。 */
    public static void onPoltergeistHit(net.minecraft.world.entity.player.Player player) {
        // Each call counts one hit; the eighth resets the count, sets the single layer and
        // refreshes its 160-tick timer.
        EffectData d = get(player);
        d.chainGhostHitAccum++;
        if (d.chainGhostHitAccum >= CHAIN_GHOST_HITS_TO_ADD) {
            d.chainGhostHitAccum = 0;
            d.chainGhostLayers = Math.min(CHAIN_GHOST_MAX_LAYERS, d.chainGhostLayers + 1);
            d.chainGhostTicks = CHAIN_GHOST_DURATION_TICKS;
        }
    }

    /**
     * 在指定位置召唤游荡守魂。
     * 由晷影触发时调用。
     */
    public static void summonGhostWard(Level level, net.minecraft.world.entity.player.Player owner,
                                        double x, double y, double z) {
        // Only the server spawns the ward.
        if (level.f_46443_) return;

        org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard ward =
                org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes.POLTERGEIST_WARD.get()
                        .m_20615_(level);
        // If the entity type yields no instance, nothing is spawned.
        if (ward == null) return;

        ward.setOwnerUUID(owner.m_20148_());
        ward.m_6034_(x, y, z);
        level.m_7967_(ward);
    }

    // ═══════════════════════════════════════════════════════════════
    //  事件钩子
    // ═══════════════════════════════════════════════════════════════

    /**
     * LivingHurtEvent 集成处理器。
     */
    public static void onDamage(LivingHurtEvent event) {
        // Modifiers run in a fixed order, each reading the amount left by the previous one.
        LivingEntity target = event.getEntity();
        var source = event.getSource();

        // ---- 焦灼：受到火焰伤害修正（+2%/层）----
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            // The fire bonus is written back first, so modifyDamageTaken below compounds with it:
            // 10 fire at 5 scorch gives 11, then 1 tetanus layer gives 11 × 1.1 + 2 = 14.1.
            event.setAmount(modifyFireDamageTaken(target, event.getAmount()));
        }

        // ---- 破伤风 + 残月：受到伤害修正 ----
        float after = modifyDamageTaken(target, event.getAmount());

        // ---- 破伤风 + 残月 + 莲花：造成伤害修正 ----
        if (source.m_7639_() instanceof LivingEntity attacker) {
            // Only attacker-side modifiers need a living source; lotus multiplies the already
            // reduced value.
            after = modifyDamageDealt(attacker, after);
            after = modifyLotusDamage(attacker, after);
        }
        // The final amount replaces the event's damage once, after all scaling.
        event.setAmount(after);

        // ---- 绽开：攻击时额外造成 10% 攻击力魔法伤害 ----
        if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player player
                && hasBloom(player) && target.m_6084_()) {
            // Example: an attack attribute of 20 adds 2 extra magic damage.
            float voidDmg = (float) (player.m_21133_(Attributes.f_22281_) * BLOOM_VOID_RATIO);
            // Cleared so the extra hit is not absorbed by the immunity left from the hit being
            // handled.
            target.f_19802_ = 0;
            // The nested hurt raises another hurt event that runs this method again; the flag
            // stops that inner pass from gaining lotus. The earlier value is restored in finally
            // so nested uses unwind correctly even on exceptions.
            boolean prev = suppressLotus;
            suppressLotus = true;
            try {
                target.m_6469_(target.m_269291_().m_269425_(), voidDmg);
            } finally {
                suppressLotus = prev;
            }
        }

        // ---- 抹除伤害：对目标追加 20% 最大生命值的魔法伤害 ----
        if (source.m_276093_(org.thecelestialworkshop.celestisynth.common.registry.CSDamageTypes.ERASURE)
                && source.m_7639_() instanceof net.minecraft.world.entity.player.Player
                && target.m_6084_()) {
            // Example: a 50 max health target takes an extra 10 magic damage.
            target.f_19802_ = 0;
            target.m_6469_(target.m_269291_().m_269425_(), target.m_21233_() * 0.20f);
        }

        // ---- 主手武器效果集成 ----
        if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player player) {
            // Each weapon check is separate, but only one item is held, so at most one weapon
            // branch applies per hit.
            ItemStack mainHand = player.m_21205_();

            // 索拉里斯+：普击附加焦灼
            if (mainHand.m_41720_() instanceof cn.nornetec.item.SolarisEnhancedItem) {
                // Every hit with this weapon adds one layer and makes the player the blast owner.
                addScorch(target, player);
            }

            // 息夺者+：普击 10% 概率附加破伤风
            if (mainHand.m_41720_() instanceof cn.nornetec.item.BreezebreakerEnhancedItem) {
                // A uniform float below 0.10 gives the 10% chance.
                if (target.m_9236_().f_46441_.m_188501_() < 0.10f) {
                    addTetanus(target, 1);
                }
            }

            // 月倚+：普击附加残月
            if (mainHand.m_41720_() instanceof cn.nornetec.item.CrescentiaEnhancedItem) {
                addMoon(target, 1);
            }

            // 冰狱+：普击附加冰封
            if (mainHand.m_41720_() instanceof cn.nornetec.item.FrostboundEnhancedItem) {
                // Each hit refreshes the duration and recomputes ice damage from the player's
                // current attack attribute.
                addFrostban(target, player);
            }

            // 莲华+：普击累积莲花层数，满层后追加一次结释
            if (mainHand.m_41720_() instanceof cn.nornetec.item.AquafloraEnhancedItem) {
                // The flag check comes before addLotus, so hits made inside the bloom bonus
                // neither add layers nor trigger the extra release.
                if (!suppressLotus && addLotus(player, 1)) {
                    cn.nornetec.attack.aquaflora.EnhancedAquafloraSlashFrenzyAttack
                            .triggerExtraRelease(player, mainHand);
                }
            }

            // 狂锋回魂：主玩家普击累积晷影层数
            if (mainHand.m_41720_() instanceof cn.nornetec.item.PoltergeistEnhancedItem) {
                // Runs before the ghost-chain check below, so the eighth hit both earns the layer
                // and spends it on the same hit.
                onPoltergeistHit(player);
            }

            // 晷影：处于晷影状态时，目标受到 8% 最大生命值魔法伤害，然后清除晷影标记
            if (hasChainGhost(player)) {
                // Works with any held item once a layer exists. Example: 200 max health takes 16
                // extra magic damage, and the ward appears only if the target survives it.
                if (target.m_6084_()) {
                    target.f_19802_ = 0;
                    target.m_6469_(target.m_269291_().m_269425_(),
                            target.m_21233_() * CHAIN_GHOST_MAX_HP_RATIO);
                    // 伤害后目标存活时，于目标位置生成游荡守魂
                    if (target.m_6084_()) {
                        summonGhostWard(target.m_9236_(), player,
                                target.m_20185_(), target.m_20186_(), target.m_20189_());
                    }
                }
                // The layer is consumed even if the target was already dead and took no bonus.
                clearChainGhost(player);
            }

            // Keres：命中时通知最大生命值追踪器
            if (mainHand.m_41720_() instanceof cn.nornetec.item.KeresEnhancedItem) {
                // Called on every hit by a player holding this weapon, after all other effects.
                cn.nornetec.common.KeresMaxHealthTracker.onDamage(player);
            }
        }
    }

    /**
     * 服务端 Tick 结束后调用，推进所有增强效果的计时器。
     */
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Tick events fire in both START and END phases, so filtering on END advances timers
        // exactly once per server tick.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
            tick();
        }
    }

    /**
     * 莲花/绽开攻击体 hurt reentrancy flag: prevents lotus accumulation
     * from triggering when Bloom void damage is applied.
     */
    public static boolean suppressLotus = false;

    /** Effect-owned particle burst helpers used by burst mechanics. */
    private static final class ParticleUtilBurst {
        /**
         * Scatters 40 particles at random angles and distances within the radius, up to one block
         * above the position, then one particle at the centre.
         */
        static void fire(Level level, Vec3 pos, double radius) {
            if (level instanceof ServerLevel server) {
                for (int i = 0; i < 40; i++) {
                    double angle = server.f_46441_.m_188500_() * Math.PI * 2;
                    double r = server.f_46441_.m_188500_() * radius;
                    server.m_8767_(ParticleTypes.f_123744_,
                            pos.f_82479_ + Math.cos(angle) * r, pos.f_82480_ + server.f_46441_.m_188500_(), pos.f_82481_ + Math.sin(angle) * r,
                            1, 0.0, 0.02, 0.0, 0.0);
                }
                server.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
            }
        }

        /**
         * Emits 24 particles at the centre with speed 0.3, then 60 scattered within the radius and
         * up to two blocks high.
         */
        static void firework(Level level, Vec3 pos, double radius) {
            if (level instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123815_,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        24, 0.0, 0.0, 0.0, 0.3);
                for (int i = 0; i < 60; i++) {
                    double angle = server.f_46441_.m_188500_() * Math.PI * 2;
                    double r = server.f_46441_.m_188500_() * radius;
                    server.m_8767_(ParticleTypes.f_123810_,
                            pos.f_82479_ + Math.cos(angle) * r, pos.f_82480_ + server.f_46441_.m_188500_() * 2, pos.f_82481_ + Math.sin(angle) * r,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
    }
}
