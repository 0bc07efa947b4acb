/*
 * Runs a long stance attack. startUsing stores the start position, a centre point three blocks
 * ahead, five pentagon vertex blocks and, on the server only, the ids of five spawned pillars,
 * then lifts the player two blocks. tickAttack reads those values back and acts on exact progress
 * values: a centre strike, four vertex strikes, a return to the start with pillar removal, and a
 * final centre strike, each combining area damage with paralysis. stopUsing restores visibility
 * and vulnerability and deletes every key. tickAttack needs startUsing to have written the tags
 * first.
 */
package cn.nornetec.attack.bamboo;

import cn.nornetec.common.BambooFieldManager;
import cn.nornetec.entity.projectile.BambooPillar;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/**
 * 【心月竹印】为其五：竹景·盼。
 * <p>
 * 时间轴（游戏刻）：
 * <ul>
 *   <li>0：在玩家前方五角形 5 个顶点生成 5 根竹柱（{@link BambooPillar}，存活 getAttackStopTime() + 10 tick），玩家上升 2 格</li>
 *   <li>0-35：浮空期间冻结速度</li>
 *   <li>8：中心点第一击，ATK × 1.5，范围 3.0，命中目标麻痹 40 tick，随后隐藏玩家</li>
 *   <li>16 / 20 / 24 / 28：依次在五角形顶点发出击波（ATK × 0.75，范围 3.0，麻痹 40 tick）——
 *       <ul>
 *         <li>16 → vertex[1]</li>
 *         <li>20 → vertex[2]</li>
 *         <li>24 → vertex[3]</li>
 *         <li>28 → vertex[4]</li>
 *       </ul>
 *       （vertex[0] 无击波）
 *   </li>
 *   <li>36：玩家恢复可见并瞬移回起点，删除 5 根竹柱</li>
 *   <li>44：第二击——中心点冲击（ATK × 2.0, 范围 4.0，麻痹 40 tick）</li>
 *   <li>70：结束硬直</li>
 * </ul>
 * <p>
 * CD 100 tick；condition：地面 + 未潜行 + heldDuration ≥ 10 tick。
 */
public class BambooStanceAttack extends BambooAttack {

    /**
     * Centre distance and pentagon radius are both 3, so vertex 0, which points from the centre
     * back toward the player, lands on the player's starting block.
     */
    private static final double FORWARD_DIST = 3.0;
    private static final double PENTAGON_RADIUS = 3.0;
    private static final int SLASH_INTERVAL = 4;
    private static final float FIRST_RATIO = 1.5F;
    private static final float VERTEX_RATIO = 0.75F;
    private static final float FINAL_RATIO = 2.0F;
    /**
     * Used for the tick-8 strike and for every vertex strike, while FINAL_RADIUS applies only at
     * tick 44.
     */
    private static final double FIRST_RADIUS = 3.0;
    private static final double FINAL_RADIUS = 4.0;

    private static final String TAG_CX = "bamboo.cx";
    private static final String TAG_CY = "bamboo.cy";
    private static final String TAG_CZ = "bamboo.cz";
    /**
     * Base key only; the vertex arrays are stored under this key with "x" or "z" appended.
     */
    private static final String TAG_PENTAGON = "bamboo.pentagon";
    private static final String TAG_START_X = "bamboo.startX";
    private static final String TAG_START_Y = "bamboo.startY";
    private static final String TAG_START_Z = "bamboo.startZ";
    /**
     * Holds the spawned pillars' entity ids, or -1 where spawning returned null; only written on
     * the server.
     */
    private static final String TAG_PILLARS = "bamboo.pillars";

    public BambooStanceAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 100;
    }

    // 硬直窗口 = 全部动作时长（70 tick）
    @Override
    public int getAttackStopTime() {
        return 70;
    }

    /**
     * Only passes on a long press: the player must be on the ground, not crouching, and have held
     * for at least 10 ticks; unlike BambooSlashAttack, sprinting is allowed.
     */
    public boolean getCondition() {
        return !player.m_6047_()
                && player.m_20096_()
                && heldDuration >= 10;
    }

    @Override
    public void startUsing() {
        super.startUsing();
        useAndDamageItem(stack, level, player, 1);
        player.m_20331_(true);

        CompoundTag tag = getTagController();
        // The start is saved before the two-block lift, so tick 36 returns the player to the
        // original height.
        tag.m_128347_(TAG_START_X, player.m_20185_());
        tag.m_128347_(TAG_START_Y, player.m_20186_());
        tag.m_128347_(TAG_START_Z, player.m_20189_());

        // 中心位置 = 玩家前方 3 单位
        double yaw = Math.toRadians(player.m_146908_());
        double dx = -Math.sin(yaw);
        double dz = Math.cos(yaw);
        // The centre sits 3 blocks along the facing direction; for example, a player at (0.5, 0.5)
        // with yaw 0 gives centre (0.5, 3.5). TAG_CY keeps the Y from before the lift.
        double cx = player.m_20185_() + dx * FORWARD_DIST;
        double cz = player.m_20189_() + dz * FORWARD_DIST;
        tag.m_128347_(TAG_CX, cx);
        tag.m_128347_(TAG_CY, player.m_20186_());
        tag.m_128347_(TAG_CZ, cz);

        // 五角形：从中心指向玩家的角度为基准，均匀 5 等分
        double baseAngle = Math.atan2(player.m_20189_() - cz, player.m_20185_() - cx);
        // 存 5 个顶点的方块坐标
        int[] pentX = new int[5];
        int[] pentZ = new int[5];
        for (int i = 0; i < 5; i++) {
            // Vertices are spaced 72° apart and floored to block coordinates. In the example,
            // vertex 0 at (0.5, 0.5) becomes block (0, 0), and vertex 1 at -18° lands at (3.35,
            // 2.57), which becomes block (3, 2).
            double angle = baseAngle + Math.toRadians(72.0 * i);
            pentX[i] = (int) Math.floor(cx + PENTAGON_RADIUS * Math.cos(angle));
            pentZ[i] = (int) Math.floor(cz + PENTAGON_RADIUS * Math.sin(angle));
        }
        tag.m_128385_(TAG_PENTAGON + "x", pentX);
        tag.m_128385_(TAG_PENTAGON + "z", pentZ);

        // 0 tick：在 5 个格子位置生成竹柱
        if (!level.f_46443_) {
            double y = tag.m_128459_(TAG_START_Y);
            int[] pillarIds = new int[5];
            for (int i = 0; i < 5; i++) {
                BambooPillar pillar = BambooPillar.spawn(level,
                        pentX[i] + 0.5, y, pentZ[i] + 0.5,
                        2, getAttackStopTime() + 10);
                pillarIds[i] = pillar == null ? -1 : pillar.m_19879_();
            }
            tag.m_128385_(TAG_PILLARS, pillarIds);
        }

        // 浮空上升 2 格
        player.m_6034_(player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_());
    }

    @Override
    public void tickAttack() {
        int progress = getTimerProgress();
        // 前半段浮空，强制冻结速度
        if (progress < 36 && !player.m_20096_()) {
            player.m_20334_(0, 0, 0);
            player.f_19864_ = true;
        }

        CompoundTag tag = getTagController();
        double cx = tag.m_128459_(TAG_CX);
        double cy = tag.m_128459_(TAG_CY);
        double cz = tag.m_128459_(TAG_CZ);
        // Reading a missing key yields an empty array, which the length check further down guards
        // against.
        int[] pentX = tag.m_128465_(TAG_PENTAGON + "x");
        int[] pentZ = tag.m_128465_(TAG_PENTAGON + "z");

        // ---------- 8 tick：第一击 ----------
        if (progress == 8) {
            CSEffectEntity.createInstanceLockedPos(player, null,
                    CSVisualTypes.BREEZEBREAKER_WHEEL.get(), cx, cy, cz);
            CSEffectEntity.createInstanceLockedPos(player, null,
                    CSVisualTypes.BREEZEBREAKER_WHEEL_IMPACT.get(), cx, cy, cz);

            level.m_6263_(null, cx, player.m_20186_(), cz,
                    CSSoundEvents.IMPACT_HIT.get(), SoundSource.PLAYERS, 0.6F, 0.9F);

            // Damage and paralysis are centred one block above the player's current, lifted Y,
            // while the visuals use cy.
            dealAoeDamage(player, cx, player.m_20186_() + 1.0, cz,
                    FIRST_RADIUS, FIRST_RATIO, null);
            paralyzeNearby(cx, player.m_20186_() + 1.0, cz, FIRST_RADIUS);
            spawnLeafBurst(cx, cy, cz, cx, cy, cz, 24);
            spawnInkBurst(cx, cy, cz, 2.5, 16);
            // 第一击后隐藏玩家，直到 36 tick 回到起点
            player.m_6842_(true);
        }

        // ---------- 16/20/24/28：击波依次落在顶点 1-4 ----------
        // vertex[0] 不出击；vertex[1..4] 分别在 16/20/24/28 出击
        int vertexIdx = -1;
        // Only the exact values 16, 20, 24 and 28 select vertices 1–4; every other tick leaves -1,
        // and vertex 0 is never struck.
        if (progress == 16) vertexIdx = 1;
        else if (progress == 20) vertexIdx = 2;
        else if (progress == 24) vertexIdx = 3;
        else if (progress == 28) vertexIdx = 4;
        // The length checks keep an empty array read back on a client, or after the key was
        // removed, from being indexed.
        if (vertexIdx >= 0 && vertexIdx < 5 && pentX.length == 5 && pentZ.length == 5) {
            double vx = pentX[vertexIdx] + 0.5;
            double vz = pentZ[vertexIdx] + 0.5;
            // 在顶点位置生成轮状刀光
            CSEffectEntity.createInstanceLockedPos(player, null,
                    CSVisualTypes.BREEZEBREAKER_WHEEL.get(), vx, cy, vz);
            CSEffectEntity.createInstanceLockedPos(player, null,
                    CSVisualTypes.BREEZEBREAKER_WHEEL_IMPACT.get(), vx, cy, vz);
            level.m_6263_(null, vx, player.m_20186_(), vz,
                    CSSoundEvents.SWORD_SWING.get(), SoundSource.PLAYERS, 0.5F, 1.2F);
            dealAoeDamage(player, vx, player.m_20186_() + 1.0, vz,
                    FIRST_RADIUS, VERTEX_RATIO, null);
            paralyzeNearby(vx, player.m_20186_() + 1.0, vz, FIRST_RADIUS);
            spawnLeafBurst(vx, cy, vz, vx, cy, vz, 18);
            spawnInkBurst(vx, cy, vz, 2.0, 10);
        }

        // ---------- 36 tick：返还 → 删除 5 根竹柱 ----------
        if (progress == 36) {
            // 恢复玩家可见
            player.m_6842_(false);
            // Restores all three start coordinates, which undoes the two-block lift.
            player.m_6034_(tag.m_128459_(TAG_START_X),
                    tag.m_128459_(TAG_START_Y),
                    tag.m_128459_(TAG_START_Z));
            // The pillars are removed here, eight ticks before the final strike.
            removePillars(tag);
        }

        // ---------- 44 tick：第二击（回到起点后） ----------
        if (progress == 44) {
            CSEffectEntity.createInstanceLockedPos(player, null,
                    CSVisualTypes.BREEZEBREAKER_SLASH.get(), cx, cy - 0.5, cz);
            level.m_6263_(null, cx, player.m_20186_(), cz,
                    CSSoundEvents.IMPACT_HIT.get(), SoundSource.PLAYERS, 0.8F, 0.8F);
            // The final strike uses radius 4 and ratio 2.0 around the stored centre, one block
            // above the player's restored Y.
            dealAoeDamage(player, cx, player.m_20186_() + 1.0, cz,
                    FINAL_RADIUS, FINAL_RATIO, null);
            paralyzeNearby(cx, player.m_20186_() + 1.0, cz, FINAL_RADIUS);
            spawnLeafBurst(cx, cy, cz, cx, cy, cz, 36);
            spawnInkBurst(cx, cy, cz, 3.0, 22);
        }
    }

    /**
     * Server only: finds living entities within a cube of side 2 × radius, excluding the player
     * and its allies, and passes each one to BambooFieldManager.paralyze with 40.
     */
    private void paralyzeNearby(double cx, double cy, double cz, double radius) {
        if (level.f_46443_) return;
        List<LivingEntity> list = level.m_6443_(LivingEntity.class,
                new AABB(cx - radius, cy - radius, cz - radius,
                        cx + radius, cy + radius, cz + radius),
                e -> e.m_6084_() && e != player && !player.m_7307_(e));
        for (LivingEntity t : list) {
            BambooFieldManager.paralyze(level, t, 40);
        }
    }

    private void removePillars(CompoundTag tag) {
        if (level.f_46443_) return;
        // Skips -1 ids and discards an entity only if the id still resolves to a BambooPillar.
        int[] pillarIds = tag.m_128465_(TAG_PILLARS);
        for (int id : pillarIds) {
            if (id < 0) continue;
            Entity e = level.m_6815_(id);
            if (e instanceof BambooPillar) {
                e.m_146870_();
            }
        }
        // The key is deleted so any later read gets an empty array and removes nothing.
        tag.m_128473_(TAG_PILLARS);
    }

    @Override
    public void stopUsing() {
        super.stopUsing();
        player.m_20331_(false);
        // Also resets invisibility and invulnerability here, which covers an attack that ends
        // before tick 36 has restored visibility.
        player.m_6842_(false);
        CompoundTag tag = getTagController();
        // Removes every key that startUsing wrote.
        tag.m_128473_(TAG_CX);
        tag.m_128473_(TAG_CY);
        tag.m_128473_(TAG_CZ);
        tag.m_128473_(TAG_PENTAGON + "x");
        tag.m_128473_(TAG_PENTAGON + "z");
        tag.m_128473_(TAG_START_X);
        tag.m_128473_(TAG_START_Y);
        tag.m_128473_(TAG_START_Z);
        tag.m_128473_(TAG_PILLARS);
    }
}
