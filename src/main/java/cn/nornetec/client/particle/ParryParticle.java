/*
 * Floating text particle drawn with the game font instead of sprites. The constructor stores the
 * text, its colour and a darker shadow colour. Each frame builds its own pose stack, places the
 * text relative to the camera, turns it with the camera, and draws text and shadow into a separate
 * buffer that is flushed at once. Each tick fades the text over its last 30 ticks by lifting and
 * shrinking it, eases the tilt toward zero and nudges it upward. The provider spawns it with empty
 * text and a colour whose hue cycles every ten seconds.
 */
package cn.nornetec.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class ParryParticle extends Particle {
   private final Font font;
   private final Component text;
   private final int textColor;
   private final int shadowColor;
   /**
    * Base text scale; rendering multiplies it by the distance to the camera.
    */
   private float scale = 0.010F;
   private float fadeout = 1.0F;
   /**
    * Starting tilt in radians, about 30 degrees; each tick removes a share of it.
    */
   private float tiltAngle = 0.5235988F;

   public ParryParticle(ClientLevel level, double x, double y, double z, Component text, int color, int lifetime) {
      super(level, x, y, z);
      this.text = text;
      this.font = Minecraft.m_91087_().f_91062_;
      this.textColor = color;
      // The shadow keeps full opacity with each RGB channel cut to a quarter, so red 200 becomes
      // 50.
      this.shadowColor = FastColor.ARGB32.m_13660_(255, (int)((float)FastColor.ARGB32.m_13665_(color) * 0.25F), (int)((float)FastColor.ARGB32.m_13667_(color) * 0.25F), (int)((float)FastColor.ARGB32.m_13669_(color) * 0.25F));
      this.f_107225_ = lifetime;
      this.f_107219_ = false;
   }

   public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
      Vec3 camPos = camera.m_90583_();
      float x = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
      float y = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
      float z = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());

      PoseStack poseStack = new PoseStack();
      poseStack.m_85836_();
      poseStack.m_252880_(x, y, z);

      poseStack.m_252781_(Axis.f_252529_.m_252961_(tiltAngle));
      // Rotating by the camera orientation turns the text toward the viewer.
      poseStack.m_252781_(camera.m_253121_());
      float distanceScale = (float)camPos.m_82554_(getPos());
      // Scaling by distance keeps the text about the same size on screen at any range; Y is
      // negated because font glyphs grow downward.
      poseStack.m_85841_(scale * distanceScale, -scale * distanceScale, scale * distanceScale);
      // As fadeout drops from 1 to 0 the text rises by up to 4 font units and shrinks to nothing.
      poseStack.m_252880_(0.0F, 4.0F * (1.0F - fadeout) , 0.0F);
      poseStack.m_85841_(fadeout, fadeout, fadeout);

      MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
      // Centred horizontally by shifting left by half the text width, and drawn at a constant
      // light value.
      font.m_272077_(text, -font.m_92852_(text) / 2.0F, 0.0F, textColor, false, poseStack.m_85850_().m_252922_(), buffer, Font.DisplayMode.NORMAL, 0, 15728880);

      // The shadow copy is offset slightly right, down and in depth from the main text.
      poseStack.m_85837_(0.7D, 0.7D, -0.1D);
      font.m_272077_(text, -font.m_92852_(text) / 2.0F, 0.0F, shadowColor, false, poseStack.m_85850_().m_252922_(), buffer, Font.DisplayMode.NORMAL, 0, 15728880);

      // Flushes the buffered text now, because it was not written to the consumer the particle
      // system passed in.
      buffer.m_109911_();
      poseStack.m_85849_();
   }

   public void m_5989_() {
      super.m_5989_();
      float fadeoutLength = 30.0F;
      float shorttime = 0.0F;
      // Fades only during the last 30 ticks: with lifetime 60 and age 45, fadeout is (60 − 45) /
      // 30 = 0.5.
      if (f_107224_ > f_107225_ - fadeoutLength) {
         fadeout = (float)(f_107225_ - f_107224_) / fadeoutLength;
      }
      // Removes 1/lifetime of the remaining tilt each tick; over 60 ticks 0.52 rad decays to about
      // 0.19.
      tiltAngle -= tiltAngle / (f_107225_ - shorttime);
      // Raises the current Y a little each tick, so the text drifts slowly upward.
      this.f_107213_ += 5.000000237487257E-4D;
   }

   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107433_;
   }

   public static class Provider implements ParticleProvider<SimpleParticleType> {
      public Provider(SpriteSet spriteSet) {
      }

      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
         // The hue follows the wall clock, cycling every 10 seconds, at full saturation and
         // brightness; the particle lives 60 ticks.
         return new ParryParticle(level, x, y, z, Component.m_237113_(""), Color.HSBtoRGB((float)(System.currentTimeMillis() % 10000L) / 10000.0F, 1.0F, 1.0F), 60);
      }
   }
}
