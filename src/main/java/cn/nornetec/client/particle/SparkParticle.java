/*
 * Sparks that burst out with their spawn velocity and fall with a gravity value of 0.6, keeping
 * 0.9 of their speed per tick. They shrink quickly as they fade over 6 to 10 ticks.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 火花：迸出后受重力下落，迅速缩小。 */
public class SparkParticle extends StarGuitarSpriteParticle {

    protected SparkParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(6, 10);
        // Random start size from 0.05 to 0.1, then cut by 10% on every tick.
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.05F, 0.1F);
        this.f_107226_ = 0.6F;
        this.f_172258_ = 0.9F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // The size shrinks geometrically: after 8 ticks it is about 0.43 of its start (0.9^8).
        this.f_107663_ *= 0.9F;
        // Alpha follows the remaining life linearly and reaches 0 at the end.
        this.f_107230_ = life;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<SparkParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected SparkParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new SparkParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
