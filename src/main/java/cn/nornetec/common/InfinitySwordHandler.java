/*
 * Adds combat effects for the Infinity Sword on the logical server, using two static tables. One
 * table is a per-player "prism" buff that raises damage the player deals and lowers damage the
 * player takes. The other is a queue of blade-rain strikes that scheduleRain fills. At the END
 * phase of every server tick, onServerTick removes expired buffs and spawns each strike that is
 * due near its saved spot. onLivingHurt applies the prism scaling first, then the sword-block rule
 * for a victim holding the sword. Otherwise it summons a blade when a sword wielder lands a direct
 * hit.
 */
package cn.nornetec.common;

import cn.nornetec.entity.projectile.InfinityBladeEntity;
import cn.nornetec.item.InfinitySwordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfinitySwordHandler {

    // 架刀时减免的非弹射物伤害比例
    public static final float BLOCK_REDUCTION = 0.8F;

    // 落刀：延迟、数量与每把之间的间隔（tick）
    public static final int RAIN_DELAY = 6;
    public static final int RAIN_COUNT = 3;
    public static final int RAIN_STAGGER = 4;

    // 落刀造成伤害的比例
    public static final float RAIN_DAMAGE_RATIO = 0.5F;

    // 棱镜增益：每把刀提供的增伤与减伤比例
    public static final float PRISM_BONUS_PER_BLADE = 0.10F;
    /**
     * Ticks from the grant until expiry, so a buff lasts 10 seconds at 20 ticks per second.
     */
    public static final int PRISM_BUFF_TICKS = 200;

    /**
     * Stores the owner by UUID, so the tick handler looks the player up again when the strike is
     * due.
     */
    private record ScheduledRain(UUID ownerId, int spawnTick, int index,
                                 double x, double y, double z) {}

    /**
     * expireTick is an absolute game time, not a countdown.
     */
    private record PrismBuff(float bonus, long expireTick) {}

    /**
     * Filled by scheduleRain and drained in any order by onServerTick.
     */
    private static final List<ScheduledRain> PENDING_RAIN = new ArrayList<>();
    /**
     * Holds one buff per player, so a new grant replaces the old bonus and timer instead of
     * stacking.
     */
    private static final Map<UUID, PrismBuff> PRISM_BUFFS = new HashMap<>();

    /**
     * Does not compare expireTick, so an expired entry still counts until the next tick-end sweep
     * removes it.
     */
    public static float prismBonus(UUID player) {
        PrismBuff b = PRISM_BUFFS.get(player);
        if (b == null) return 0f;
        return b.bonus();
    }

    /**
     * For example, 3 blades give a bonus of 0.30 until 200 ticks after the current game time.
     */
    public static void grantPrismBuff(Player player, int blades) {
        PRISM_BUFFS.put(player.m_20148_(), new PrismBuff(
                blades * PRISM_BONUS_PER_BLADE,
                player.m_9236_().m_46467_() + PRISM_BUFF_TICKS));
    }

    public static void scheduleRain(Player owner, LivingEntity target) {
        Level level = owner.m_9236_();
        long base = level.m_46467_();

        // The aim point is read once here, so later blades do not follow a target that moves.
        Vec3 aim = target.m_20182_();
        for (int i = 0; i < RAIN_COUNT; i++) {
            Vec3 spot = resolveRainSpot(level, aim, i);
            // Due ticks are base + 6 + 4*i, so the three blades fall at base+6, base+10 and
            // base+14.
            PENDING_RAIN.add(new ScheduledRain(owner.m_20148_(),
                    (int) (base + RAIN_DELAY + (long) RAIN_STAGGER * i), i,
                    spot.f_82479_, spot.f_82480_, spot.f_82481_));
        }
    }

    // 找出落刀点：从上往下找空气方块，找不到则退回目标正上方，并限制在世界高度与边界内

    private static Vec3 resolveRainSpot(Level level, Vec3 aim, int index) {
        Vec3 off = InfinitySwordConfig.randomRainOffset(level.m_213780_(), index);
        double x = aim.f_82479_ + off.f_82479_;
        double z = aim.f_82481_ + off.f_82481_;

        // topY and limitY bound the scan; with aim y 64.3 it checks y 70 down to 64, and 63 means
        // no air was found.
        int topY = Mth.m_14107_(aim.f_82480_) + (int) Math.ceil(6.0);
        int limitY = Mth.m_14107_(aim.f_82480_) - 1;
        // Returns the highest air block in the column, which is topY itself when the space above
        // is open.
        int y = findAirAbove(level, x, z, topY, limitY);
        // If the offset column has no air, it retries straight above the target, and after that it
        // uses one block above the floored aim.
        if (y <= limitY) {
            x = aim.f_82479_;
            z = aim.f_82481_;
            y = findAirAbove(level, x, z, topY, limitY);
            if (y <= limitY) y = Mth.m_14107_(aim.f_82480_) + 1;
        }

        // Keeps the spot between one block above the world bottom and two blocks below the build
        // limit.
        y = Mth.m_14045_(y, level.m_141937_() + 1, level.m_151558_() - 2);

        // An offset column outside the world border snaps back to the target's x and z, but y
        // stays the same.
        if (!level.m_6857_().m_61937_(new BlockPos(Mth.m_14107_(x), y, Mth.m_14107_(z)))) {
            x = aim.f_82479_;
            z = aim.f_82481_;
        }

        // The +0.5 centres the spot vertically in the block; x and z keep their fractional
        // offsets.
        return new Vec3(x, y + 0.5, z);
    }

    /**
     * Returns limitY when no block in (limitY, topY] is air, which callers treat as a miss.
     */
    private static int findAirAbove(Level level, double x, double z, int topY, int limitY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.m_14107_(x), topY, Mth.m_14107_(z));
        for (int y = topY; y > limitY; y--) {
            pos.m_142448_(y);
            if (level.m_8055_(pos).m_60795_()) return y;
        }
        return limitY;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, after the world has ticked.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        long now = server.m_129783_().m_46467_();

        // A buff whose expireTick equals now is already gone.
        PRISM_BUFFS.entrySet().removeIf(e -> e.getValue().expireTick() <= now);

        if (PENDING_RAIN.isEmpty()) return;
        Iterator<ScheduledRain> it = PENDING_RAIN.iterator();
        while (it.hasNext()) {
            ScheduledRain r = it.next();
            if (r.spawnTick() > now) continue;
            // The entry is removed before the owner check, so a strike whose owner is offline or
            // dead is dropped rather than retried.
            it.remove();

            Player owner = server.m_6846_().m_11259_(r.ownerId());
            if (owner == null || !owner.m_6084_()) continue;

            // Picks the nearest living entity inside a 6-block cube centred on the spot; this can
            // be null, and null is passed to the blade.
            LivingEntity target = owner.m_9236_().m_45963_(
                    LivingEntity.class, TargetingConditions.m_148353_(), owner,
                    r.x(), r.y(), r.z(),
                    new AABB(r.x() - 3, r.y() - 3, r.z() - 3,
                            r.x() + 3, r.y() + 3, r.z() + 3));

            // The third argument is 10, 11 or 12 for the three strikes.
            InfinityBladeEntity blade = new InfinityBladeEntity(owner.m_9236_(), owner, 10 + r.index());
            blade.startRain(new Vec3(r.x(), r.y(), r.z()), RAIN_DAMAGE_RATIO, target);
            owner.m_9236_().m_7967_(blade);

            // A null player makes the sound play for everyone nearby, at volume 0.6 and pitch 1.8.
            owner.m_9236_().m_6263_(null, r.x(), r.y(), r.z(),
                    SoundEvents.f_12052_, SoundSource.PLAYERS, 0.6f, 1.8f);
        }
    }

    private InfinitySwordHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Level level = event.getEntity().m_9236_();
        // Effects run only on the server.
        if (level.f_46443_) return;

        if (event.getSource().m_7639_() instanceof Player attacker) {
            float bonus = prismBonus(attacker.m_20148_());
            // For example, 10 damage with a 0.30 bonus becomes 13.
            if (bonus > 0f) event.setAmount(event.getAmount() * (1f + bonus));
        }

        if (event.getEntity() instanceof Player hurt) {
            float bonus = prismBonus(hurt.m_20148_());
            if (bonus > 0f) {
                // The multiplier never falls below 0.1: a bonus of 0.30 gives ×0.7, and a bonus of
                // 1.2 still gives ×0.1.
                event.setAmount(event.getAmount() * Math.max(0.1f, 1f - bonus));
            }
        }

        // 架刀：手持无限之剑时挡下伤害，弹射物直接取消，其余按比例减免
        if (event.getEntity() instanceof Player victim
                && holdsSword(victim)) {
            // Prism scaling above has already changed the amount, so the block reduces the scaled
            // value.
            Vec3 at = InfinitySwordItem.blockWithBlade(level, victim, blockDirection(event, victim),
                    counterTarget(event, victim));
            // A null result means no block happened, and this return also skips the summon branch.
            if (at == null) return;
            if (isProjectile(event)) {
                event.setCanceled(true);
            } else {
                // Keeps 20% of the damage, so 10 becomes 2.
                event.setAmount(event.getAmount() * (1f - BLOCK_REDUCTION));
            }
            blockFx(level, at);
            // A blocking victim never triggers a summon, even if the attacker also holds the
            // sword.
            return;
        }

        Entity srcEntity = event.getSource().m_7639_();
        // The cause and the direct source must be the same player, so only direct hits count, and
        // only with the sword in the main hand.
        if (srcEntity instanceof Player attacker
                && event.getSource().m_7640_() == attacker
                && attacker.m_21205_().m_41720_() instanceof InfinitySwordItem) {
            InfinitySwordItem.summonBlade(attacker.m_9236_(), attacker);
        }
    }

    @Nullable
    private static Entity counterTarget(LivingHurtEvent event, Player victim) {
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null && attacker.m_6084_() && attacker != victim) return attacker;
        Entity direct = event.getSource().m_7640_();
        return direct != null && direct.m_6084_() && direct != victim ? direct : null;
    }

    // 受击方向：指向直接伤害源或伤害来源位置，无法确定时取视线方向

    private static Vec3 blockDirection(LivingHurtEvent event, Player victim) {
        Entity direct = event.getSource().m_7640_();
        Vec3 from = direct != null ? direct.m_20182_() : event.getSource().m_7270_();
        if (from == null) return victim.m_20154_();
        Vec3 dir = from.m_82546_(victim.m_20182_());
        // Near-zero vectors, with squared length at or below 1e-6, use the look direction instead
        // of being normalized.
        return dir.m_82556_() > 1.0E-6 ? dir.m_82541_() : victim.m_20154_();
    }

    private static boolean isProjectile(LivingHurtEvent event) {
        Entity direct = event.getSource().m_7640_();
        // Counts as a projectile if the direct entity is a Projectile or the damage type has the
        // projectile tag.
        return direct instanceof Projectile
                || event.getSource().m_269533_(DamageTypeTags.f_268524_);
    }

    private static boolean holdsSword(Player player) {
        // Unlike the summon check, blocking accepts the sword in either hand.
        return player.m_21205_().m_41720_() instanceof InfinitySwordItem
                || player.m_21206_().m_41720_() instanceof InfinitySwordItem;
    }

    private static void blockFx(Level level, @Nullable Vec3 at) {
        if (at == null) return;
        // Particles are sent only through a ServerLevel, but the sound plays on any level.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_, at.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_,
                    3, 0.15, 0.15, 0.15, 0.05);
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11669_,
                SoundSource.PLAYERS, 0.6f, 2.0f);
    }
}
