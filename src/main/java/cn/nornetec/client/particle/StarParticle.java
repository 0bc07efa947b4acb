/*
 * Stars that spin at a steady rate from a random starting angle and fade linearly over 12 to 20
 * ticks, with no gravity.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 星星：边转边缩小、淡出。 */
public class StarParticle extends StarGuitarSpriteParticle {

    protected StarParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(12, 20);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.15F, 0.3F);
        this.f_107226_ = 0.0F;
        // Random starting angle over a full turn (2π), so nearby stars do not spin in step.
        this.f_107231_ = Mth.m_216267_(this.f_107223_, 0.0F, 6.2831855F);
        // Setting the previous angle equal to the start angle keeps the first frame from jumping.
        this.f_107204_ = this.f_107231_;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107204_ = this.f_107231_;
        // Keeps the old angle in f_107204_, then adds 0.15 radians per tick, about 3 radians over
        // a 20-tick life; alpha meanwhile follows the remaining life.
        this.f_107231_ += 0.15F;
        this.f_107230_ = life;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<StarParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected StarParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new StarParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
