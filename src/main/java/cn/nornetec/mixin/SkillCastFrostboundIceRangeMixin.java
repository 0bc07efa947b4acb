/*
 * Scales the box that the Frostbound ice cast's tick passes to its entity search. The box keeps
 * its centre, and each half-extent is multiplied by a configured factor.
 */
package cn.nornetec.mixin;

import cn.nornetec.config.ModConfig;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;

/**
 * 使寒瓷生冰术的实体检测范围按配置缩放。
 */
@Mixin(SkillCastFrostboundIceCast.class)
public abstract class SkillCastFrostboundIceRangeMixin {
    @Redirect(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private List<? extends Entity> celestisynthEnhancementWidenIceRange(Level level, Class<?> clazz, AABB aabb) {
        // Each axis is rebuilt from its centre and half-width. For example, x from 0 to 4 has
        // centre 2 and half 2; with scale 1.5 it becomes -1 to 5, while scale 1 leaves the box as
        // it was.
        double cx = (aabb.f_82288_ + aabb.f_82291_) / 2.0;
        double cy = (aabb.f_82289_ + aabb.f_82292_) / 2.0;
        double cz = (aabb.f_82290_ + aabb.f_82293_) / 2.0;
        double hx = (aabb.f_82291_ - aabb.f_82288_) / 2.0;
        double hy = (aabb.f_82292_ - aabb.f_82289_) / 2.0;
        double hz = (aabb.f_82293_ - aabb.f_82290_) / 2.0;
        double scale = ModConfig.FROSTBOUND_ICE_RANGE_SCALE.get();
        AABB modified = new AABB(
                cx - hx * scale, cy - hy * scale, cz - hz * scale,
                cx + hx * scale, cy + hy * scale, cz + hz * scale);
        // The search uses the original level and class, so only the region changes.
        return level.m_45976_((Class<? extends Entity>) clazz, modified);
    }
}
