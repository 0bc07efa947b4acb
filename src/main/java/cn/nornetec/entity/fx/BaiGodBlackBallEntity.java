/*
 * A GeckoLib effect entity with a single animation controller that plays the animation named by
 * getAnimationName. The server removes it once tickCount reaches getLifetime. Subclasses change
 * only those two getters, which both the controller and tick read.
 */
package cn.nornetec.entity.fx;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** 罔象高歌的黑球特效：播放一次动画后消失，不存档。 */
public class BaiGodBlackBallEntity extends Entity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BaiGodBlackBallEntity(EntityType<? extends BaiGodBlackBallEntity> type, Level level) {
        super(type, level);
        // With no physics, the effect neither collides nor gets pushed.
        this.f_19794_ = true;
    }

    protected String getAnimationName() {
        return "animation.bai_god_fx_blackball.play";
    }

    protected int getLifetime() {
        return 40;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server removes the entity. With a lifetime of 40 it goes on the tick where
        // tickCount reaches 40, two seconds at 20 ticks per second.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= getLifetime()) {
            this.m_146870_();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 starts the animation without blending from a previous pose. The
        // name is read through the overridable getter, so subclasses get their own animation.
        controllers.add(new AnimationController<>(this, "fx", 0, state ->
                state.setAndContinue(RawAnimation.begin().thenPlay(getAnimationName()))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Because it discards itself on load and writes nothing on save, the effect never survives
        // a reload.
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {}
}
