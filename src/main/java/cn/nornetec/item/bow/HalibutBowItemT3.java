/*
 * Adds a passive to the bow: after every shot, syncCompanionFish finds this player's live
 * HalibutCompanionFish nearby, respawns any missing slot from 0 to companionCount() − 1, and
 * queues each fish to shoot along the player's look vector. Companion damage and interval come
 * from the base damage and base interval. applyCompanionParams decides whether a fish fires
 * lasers. The domain constants here hide T2's fields of the same names and are passed straight to
 * activateSeaDomain.
 */
package cn.nornetec.item.bow;

import cn.nornetec.entity.attack.HalibutCompanionFish;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * T3 大比目鱼弓：解锁 1 个被动。
 *
 * 被动：射击时 {@link #companionCount()} = 2 条伴随鱼朝视线方向一同射击。
 * 海域范围扩大，减速效果加强，并为玩家提供 10% 加成。
 */
public class HalibutBowItemT3 extends HalibutBowItemT2 {

    protected static final float T3_DAMAGE = 6.0F;
    protected static final int T3_INTERVAL_TICKS = 16;

    /**
     * These values reach the domain only through this class's activateSeaDomainServer; T2's
     * getters still return T2's values.
     */
    protected static final float DOMAIN_RADIUS = 15.0F;
    protected static final float DOMAIN_SLOW = 0.15F;
    protected static final float DOMAIN_PLAYER_BONUS = 0.10F;
    protected static final int DOMAIN_DURATION = 240;

    public HalibutBowItemT3(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected float getBaseArrowDamage() {
        return T3_DAMAGE;
    }

    @Override
    protected int getBaseIntervalTicks() {
        return T3_INTERVAL_TICKS;
    }

    @Override
    public int getPassiveAmount() {
        return 1;
    }

    @Override
    public boolean hasPassive() {
        return true;
    }

    @Override
    public void activateSeaDomainServer(Level level, Player player, ItemStack stack) {
        activateSeaDomain(level, player, DOMAIN_RADIUS, DOMAIN_SLOW, DOMAIN_PLAYER_BONUS, DOMAIN_DURATION);
    }

    @Override
    protected void shootArrow(Level level, Player player, ItemStack bow) {
        super.shootArrow(level, player, bow);
        // Runs after the base shot, so the companions fire on every successful shot.
        syncCompanionFish(level, player);
    }

    public int companionCount() {
        return 2;
    }

    protected void syncCompanionFish(Level level, Player player) {
        List<HalibutCompanionFish> fishes = companionFish(level, player);
        // The list is rebuilt only when a slot is empty; otherwise the found fish are used as they
        // are.
        if (!hasAllSlots(fishes)) {
            fishes = ensureCompanionFish(level, player);
        }
        Vec3 look = player.m_20154_();
        for (HalibutCompanionFish fish : fishes) {
            // Every found fish is queued, including any with an out-of-range slot, because this
            // path skips ensureCompanionFish.
            fish.queueLookShot(look);
        }
    }

    protected List<HalibutCompanionFish> ensureCompanionFish(Level level, Player player) {
        int count = companionCount();
        List<HalibutCompanionFish> fishes = companionFish(level, player);
        boolean[] used = new boolean[count];
        boolean spawned = false;
        for (HalibutCompanionFish fish : fishes) {
            int slot = fish.getSlot();
            // A fish whose slot lies outside 0 to count − 1 is passed to m_146870_. Example: a
            // slot-3 fish is handled this way when the count drops from 4 to 2.
            if (slot >= 0 && slot < count) {
                used[slot] = true;
                applyCompanionParams(fish);
            } else {
                fish.m_146870_();
            }
        }
        for (int slot = 0; slot < count; slot++) {
            if (!used[slot]) {
                spawnCompanion(level, player, slot);
                spawned = true;
            }
        }
        // The query runs again only if something was spawned; otherwise the first list is
        // returned.
        return spawned ? companionFish(level, player) : fishes;
    }

    protected List<HalibutCompanionFish> companionFish(Level level, Player player) {
        // Only live fish owned by this player, within a region grown by 32.0 from the player's
        // box, count as companions.
        return level.m_6443_(HalibutCompanionFish.class, player.m_20191_().m_82400_(32.0),
                f -> f.m_6084_() && f.getOwner() == player);
    }

    protected boolean hasAllSlots(List<HalibutCompanionFish> fishes) {
        int count = companionCount();
        // Duplicate slots count once. Any empty slot returns false.
        boolean[] used = new boolean[count];
        for (HalibutCompanionFish fish : fishes) {
            int slot = fish.getSlot();
            if (slot >= 0 && slot < count) {
                used[slot] = true;
            }
        }
        for (boolean b : used) {
            if (!b) return false;
        }
        return true;
    }

    private void spawnCompanion(Level level, Player player, int slot) {
        HalibutCompanionFish fish = new HalibutCompanionFish(ModEntities.HALIBUT_COMPANION_FISH.get(), level);
        fish.setSlot(slot);
        fish.init(player, companionDamage(), companionInterval());
        applyCompanionParams(fish);
        // New fish appear one block above the player's position.
        fish.m_6034_(player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_());
        level.m_7967_(fish);
    }

    /** 伴随鱼伤害为基础箭伤的 50%，射击间隔为基础间隔的 3 倍。 */
    public float companionDamage() {
        // For T3: 6.0 × 0.5 = 3.0 damage, and the interval is 16 × 3 = 48 ticks.
        return getBaseArrowDamage() * 0.5F;
    }

    public int companionInterval() {
        return (int) (getBaseIntervalTicks() * 3.0);
    }

    /** 伴随鱼是否发射激光（T3 不发射） */
    public boolean companionLaser() {
        return false;
    }

    protected void applyCompanionParams(HalibutCompanionFish fish) {
        // T3 returns false, so fish keep their default fire mode. T4 switches them to lasers with
        // its own damage and interval.
        if (companionLaser()) {
            fish.setFireLaser(true, companionDamage(), companionInterval());
        }
    }
}
