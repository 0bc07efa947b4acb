/*
 * Drifting smoke puff with no gravity. The constructor adds a small random jitter to the given
 * velocity, picks a size from 0.25 up to 0.5 before the 1.5 scaling, and a lifetime of 20 to 34
 * ticks. Each tick slows the motion and advances the sprite animation. The provider builds one per
 * spawn request, all sharing its sprite set.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class GaelSmokeParticle extends TextureSheetParticle {
   private final SpriteSet sprites;

   public GaelSmokeParticle(ClientLevel level, double x, double y, double z, SpriteSet spriteSet, double xd, double yd, double zd) {
      super(level, x, y, z, xd, yd, zd);

      // === 核心参数设置 ===

      this.f_172258_ = 0.6F;

      // 1. 扩散速度 (Diffusion)
      // 微风般的飘散
      this.f_107215_ = xd + (this.f_107223_.m_188500_() - 0.5D) * 0.1D;
      // Like x above, each axis gets an extra term in −0.05..0.05, since the random value in 0..1
      // is shifted by 0.5 and scaled by 0.1.
      this.f_107216_ = yd + (this.f_107223_.m_188500_() - 0.5D) * 0.1D;
      this.f_107217_ = zd + (this.f_107223_.m_188500_() - 0.5D) * 0.1D;

      // 2. 初始大小 (Size)
      this.f_107663_ = 0.5F * (this.f_107223_.m_188501_() * 0.5F + 0.5F);

      // 3. 放大 1.5 倍
      this.m_6569_(1.5F);
      // 4. 寿命 (Lifetime)
      this.f_107225_ = 20 + this.f_107223_.m_188503_(15);
      this.sprites = spriteSet;

      // 无重力
      this.f_107226_ = 0.0F;
      this.m_108339_(sprites);
   }

   public void m_5989_() {
      super.m_5989_();
      // 空气阻力：扩散速度逐渐减小
      this.f_107215_ *= 0.98D;
      // Applied after the base tick, so every axis keeps 98% of its speed per tick; after 20 ticks
      // about 67% remains.
      this.f_107216_ *= 0.98D;
      this.f_107217_ *= 0.98D;

      // 每一帧获取正确的纹理索引，实现动画
      this.m_108339_(this.sprites);
   }

   @Override
   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   public static class Provider implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet sprites;
      public Provider(SpriteSet spriteSet) { this.sprites = spriteSet; }

      @Override
      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
         // Each call builds a new particle from the shared sprite set, passing the requested
         // velocity through.
         return new GaelSmokeParticle(level, x, y, z, this.sprites, xd, yd, zd);
      }
   }
}
