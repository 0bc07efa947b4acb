/*
 * A small particle that picks f_107225_ from 12 to 22 and f_107663_ from 0.08 to 0.16. It keeps
 * one sprite picked at creation and scatters up to 0.02 per axis when spawned without velocity. It
 * lowers f_107230_ linearly.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class TerraParticle extends StarGuitarSpriteParticle {
    protected TerraParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(12, 22);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.08F, 0.16F);
        this.f_107226_ = 0.0F;

        if (xd == 0.0 && yd == 0.0 && zd == 0.0) {
            this.scatterMotion(0.02);
        }

        // Turned off so the base m_5989_ keeps the sprite chosen on the next line.
        this.animateByAge = false;
        // The first argument comes from m_188503_(2), so separate particles can get different
        // fixed sprites.
        this.m_108337_(this.spriteSet.m_5819_(this.f_107223_.m_188503_(2), 2));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Drops from 1 toward 0; at f_107224_ 6 of 12 it is 0.5.
        this.f_107230_ = 1.0F - (float)this.f_107224_ / (float)this.f_107225_;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<TerraParticle> {
        public Provider(SpriteSet spriteSet) {
            super(spriteSet);
        }

        @Override
        protected TerraParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new TerraParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
