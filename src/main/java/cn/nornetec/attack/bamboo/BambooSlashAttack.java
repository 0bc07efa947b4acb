/*
 * Runs a quick dash-and-slash combo. startUsing stores the horizontal facing direction and the
 * starting X/Z in the tag controller. tickAttack reads those keys back on each tick to move the
 * player, deal damage and spawn effects according to timer progress. stopUsing clears the keys
 * again. tickAttack therefore depends on startUsing having written the direction first, since a
 * missing double reads back as 0. The player is invulnerable from startUsing until stopUsing.
 */
package cn.nornetec.attack.bamboo;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/**
 * 【心月竹印】为其三：竹叶自然纷飞。
 * <p>
 * 时间轴（游戏刻）：
 * <ul>
 *   <li>每刻：冻结玩家速度</li>
 *   <li>1：沿玩家朝向瞬移 3 单位，路径内实体吃突进伤害（ATK × 1.5），竹叶沿路径飞舞</li>
 *   <li>6 起每 4 tick：交替斩击
 *     <ul>
 *       <li>偶数序号：竹叶刃刀光</li>
 *       <li>奇数序号：逆刃刀光</li>
 *       <li>每段范围伤害比率 ×1.25</li>
 *     </ul>
 *   </li>
 *   <li>14：硬直结束，玩家瞬移回起点</li>
 * </ul>
 * <p>
 * CD 30 tick；condition：地面 + 未疾跑 + 未潜行 + 蓄力 < 10 tick。
 */
public class BambooSlashAttack extends BambooAttack {

    private static final double DASH_DISTANCE = 3.0;
    private static final float SLASH_RATIO = 1.25F;
    private static final float DASH_RATIO = 1.5F;
    /**
     * Radius given to dealAoeDamage for each slash, centred one block above the player's feet.
     */
    private static final double AOE = 6.0;
    /**
     * Slashes fire on every progress value where (progress - 6) is a multiple of 4, that is 6, 10,
     * 14 and so on.
     */
    private static final int SLASH_START_TICK = 6;
    private static final int SLASH_INTERVAL = 4;

    /**
     * These keys are shared by startUsing, tickAttack, dealDashDamage and stopUsing, and they
     * exist only for a single use.
     */
    private static final String TAG_DX = "bamboo.dashDx";
    private static final String TAG_DZ = "bamboo.dashDz";
    private static final String TAG_DASH_START_X = "bamboo.dashStartX";
    private static final String TAG_DASH_START_Z = "bamboo.dashStartZ";

    public BambooSlashAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 30;
    }

    // 硬直窗口 14 tick
    @Override
    public int getAttackStopTime() {
        return 14;
    }

    /**
     * Only passes on a short press: the player must be on the ground, not sprinting, not
     * crouching, and have held for under 10 ticks, while BambooStanceAttack needs 10 or more.
     */
    public boolean getCondition() {
        return !player.m_20142_()
                && !player.m_6047_()
                && player.m_20096_()
                && heldDuration < 10;
    }

    @Override
    public void startUsing() {
        super.startUsing();
        // Costs one point of durability, then keeps the player invulnerable until stopUsing resets
        // it.
        useAndDamageItem(stack, level, player, 1);
        player.m_20331_(true);

        // 计算突进方向：玩家朝向（水平）
        CompoundTag tag = getTagController();
        // Turns yaw into a level unit vector and ignores pitch. Yaw 0 gives (dx, dz) = (0, 1),
        // which is +Z, and yaw 90 gives (-1, ~0).
        double yaw = Math.toRadians(player.m_146908_());
        double dx = -Math.sin(yaw);
        double dz = Math.cos(yaw);
        tag.m_128347_(TAG_DX, dx);
        tag.m_128347_(TAG_DZ, dz);
        tag.m_128347_(TAG_DASH_START_X, player.m_20185_());
        tag.m_128347_(TAG_DASH_START_Z, player.m_20189_());
    }

    @Override
    public void tickAttack() {
        int progress = getTimerProgress();
        // Velocity is zeroed and the hurt-marked flag set on every tick, so the player moves only
        // through the explicit setPos calls.
        player.m_20334_(0, 0, 0);
        player.f_19864_ = true;
        CompoundTag tag = getTagController();
        double dx = tag.m_128459_(TAG_DX);
        double dz = tag.m_128459_(TAG_DZ);

        // ---------- 1 tick：突进 ----------
        if (progress == 1) {
            // 瞬移 3 单位到突进终点
            double endX = player.m_20185_() + dx * DASH_DISTANCE;
            double endZ = player.m_20189_() + dz * DASH_DISTANCE;
            player.m_6034_(endX, player.m_20186_(), endZ);
            // 突进伤害：路径上的实体
            dealDashDamage();
            // 视效：竹叶（起点 → 终点）
            double startX = tag.m_128459_(TAG_DASH_START_X);
            double startZ = tag.m_128459_(TAG_DASH_START_Z);
            spawnLeafBurst(startX, player.m_20186_(), startZ,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 24);
            // Places the ink burst at the dash midpoint, one block up; for example, start X 0 and
            // end X 3 give X 1.5.
            spawnInkBurst(startX + (player.m_20185_() - startX) / 2.0, player.m_20186_() + 1.0,
                    startZ + (player.m_20189_() - startZ) / 2.0, 1.5, 10);
        }

        // ---------- 6 tick 起：每 4 tick 交替斩击 ----------
        if (progress >= SLASH_START_TICK && (progress - SLASH_START_TICK) % SLASH_INTERVAL == 0) {
            // Slash index: progress 6 gives 0 (normal blade), 10 gives 1 (inverted), 14 gives 2
            // (normal).
            int slashIndex = (progress - SLASH_START_TICK) / SLASH_INTERVAL;
            // 偶数序号：竹叶刃；奇数序号：逆刃
            CSVisualType type = (slashIndex % 2 == 0)
                    ? CSVisualTypes.BREEZEBREAKER_SLASH.get()
                    : CSVisualTypes.BREEZEBREAKER_SLASH_INVERTED.get();
            // The slash faces the stored dash direction, not where the player is currently
            // looking.
            CSEffectEntity.createInstance(player, null, type, dx, 0.0, dz);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    CSSoundEvents.SWORD_SWING.get(), SoundSource.PLAYERS, 0.4F, 1.2F);

            dealAoeDamage(player,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    AOE, SLASH_RATIO, null);
            spawnInkBurst(player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 2.0, 8);
        }

        // ---------- 14 tick：硬直结束，玩家瞬移回起点 ----------
        if (progress >= 14) {
            double startX = tag.m_128459_(TAG_DASH_START_X);
            double startZ = tag.m_128459_(TAG_DASH_START_Z);
            player.m_6034_(startX, player.m_20186_(), startZ);
        }
    }

    private void dealDashDamage() {
        // Base damage is the attack-damage attribute; for example, 8 gives 8 × 1.5 = 12 per
        // target.
        float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
        double startX = getTagController().m_128459_(TAG_DASH_START_X);
        double startZ = getTagController().m_128459_(TAG_DASH_START_Z);

        // 路径沿线的实体
        double minX = Math.min(startX, player.m_20185_()) - 6.0;
        double maxX = Math.max(startX, player.m_20185_()) + 6.0;
        double minZ = Math.min(startZ, player.m_20189_()) - 6.0;
        double maxZ = Math.max(startZ, player.m_20189_()) + 6.0;
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(minX, player.m_20186_() - 6.0, minZ, maxX, player.m_20186_() + 6.0, maxZ),
                e -> e.m_6084_() && e != player && !player.m_7307_(e));
        for (LivingEntity t : targets) {
            // Clears each target's invulnerability ticks so the hit still lands right after other
            // damage.
            t.f_19802_ = 0;
            initiateAbilityAttack(player, t, baseDamage * DASH_RATIO, null, AttackHurtTypes.RAPID_NO_KB);
        }
    }

    @Override
    public void stopUsing() {
        // Ends the invulnerability and removes all four keys so the next use starts without a
        // stale direction or start position.
        super.stopUsing();
        player.m_20331_(false);
        CompoundTag tag = getTagController();
        tag.m_128473_(TAG_DX);
        tag.m_128473_(TAG_DZ);
        tag.m_128473_(TAG_DASH_START_X);
        tag.m_128473_(TAG_DASH_START_Z);
    }
}
