/*
 * A short-lived area attack run entirely on the server. It is placed near the owner's aim: on a
 * living entity hit by a 12-unit ray, or else 8 units ahead. It then steps toward a homing target
 * for up to 7 ticks and stops. From then on a timeline keyed on its age takes over: the stop
 * spawns a display column that it owns, age 10 deals the blast, age 19 applies a status effect,
 * and ages 12 to 48 reshape the column. The owner is re-found by UUID every tick. The entity
 * discards itself, and with it the column, when the owner is gone, when its age passes 48, or when
 * it was restored from saved data.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.HfMurasamaSlashScheduler;
import cn.nornetec.item.sword.SwordUtils;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class YongliuCascadeEntity extends Entity {
    /**
     * Set only by the load method; the next tick then discards the entity, so a cascade restored
     * from saved data never resumes its timeline (helixTicks and pillar are not saved at all).
     */
    private boolean loadedFromDisk = false;

    private static final String TAG_AGE = "age";
    private static final String TAG_ADVANCE = "advance";
    private static final String TAG_STOPPED = "stopped";
    private static final String TAG_OWNER = "owner";

    /**
     * age is raised before this check, so the entity is discarded on the tick age reaches 49,
     * right after the column's fade ends at 48.
     */
    private static final int MAX_TICKS = 48;
    /**
     * With no hostile within STOP_RANGE it steps on ages 1 to 7 and stops on age 8. So the stopped
     * phase begins by age 9 at the latest, and the age 10 blast always falls inside it.
     */
    private static final int MAX_ADVANCE = 7;
    /**
     * Search radius handed to the homing lookup; it only steers the steps and never stops them.
     */
    private static final double HOMING_RANGE = 32.0;
    /**
     * A hostile within this radius of the current position stops the advance on that tick.
     */
    private static final double STOP_RANGE = 12.0;
    /**
     * Half-size of the cubes queried in boom and spike, which are then narrowed to a sphere by
     * comparing squared distance with 100; also the radius of the particle ring.
     */
    private static final double BLAST_RADIUS = 10.0;
    private static final float BLAST_DAMAGE = 15.0f;

    // 外周波纹方向
    private static final double[][] WAVE_DIRS = {
        {-3.0,-0.5},{-3.0,-0.4},{-3.0,-0.3},{-3.0,-0.2},{-3.0,-0.1},
        {-3.0,0},{-3.0,0.1},{-3.0,0.2},{-3.0,0.3},{-3.0,0.4},
        {-2.9,-0.9},{-2.9,-0.8},{-2.9,-0.7},{-2.9,-0.6},{-2.9,-0.5},
        {-2.9,-0.4},{-2.9,-0.3},{-2.9,-0.2},{-2.9,-0.1},{-2.9,0},
        {-2.9,0.1},{-2.9,0.2},{-2.9,0.3},{-2.9,0.4},{-2.9,0.5},
        {-2.9,0.6},{-2.9,0.7},{-2.9,0.8},
        {-2.8,-1.2},{-2.8,-1.1},{-2.8,-1.0},{-2.8,-0.9},{-2.8,-0.8},
        {-2.8,-0.7},{-2.8,-0.6},
        {-2.8,0.5},{-2.8,0.6},{-2.8,0.7},{-2.8,0.8},{-2.8,0.9},
        {-2.8,1.0},{-2.8,1.1},
        {-2.7,-1.4},{-2.7,-1.3},{-2.7,-1.2},{-2.7,-1.1},{-2.7,-1.0},
        {-2.7,0.9},{-2.7,1.0},{-2.7,1.1},{-2.7,1.2},{-2.7,1.3},
        {-2.6,-1.6},{-2.6,-1.5},{-2.6,-1.4},{-2.6,-1.3},
        {-2.6,1.2},{-2.6,1.3},{-2.6,1.4},{-2.6,1.5},
        {-2.5,-1.7},{-2.5,-1.6},{-2.5,-1.5},
        {-2.5,1.4},{-2.5,1.5},{-2.5,1.6},
        {-2.4,-1.9},{-2.4,-1.8},{-2.4,-1.7},{-2.4,-1.6},
        {-2.4,1.5},{-2.4,1.6},{-2.4,1.7},{-2.4,1.8},
        {-2.3,-2.0},{-2.3,-1.9},{-2.3,-1.8},
        {-2.3,1.7},{-2.3,1.8},{-2.3,1.9},
        {-2.2,-2.1},{-2.2,-2.0},{-2.2,-1.9},
        {-2.2,1.8},{-2.2,1.9},{-2.2,2.0},
        {-2.1,-2.2},{-2.1,-2.1},{-2.1,-2.0},
        {-2.1,1.9},{-2.1,2.1},
        {-2.0,-2.3},{-2.0,-2.2},{-2.0,-2.1},
        {-2.0,2.0},{-2.0,2.1},{-2.0,2.2},
        {-1.9,-2.4},{-1.9,-2.3},{-1.9,-2.2},
        {-1.9,2.1},{-1.9,2.2},{-1.9,2.3},
        {-1.8,-2.4},{-1.8,-2.3},
        {-1.8,2.2},{-1.8,2.3},
        {-1.7,-2.5},{-1.7,-2.4},
        {-1.7,2.3},{-1.7,2.4},
        {-1.6,-2.6},{-1.6,-2.5},{-1.6,-2.4},
        {-1.6,2.3},{-1.6,2.4},{-1.6,2.5},
        {-1.5,-2.6},{-1.5,-2.5},
        {-1.5,2.4},{-1.5,2.5},
        {-1.4,-2.7},{-1.4,-2.6},
        {-1.4,2.5},{-1.4,2.6},
        {-1.3,-2.7},{-1.3,-2.6},
        {-1.3,2.5},{-1.3,2.6},
        {-1.2,-2.8},{-1.2,-2.7},
        {-1.2,2.6},{-1.2,2.7},
        {-1.1,-2.8},{-1.1,-2.7},
        {-1.1,2.6},{-1.1,2.7},
        {-1.0,-2.8},{-1.0,-2.7},
        {-1.0,2.6},{-1.0,2.7},
        {-0.9,-2.9},{-0.9,-2.8},
        {-0.9,2.7},{-0.9,2.8},
        {-0.8,-2.9},{-0.8,-2.8},
        {-0.8,2.7},{-0.8,2.8},
        {-0.7,-2.9},{-0.7,-2.8},
        {-0.7,2.7},{-0.7,2.8},
        {-0.6,-2.9},{-0.6,-2.8},
        {-0.6,2.7},{-0.6,2.8},
        {-0.5,-3.0},{-0.5,-2.9},
        {-0.5,2.8},{-0.5,2.9},
        {-0.4,-3.0},{-0.4,-2.9},
        {-0.4,2.8},{-0.4,2.9},
        {-0.3,-3.0},{-0.3,-2.9},
        {-0.3,2.8},{-0.3,2.9},
        {-0.2,-3.0},{-0.2,-2.9},
        {-0.2,2.8},{-0.2,2.9},
        {-0.1,-3.0},{-0.1,-2.9},
        {-0.1,2.8},{-0.1,2.9},
        {0.0,-3.0},{0.0,-2.9},
        {0.0,2.8},{0.0,2.9},
        {0.1,-3.0},{0.1,-2.9},
        {0.1,2.8},{0.1,2.9},
        {0.2,-3.0},{0.2,-2.9},
        {0.2,2.8},{0.2,2.9},
        {0.3,-3.0},{0.3,-2.9},
        {0.3,2.8},{0.3,2.9},
        {0.4,-3.0},{0.4,-2.9},
        {0.4,2.8},{0.4,2.9},
        {0.5,-2.9},{0.5,-2.8},
        {0.5,2.7},{0.5,2.8},
        {0.6,-2.9},{0.6,-2.8},
        {0.6,2.7},{0.6,2.8},
        {0.7,-2.9},{0.7,-2.8},
        {0.7,2.7},{0.7,2.8},
        {0.8,-2.9},{0.8,-2.8},
        {0.8,2.7},{0.8,2.8},
        {0.9,-2.8},{0.9,-2.7},
        {0.9,2.6},{0.9,2.7},
        {1.0,-2.8},{1.0,-2.7},
        {1.0,2.6},{1.0,2.7},
        {1.1,-2.8},{1.1,-2.7},
        {1.1,2.6},{1.1,2.7},
        {1.2,-2.7},{1.2,-2.6},
        {1.2,2.5},{1.2,2.6},
        {1.3,-2.7},{1.3,-2.6},
        {1.3,2.5},{1.3,2.6},
        {1.4,-2.6},{1.4,-2.5},
        {1.4,2.4},{1.4,2.5},
        {1.5,-2.6},{1.5,-2.5},{1.5,-2.4},
        {1.5,2.3},{1.5,2.4},{1.5,2.5},
        {1.6,-2.5},{1.6,-2.4},
        {1.6,2.3},{1.6,2.4},
        {1.7,-2.4},{1.7,-2.3},
        {1.7,2.2},{1.7,2.3},
        {1.8,-2.4},{1.8,-2.3},{1.8,-2.2},
        {1.8,2.1},{1.8,2.2},{1.8,2.3},
        {1.9,-2.3},{1.9,-2.2},{1.9,-2.1},
        {1.9,2.0},{1.9,2.1},{1.9,2.2},
        {2.0,-2.2},{2.0,-2.1},{2.0,-2.0},
        {2.0,1.9},{2.0,2.0},{2.0,2.1},
        {2.1,-2.1},{2.1,-2.0},{2.1,-1.9},
        {2.1,1.8},{2.1,1.9},{2.1,2.0},
        {2.2,-2.0},{2.2,-1.9},{2.2,-1.8},
        {2.2,1.7},{2.2,1.8},{2.2,1.9},
        {2.3,-1.9},{2.3,-1.8},{2.3,-1.7},{2.3,-1.6},
        {2.3,1.5},{2.3,1.6},{2.3,1.7},{2.3,1.8},
        {2.4,-1.7},{2.4,-1.6},{2.4,-1.5},
        {2.4,1.4},{2.4,1.5},{2.4,1.6},
        {2.5,-1.6},{2.5,-1.5},{2.5,-1.4},{2.5,-1.3},
        {2.5,1.2},{2.5,1.3},{2.5,1.4},{2.5,1.5},
        {2.6,-1.4},{2.6,-1.3},{2.6,-1.2},{2.6,-1.1},{2.6,-1.0},
        {2.6,0.9},{2.6,1.0},{2.6,1.1},{2.6,1.2},{2.6,1.3},
        {2.7,-1.2},{2.7,-1.1},{2.7,-1.0},{2.7,-0.9},{2.7,-0.8},{2.7,-0.7},{2.7,-0.6},
        {2.7,0.5},{2.7,0.6},{2.7,0.7},{2.7,0.8},{2.7,0.9},{2.7,1.0},{2.7,1.1},
        {2.8,-0.9},{2.8,-0.8},{2.8,-0.7},{2.8,-0.6},{2.8,-0.5},{2.8,-0.4},{2.8,-0.3},{2.8,-0.2},{2.8,-0.1},{2.8,0},{2.8,0.1},{2.8,0.2},{2.8,0.3},{2.8,0.4},{2.8,0.5},{2.8,0.6},{2.8,0.7},{2.8,0.8},
        {2.9,-0.5},{2.9,-0.4},{2.9,-0.3},{2.9,-0.2},{2.9,-0.1},{2.9,0},{2.9,0.1},{2.9,0.2},{2.9,0.3},{2.9,0.4}
    };

    /**
     * Ticks since spawn, raised once per server tick after the owner check; every stopped-phase
     * event is keyed on this absolute value, not on the tick the advance ended.
     */
    private int age = 0;
    private int advanceCount = 0;
    /**
     * Set on the same tick the column is spawned, so the timeline branch first runs on the
     * following tick.
     */
    private boolean stopped = false;
    /**
     * Batch index for spawnDNA, 0 to 6; it counts stopped ticks only, so the helix starts as soon
     * as the entity stops, whatever its age.
     */
    private int helixTicks = 0; // DNA helix 分 7 次生成
    /**
     * Only link to the owner; null, as after the type-only constructor, makes the first tick
     * discard the entity.
     */
    private UUID ownerUuid = null;

    /**
     * Column entity created when the advance stops; this entity discards it on removal, and every
     * use checks it is non-null and not removed.
     */
    private Display.ItemDisplay pillar = null;

    /**
     * Carries no owner, so the first tick discards it either way: through the owner check, or
     * through loadedFromDisk after a load.
     */
    public YongliuCascadeEntity(EntityType<? extends YongliuCascadeEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * A null owner leaves both the position and ownerUuid unset.
     */
    public YongliuCascadeEntity(Level level, Player owner) {
        super(ModEntities.YONGLIU_CASCADE.get(), level);
        this.m_20242_(true);
        if (owner != null) {
            this.ownerUuid = owner.m_20148_();
            Vec3 start = owner.m_146892_();
            Vec3 look = owner.m_20154_();
            Vec3 end = start.m_82549_(look.m_82490_(12.0));
            // The search box is the owner's box stretched 12 units along the look and inflated by
            // 1; 144.0 is 12 squared, the distance cap, and the filter admits living, alive
            // entities other than the owner.
            EntityHitResult hit = ProjectileUtil.m_37287_(owner,
                    start, end,
                    owner.m_20191_().m_82369_(look.m_82490_(12.0)).m_82400_(1.0),
                    e -> e instanceof LivingEntity && e != owner && e.m_6084_(),
                    144.0);
            if (hit != null) {
                Entity target = hit.m_82443_();
                // Example: a target whose m_20188_() is 65.6 puts the cascade at y 65.1 on the
                // target's x and z.
                this.m_6034_(target.m_20185_(), target.m_20188_() - 0.5, target.m_20189_());
            } else {
                // Example: start (0, 64, 0) with look (0, 0, 1) gives (0, 64, 8), then y 63.5
                // after the offset.
                Vec3 pos = start.m_82549_(look.m_82490_(8.0));
                this.m_6034_(pos.f_82479_, pos.f_82480_ - 0.5, pos.f_82481_);
            }
        }
    }

    public static void spawn(Level level, Player owner) {
        // On the client nothing is built; on the server construction and adding happen in one
        // step.
        if (level.f_46443_) return;
        YongliuCascadeEntity e = new YongliuCascadeEntity(level, owner);
        level.m_7967_(e);
    }

    @Override
    protected void m_8097_() {}

    /**
     * Order matters. The loaded-from-disk exit runs before super, and the client returns right
     * after super, so all logic below runs only on the server. The owner check precedes age++, so
     * a missing owner ends the entity without advancing the clock.
     */
    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        Player owner = ownerUuid != null
                ? serverLevel.m_46003_(ownerUuid) : null;
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        age++;
        if (age > MAX_TICKS) {
            this.m_146870_();
            return;
        }

        if (!stopped) {
            // === 追踪阶段 ===
            Vec3 dir = owner.m_20154_();
            LivingEntity target = nearestLiving(serverLevel, HOMING_RANGE);
            if (target != null) {
                // Aims at the target's mid-height; when a target is found, dir becomes this vector
                // normalized, a unit step.
                Vec3 toTarget = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0).m_82546_(m_20182_());
                double d = toTarget.m_82553_();
                // The 0.1 guard keeps a target sitting on the entity from being normalized as a
                // near-zero vector; the owner's look vector stays in use then.
                if (d > 0.1) dir = toTarget.m_82541_();
            }
            // The stop test runs before the step, so on the tick a hostile comes within 12 units
            // no step is taken. The same else branch catches the tick after advanceCount reaches
            // 7.
            boolean enemyNearby = nearestHostileAround(serverLevel, STOP_RANGE) != null;
            if (!enemyNearby && advanceCount < MAX_ADVANCE) {
                advanceCount++;
                this.m_6034_(this.m_20185_() + dir.f_82479_, this.m_20186_() + dir.f_82480_, this.m_20189_() + dir.f_82481_);
            } else {
                stopped = true;
                // Runs once: from the next tick the other branch is taken, so only one column is
                // ever spawned.
                spawnPillar(serverLevel);
            }
        } else {
            // === 止步阶段 ===
            // DNA helix 分 7 次(每 tick 一批),每批 7 组粒子
            if (helixTicks < 7) {
                spawnDNA(serverLevel, helixTicks);
                helixTicks++;
            }

            // 爆炸 (age=10)
            if (age == 10) {
                // Example: stopped on age 3, the helix runs on ages 4 to 10 and the blast lands
                // with its last batch; stopped on age 8, the helix runs on ages 9 to 15.
                boom(serverLevel, owner);
                spawnWave(serverLevel);
            }

            // pillar 永远朝玩家
            if (pillar != null && !pillar.m_213877_()) {
                // atan2 of the x and z differences gives a yaw about the Y axis that turns the
                // column toward the owner, recomputed each stopped tick so it follows the owner.
                float yaw = (float) Math.atan2(owner.m_20185_() - pillar.m_20185_(),
                        owner.m_20189_() - pillar.m_20189_());
                pillar.m_20088_().m_135381_(Display.f_268693_,
                        new Quaternionf().rotationY(yaw));
            }

            // pillar 生长: age 12→19 (7 ticks)
            if (age >= 12 && age <= 19 && pillar != null && !pillar.m_213877_()) {
                // t runs 0 to 1 over ages 12 to 19. Example at age 15: t = 3/7 ≈ 0.43, scale ≈
                // (3.0, 3.46, 0.01) and offset y ≈ 6.29. At age 19 the scale reaches (7, 8, 0.01)
                // and the offset 4.
                double t = (age - 12) / 7.0;
                pillar.m_20088_().m_135381_(Display.f_268489_,
                        new Vector3f((float)(7.0 * t), (float)(0.05 + 7.95 * t), 0.01f));
                pillar.m_20088_().m_135381_(Display.f_268598_,
                        new Vector3f(0f, (float)(8.0 - 4.0 * t), 0f));
            }

            // 主柱爆发瞬间 + pillar 同步缩小 (age 19→22)
            if (age >= 19 && age <= 22 && pillar != null && !pillar.m_213877_()) {
                // Age 19 matches both this block and the growth block; this one runs second and
                // also yields 4.0, so the two agree. By age 22 the offset is 2.2.
                double t = (age - 19) / 3.0;
                pillar.m_20088_().m_135381_(Display.f_268598_,
                        new Vector3f(0f, (float)(4.0 - 1.8 * t), 0f));
            }

            // 主柱爆发瞬间 (age=19)
            if (age == 19) {
                spike(serverLevel, owner);
            }

            // pillar 消失: age 43→48 (0.25s, 5 ticks)
            if (age >= 43 && age <= 48 && pillar != null && !pillar.m_213877_()) {
                // x and y shrink linearly to 0 at age 48 while the offset stays at 2.2; at age 49
                // both entities are removed.
                double t = (age - 43) / 5.0;
                pillar.m_20088_().m_135381_(Display.f_268489_,
                        new Vector3f((float)(7.0 * (1.0 - t)), (float)(8.0 * (1.0 - t)), 0.01f));
            }
        }
    }

    /** 每批 7 组粒子: 中轴 + 旋转的双螺旋 */
    private void spawnDNA(ServerLevel level, int tick) {
        // Batch tick covers steps s = 7·tick to 7·tick + 6, so seven batches give s = 0 to 48.
        // Each step rises 0.13 and turns 10 degrees, so the helix climbs from 2 below the entity
        // to 4.24 above it (48 × 0.13 = 6.24) over 480 degrees.
        double baseY = this.m_20186_() - 2.0;
        for (int sub = 0; sub < 7; sub++) {
            int s = tick * 7 + sub;
            double hy = baseY + s * 0.13;
            double ang = Math.toRadians(s * 10.0);
            // (−sin, cos) puts the two strands at distance 1 on opposite sides of the axis; at s =
            // 9 the angle is 90°, giving x offsets −1 and +1 with z about 0.
            double offX = -Math.sin(ang);
            double offZ = Math.cos(ang);

            // 中轴
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 1.0f, 0.949f), 2.0f),
                    this.m_20185_(), hy, this.m_20189_(), 1, 0, 0, 0, 0);

            // 双螺旋 (两侧)
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.149f, 1.0f), 2.0f),
                    this.m_20185_() + offX, hy, this.m_20189_() + offZ, 1, 0, 0, 0, 0);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.6f, 1.0f), 2.0f),
                    this.m_20185_() - offX, hy, this.m_20189_() - offZ, 1, 0, 0, 0, 0);
        }
    }

    /** 外周波纹粒子 */
    private void spawnWave(ServerLevel level) {
        double cx = this.m_20185_(), cy = this.m_20186_() + 0.5, cz = this.m_20189_();
        // Entries serve only as directions: each is normalized, then scaled to 0.7 on x and z with
        // no vertical part, so their magnitudes do not matter.
        for (double[] d : WAVE_DIRS) {
            double len = Math.sqrt(d[0]*d[0] + d[1]*d[1]);
            // Skips a zero-length entry so the divisions below never divide by zero.
            if (len < 0.0001) continue;
            // With a count of 0 the three offset arguments become the particle's motion,
            // multiplied by the final 1.0, so each particle leaves the centre at 0.7 horizontally.
            level.m_8767_(ParticleTypes.f_123745_,
                    cx, cy, cz,
                    0, d[0]/len * 0.7, 0, d[1]/len * 0.7, 1.0);
        }
    }

    /** 生成主柱: ItemDisplay, 亮度覆盖 15728880 */
    private void spawnPillar(ServerLevel level) {
        // The column starts almost invisible, with scale (0, 0.05, 0.01) raised 8 up, and stays so
        // until growth begins at age 12.
        Display.ItemDisplay p = new Display.ItemDisplay(EntityType.f_268643_, level);
        p.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        p.m_20088_().m_135381_(Display.ItemDisplay.f_268601_,
                ItemDisplayContext.NONE.m_269462_());
        p.m_20088_().m_135381_(Display.ItemDisplay.f_268455_,
                new ItemStack(ModItems.WS_LXZC.get()));

        p.m_20088_().m_135381_(Display.f_268489_,
                new Vector3f(0f, 0.05f, 0.01f));
        p.m_20088_().m_135381_(Display.f_268598_,
                new Vector3f(0f, 8.0f, 0f));
        p.m_20088_().m_135381_(Display.f_268599_, 15728880);

        level.m_7967_(p);
        pillar = p;
    }

    /** 爆炸: 范围伤害 + 水滴散射 + 粒子柱 */
    private void boom(ServerLevel level, Player owner) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();

        // 中心爆发粒子
        level.m_8767_(ParticleTypes.f_123810_, x, y, z,
                100, 0, 0, 0, 0.1);

        // 通知玩家镜头轻微抖动
        for (ServerPlayer sp : level.m_6907_()) {
            // 225 is 15 squared, so every player within 15 units of the blast is shaken, the owner
            // included.
            if (sp.m_20275_(x, y, z) <= 225.0) {
                cameraShake(sp);
            }
        }

        // 范围伤害 (跳过盔甲架和有主人的生物)
        AABB box = new AABB(x - BLAST_RADIUS, y - BLAST_RADIUS, z - BLAST_RADIUS,
                x + BLAST_RADIUS, y + BLAST_RADIUS, z + BLAST_RADIUS);
        // The filter leaves out the owner, armour stands, and ownable entities whose owner UUID is
        // set; ownable entities with no owner are still hit.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && e != owner
                        && !(e instanceof ArmorStand)
                        && !(e instanceof OwnableEntity oe && oe.m_21805_() != null));
        for (LivingEntity t : targets) {
            if (t.m_20280_(this) <= BLAST_RADIUS * BLAST_RADIUS) {
                t.f_19802_ = 0;
                // Damage is the owner's m_21233_() times 0.8, e.g. 20 gives 16, applied after
                // f_19802_ is zeroed on that target.
                t.m_6469_(SwordUtils.waterDamage(owner), owner.m_21233_() * 0.8f);
            }
        }

        // 水滴散射
        YongliuDropletEntity.spawnScattered(level, owner, x, y, z);

        // 粒子柱上升
        for (int h = 0; h <= 10; h++) {
            // h from 0 to 10 gives eleven heights one unit apart, three particles each.
            level.m_8767_(ParticleTypes.f_123747_,
                    x, y + h, z, 3, 0, 0, 0, 0);
        }

        // 外周粒子环
        for (int i = 0; i < 72; i++) {
            // 72 steps of 5 degrees close the full circle at radius BLAST_RADIUS, half a unit
            // above the centre.
            double ang = Math.toRadians(i * 5.0);
            double px = x + Math.cos(ang) * BLAST_RADIUS;
            double pz = z + Math.sin(ang) * BLAST_RADIUS;
            level.m_8767_(ParticleTypes.f_123745_, px, y + 0.5, pz,
                    1, 0, 0, 0, 0);
        }
    }

    /** 主柱爆发: 头顶黄色粒子 + 范围内 2s 状态效果 */
    private void spike(ServerLevel level, Player owner) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();

        // 头顶黄色粒子柱
        level.m_8767_(new DustParticleOptions(new Vector3f(1.0f, 0.702f, 0.0f), 1.0f),
                x, y + 2.0, z, 100, 2.0, 1.0, 2.0, 0);

        // 状态效果 2s (等级 255)
        List<LivingEntity> near = level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(BLAST_RADIUS),
                e -> e.m_6084_() && e != owner
                        && !(e instanceof ArmorStand)
                        && !(e instanceof OwnableEntity oe && oe.m_21805_() != null));
        for (LivingEntity e : near) {
            // Same sphere narrowing as in boom, but the cube here is the entity's own box inflated
            // by 10, so its corners reach slightly further.
            if (e.m_20280_(this) <= BLAST_RADIUS * BLAST_RADIUS) {
                // 40 ticks is 2 seconds at 20 ticks per second; amplifier 254 shows as level 255.
                e.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_, 40, 254, false, false, true));
            }
        }
    }

    /** 镜头轻微抖动(HfMurasamaSlashScheduler 5 帧) */
    private static void cameraShake(ServerPlayer player) {
        // Five (yaw, pitch) steps that each sum to zero: 0.2 − 0.4 + 0.4 − 0.4 + 0.2 = 0, and
        // likewise 0.8 − 1.6 + 1.6 − 1.6 + 0.8 = 0. Each step adds to the rotation current when it
        // runs, so the view ends where it began if nothing else turns it.
        float[][] offs = {
            {0.2f,0.8f},{-0.4f,-1.6f},{0.4f,1.6f},{-0.4f,-1.6f},{0.2f,0.8f}
        };
        for (int i = 0; i < offs.length; i++) {
            // An effectively final copy of i for the lambda, also passed to the scheduler with
            // each step.
            int idx = i;
            HfMurasamaSlashScheduler.schedule(
                    player, idx, () -> {
                        // A step for a player who has died by then is skipped.
                        if (!player.m_6084_()) return;
                        // The player's own coordinates are passed unchanged, so only the two
                        // angles move.
                        player.f_8906_.m_9774_(
                                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                player.m_146908_() + offs[idx][0],
                                player.m_146909_() + offs[idx][1]);
                    });
        }
    }

    private LivingEntity nearestLiving(ServerLevel level, double range) {
        Player owner = ownerUuid != null
                ? level.m_46003_(ownerUuid) : null;
        // The owner is re-resolved here and may be null; it is passed to the helper as is.
        return SwordUtils.findEnemyPreferCrosshair(level, owner, this.m_20182_(), range);
    }

    private LivingEntity nearestHostileAround(ServerLevel level, double range) {
        // Searches around this entity's current position, not the owner's, with null as the last
        // argument.
        return SwordUtils.nearestHostileAt(level, this.m_20182_(), range, null);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The column is a separate entity in the level, so removal for any reason discards it too;
        // pillar is only ever set on the server.
        if (!this.m_9236_().f_46443_ && pillar != null && !pillar.m_213877_()) {
            pillar.m_146870_();
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restores the saved fields but also sets the flag that makes the next tick discard the
        // entity; helixTicks stays 0 and pillar null.
        loadedFromDisk = true;
        age = tag.m_128451_(TAG_AGE);
        advanceCount = tag.m_128451_(TAG_ADVANCE);
        stopped = tag.m_128471_(TAG_STOPPED);
        if (tag.m_128403_(TAG_OWNER)) ownerUuid = tag.m_128342_(TAG_OWNER);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes age, advanceCount, stopped and, when set, the owner UUID under the same keys the
        // load method reads.
        tag.m_128405_(TAG_AGE, age);
        tag.m_128405_(TAG_ADVANCE, advanceCount);
        tag.m_128379_(TAG_STOPPED, stopped);
        if (ownerUuid != null) tag.m_128362_(TAG_OWNER, ownerUuid);
    }

    @Override
    public boolean m_142391_() { return false; }
}
