package cn.nornetec.common;

import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.item.curios.StardustGuardianChestplateItem;
import cn.nornetec.item.curios.StardustGuardianHelmetItem;
import cn.nornetec.item.curios.StardustGuardianLeggingsItem;
import cn.nornetec.registry.ModEntities;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Server-side helpers for the Stardust Guardian armor set.
 *
 * <h3>Details</h3>
 * <ul>
 *   <li>Each equipped piece adds bonus slots and a minion damage bonus.</li>
 *   <li>Wearing all 3 pieces keeps one guardian entity alive next to the player.</li>
 * </ul>
 *
 * @see StardustGuardianEntity
 */
public final class StardustGuardianSet {

    private StardustGuardianSet() {}

    // =========================================================================
    // Damage constants
    // =========================================================================

    /**
     * Base damage of a guardian stab, before the set's damage multiplier.
     */
    public static final float BASE_DAMAGE = 0.5f;

    /**
     * How many ticks between guardian checks (1 second @ 20 TPS).
     */
    private static final int TICK_INTERVAL = 20;

    // =========================================================================
    // Piece-presence queries
    // =========================================================================

    /** Returns {@code true} if a Stardust Guardian helmet is in a Curios slot. */
    public static boolean isHelmetEquipped(Player player) {
        return isSlotEquipped(player, s -> s.m_41720_() instanceof StardustGuardianHelmetItem);
    }

    /** Returns {@code true} if a Stardust Guardian chestplate is in a Curios slot. */
    public static boolean isChestplateEquipped(Player player) {
        return isSlotEquipped(player, s -> s.m_41720_() instanceof StardustGuardianChestplateItem);
    }

    /** Returns {@code true} if Stardust Guardian leggings are in a Curios slot. */
    public static boolean isLeggingsEquipped(Player player) {
        return isSlotEquipped(player, s -> s.m_41720_() instanceof StardustGuardianLeggingsItem);
    }

    /** Returns {@code true} if all three pieces are equipped (full set). */
    public static boolean isSetComplete(Player player) {
        return isHelmetEquipped(player)
                && isChestplateEquipped(player)
                && isLeggingsEquipped(player);
    }

    private static boolean isSlotEquipped(Player player,
                                          Predicate<ItemStack> pred) {
        // A null player, or a player without a Curios inventory, counts as not equipped.
        if (player == null) return false;
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(pred).isPresent())
                .orElse(false);
    }

    // =========================================================================
    // Set bonus metrics
    // =========================================================================

    /**
     * Bonus slot count from equipped pieces.
     * Starts at 0. Pieces contribute: helmet +1, chest +2, legs +1.
     * Total max = 4 for full set.
     */
    public static int getBonusSlots(Player player) {
        int n = 0;
        // Each piece is looked up separately in the Curios inventory. Helmet plus leggings gives
        // 2.
        if (isHelmetEquipped(player))     n += 1;
        if (isChestplateEquipped(player)) n += 2;
        if (isLeggingsEquipped(player))   n += 1;
        return n;
    }

    /**
     * Damage multiplier for this player's minions.
     * Starts at 1.0. Pieces: helmet +0.10, chest +0.12, legs +0.08 (max 1.30×).
     */
    public static float getMinionDamageMultiplier(Player player) {
        float m = 1.0f;
        // A chestplate alone gives 1.12, and the full set gives 1.30.
        if (isHelmetEquipped(player))     m += 0.10f;
        if (isChestplateEquipped(player)) m += 0.12f;
        if (isLeggingsEquipped(player))   m += 0.08f;
        return m;
    }

    /**
     * The Guardian's per-stab damage: {@link #BASE_DAMAGE} scaled by
     * {@link #getMinionDamageMultiplier}.
     */
    public static float getStabDamage(Player player) {
        // With the full set, 0.5 × 1.30 = 0.65 per stab.
        return BASE_DAMAGE * getMinionDamageMultiplier(player);
    }

    // =========================================================================
    // Tick: entity lifecycle  (spawn / despawn)
    // =========================================================================

    /**
     * Server-side, once every {@link #TICK_INTERVAL} ticks:
     *
     * <ul>
     *   <li>With the full set: ensures exactly one guardian exists.</li>
     *   <li>Otherwise: discards any remaining guardian entities.</li>
     * </ul>
     */
    public static void tick(Player player) {
        // The client side never spawns or discards guardians.
        if (player == null || player.m_9236_().f_46443_) return;

        // Only check once a second.
        if (player.f_19797_ % TICK_INTERVAL != 0) return;

        if (isSetComplete(player)) {
            List<StardustGuardianEntity> guardians = getGuardians(player);
            // Only guardians within 64 blocks are found, so one farther away does not stop another
            // from spawning.
            if (guardians.isEmpty()) {
                spawnGuardian(player);
            } else if (guardians.size() > 1) {
                // Keep only one guardian.
                for (int i = 1; i < guardians.size(); i++) {
                    // The first guardian in the list is kept, and the rest are discarded.
                    guardians.get(i).m_146870_();
                }
            }
        } else {
            // Set incomplete — despawn all guardians owned by this player.
            for (StardustGuardianEntity g : getGuardians(player)) {
                g.m_146870_();
            }
        }
    }

    // =========================================================================
    // Guardian query helpers
    // =========================================================================

    /**
     * Return all {@link StardustGuardianEntity} instances within 64 blocks owned by {@code player}.
     */
    public static List<StardustGuardianEntity> getGuardians(Player player) {
        if (player == null) return List.of();
        UUID puid = player.m_20148_();
        return player.m_9236_().m_6443_(
                StardustGuardianEntity.class,
                player.m_20191_().m_82400_(64.0),
                g -> !g.m_213877_() && puid.equals(g.m_21805_())
        );
    }

    /** Return the number of guardians currently present. */
    public static int countGuardians(Player player) {
        return getGuardians(player).size();
    }

    /**
     * Summon one guardian entity for {@code player}.
     */
    public static void spawnGuardian(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;

        Level level = player.m_9236_();
        StardustGuardianEntity guardian = new StardustGuardianEntity(
                ModEntities.STARDUST_GUARDIAN.get(), level);
        // The guardian is placed half a block above the player's position.
        guardian.m_6034_(player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_());
        guardian.bindToOwner(player, 0);
        level.m_7967_(guardian);
    }
}
