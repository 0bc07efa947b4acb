/*
 * Shared base for the mod's sprite particles. It keeps the SpriteSet, sets f_172258_ to 0.85 and
 * selects a sprite with m_108339_ at construction. While animateByAge stays true it reselects the
 * sprite on every m_5989_ call. BaseProvider turns the ParticleProvider call into one create hook,
 * so each subclass supplies only its constructor. scatterMotion lets subclasses replace the three
 * motion fields with random values.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public abstract class StarGuitarSpriteParticle extends TextureSheetParticle {
    protected final SpriteSet spriteSet;
    /**
     * Subclasses that fix one sprite set this to false, so the m_108339_ call in m_5989_ does not
     * replace their choice.
     */
    protected boolean animateByAge = true;

    protected StarGuitarSpriteParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd);
        this.spriteSet = spriteSet;
        this.f_172258_ = 0.85F;
        // Selects a sprite now, so the particle has one before its first m_5989_ call.
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (this.animateByAge) {
            this.m_108339_(this.spriteSet);
        }
    }

    // Always rendered at full brightness
    @Override
    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    public abstract static class BaseProvider<T extends StarGuitarSpriteParticle> implements ParticleProvider<SimpleParticleType> {
        protected final SpriteSet spriteSet;

        public BaseProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        protected abstract T create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd);

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // The SimpleParticleType argument is not used; each particle is built from position
            // and velocity alone.
            return this.create(level, x, y, z, xd, yd, zd);
        }
    }

    protected void scatterMotion(double spread) {
        // Each axis is drawn on its own from -spread to spread, so a spread of 0.03 gives any
        // component in that range.
        this.f_107215_ = Mth.m_216263_(this.f_107223_, -spread, spread);
        this.f_107216_ = Mth.m_216263_(this.f_107223_, -spread, spread);
        this.f_107217_ = Mth.m_216263_(this.f_107223_, -spread, spread);
    }
}
