/*
 * Glint that grows from zero size to a peak and back down while it spins. Its size is recomputed
 * from its age on every tick rather than changed by a rate.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 禁忌闪耀：先放大到最大，再边转边缩小消失。 */
public class ForbiddenGlintParticle extends StarGuitarSpriteParticle {

    protected ForbiddenGlintParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        // The size starts at 0, so the glint begins invisible before the curve in the tick takes
        // over.
        this.f_107225_ = this.f_107223_.m_216332_(10, 16);
        this.f_107663_ = 0.0F;
        this.f_107226_ = 0.0F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // The old angle goes into f_107204_ before 0.1 is added, so the two fields hold the last
        // and the current angle one step apart.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.1F;
        // Size is 0.5·sin(π·age/lifetime): 0 at spawn, the peak of 0.5 at mid-life (age 6 of 12),
        // and back to 0 at the end.
        this.f_107663_ = 0.5F * Mth.m_14031_((1.0F - life) * 3.1415927F);
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<ForbiddenGlintParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected ForbiddenGlintParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new ForbiddenGlintParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
