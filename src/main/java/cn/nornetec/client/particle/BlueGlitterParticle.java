/*
 * Glitter particle that picks a random f_107225_ and f_107663_ when it is built, scatters itself
 * if spawned without velocity, and lowers f_107230_ on each tick; Provider builds it with its own
 * sprite set.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class BlueGlitterParticle extends StarGuitarSpriteParticle {

    protected BlueGlitterParticle(
        ClientLevel level, double x, double y, double z,
        double xd, double yd, double zd, SpriteSet sprites
    ) {
        super(level, x, y, z, xd, yd, zd, sprites);
        this.f_107225_ = this.f_107223_.m_216332_(10, 20);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.08F, 0.18F);
        this.f_107226_ = 0.0F;

        // Only a spawn with all three speeds at zero gets scatterMotion; any velocity that is
        // given is kept as it is.
        if (xd == 0.0 && yd == 0.0 && zd == 0.0) {
            this.scatterMotion(0.06);
        }

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Linear ramp from 1 down to 0 over f_107225_ ticks: at f_107224_ 5 of 20 the value is
        // 0.75.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    public static class Provider extends BaseProvider<BlueGlitterParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override protected BlueGlitterParticle create(
            ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd
        ) {
            return new BlueGlitterParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
