/*
 * Server code places droplets tied to a player by UUID, three scattered by spawnScattered or six
 * in a ring by spawnRing. On its first counted update a droplet spawns an ItemDisplay of WS_YSZD,
 * then keeps it bobbing at its position and turned toward the owner. The droplet ends once age
 * passes 320, when its owner is not found or fails m_6084_, or when YongliuBladeHandler allows
 * absorption within 10 blocks. m_142687_ removes the display along with the droplet.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.YongliuBladeHandler;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class YongliuDropletEntity extends Entity {

    /**
     * Set only by m_7378_, so it marks droplets restored from tag data rather than created by the
     * static helpers.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_AGE = "age";
    private static final String TAG_OWNER = "owner";

    /**
     * Age rises once per counted m_8119_ call, so the droplet ends when age reaches 321.
     */
    private static final int MAX_TICKS = 320;
    private static final double ABSORB_RANGE = 10.0D;

    private int age = 0;
    private UUID ownerUuid = null;
    /**
     * Created by spawnVisual and not written to the tag, so it exists only for this instance.
     */
    private Display.ItemDisplay display = null;

    public YongliuDropletEntity(EntityType<? extends YongliuDropletEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public YongliuDropletEntity(Level level, Player owner, double x, double y, double z) {
        super(ModEntities.YONGLIU_DROPLET.get(), level);
        this.m_20242_(true);
        this.ownerUuid = owner.m_20148_();
        this.m_6034_(x, y, z);
    }

    public static void spawnScattered(Level level, Player owner, double x, double y, double z) {
        if (level.f_46443_) {
            return;
        }

        ServerLevel sl = (ServerLevel)level;

        // With r in [0, 1), x and z offsets fall in [-2.5, 2.5) and y is raised by 0.15 to 0.4.
        for(int i = 0; i < 3; ++i) {
            double ox = ((double)sl.f_46441_.m_188500_() - 0.5D) * 5.0D;
            double oy = 0.15D + (double)sl.f_46441_.m_188500_() * 0.25D;
            double oz = ((double)sl.f_46441_.m_188500_() - 0.5D) * 5.0D;

            YongliuDropletEntity d = new YongliuDropletEntity(level, owner, x + ox, y + oy, z + oz);
            sl.m_7967_(d);
        }
    }

    public static void spawnRing(Level level, Player owner, double x, double y, double z) {
        if (!level.f_46443_) {
            ServerLevel sl = (ServerLevel)level;

            for(int i = 0; i < 6; ++i) {
                // Angles 0, 60, …, 300 degrees give six evenly spaced points; i = 1 places the
                // droplet at x + 3.0, z + about 5.196.
                double a = Math.toRadians((double)(i * 60));
                YongliuDropletEntity d = new YongliuDropletEntity(level, owner, x + Math.cos(a) * 6.0D, y + 0.35D, z + Math.sin(a) * 6.0D);
                sl.m_7967_(d);
            }

        }
    }

    protected void m_8097_() {
    }

    public void m_8119_() {
        // Droplets restored from a save are discarded rather than resumed
        if (this.loadedFromDisk) {
            this.m_146870_();
        } else {
            super.m_8119_();
            if (!this.m_9236_().f_46443_) {
                ServerLevel level = (ServerLevel)this.m_9236_();
                // Looked up again on each call; a null UUID or an owner absent from this level
                // sends control to the else branch, which removes the droplet.
                Player owner = this.ownerUuid != null ? level.m_46003_(this.ownerUuid) : null;
                if (owner != null && owner.m_6084_()) {
                    // Age is incremented right after this check, so the display is created only
                    // once.
                    if (this.age == 0) {
                        this.spawnVisual();
                    }

                    ++this.age;
                    if (this.age > MAX_TICKS) {
                        this.m_146870_();
                    } else {
                        if (this.display != null && !this.display.m_213877_()) {
                            // Offset swings between -0.2 and 0.2; at age 20 it is sin(1.6) * 0.2,
                            // about 0.2.
                            double bob = Math.sin(this.age * 0.08D) * 0.2D;
                            this.display.m_6034_(this.m_20185_(), this.m_20186_() + bob, this.m_20189_());
                            Vec3 cam = owner.m_146892_();
                            Vec3 dir = cam.m_82546_(this.display.m_20182_()).m_82541_();
                            // Rotates the display's +Z axis onto the unit vector from the display
                            // toward the owner's m_146892_ point.
                            this.display.m_20088_().m_135381_(Display.f_268693_, (new Quaternionf()).rotationTo(new Vector3f(0.0F, 0.0F, 1.0F), new Vector3f((float)dir.f_82479_, (float)dir.f_82480_, (float)dir.f_82481_)));
                        }

                        // Squared distance, i.e. within 10 blocks
                        if (YongliuBladeHandler.canAbsorbDroplet(owner) && owner.m_20280_(this) <= ABSORB_RANGE * ABSORB_RANGE) {
                            YongliuBladeHandler.addDropletCharge(owner);
                            // Passes a fifth of m_21233_, e.g. 4.0 when it returns 20.
                            owner.m_5634_(owner.m_21233_() * 0.2F);
                            level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.4D, this.m_20189_(), 10, 0.2D, 0.2D, 0.2D, 0.02D);
                            this.m_146870_();
                        }

                    }
                } else {
                    this.m_146870_();
                }
            }
        }
    }

    private void spawnVisual() {
        ServerLevel level = (ServerLevel)this.m_9236_();
        Display.ItemDisplay d = new Display.ItemDisplay(EntityType.f_268643_, level);
        d.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.WS_YSZD.get()));
        d.m_20088_().m_135381_(Display.f_268489_, new Vector3f(0.7F, 0.7F, 0.7F));
        d.m_20088_().m_135381_(Display.f_268599_, 15728880);
        level.m_7967_(d);
        this.display = d;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        // Only the server side removes the display, and only while m_213877_ reports false for it.
        if (!this.m_9236_().f_46443_ && this.display != null && !this.display.m_213877_()) {
            this.display.m_146870_();
        }

        super.m_142687_(reason);
    }

    protected void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        this.age = tag.m_128451_(TAG_AGE);
        if (tag.m_128403_(TAG_OWNER)) {
            this.ownerUuid = tag.m_128342_(TAG_OWNER);
        }

    }

    /**
     * Owner is written only when set; m_7378_ reads it only if present, so a missing owner stays
     * null.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_AGE, this.age);
        if (this.ownerUuid != null) {
            tag.m_128362_(TAG_OWNER, this.ownerUuid);
        }

    }

    public boolean m_142391_() {
        return false;
    }
}
