/*
 * Renders a textured square that keeps a set orientation in the world instead of turning to face
 * the camera. Rotation, offsets, size and an optional entity id come from the spawn data in the
 * constructor. Each tick stores the previous rotation. Each frame blends previous and current
 * position and rotation by the partial tick, rotates the four corners, and writes the square twice
 * with opposite winding so both faces draw. The stored offsets take effect only when
 * followRelatedEntity is called.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FlatParticle extends TextureSheetParticle {
   protected SpriteSet sprites;
   /**
    * Fixed rotation that each corner receives before roll, pitch and yaw, because it is the
    * rightmost factor in the product built during rendering.
    */
   protected static final Quaternionf QUATERNION = new Quaternionf(0.0F, -0.7F, 0.7F, 0.0F);
   protected float rotX;
   protected float rotY;
   protected float rotZ;
   protected float xOffset;
   protected float yOffset;
   protected float zOffset;
   /**
    * Rotation angles in degrees from the previous tick; rendering blends from these toward rotX,
    * rotY and rotZ.
    */
   protected float rotXOld;
   protected float rotYOld;
   protected float rotZOld;
   /**
    * Stays null when the data carries no entity id or the level lookup returns null;
    * followRelatedEntity then does nothing.
    */
   protected final Entity relatedEntity;

   public FlatParticle(ClientLevel level, double x, double y, double z, FlatParticleData<?> data, SpriteSet sprites) {
      super(level, x, y, z, 0D, 0D, 0D);
      // Zeroes the motion so the particle stays where it was spawned unless it is moved
      // explicitly.
      this.m_172260_(0D, 0D, 0D);
      // Lives for 20 ticks; the radius from the data becomes the square's size.
      this.f_107225_ = 20;
      this.sprites = sprites;
      this.rotX = data.rotX();
      this.rotY = data.rotY();
      this.rotZ = data.rotZ();
      this.xOffset = data.xOffset();
      this.yOffset = data.yOffset();
      this.zOffset = data.zOffset();
      this.f_107663_ = data.radius();
      if (data.entityID() != null) {
         this.relatedEntity = level.m_6815_(data.entityID());
      } else {
         this.relatedEntity = null;
      }

      // Seeding the old angles with the current ones keeps the first frame from blending in from
      // zero degrees.
      this.rotXOld = this.rotX;
      this.rotYOld = this.rotY;
      this.rotZOld = this.rotZ;
      this.m_108339_(sprites);
   }

   public void m_5989_() {
      // Copied before the base tick so the frame renderer can interpolate between last tick's
      // angles and this tick's.
      this.rotXOld = this.rotX;
      this.rotYOld = this.rotY;
      this.rotZOld = this.rotZ;
      super.m_5989_();
      // Picks the sprite again for the new age, animating through the set.
      this.m_108339_(this.sprites);
   }

   /**
    * Never culled, so it still draws when its position falls outside the view check.
    */
   public boolean shouldCull() {
      return false;
   }

   protected void followRelatedEntity() {
      if (relatedEntity == null) {
         return;
      } else {
         // Places the particle at the entity's coordinates shifted by the stored offsets.
         this.m_107264_(relatedEntity.m_20185_() + (double)this.xOffset, relatedEntity.m_20186_() + (double)this.yOffset, relatedEntity.m_20189_() + (double)this.zOffset);
      }
   }

   public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
      Vec3 cameraPos = camera.m_90583_();
      // Position is interpolated between the last tick and the current one, then made relative to
      // the camera before the vertices are built.
      float x = (float)(Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
      float y = (float)(Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
      float z = (float)(Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
      float interpolatedX = lerpAngle(partialTick, this.rotXOld, this.rotX);
      float interpolatedY = lerpAngle(partialTick, this.rotYOld, this.rotY);
      float interpolatedZ = lerpAngle(partialTick, this.rotZOld, this.rotZ);
      // Degrees are converted to radians; the product yaw × pitch × roll × QUATERNION means a
      // corner gets QUATERNION first, then roll, pitch and yaw.
      Quaternionf pitchRot = new Quaternionf().rotationX((float)(interpolatedX * 0.017453292519943295D));
      Quaternionf yawRot = new Quaternionf().rotationY((float)(interpolatedY * 0.017453292519943295D));
      Quaternionf rollRot = new Quaternionf().rotationZ((float)(interpolatedZ * 0.017453292519943295D));
      Quaternionf combinedRot = new Quaternionf();
      combinedRot.mul(yawRot).mul(pitchRot).mul(rollRot).mul(QUATERNION);
      // Square in the XY plane centred on the origin with corners at ±1, so scaling by size makes
      // it 2 × size wide.
      Vector3f[] baseVertices = new Vector3f[]{new Vector3f(-1.0F, -1.0F, 0.0F), new Vector3f(-1.0F, 1.0F, 0.0F), new Vector3f(1.0F, 1.0F, 0.0F), new Vector3f(1.0F, -1.0F, 0.0F)};
      float size = this.m_5902_(partialTick);
      Vector3f[] transformedVertices = new Vector3f[4];

      for(int i = 0; i < 4; ++i) {
         transformedVertices[i] = new Vector3f(baseVertices[i]);
         transformedVertices[i].rotate(combinedRot);
         transformedVertices[i].mul(size);
         transformedVertices[i].add(x, y, z);
      }

      float u0 = this.m_5970_();
      float u1 = this.m_5952_();
      float v0 = this.m_5951_();
      float v1 = this.m_5950_();
      int light = this.m_6355_(partialTick);
      // The first four vertices draw the square one way; the next four repeat the corners in
      // reverse order so the back face also shows under face culling.
      buffer.m_5483_((double)transformedVertices[0].x(), (double)transformedVertices[0].y(), (double)transformedVertices[0].z()).m_7421_(u1, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[1].x(), (double)transformedVertices[1].y(), (double)transformedVertices[1].z()).m_7421_(u1, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[2].x(), (double)transformedVertices[2].y(), (double)transformedVertices[2].z()).m_7421_(u0, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[3].x(), (double)transformedVertices[3].y(), (double)transformedVertices[3].z()).m_7421_(u0, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[3].x(), (double)transformedVertices[3].y(), (double)transformedVertices[3].z()).m_7421_(u0, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[2].x(), (double)transformedVertices[2].y(), (double)transformedVertices[2].z()).m_7421_(u0, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[1].x(), (double)transformedVertices[1].y(), (double)transformedVertices[1].z()).m_7421_(u1, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
      buffer.m_5483_((double)transformedVertices[0].x(), (double)transformedVertices[0].y(), (double)transformedVertices[0].z()).m_7421_(u1, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
   }

   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   /**
    * Blends along the shorter way round the circle. Example: old 350, new 10 gives (10 − 350 +
    * 180) % 360 = −160, raised to 200, minus 180 = 20, so half a tick yields 360 instead of 180.
    */
   protected static float lerpAngle(float partialTick, float oldAngle, float newAngle) {
      float deltaAngle = (newAngle - oldAngle + 180.0F) % 360.0F;
      // Java's remainder keeps the sign of the dividend, so a negative result is lifted into
      // 0..360 before re-centring to −180..180.
      if (deltaAngle < 0.0F) {
         deltaAngle += 360.0F;
      }

      deltaAngle -= 180.0F;
      return oldAngle + deltaAngle * partialTick;
   }

   /**
    * Constant light value, so the square's brightness ignores the block and sky light where it
    * sits.
    */
   protected int m_6355_(float partialTick) {
      return 15728880;
   }
}
