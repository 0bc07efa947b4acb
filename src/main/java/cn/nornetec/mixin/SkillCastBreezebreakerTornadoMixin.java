/*
 * Rewrites the Breezebreaker tornado's tick in three places. At the start of each tick it fixes
 * the horizontal angle step at a set length. It replaces each LivingEntity velocity set inside
 * tick with a pull toward a point taken from the tornado. It answers every isAir check inside tick
 * with true.
 */
package cn.nornetec.mixin;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.thecelestialworkshop.celestisynth.common.entity.base.EffectControllerEntity;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastBreezebreakerTornado;

/**
 * 龙卷风减速、范围内实体被拉向中心、忽略方块。
 */
@Mixin(SkillCastBreezebreakerTornado.class)
public abstract class SkillCastBreezebreakerTornadoMixin extends EffectControllerEntity {
    /**
     * Needed only so the class can extend EffectControllerEntity, which lets the injected methods
     * call its inherited members.
     */
    protected SkillCastBreezebreakerTornadoMixin(EntityType<?> type, Level level) {
        super((EntityType) type, level);
    }

    /**
     * 龙卷风减速
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void celestisynthEnhancementTornadoSlow(CallbackInfo ci) {
        // The direction of the (x, z) step is kept but its length is fixed at targetSpeed. For
        // example, x = 0.3 and z = 0.4 give len 0.5, so the new values are 0.21 and 0.28.
        float x = getAddAngleX();
        float z = getAddAngleZ();
        double len = Math.sqrt((double) x * x + (double) z * z);
        double targetSpeed = 0.35;

        // The threshold avoids dividing by a near-zero length. A zero step has no direction, so
        // both axes fall back to 0.35, a diagonal of about 0.495.
        if (len > 0.0001) {
            setAddAngleX((float) (x / len * targetSpeed));
            setAddAngleZ((float) (z / len * targetSpeed));
        } else {
            setAddAngleX((float) targetSpeed);
            setAddAngleZ((float) targetSpeed);
        }
        setAddAngleY(0.0F);
    }

    /**
     * 将范围内的生物拉向龙卷风中心。
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(DDD)V"))
    private void celestisynthEnhancementTornadoPullEntities(LivingEntity entity, double x, double y, double z) {
        // The original x, y, z arguments are dropped. The target is this entity's
        // m_20185_/m_20186_/m_20189_ values plus getAngleX/Y/Z.
        double cx = this.m_20185_() + this.getAngleX();
        double cy = this.m_20186_() + this.getAngleY();
        double cz = this.m_20189_() + this.getAngleZ();
        double divisor = ModConfig.BREEZEBREAKER_TORNADO_PULL_DIVISOR.get();
        // Each axis is the gap to the target divided by the divisor; the vertical axis adds 0.2. A
        // gap of 6 with divisor 3 gives 2, or 2.2 vertically, so a larger divisor pulls more
        // gently.
        entity.m_20334_((cx - entity.m_20185_()) / divisor,
                (cy - entity.m_20186_()) / divisor + 0.2,
                (cz - entity.m_20189_()) / divisor);
        entity.f_19864_ = true;
    }

    /**
     * 将所有方块视为空气，忽略方块。
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;isAir()Z"))
    private boolean celestisynthEnhancementTornadoIgnoreBlocks(BlockState state) {
        // Any branch of tick that needs a non-air block is never taken.
        return true;
    }
}
