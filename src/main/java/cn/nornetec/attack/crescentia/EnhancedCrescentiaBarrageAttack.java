/*
 * Extends the Crescentia barrage attack with a configured cooldown and damage scaled by
 * CRESCENTIA_SKILL_MULT, and adds a one-time area burst. After the parent's tick, and only while
 * level.f_46443_ is false and the timer reads 60, fireworkExplosion creates a firework visual at
 * the player and damages nearby living entities. The burst damage is the player's attribute value
 * times a configured ratio, not calculateAttributeDependentDamage, so the skill multiplier does
 * not scale it.
 */
package cn.nornetec.attack.crescentia;

import cn.nornetec.config.ModConfig;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.common.attack.cresentia.CrescentiaBarrageAttack;
import org.thecelestialworkshop.celestisynth.common.item.weapons.CrescentiaItem;

public class EnhancedCrescentiaBarrageAttack extends CrescentiaBarrageAttack {

    /** 爆炸伤害范围（固定半径6） */
    private static final double EXPLOSION_RANGE = 6.0;

    public EnhancedCrescentiaBarrageAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        return ModConfig.CRESCENTIA_CD_BARRAGE.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.CRESCENTIA_SKILL_MULT.get().floatValue();
    }

    /* === tickAttack 在 timerProgress == 60 时触发范围爆炸伤害 === */

    @Override
    public void tickAttack() {
        super.tickAttack();  // 触发原版的烟花弹发射逻辑
        if (!level.f_46443_ && getTimerProgress() == 60) {
            fireworkExplosion();
        }
    }

    /**
     * 烟花爆炸范围伤害：对半径 EXPLOSION_RANGE 内的非友方生物造成
     * CRESCENTIA_FIREWORK_EXPLOSION_RATIO × 玩家攻击力 的伤害，
     * 并重置目标无敌时间（f_19802_ = 0）。
     */
    private void fireworkExplosion() {
        Player player = this.player;

        // 使用玩家攻击力 × 爆炸比例作为总伤害
        float damage = (float) (player.m_21133_(Attributes.f_22281_)
                * ModConfig.CRESCENTIA_FIREWORK_EXPLOSION_RATIO.get());

        // 在玩家位置 y+1 处生成烟花弹视觉效果
        CrescentiaItem.createCrescentiaFirework(getStack(), level, player,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), true);

        // 以固定半径 EXPLOSION_RANGE 的 AABB 筛选范围内实体
        double range = EXPLOSION_RANGE;
        // The box is a cube of side 12 centred on the player. Its corners reach beyond 6 blocks,
        // which the squared-distance check trims. A target at offset (5, 0, 5) is inside the box,
        // but its squared distance of 50 is greater than 36, so it is skipped.
        AABB box = new AABB(
                player.m_20185_() - range, player.m_20186_() - range, player.m_20189_() - range,
                player.m_20185_() + range, player.m_20186_() + range, player.m_20189_() + range
        );
        // The predicate accepts every entity, so all filtering happens in the loop.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> true);

        for (LivingEntity target : targets) {
            // Skips the player and any target for which m_6084_ is false.
            if (target == player || !target.m_6084_()) continue;
            // Checks m_7307_ in both directions, so a relation from either side excludes the
            // target.
            if (player.m_7307_(target) || target.m_7307_(player)) continue;
            // 再按距离平方做一次球形精确过滤
            if (target.m_20280_(player) > range * range) continue;
            target.f_19802_ = 0;
            // Every remaining target takes the same damage, with no falloff by distance. For an
            // attribute value of 10 and a ratio of 0.5, each target takes 5.
            target.m_6469_(target.m_269291_().m_269036_(player, null), damage);
        }
    }
}
