/*
 * Replaces the Crescentia dragon attack's tick without calling the parent. For timer steps up to
 * 20 it holds the player's horizontal motion, and at step 20 it launches three fans of
 * CrescentiaDragon projectiles: one forward and one 60° to each side. The fan size depends on the
 * stack's level of Enchantments.f_44959_. spawnCluster rotates the player's view vector about the
 * up vector for each angle and gives every dragon damage from calculateAttributeDependentDamage,
 * which already includes CRESCENTIA_SKILL_MULT.
 */
package cn.nornetec.attack.crescentia;

import cn.nornetec.config.ModConfig;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.thecelestialworkshop.celestisynth.common.attack.cresentia.CrescentiaDragonAttack;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.CrescentiaDragon;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;

public class EnhancedCrescentiaDragonAttack extends CrescentiaDragonAttack {

    /** 侧方龙偏移角度（±60°） */
    private static final double SIDE_ANGLE_OFFSET = 60.0;

    /** 主方向龙速度衰减比例 */
    private static final float MAIN_SPEED_MULT = 0.5F;

    public EnhancedCrescentiaDragonAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        return ModConfig.CRESCENTIA_CD_DRAGON.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.CRESCENTIA_SKILL_MULT.get().floatValue();
    }

    /* === tickAttack 重写 === */

    public void tickAttack() {
        // Runs for timer steps 0 through 20 on both sides, with no f_46443_ check. It passes 0 for
        // x and z to m_20334_ while keeping the y component from m_20184_, then sets f_19864_.
        if (this.getTimerProgress() <= 20) {
            player.m_20334_(0, player.m_20184_().f_82480_, 0);
            player.f_19864_ = true;
        }
        // Spawning happens once, at step 20, which is also the last step of the hold above.
        if (!level.f_46443_ && this.getTimerProgress() == 20) {
            // 根据附魔等级决定是否生成额外散射龙
            float[] baseAngles;
            // With the enchantment the fan has five angles, otherwise three; in both cases the
            // spread stays within ±30°.
            if (stack.getEnchantmentLevel(Enchantments.f_44959_) > 0) {
                baseAngles = new float[]{0.0F, -30.0F, 30.0F, -15.0F, 15.0F};
            } else {
                baseAngles = new float[]{0.0F, -30.0F, 30.0F};
            }

            // 主方向龙群：正前方，速度 × 0.5
            spawnCluster(player, baseAngles, 0.0, MAIN_SPEED_MULT);

            // 侧方龙群：左右各 60°，速度 × CRESCENTIA_SIDE_DRAGON_SPEED_MULT
            float sideSpeed = ModConfig.CRESCENTIA_SIDE_DRAGON_SPEED_MULT.get().floatValue();
            // With five base angles, the right cluster covers 30° to 90° and the left covers -90°
            // to -30°, so 15 dragons are launched; without the enchantment it is 9.
            spawnCluster(player, baseAngles, +SIDE_ANGLE_OFFSET, sideSpeed);
            spawnCluster(player, baseAngles, -SIDE_ANGLE_OFFSET, sideSpeed);

            // 投射物音效
            player.m_5496_(SoundEvents.f_11705_, 1.0F, 2.0F + (float) (level.f_46441_.m_188583_() * 0.25));
            // Both sounds add 0.25 times m_188583_ from the level's random source to a fixed base
            // pitch.
            player.m_5496_(CSSoundEvents.WHIRLWIND.get(), 0.2F, 0.5F + (float) (level.f_46441_.m_188583_() * 0.25));
        }
    }

    /* === 辅助方法 === */

    /**
     * 生成一组以{@code sideOffset}度偏移后的散射角生成 CrescentiaDragon 实体，
     * 所有实体统一以 {@code speedMult × 1.5} 的速度发射。
     *
     * @param player      发射者
     * @param baseAngles  该组散射角数组（度）
     * @param sideOffset  绕玩家上方向向量的主方向偏移角（0 表示正前方，±60 为侧方）
     * @param speedMult   速度缩放系数（相对基准速度 1.5）
     */
    private void spawnCluster(Player player, float[] baseAngles, double sideOffset, float speedMult) {
        // up and view are sampled once, at 1.0F, and shared by every dragon in the cluster.
        Vec3 up = player.m_20289_(1.0F);
        Vec3 view = player.m_20252_(1.0F);
        for (float baseAngle : baseAngles) {
            // The side offset is added to each base angle, so a base of -15 with an offset of +60
            // gives 45°.
            float angle = (float) (baseAngle + sideOffset);
            CrescentiaDragon dragon = new CrescentiaDragon(CSEntityTypes.CRESCENTIA_DRAGON.get(), player, level);
            // x and z come from the player, but y is read from the new dragon itself.
            dragon.m_6034_(player.m_20185_(), dragon.m_20186_(), player.m_20189_());
            // Converts the angle to radians and rotates about the up axis, so an angle of 0 keeps
            // the exact view direction.
            Quaternionf quaternionf = new Quaternionf().setAngleAxis(Math.toRadians(angle), up.f_82479_, up.f_82480_, up.f_82481_);
            Vector3f shootAngle = new Vector3f((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_).rotate(quaternionf);
            // The main cluster flies at 1.5 × 0.5 = 0.75. Side clusters use 1.5 times the
            // configured multiplier; for example, a multiplier of 0.8 gives 1.2.
            dragon.m_6686_(shootAngle.x, shootAngle.y, shootAngle.z, 1.5F * speedMult, 0.0F);
            // Damage is computed for each dragon with a fixed 0.08F multiplier and goes through
            // this class's override, so the skill multiplier applies.
            dragon.damage = calculateAttributeDependentDamage(player, stack, 0.08F);
            level.m_7967_(dragon);
        }
    }
}
