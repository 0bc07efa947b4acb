/*
 * Extends the wind roar attack with a configured cooldown and damage scaled by
 * BREEZEBREAKER_SKILL_MULT, and spawns one roar slash at timer progress 10. The slash is placed
 * behind the player along the flattened look direction, at the player's own height, and faces that
 * same horizontal direction.
 */
package cn.nornetec.attack.breezebreaker;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.EnhancedBreezeRoarSlash;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWindRoarAttack;

public class EnhancedBreezebreakerWindRoarAttack extends BreezebreakerWindRoarAttack {

    /** 自机到刀光的后方偏移距离 */
    private static final double SLASH_BACK_OFFSET = 7.0;

    public EnhancedBreezebreakerWindRoarAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        // Returns the configured value directly, without the buffStateModified pass that the other
        // Breezebreaker attacks use.
        return ModConfig.BREEZEBREAKER_CD_WIND_ROAR.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.BREEZEBREAKER_SKILL_MULT.get().floatValue();
    }

    /* === tickAttack 在工具作用瞬间叠加召唤刀光实体 === */

    @Override
    public void tickAttack() {
        super.tickAttack();

        // timerProgress == 10 时生成刀光
        if (!level.f_46443_ && getTimerProgress() == 10) {
            Player player = this.player;
            Vec3 look = player.m_20154_();

            double lookX = look.f_82479_, lookZ = look.f_82481_;
            double horizontalLength = Math.sqrt(lookX * lookX + lookZ * lookZ);
            // Only the horizontal part of the look vector is kept. When the player looks almost
            // straight up or down, this length falls below 1e-4 and the method returns without
            // spawning, rather than dividing by a near-zero value.
            if (horizontalLength < 1e-4) return;
            lookX /= horizontalLength;
            // After dividing, lookX and lookZ form a unit vector, so the offset below is exactly
            // SLASH_BACK_OFFSET blocks in every facing.
            lookZ /= horizontalLength;

            // 刀光中心位于自机后方 7 方块
            double centerX = player.m_20185_() - lookX * SLASH_BACK_OFFSET;
            // Example: a player at x=0, z=0 facing +X gives lookX=1 and lookZ=0, so the centre
            // lands at x=-7, z=0.
            double centerZ = player.m_20189_() - lookZ * SLASH_BACK_OFFSET;

            // The direction passed has y set to 0, so the slash is level whatever the player's
            // pitch.
            EnhancedBreezeRoarSlash.spawn(
                    player,
                    new Vec3(centerX, player.m_20186_(), centerZ),
                    new Vec3(lookX, 0, lookZ),
                    0.0F
            );
        }
    }
}
