/*
 * Base for flat blade-light particles that keep to their related entity on every tick and fade
 * over the second half of a lifetime that each subclass passes to the constructor.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** 跟随关联实体的平面刀光：按帧播放，后半程淡出。 */
public abstract class FadingFlatParticle extends FlatParticle {

    protected FadingFlatParticle(ClientLevel level, double x, double y, double z, FlatParticleData<?> data,
                                 SpriteSet sprites, int lifetime) {
        super(level, x, y, z, data, sprites);
        this.f_107225_ = lifetime;
        this.f_107219_ = false;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        followRelatedEntity();
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // t is f_107224_ divided by the lifetime stored in f_107225_. The value given to m_107271_
        // stays 1 until t reaches 0.5, then falls as 2(1 − t): 1 at t = 0.5, 0.5 at t = 0.75 and 0
        // at t = 1, so the fade starts without a jump.
        this.m_107271_(t < 0.5F ? 1.0F : 2.0F * (1.0F - t));
    }
}
