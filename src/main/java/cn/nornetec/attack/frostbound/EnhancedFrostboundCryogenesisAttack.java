/*
 * Replaces the base cryogenesis skill with a cooldown from config, a config-scaled damage value
 * and a fan of ice-cast entities. startUsing gives the player a mob effect, then, on the server
 * only, spawns one ice cast per configured row, spread symmetrically around the look direction.
 * spawnIceCastRow rotates a 3-block look offset, finds the floor under that spot, and sets up each
 * cast with damage from the overridden calculateAttributeDependentDamage.
 */
package cn.nornetec.attack.frostbound;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.frostbound.FrostboundCryogenesisAttack;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class EnhancedFrostboundCryogenesisAttack extends FrostboundCryogenesisAttack {

    public EnhancedFrostboundCryogenesisAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.FROSTBOUND_CD_CRYOGENESIS.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // Base damage is multiplied by FROSTBOUND_SKILL_MULT, so a base of 8 with a multiplier of
        // 1.5 gives 12.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.FROSTBOUND_SKILL_MULT.get().floatValue();
    }

    public void startUsing() {
        // The effect lasts 30 ticks at amplifier 2 and is applied before the client check, so both
        // sides run it.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30, 2));
        // Ice casts are entities, so they are only created on the server.
        if (level.f_46443_) return;

        // 基础冰锥生成逻辑
        // 1. 获取配置的列数
        int rows = ModConfig.FROSTBOUND_ICE_CAST_ROWS.get();
        // 2. 获取两行冰锥之间的角度间隔（角度制）
        double interval = ModConfig.FROSTBOUND_ICE_CAST_ANGLE_INTERVAL.get();
        // For example, rows = 3 and interval = 15 give angles of -15, 0 and 15 degrees, while rows
        // = 4 gives -22.5, -7.5, 7.5 and 22.5.
        for (int i = 0; i < rows; i++) {
            // 3. 计算当前列的偏移角度
            // 数学原理：用当前索引减去最大索引的一半，得到一个以 0 为中心的偏移量
            double angle = (i - (rows - 1) / 2.0) * interval;
            // 4. 为这一列生成冰锥，传入转换后的弧度
            spawnIceCastRow(Math.toRadians(angle));
        }
    }

    private void spawnIceCastRow(double rotateRad) {
        double offX = calculateXLook(player) * 3.0;
        double offZ = calculateZLook(player) * 3.0;

        // This is a standard 2D rotation of the look offset, so an offset of (0, 3) rotated by 90
        // degrees becomes (-3, 0).
        double cos = Math.cos(rotateRad);
        double sin = Math.sin(rotateRad);
        double dirX = offX * cos - offZ * sin;
        double dirZ = offX * sin + offZ * cos;

        SkillCastFrostboundIceCast frostboundIceCast = CSEntityTypes.FROSTBOUND_ICE_CAST.get().m_20615_(level);
        // If the entity type yields no instance, this row is skipped and the other rows still
        // spawn.
        if (frostboundIceCast == null) return;

        // The (int) casts truncate toward zero, so an offset of 2.7 searches the column 2 blocks
        // away.
        int floorPos = getFloorPositionUnderPlayerYLevel(level, player.m_20183_().m_7918_((int) dirX, 0, (int) dirZ));

        frostboundIceCast.setOwnerUUID(player.m_20148_());
        frostboundIceCast.setOriginItem(stack);
        frostboundIceCast.setCastLevel(5);
        frostboundIceCast.setAngleX((float) dirX);
        frostboundIceCast.setAngleZ((float) dirZ);
        // The cast uses the exact, untruncated offset and sits 2 blocks above the floor that was
        // found.
        frostboundIceCast.m_6034_(player.m_20185_() + dirX, floorPos + 2, player.m_20189_() + dirZ);
        // Going through the overridden method means the 1.2 multiplier and the config multiplier
        // both apply.
        frostboundIceCast.damage = calculateAttributeDependentDamage(player, stack, 1.2f);

        level.m_7967_(frostboundIceCast);
    }
}
