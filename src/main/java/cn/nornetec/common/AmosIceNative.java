/*
 * Runs the Amos ice skills without Iron's: it spawns IceSpike icicles and skill snowballs,
 * resolves their impacts, and manages decoy goats that explode when they expire or die. Spawners
 * go through shoot, which stores mode, damage and the extra parameters on the spike. When the
 * spike lands, onSpikeImpact reads them back and chooses a direct hit plus frostwave, a
 * FrostField, or a splash. directHit, frostwaveBlast and splash all filter targets with
 * EsEntityUtil.shouldHarm, set f_19802_ to 0 and deal AmosIce.freezeDamage. Decoy goats sit in a
 * static UUID-keyed map that only advances when tick is called.
 */
package cn.nornetec.common;

import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.entity.attack.FrostField;
import cn.nornetec.entity.projectile.IceSpike;
import cn.nornetec.item.bow.AmosBowItem;
import cn.nornetec.item.combat.EsEntityUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

import org.joml.Vector3f;

/**
 * Amos 技能的原生（非 Iron's）实现；未装 Iron's 时由 {@link AmosIce} 调用。
 *
 * <p>冰锥按 mode 区分落点效果：
 * <ul>
 *   <li>mode 1：直接命中，然后延迟引爆冰霜冲击波（{@link #frostwaveBlast}，半径 3.9）；</li>
 *   <li>mode 2：直接命中，并在落点生成 {@link FrostField}；</li>
 *   <li>其他：对落点范围溅射 {@link #splash}。</li>
 * </ul>
 */
public final class AmosIceNative {

    /**
     * shoot multiplies this by speedMult, so a speedMult of 1.5 launches a spike at 2.1.
     */
    private static final float ICICLE_BASE_SPEED = 1.4f;
    /**
     * Slowness durations in ticks passed to chill: 100 for frostwave targets, and 60 for both
     * splash and skill-snowball hits.
     */
    private static final int CHILL_TICKS_FROSTWAVE = 100;
    private static final int CHILL_TICKS_SPLASH = 60;
    /**
     * Each chill adds 8 freeze ticks, clamped at 140. A target at 136 ends at 140, not 144.
     */
    private static final int FREEZE_TICKS_ADD = 8;
    private static final int FREEZE_TICKS_CAP = 140;

    /** 冲击波环粒子的颜色。 */
    private static final Vector3f RING_COLOR = new Vector3f(0.62f, 0.86f, 1.0f);

    // ---- 诱饵山羊：到期或死亡时引爆冰霜冲击波 ---------------------------
    private static final int DECOY_LIFE_TICKS = 100;
    /**
     * Base damage of a decoy's frostwave, scaled by the owner's main-hand skillEnchantMultiplier
     * at detonation.
     */
    private static final float DECOY_FROSTWAVE_DAMAGE = 12.0f;
    /**
     * Keyed by the goat's UUID, so registering the same goat again replaces its entry and restarts
     * its timer.
     */
    private static final Map<UUID, DecoyEntry> DECOY_GOATS = new HashMap<>();

    /**
     * Added to a mode 1 impact point, so the blast centre and its damage sphere sit 0.75 above the
     * hit.
     */
    private static final double FROSTWAVE_UP = 0.75;

    /** 按山羊 UUID 追踪的诱饵条目。 */
    private static final class DecoyEntry {
        final Goat goat;
        final ServerPlayer owner;
        /**
         * Measured on the server's m_129921_ counter, the same clock tickDecoyGoats later reads
         * through the owner.
         */
        final long expireTick;
        Vec3 lastPos; // 山羊最后一次存活时的位置
        /**
         * Set just before detonation. An entry found with it already set is dropped without
         * firing.
         */
        boolean detonated;
        DecoyEntry(Goat goat, ServerPlayer owner, long expireTick, Vec3 lastPos) {
            this.goat = goat; this.owner = owner; this.expireTick = expireTick; this.lastPos = lastPos;
        }
    }

    private AmosIceNative() {
    }

    /** 把一只诱饵山羊登记进生命周期追踪，DECOY_LIFE_TICKS 后到期。 */
    public static void trackDecoyGoat(ServerLevel level, Goat goat, ServerPlayer owner) {
        // Expiry is the server's current m_129921_ value plus 100. lastPos starts at the goat's
        // position, so a goat that vanishes before the next tick still explodes where it was
        // registered.
        DECOY_GOATS.put(goat.m_20148_(), new DecoyEntry(goat, owner,
                level.m_7654_().m_129921_() + DECOY_LIFE_TICKS, goat.m_20182_()));
    }

    /** 每服务器 tick 调用，推进诱饵山羊生命周期。 */
    public static void tick(long serverTick) {
        tickDecoyGoats();
    }

    /** 发射 mode 1 冰锥：命中后延迟引爆冰霜冲击波，extra 为冲击波伤害。 */
    public static void spawnFrostwaveIcicle(Level level, Player player, float damage, float frostwaveDamage, float speedMult) {
        // Does nothing when f_46443_ is set. Mode 1 carries frostwaveDamage as extra and uses no
        // field radius or duration.
        if (level.f_46443_) return;
        shoot(level, player, damage, 1, frostwaveDamage, 0f, 0, speedMult);
    }

    /** 发射 mode 2 冰锥：落点生成 FrostField（radius、duration），powerMult 写进冰锥的持久数据。 */
    public static void spawnBlizzardIcicle(Level level, Player player, float damage, float radius, int duration, float speedMult, float powerMult) {
        if (level.f_46443_) return;
        IceSpike spike = shoot(level, player, damage, 2, 0f, radius, duration, speedMult);
        // The multiplier rides on the spike under amos_blizzard_power_mult. onSpikeImpact reads it
        // back through AmosBowItem.readBlizzardPowerMult when the FrostField is spawned.
        spike.getPersistentData().m_128350_("amos_blizzard_power_mult", powerMult);
    }

    /** 发射无重力的技能雪球，伤害值记在 damageTag 下。 */
    public static void spawnSkillSnowball(Level level, Player player, String damageTag, float damage) {
        if (level.f_46443_) return;
        Snowball snowball = new Snowball(level, player);
        // The snowball is centred on the player's x and z. Its y is the player's y plus m_20192_,
        // lowered by half the snowball's height.
        snowball.m_6034_(player.m_20185_(), player.m_20186_() + player.m_20192_() - snowball.m_20206_() * 0.5, player.m_20189_());
        Vec3 look = player.m_20154_();
        snowball.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.5f, 0.0f);
        snowball.m_20242_(true);
        ItemStack sill = new ItemStack(Items.f_41981_);
        sill.m_41784_().m_128379_("amos_snow_chunk", true);
        snowball.m_37446_(sill);
        // Damage is stored under damageTag. onSnowballImpact only acts when that tag is
        // amos_snowball_damage.
        snowball.getPersistentData().m_128350_(damageTag, damage);
        level.m_7967_(snowball);
    }

    /** 在 at 处生成一个向下坠落的冰锥（spawnY 未使用）。 */
    public static void spawnFallIcicle(ServerLevel level, @Nullable LivingEntity owner, Vec3 at, double spawnY, float damage) {
        // A null owner spawns nothing. The spike flies straight down at 1.6 with mode 0, so its
        // impact falls through to splash.
        if (owner == null) return;
        IceSpike spike = IceSpike.spawn(level, owner, at, new Vec3(0, -1, 0),
                (float) Math.abs(-1.6f), 0, damage, 0f, 0f, 0);
        level.m_7967_(spike);
    }

    /** {@link IceSpike} 命中回调：按 mode 结算直接命中、冲击波、冰霜领域或溅射。 */
    public static void onSpikeImpact(IceSpike spike, Vec3 at, @Nullable Entity victim) {
        // Impacts resolve only on a ServerLevel. A spike with no owner counts as its own owner.
        if (!(spike.m_9236_() instanceof ServerLevel level)) return;
        Entity owner = spike.m_19749_() != null ? spike.m_19749_() : spike;
        switch (spike.getMode()) {
            case 1 -> { // 冲击波冰锥
                directHit(level, victim, spike.getDamage(), owner, spike);
                Vec3 hit = at.m_82520_(0, FROSTWAVE_UP, 0);
                float dmg = spike.getExtra();
                // The Runnable captures the level, centre, damage and owner at impact time, so a
                // delayed blast uses those values even after the spike is gone.
                final Runnable blast = () -> frostwaveBlast(level, hit, 3.9f, dmg, owner, spike);
                // 玩家射出时延迟 12 tick 引爆，否则立即引爆。
                if (owner instanceof ServerPlayer sp) HfMurasamaSlashScheduler.schedule(sp, 12, blast);
                else blast.run();
            }
            case 2 -> {   // 暴风雪冰锥：落点生成冰霜领域
                directHit(level, victim, spike.getDamage(), owner, spike);
                // FrostField needs a living caster. A spike whose owner is not a LivingEntity
                // still lands its direct hit but leaves no field.
                if (owner instanceof LivingEntity casterLiving)
                    FrostField.spawn(level, casterLiving, at, spike.getFieldRadius(), spike.getFieldDuration(), 5,
                            AmosBowItem.readBlizzardPowerMult(spike.getPersistentData()));
            }
            // Covers mode 0 from spawnFallIcicle and any other mode: a splash of radius 2.2 with
            // no separate direct hit.
            default -> // 其他：溅射
                splash(level, at, 2.2f, spike.getDamage(), owner, spike);
        }
    }

    /** 带 {@code amos_snowball_damage} 标签的雪球命中活体时造成冰冻伤害并减速；标签只生效一次。 */
    public static void onSnowballImpact(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof Snowball snowball)) return;
        CompoundTag pd = snowball.getPersistentData();
        if (!pd.m_128441_("amos_snowball_damage")) return;
        float dmg = pd.m_128457_("amos_snowball_damage");
        // The tag is removed before the hit is checked. A snowball that strikes a block or an
        // invalid target therefore loses its damage and cannot apply it on a later impact.
        pd.m_128473_("amos_snowball_damage");
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        if (!(hit.m_82443_() instanceof LivingEntity victim) || !victim.m_6084_()) return;
        Entity owner = snowball.m_19749_() != null ? snowball.m_19749_() : snowball;
        // The shooter and anything shouldHarm rejects are spared. An ownerless snowball uses
        // itself as owner.
        if (victim == owner || !EsEntityUtil.shouldHarm(owner, victim)) return;
        if (snowball.m_9236_() instanceof ServerLevel level) {
            victim.f_19802_ = 0;
            victim.m_6469_(AmosIce.freezeDamage(level, snowball, owner), dmg);
            chill(victim, CHILL_TICKS_SPLASH);
        }
    }

    /** 原生实现中冰锥命中由 {@link #onSpikeImpact} 处理，这里什么也不做。 */
    public static void onIcicleImpact(ProjectileImpactEvent event) {
    }

    // ---- spike 构造 --------------------------------------------------------
    private static IceSpike shoot(Level level, Player player, float damage, int mode, float extra, float radius, int duration, float speedMult) {
        // The spawn point is half a block ahead of the eye along the look vector, and the spike
        // flies along that same vector.
        Vec3 eye = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.5));
        IceSpike spike = IceSpike.spawn(level, player, eye, player.m_20154_(),
                ICICLE_BASE_SPEED * speedMult, mode, damage, extra, radius, duration);
        level.m_7967_(spike);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.45f, 1.5f);
        return spike;
    }

    // ---- 效果 ------------------------------------------------------------
    private static void directHit(ServerLevel level, @Nullable Entity victim, float damage, Entity owner, Entity source) {
        // A null, non-living, dead or owner victim takes nothing. A spike that hits a block still
        // goes on to its mode effect.
        if (!(victim instanceof LivingEntity living) || !living.m_6084_() || living == owner) return;
        if (!EsEntityUtil.shouldHarm(owner, living)) return;
        living.f_19802_ = 0;
        living.m_6469_(AmosIce.freezeDamage(level, source, owner), damage);
    }

    /** 冰霜冲击波：两层冲击波环 + 放射状粒子 + 中心粒子，对球形范围内目标造成冰冻伤害并减速。 */
    private static void frostwaveBlast(ServerLevel level, Vec3 hit, float radius, float damage, Entity owner, Entity source) {
        // 两层冲击波环。
        level.m_8767_(new BlastwaveParticleOptions(RING_COLOR, radius, 16), hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(new BlastwaveParticleOptions(RING_COLOR, radius * 0.55f, 12), hit.f_82479_, hit.f_82480_ + 0.25, hit.f_82481_, 1, 0, 0.06, 0, 0);
        // 12 条放射线，每条 4 段，逐段升高。
        for (int ray = 0; ray < 12; ray++) {
            // Twelve rays spaced a twelfth of a turn apart, each shifted by a random amount scaled
            // by 0.1.
            double angle = Math.PI * 2 * ray / 12 + level.m_213780_().m_188500_() * 0.1;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            double rise = 0.10 + level.m_213780_().m_188500_() * 0.12;
            for (int step = 1; step <= 4; step++) {
                // Segments sit at one, two, three and four quarters of the radius. With radius 3.9
                // they fall at about 0.98, 1.95, 2.93 and 3.9.
                double r = radius * step / 4.0;
                level.m_8767_(ParticleTypes.f_175821_,
                        hit.f_82479_ + dx * r, hit.f_82480_ + 0.15 + rise * step, hit.f_82481_ + dz * r, 1, 0, 0, 0, 0);
            }
        }
        // 中心粒子。
        level.m_8767_(ParticleTypes.f_175821_, hit.f_82479_, hit.f_82480_ + 0.25, hit.f_82481_, 28, radius * 0.5, 0.35, radius * 0.5, 0.02);
        level.m_8767_(ParticleTypes.f_123810_, hit.f_82479_, hit.f_82480_ + 0.35, hit.f_82481_, 12, radius * 0.4, 0.5, radius * 0.4, 0.04);
        level.m_8767_(ParticleTypes.f_123796_, hit.f_82479_, hit.f_82480_ + 0.1, hit.f_82481_, 18, radius * 0.6, 0.15, radius * 0.6, 0.02);
        level.m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.9f);
        // 命中中心（身体中点）在半径内的目标。
        AABB box = new AABB(hit, hit).m_82377_(radius, 2.0, radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                t -> t.m_6084_() && t != owner && EsEntityUtil.shouldHarm(owner, t))) {
            if (target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82557_(hit) > radius * radius) continue;
            target.f_19802_ = 0;
            target.m_6469_(AmosIce.freezeDamage(level, source, owner), damage);
            chill(target, CHILL_TICKS_FROSTWAVE);
            level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 20,
                    target.m_20205_() * 0.5, target.m_20206_() * 0.5, target.m_20205_() * 0.5, 0.03);
        }
    }

    /** 普通落点溅射：范围伤害并减速，偶尔播放碎裂声。 */
    private static void splash(ServerLevel level, Vec3 hit, float radius, float damage, Entity owner, Entity source) {
        // The box is only 0.7 of the radius tall (1.54 for 2.2). The sphere test against 4.84
        // still decides who is hit.
        AABB box = new AABB(hit, hit).m_82377_(radius, radius * 0.7, radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                t -> t.m_6084_() && t != owner && EsEntityUtil.shouldHarm(owner, t))) {
            if (target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82557_(hit) > radius * radius) continue;
            target.f_19802_ = 0;
            target.m_6469_(AmosIce.freezeDamage(level, source, owner), damage);
            chill(target, CHILL_TICKS_SPLASH);
        }
        level.m_8767_(ParticleTypes.f_175821_, hit.f_82479_, hit.f_82480_ + 0.15, hit.f_82481_, 16, radius * 0.45, 0.25, radius * 0.45, 0.03);
        level.m_8767_(ParticleTypes.f_175821_, hit.f_82479_, hit.f_82480_ + 0.2, hit.f_82481_, 10, radius * 0.4, 0.2, radius * 0.4, 0.02);
        // The sound plays only when the random float is below 0.34.
        if (level.m_213780_().m_188501_() < 0.34f) level.m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 0.3f, 1.4f);
    }

    /** 施加缓慢；非玩家且可冻结的目标再累加冻结刻，上限 FREEZE_TICKS_CAP。 */
    private static void chill(LivingEntity target, int ticks) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 0, false, true));
        // Players only get Slowness. Other targets also accumulate freeze ticks when m_142079_ is
        // true.
        if (!(target instanceof Player) && target.m_142079_()) {
            target.m_146917_(Math.min(target.m_146888_() + FREEZE_TICKS_ADD, FREEZE_TICKS_CAP));
        }
    }

    /** 每 tick 更新诱饵山羊：记录位置；到期时移除山羊并引爆，山羊已死亡或被移除时直接引爆。 */
    private static void tickDecoyGoats() {
        if (DECOY_GOATS.isEmpty()) return;
        Iterator<Map.Entry<UUID, DecoyEntry>> it = DECOY_GOATS.entrySet().iterator();
        while (it.hasNext()) {
            DecoyEntry d = it.next().getValue();
            // Entries already marked detonated are removed without firing again.
            if (d.detonated) { it.remove(); continue; }
            Goat goat = d.goat;
            // Time comes from the owner's server. With no owner or no server it is Long.MAX_VALUE,
            // so the entry counts as expired at once.
            long now = d.owner != null && d.owner.m_20194_() != null ? d.owner.m_20194_().m_129921_() : Long.MAX_VALUE;
            boolean aliveNow = goat != null && !goat.m_213877_() && goat.m_6084_();
            // lastPos is refreshed only while the goat is alive, so a dead goat explodes where it
            // was last seen alive.
            if (aliveNow) d.lastPos = goat.m_20182_();
            if (!aliveNow || now >= d.expireTick) {
                if (aliveNow) goat.m_146870_();
                // The flag is set and the entry removed through the iterator before detonateDecoy
                // runs, so the loop stays valid and the entry fires once.
                d.detonated = true; it.remove();
                detonateDecoy(d);
            }
        }
    }

    /** 在山羊最后位置上方引爆冰霜冲击波，伤害按主手物品的技能附魔倍率缩放。 */
    private static void detonateDecoy(DecoyEntry d) {
        ServerPlayer owner = d.owner;
        // A missing or removed owner skips the blast. The entry is already gone, so the decoy
        // simply ends.
        if (owner == null || owner.m_213877_()) return;
        if (!(owner.m_9236_() instanceof ServerLevel level)) return;
        // The centre is 1.35 above the last living position. The owner is both the source and the
        // owner, so the blast's filter spares the player.
        Vec3 at = d.lastPos.m_82520_(0, 1.35, 0);
        // The multiplier is read from the main hand at detonation time, not from the moment the
        // goat was registered.
        float mult = AmosBowItem.skillEnchantMultiplier(owner.m_21205_());
        frostwaveBlast(level, at, 3.9f, DECOY_FROSTWAVE_DAMAGE * mult, owner, owner);
    }
}
