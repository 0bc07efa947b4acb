/*
 * Keeps each server player's companion fish in step with the T3 bow in their main hand, one entity
 * per slot index from 0 up to the bow's companion count. A server player tick calls tickOwner,
 * which reuses tracked fish by UUID where they still fit and spawns new ones where they don't.
 * When the bow is put away, tickOwner removes the player's companions. Two static maps hold the
 * shared state: ACTIVE_BOWS maps an owner to its slot UUID array, and PLAYER_ATTACK_TARGET maps an
 * owner to the living entity they last hit. The attack events fill and prune that second map, and
 * the logout event removes both entries.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.bow.HalibutBowItemT3;
import cn.nornetec.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * T3 比目鱼弓玩家同伴实体管理。
 *
 * <ul>
 *   <li>已有同伴的玩家每 10 tick 校验一次，其余服务端玩家每 tick 检查。</li>
 *   <li>为玩家维护按槽位索引 [0..N) 的同伴实体，复用服务器侧实体，避免每 tick 重建。</li>
 *   <li>登出与目标死亡时清理映射。</li>
 *   <li>同时透出玩家最近一次攻击目标，供 {@link HalibutCompanionFish} 兜底锁定。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced")
public final class HalibutShoulderBowManager {

    /** 玩家 UUID → 同伴实体 UUID 数组（按槽位索引）。跨 tick 维护，槽位稳定。 */
    private static final Map<UUID, UUID[]> ACTIVE_BOWS = new HashMap<>();
    /** 记录玩家最近的攻击目标（同步给同伴做兜底锁定）。 */
    private static final Map<UUID, UUID> PLAYER_ATTACK_TARGET = new HashMap<>();

    /** 校验频率（tick）。10 tick = 0.5s。 */
    private static final int VERIFY_INTERVAL_TICKS = 10;

    private HalibutShoulderBowManager() {
    }

    // ===== 事件钩子 =====

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server runs, so the sync happens once per tick and never on
        // the client.
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // A player with no entry is checked every tick, so a newly held bow gets its companions at
        // once. A tracked player is checked only when f_19797_ is a multiple of 10. Because
        // putting the bow away removes the entry, that player goes back to being checked every
        // tick.
        if (!ACTIVE_BOWS.containsKey(sp.m_20148_())
                || sp.f_19797_ % VERIFY_INTERVAL_TICKS == 0) {
            tickOwner(sp);
        }
    }

    /**
     * Each new attack on a living target that passes the m_6084_ check overwrites the player's
     * previous target.
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        if (event.getEntity() == null || event.getEntity().m_9236_().f_46443_) return;
        if (event.getTarget() instanceof LivingEntity le && le.m_6084_()) {
            PLAYER_ATTACK_TARGET.put(event.getEntity().m_20148_(), le.m_20148_());
        }
    }

    /**
     * Fires for any living entity being attacked, and drops every player's record that points to
     * it once it fails the m_6084_ check.
     */
    @SubscribeEvent
    public static void onTargetHurt(LivingAttackEvent event) {
        if (event.getEntity() == null || event.getEntity().m_9236_().f_46443_) return;
        PLAYER_ATTACK_TARGET.entrySet().removeIf(e ->
                e.getValue().equals(event.getEntity().m_20148_()) && !event.getEntity().m_6084_());
    }

    /**
     * Only the map entries are removed here, and no companion entity is discarded.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            UUID id = sp.m_20148_();
            ACTIVE_BOWS.remove(id);
            PLAYER_ATTACK_TARGET.remove(id);
        }
    }

    /**
     * Returns null if the player has no recorded target. The caller gets a UUID and must resolve
     * the entity itself.
     */
    @Nullable
    public static UUID getPlayerAttackTarget(UUID playerId) {
        return PLAYER_ATTACK_TARGET.get(playerId);
    }

    // ===== 核心同步逻辑 =====

    /**
     * 处理单个玩家的同伴槽位：
     * <ul>
     *   <li>主手持弓 → 保持槽位 N 个同伴活实体，槽位越界的实体 discard。</li>
     *   <li>不持弓 → discard 该玩家的所有同伴实体。</li>
     * </ul>
     */
    public static void tickOwner(ServerPlayer sp) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        UUID ownerId = sp.m_20148_();
        var mainHand = sp.m_21205_();

        // ACTIVE_BOWS.remove returns null for an untracked player, and discardAll accepts that.
        if (!(mainHand.m_41720_() instanceof HalibutBowItemT3 bow)) {
            discardAll(level, ACTIVE_BOWS.remove(ownerId));
            PLAYER_ATTACK_TARGET.remove(ownerId);
            return;
        }

        int count = bow.companionCount();
        UUID[] tracked = ACTIVE_BOWS.get(ownerId);

        // 清理范围内槽位越界的同伴
        for (HalibutCompanionFish fish : level.m_6443_(HalibutCompanionFish.class,
                sp.m_20191_().m_82400_(48.0),
                f -> f.m_6084_() && f.getOwner() == sp && (f.getSlot() < 0 || f.getSlot() >= count))) {
            // Removes this player's fish within 48 blocks whose slot lies outside [0, count). For
            // example, if count drops from 3 to 2, the slot-2 fish is discarded here.
            fish.m_146870_();
        }

        // The new array has exactly count entries, so tracked UUIDs at indexes past count are no
        // longer kept.
        UUID[] next = new UUID[count];
        for (int slot = 0; slot < count; slot++) {
            // tracked may be null on the first sync or shorter than count, and both cases give a
            // null UUID here.
            UUID u = tracked != null && slot < tracked.length ? tracked[slot] : null;
            HalibutCompanionFish fish = resolveTracked(level, u, ownerId, slot);
            if (fish == null) {
                fish = spawnCompanion(level, sp, bow, slot);
            }
            next[slot] = fish.m_20148_();
        }
        // Replaces the whole array, so every slot index now points to a live fish that matches it.
        ACTIVE_BOWS.put(ownerId, next);
    }

    private static void discardAll(ServerLevel level, UUID[] tracked) {
        if (tracked == null) return;
        for (UUID u : tracked) {
            discardByUuid(level, u);
        }
    }

    /**
     * Sets the slot before init and enables the laser with the same damage and interval. It places
     * the fish 1 block above the player's position and adds it to the level.
     */
    private static HalibutCompanionFish spawnCompanion(ServerLevel level, ServerPlayer sp,
            HalibutBowItemT3 bow, int slot) {
        HalibutCompanionFish fish = new HalibutCompanionFish((EntityType) ModEntities.HALIBUT_COMPANION_FISH.get(), level);
        fish.setSlot(slot);
        float damage = bow.companionDamage();
        int interval = bow.companionInterval();
        fish.init(sp, damage, interval);
        if (bow.companionLaser()) {
            fish.setFireLaser(true, damage, interval);
        }
        fish.m_6034_(sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_());
        level.m_7967_(fish);
        return fish;
    }

    /**
     * Gives back the fish only if its owner UUID, slot and liveness all match. A fish that fails
     * is discarded and null is returned so the caller spawns a new one. A missing entity, or one
     * that isn't a fish, yields null without being discarded.
     */
    @Nullable
    private static HalibutCompanionFish resolveTracked(ServerLevel level, UUID uuid, UUID ownerId, int slot) {
        if (uuid == null) return null;
        var existing = level.m_8791_(uuid);
        if (existing instanceof HalibutCompanionFish fish) {
            UUID owner = fish.getOwner() != null ? fish.getOwner().m_20148_() : null;
            if (ownerId.equals(owner) && fish.getSlot() == slot && fish.m_6084_()) {
                return fish;
            }
            // 槽位/所有者不符或已死亡，销毁后由调用方重建
            fish.m_146870_();
        }
        return null;
    }

    /**
     * Discards whatever entity holds this UUID, if one is found.
     */
    private static void discardByUuid(ServerLevel level, UUID uuid) {
        if (uuid == null) return;
        Entity e = level.m_8791_(uuid);
        if (e != null) e.m_146870_();
    }
}
