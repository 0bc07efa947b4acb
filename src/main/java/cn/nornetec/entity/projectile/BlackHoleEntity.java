/*
 * Runs a timed black-hole effect as an entity driven by the server: each tick advances an age
 * counter, and fixed age thresholds decide which step runs. On the first server tick it spawns a
 * separate item display that carries the visual. attract rescales that display while pulling
 * nearby living targets toward the center. explode then damages targets and swaps the display for
 * 32 scattered displays, and updateZJ shrinks those until it discards them and this entity.
 * Clients only draw random particles, and an entity restored from save data discards itself on its
 * next tick instead of resuming.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 黑洞实体——服务端逻辑，视觉由 ItemDisplay 模型完成。
 *
 * <ul>
 *   <li>第 25 tick 播放音效并开始吸引周围生物，持续到第 85 tick 之前。</li>
 *   <li>第 85 tick 爆炸：对 6 格内目标造成伤害，移除黑洞模型并生成 32 个 ZJ 模型。</li>
 *   <li>ZJ 模型随后逐渐缩小，第 42 tick（爆炸后）全部移除并销毁本实体。</li>
 * </ul>
 */
public class BlackHoleEntity extends Entity {

    /** 从存档加载时标记，加载后下一 tick 直接销毁 */
    private boolean loadedFromDisk = false;

    // ===== NBT 键 =====
    private static final String TAG_DAMAGE = "damage";

    // ===== 时间锚（服务端 tick） =====
    private static final int LIFETIME = 100;
    /** 开始吸引的 tick */
    private static final int ATTRACT_START = 25;
    /** 爆炸的 tick */
    private static final int EXPLODE_AT = 85;
    /** 吸引半径 */
    private static final double ATTRACT_RADIUS = 32.0;
    /** 爆炸伤害半径 */
    private static final double RADIUS = 6.0;
    /** 黑洞模型最大缩放 */
    private static final float DISPLAY_SCALE = 3.0f;

    /** 爆炸伤害 */
    private float damage = 1.0f;

    /** 存活 tick 计数 */
    private int age = 0;
    /** 爆炸是否已发生 */
    private boolean exploded = false;

    // ===== Display 模型实体（黑洞视觉） =====
    private Display.ItemDisplay display;
    /** 爆炸时生成的 32 个 ZJ Display，存引用用于后续缩放与销毁 */
    private final List<Display.ItemDisplay> zjDisplays = new ArrayList<>();

    /** ZJ 存在 42 tick：前 2 tick 高度为 15，之后线性缩小到 0，到期销毁。 */
    private static final int ZJ_LIFETIME = 42;

    /**
     * Constructor used by the entity type factory; damage stays 1.0 and no owner UUID is stored,
     * so getOwnerPlayer returns null for such instances.
     */
    public BlackHoleEntity(EntityType<? extends BlackHoleEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public BlackHoleEntity(Level level, Player owner, float damage) {
        super(ModEntities.BLACK_HOLE.get(), level);
        this.damage = damage;
        // The owner is kept as a UUID in persistent data, not as a reference, and is looked up
        // again on each attract and explode call.
        this.getPersistentData().m_128362_("owner", owner.m_20148_());
    }

    private Player getOwnerPlayer() {
        // Returns null when no UUID was stored or when no player with that UUID is currently in
        // this level.
        if (this.getPersistentData().m_128403_("owner")) {
            return this.m_9236_().m_46003_(this.getPersistentData().m_128342_("owner"));
        }
        return null;
    }

    @Override
    public void m_8119_() {
        // Set by the load method; a reloaded black hole would restart from its saved age with no
        // display entities, so it is removed before any other logic runs.
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        this.age++;

        // ===== 客户端：只生成随机粒子 =====
        if (this.m_9236_().f_46443_) {
            // Every third tick one particle spawns at a random offset of up to ±1 block per axis;
            // the return keeps clients out of all the server steps below.
            if (this.age % 3 == 0) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123762_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        0, 0, 0);
            }
            return;
        }

        // ===== 服务端：生成黑洞模型 =====
        if (this.age == 1) {
            // age is 1 on the first tick because it was incremented above, so the display exists
            // before attract starts rescaling it at age 25.
            spawnDisplay();
        }

        // 第 25 tick：播放 GYCZ_ALL 音效
        if (this.age == ATTRACT_START) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.GYCZ_ALL.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
        }

        // ===== 爆炸之前：每 tick 都吸引 =====
        if (this.age >= ATTRACT_START && this.age < EXPLODE_AT) {
            // Runs for ages 25 through 84, 60 ticks in all; at 85 the explosion branch takes over.
            attract();
        }

        // ===== 第 85 tick：爆炸，之后更新 ZJ =====
        if (this.age >= EXPLODE_AT) {
            // explode sets exploded first, so it runs once and every later tick goes to updateZJ,
            // which discards the entity at age 127 (85 + 42); the return keeps anything below from
            // running after age 85.
            if (!this.exploded) {
                explode();
            } else {
                updateZJ();
            }
            return;
        }

        // ===== 第 142 tick：销毁 =====
        if (this.age >= 142) {
            this.m_146870_();
        }
    }

    // ====================================================================
    //  黑洞视觉：Display 模型
    // ====================================================================

    /**
     * 在黑洞位置生成 ItemDisplay，初始缩放 0.1。
     */
    private void spawnDisplay() {
        if (this.m_9236_().f_46443_) return;

        // Starts at scale 0.1 with the NONE item transform; display is non-null only from age 1
        // until explode removes it.
        Display.ItemDisplay d = new Display.ItemDisplay(EntityType.f_268643_, this.m_9236_());
        d.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.GYCZ_BLACK_HOLE_FX.get()));
        d.m_20088_().m_135381_(Display.f_268489_, new Vector3f(0.1f, 0.1f, 0.1f));
        d.m_146915_(true);
        this.m_9236_().m_7967_(d);
        this.display = d;
    }

    /**
     * 吸引：每 tick 将范围内的生物拉向中心，离中心越近拉力越大。
     * 同时更新黑洞模型缩放并生成粒子。
     */
    private void attract() {
        Player owner = getOwnerPlayer();
        // Candidates come from the bounding box grown by 32 on every side; the owner is excluded
        // explicitly and EsEntityUtil.shouldHarm decides the rest.
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(ATTRACT_RADIUS),
                e -> e.m_6084_() && e != owner && EsEntityUtil.shouldHarm(owner, e));
        for (LivingEntity t : targets) {
            // Vector from the target's position to a point raised by half the target's height
            // above the black hole's position.
            Vec3 toCenter = this.m_20182_().m_82520_(0, t.m_20206_() / 2.0, 0).m_82546_(t.m_20182_());
            double dist = toCenter.m_82553_();
            // The box corners reach past 32 blocks, so this trims the pull to a sphere; targets
            // closer than 0.5 are left alone, which also avoids normalizing a near-zero vector.
            if (dist < 0.5 || dist > ATTRACT_RADIUS) continue;
            // 吸力：基础 0.15，加上按距离归一化的部分
            double pull = 0.15 + (ATTRACT_RADIUS - dist) / ATTRACT_RADIUS * 0.5;
            Vec3 dir = toCenter.m_82541_().m_82490_(pull);
            // The pull is added to the target's existing motion every tick, with its vertical part
            // halved.
            t.m_20256_(t.m_20184_().m_82520_(dir.f_82479_, dir.f_82480_ * 0.5, dir.f_82481_));
            // Marks the target so its changed motion is sent to clients.
            t.f_19812_ = true;
        }

        // 模型缩放：从 0.1 线性增长，最大 3.0
        if (this.display != null) {
            float sc;
            if (age <= 25) { sc = 0.1f; }
            else {
                int t = age - 25;
                // Example: age 26 gives 0.1 + 2.9/3 ≈ 1.07, age 27 ≈ 2.03, age 28 ≈ 3.07, which is
                // capped at 3.0, so full size is reached three ticks after attraction starts.
                sc = Math.min(3.0f, 0.1f + (t * 2.9f / 3.0f));
            }
            this.display.m_20088_().m_135381_(Display.f_268489_, new Vector3f(sc, sc, sc));
            // Moves the display onto this entity each tick so the model follows it.
            this.display.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        }

        // 粒子：三种尘埃 + 前段额外粒子
        if (this.m_9236_() instanceof ServerLevel sl) {
            // 黑色吸盘主体
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.0f, 0.0f), 2.0f),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 80, 3.0, 0, 3.0, 0);
            // 暗红色吸盘
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.435f, 0.0f, 0.0f), 2.0f),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 80, 3.0, 0, 3.0, 0);
            // 暗红色竖直柱
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.435f, 0.0f, 0.0f), 1.6f),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 40, 0.08, 6.0, 0.08, 0);
            // Extra burst of 100 particles at speed 2 only for ages 25 to 65.
            if (this.age <= EXPLODE_AT - 20) {  // 仅到第 65 tick
                sl.m_8767_(ParticleTypes.f_123809_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        100, 0, 0, 0, 2.0);
            }
        }
    }

    /** 爆炸：对 6 格内目标造成伤害，生成 ZJ 模型并销毁黑洞模型。 */
    private void explode() {
        // Set first so the next tick routes to updateZJ even when the level check below fails.
        this.exploded = true;

        Player owner = getOwnerPlayer();

        if (this.m_9236_() instanceof ServerLevel sl) {
            // 伤害：6 格内目标
            List<LivingEntity> targets = sl.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82400_(RADIUS),
                    e -> e.m_6084_() && e != owner && EsEntityUtil.shouldHarm(owner, e));
            for (LivingEntity t : targets) {
                double d = t.m_20238_(this.m_20182_());
                // Trims the 6-block box to a sphere of radius 6 (squared 36), measured to each
                // target's position.
                if (d <= RADIUS * RADIUS) {
                    // Clears invulnerability ticks so the hit lands even on a target hurt moments
                    // before.
                    t.f_19802_ = 0;
                    var holder = sl.m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(DamageTypes.f_268724_);
                    t.m_6469_(new DamageSource(holder, owner, owner), this.damage);
                }
            }

            sl.m_8767_(ParticleTypes.f_123812_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0, 0, 0, 0);

            // ===== ZJ：在周围随机位置生成 32 个随机朝向的 Display =====
            for (int i = 0; i < 32; i++) {
                Display.ItemDisplay zj = new Display.ItemDisplay(EntityType.f_268643_, sl);
                // Each axis gets a uniform offset in [-20, 20) around the black hole.
                zj.m_6034_(this.m_20185_() + (this.f_19796_.m_188500_() * 40 - 20),
                        this.m_20186_() + (this.f_19796_.m_188500_() * 40 - 20),
                        this.m_20189_() + (this.f_19796_.m_188500_() * 40 - 20));
                zj.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
                zj.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.GYCZ_ZJ_FX.get()));
                // 30 wide, 15 high and 0.01 thick; updateZJ keeps x and z and only changes the
                // height.
                zj.m_20088_().m_135381_(Display.f_268489_, new Vector3f(30f, 15f, 0.01f));
                zj.m_20088_().m_135381_(Display.f_268693_, randomQuaternion());
                // Right rotation is the identity, so orientation comes only from the random left
                // rotation.
                zj.m_20088_().m_135381_(Display.f_268713_, new Quaternionf());
                sl.m_7967_(zj);
                // Kept so updateZJ can resize and finally discard them; the list lives only in
                // memory.
                zjDisplays.add(zj);
            }
        }

        // 销毁黑洞模型
        if (this.display != null) {
            this.display.m_146870_();
            this.display = null;
        }
    }

    /** 随机欧拉角 → 四元数 */
    private Quaternionf randomQuaternion() {
        float ex = (float) Math.toRadians(this.f_19796_.m_188501_() * 360);
        float ey = (float) Math.toRadians(this.f_19796_.m_188501_() * 360);
        // x and y angles cover 0–360°, z only −90° to 90°, all converted to radians.
        float ez = (float) Math.toRadians(-90 + this.f_19796_.m_188501_() * 180);
        float cx = (float) Math.cos(ex / 2), sx = (float) Math.sin(ex / 2);
        float cy = (float) Math.cos(ey / 2), sy = (float) Math.sin(ey / 2);
        float cz = (float) Math.cos(ez / 2), sz = (float) Math.sin(ez / 2);
        // Products of half-angle sines and cosines merge the three axis rotations into one unit
        // quaternion, built in the (x, y, z, w) order the Quaternionf constructor takes.
        float w = cx * cy * cz + sx * sy * sz;
        float x = sx * cy * cz - cx * sy * sz;
        float y = cx * sy * cz + sx * cy * sz;
        float z = cx * cy * sz - sx * sy * cz;
        return new Quaternionf(x, y, z, w);
    }

    /** ZJ 动画：前 2 tick 高度 15，之后线性缩小到 0，第 42 tick 销毁。 */
    private void updateZJ() {
        // Ticks since the explosion; the first call sees t = 1 because explode used age 85.
        int t = age - EXPLODE_AT;
        float h;
        if (t < 2) {
            h = 15f;
        } else {
            // 线性缩小 15→0
            h = Math.max(0f, 15f * (1f - (t - 2) / 40f));
        }
        for (Display.ItemDisplay zj : zjDisplays) {
            // Skips displays that were already removed elsewhere.
            if (zj == null || zj.m_213877_()) continue;  // 已被移除
            zj.m_20088_().m_135381_(Display.f_268489_, new Vector3f(30f, h, 0.01f));
        }
        // 到期后销毁全部 ZJ 和本实体
        if (t >= ZJ_LIFETIME) {
            for (Display.ItemDisplay zj : zjDisplays) {
                if (zj != null && !zj.m_213877_()) zj.m_146870_();
            }
            zjDisplays.clear();
            this.m_146870_();
        }
    }

    // ====================================================================
    //  Entity 通用 boilerplate
    // ====================================================================

    @Override protected void m_8097_() {}

    @Override public void m_7380_(CompoundTag tag) {
        // Only damage and age are written; the display references are not saved.
        tag.m_128350_(TAG_DAMAGE, this.damage);
        tag.m_128405_("age", this.age);
    }

    @Override public void m_7378_(CompoundTag tag) {
        // The flag makes the next tick discard the entity, so the restored age and damage never
        // drive another run.
        this.loadedFromDisk = true;
        // damage is overwritten only when the key passes this check; otherwise it keeps its
        // default of 1.0.
        if (tag.m_128425_(TAG_DAMAGE, 99)) this.damage = tag.m_128457_(TAG_DAMAGE);
        this.age = tag.m_128451_("age");
    }

    @Override public boolean m_6087_() { return false; }
    public boolean m_142391_() { return false; }
}
