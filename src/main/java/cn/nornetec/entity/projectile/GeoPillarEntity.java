/*
 * Runs a timed pillar that hits the area around it: on its first update it sinks onto solid ground
 * and moves overlapping non-player mobs aside, then every WAVE_INTERVAL updates it spawns an
 * item-display ring and damages living entities nearby. Each m_8119_ call past the load check
 * advances age, which drives both the wave schedule and each ring's scale stages through the birth
 * ages in ringWaveBorns. Age, wave and ring logic run only on a ServerLevel, after the f_46443_
 * check. Once MAX_WAVES waves have fired, destroy discards the rings and the pillar removes
 * itself, and m_142687_, which takes a RemovalReason, also discards any rings still listed. A
 * pillar read back from NBT removes itself at its next update instead of resuming.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 岩柱实体：落到地面后每隔一段时间释放一次冲击波，对周围生物造成伤害，
 * 释放满指定波数后消失。
 *
 * <p>冲击环使用 {@link Display.ItemDisplay}（轻量），GeckoLib 模型仅用于柱体本身。
 */
public class GeoPillarEntity extends Entity implements GeoEntity {
    /**
     * Set only by m_7378_; while true, the next m_8119_ call discards the pillar before any age or
     * wave logic runs, so saved age and waveCount never resume.
     */
    private boolean loadedFromDisk = false;

    // NBT
    private static final String TAG_AGE     = "age";
    private static final String TAG_WAVE    = "wave";
    /**
     * Waves fire when (age - 2) is a multiple of this, at age 2, 62, 122 and so on; it is longer
     * than a ring's 32-update lifetime, so normally only one ring is animating at a time.
     */
    private static final int WAVE_INTERVAL  = 60;             // tick / 波
    /**
     * With WAVE_INTERVAL 60 the eighth wave fires at age 2 + 7 × 60 = 422, and the pillar is
     * destroyed in that same update.
     */
    private static final int MAX_WAVES      = 8;
    /**
     * Amount added around the pillar box for the first target search; the final per-target cut-off
     * uses RING_MAX.
     */
    private static final double DAMAGE_RADIUS = 6.5;
    /**
     * Fallback wave damage, used only when no owner Player is resolved in dealWaveDamage.
     */
    private static final float DAMAGE        = 7.5f;          // 3.75 颗心
    /**
     * Per-target cut-off: m_20280_ is compared against RING_MAX × RING_MAX = 42.25.
     */
    private static final float RING_MAX      = 6.5f;

    public static final float HITBOX_WIDTH = 1.125f;
    public static final float HITBOX_HEIGHT= 3.8125f;
    public static final double SUMMON_DISTANCE = 2.6;

    /**
     * Handed back by getAnimatableInstanceCache for the controller registered below.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Counts m_8119_ updates past the load check; every wave time and ring stage is measured
     * against it.
     */
    private int age = 0;
    private int waveCount = 0;
    /**
     * Null when built through the type-and-level constructor; dealWaveDamage then uses the fixed
     * DAMAGE and excludes no owner or pets.
     */
    private UUID ownerUuid = null;

    /**
     * Rings spawned by spawnWave, kept so they can be animated and discarded along with the
     * pillar; ringWaveBorns maps the same rings to their birth age.
     */
    private final List<Entity> waves = new ArrayList<>();
    /** 冲击环 ItemDisplay → 生成时的 age（用于控制缩放动画与移除时机）。 */
    private final Map<Display.ItemDisplay, Integer> ringWaveBorns = new HashMap<>();

    public GeoPillarEntity(EntityType<? extends GeoPillarEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * 保存主人 UUID，用于计算波伤害并排除主人及其宠物。
     */
    public GeoPillarEntity(Level level, double x, double y, double z, UUID ownerUuid) {
        super(ModEntities.GEO_PILLAR.get(), level);
        this.m_6034_(x, y, z);
        this.ownerUuid = ownerUuid;
        this.m_20242_(true);
    }

    public UUID getOwnerUuid() { return ownerUuid; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays the grow clip once and then loops idle, with a transition time of 0.
        controllers.add(new AnimationController<>(this, "pillar", 0, state ->
                state.setAndContinue(RawAnimation.begin()
                        .thenPlay("animation.zhuzi.grow")
                        .thenLoop("animation.zhuzi.idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override protected void m_8097_() {}
    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_271807_() { return m_6084_(); }

    /**
     * Nothing is subtracted here, so the pillar cannot be worn down; it only returns true while
     * m_6084_ holds and the source's m_7640_ entity is a Projectile.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // 仅被抛射物命中时视为命中（本身不受伤害）
        return m_6084_() && source.m_7640_() instanceof Projectile;
    }

    @Override
    public void m_8119_() {
        // 从磁盘加载的柱体直接移除，避免长期驻留世界。
        if (loadedFromDisk) {
            this.m_146870_();
            return;
        }
        // The base update runs before the side check; everything after it needs the ServerLevel
        // cast below.
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        age++;
        ServerLevel level = (ServerLevel) m_9236_();

        // Age 1 is the first counted update: the pillar settles first so the push-out tests the
        // final hitbox position.
        if (age == 1) {
            spawnPillar(level);
            // 把与柱体碰撞箱重叠的活体生物（玩家除外）推出去，不破坏地形。
            pushOutOverlappingEntities(level);
        }

        // 持续岩元素粒子
        level.m_8767_(new DustParticleOptions(new Vector3f(1.0f, 0.682f, 0.0f), 1.0f),
                m_20185_(), m_20186_() + 1.5, m_20189_(), 10, 0.5, 0.0, 0.5, 0.0);

        // 冲击环：生成后第 2 tick 放大，第 22 tick 继续放大，第 32 tick 移除。
        for (int i = waves.size() - 1; i >= 0; i--) {
            // The loop runs from the end because finished rings are removed by index; going
            // forwards would skip the element after each removal.
            Entity w = waves.get(i);
            if (w instanceof Display.ItemDisplay ring && !ring.m_213877_()) {
                // t is the ring's age in pillar updates; a ring missing from ringWaveBorns gets t
                // = 0 and is left alone. Example: born at age 62, it grows at 64, grows again at
                // 84 and is discarded at 94.
                int t = age - ringWaveBorns.getOrDefault(ring, age);
                if (t == 2) { // 20 tick 内插值放大到 10 倍
                    // Stage one: target scale 10 in x and y, reached over 20 updates, which ends
                    // exactly at t = 22 when stage two begins.
                    ring.m_20088_().m_135381_(Display.f_268489_,
                            new org.joml.Vector3f(10.0f, 10.0f, 0.0f));
                    ring.m_20088_().m_135381_(Display.f_268449_, 20);
                    // 立即开始插值（下同）。
                    ring.m_20088_().m_276349_(Display.f_276329_, 0, true);
                } else if (t == 22) { // 10 tick 内继续放大到 13 倍
                    // Stage two: 10 to 13 over 10 updates, ending at t = 32 when the ring is
                    // discarded.
                    ring.m_20088_().m_135381_(Display.f_268489_,
                            new org.joml.Vector3f(13.0f, 13.0f, 0.0f));
                    ring.m_20088_().m_135381_(Display.f_268449_, 10);
                    ring.m_20088_().m_276349_(Display.f_276329_, 0, true);
                } else if (t >= 32) {
                    // Discards the entity and drops it from both collections so neither keeps a
                    // stale ring.
                    ring.m_146870_();
                    waves.remove(i);
                    ringWaveBorns.remove(ring);
                }
            }
        }

        // age >= 2 puts the first wave one update after spawnPillar; the modulo then spaces later
        // waves WAVE_INTERVAL apart.
        if (age >= 2 && (age - 2) % WAVE_INTERVAL == 0) {
            spawnWave(level);
            waveCount++;
        }

        // Checked right after the increment, so the pillar ends in the update of its last wave,
        // and destroy discards that last ring before it animates.
        if (waveCount >= MAX_WAVES) {
            destroy(level);
            m_146870_();
        }
    }

    /**
     * 把与柱体碰撞箱真正相交的活体生物（玩家与骑乘中的除外）推出去，不破坏地形。
     * 由内向外、沿 8 个方向寻找不与柱体相交且无碰撞的位置后瞬移；找不到则放到柱顶上方。
     */
        private void pushOutOverlappingEntities(ServerLevel level) {
        // If the box's m_82362_ reading is essentially zero, nothing is pushed.
        AABB box = this.m_20191_();
        if (box.m_82362_() < 1.0e-7) return;
        // 玩家不推。
        List<Entity> overlapping = level.m_6249_(this, box.m_82400_(0.001),
                e -> e instanceof LivingEntity && e.m_6084_() && !e.m_20159_() && !(e instanceof Player));
        for (Entity e : overlapping) {
            if (!e.m_20191_().m_82381_(box)) continue; // 须真正 3D 体积相交，否则不动
            // Starting radius: half the larger of the box's m_82362_ and m_82385_ readings, plus
            // half the entity's m_20205_ (at least 0.6), plus 0.45 slack. Example: 1.125 and 0.6
            // give 0.5625 + 0.3 + 0.45 = 1.3125.
            double need = Math.max(box.m_82362_(), box.m_82385_()) * 0.5
                    + Math.max(e.m_20205_(), 0.6) * 0.5 + 0.45;
            boolean placed = false;
            // 由内向外、多角度找一处不与柱体相交的落点
            for (double radius = need;
                 radius <= need + 2.4 && !placed; radius += 0.6) {
                // Radii step outward by 0.6 up to need + 2.4; at each radius eight points 45°
                // apart are tried, and the first clear one is used.
                for (int k = 0; k < 8 && !placed; k++) {
                    double ang = k * (Math.PI * 0.25);
                    double x = this.m_20185_() + Math.cos(ang) * radius;
                    double z = this.m_20189_() + Math.sin(ang) * radius;
                    // Shifts the entity's current box horizontally to the candidate point, keeping
                    // its height, so the test matches where it would stand.
                    AABB target = e.m_20191_().m_82386_(x - e.m_20185_(), 0.0, z - e.m_20189_());
                    // A spot is accepted only if it no longer touches the pillar box and m_45756_
                    // passes for the entity there.
                    if (!target.m_82381_(box) && level.m_45756_(e, target)) {
                        e.m_6021_(x, e.m_20186_(), z);
                        e.m_20256_(Vec3.f_82478_);
                        placed = true;
                    }
                }
            }
            if (!placed) { // 周边无空间 → 放到柱顶上方，不被埋
                // Only the height changes here; x and z stay, and the entity is set 0.1 above the
                // box's f_82292_ value.
                e.m_6021_(e.m_20185_(), box.f_82292_ + 0.1, e.m_20189_());
                e.m_20256_(Vec3.f_82478_);
            }
        }
    }

    /**
     * Sinks in 0.2 steps until isSolidBelow holds, at most 64 steps (12.8 blocks); if nothing
     * solid is found, the pillar simply stays 12.8 lower.
     */
    private void spawnPillar(ServerLevel level) {
        // 每次下降 0.2，直到脚下为实心方块；最多降 64 次。
        for (int i = 0; i < 64; i++) {
            if (isSolidBelow()) break;
            this.m_6034_(this.m_20185_(), this.m_20186_() - 0.2, this.m_20189_());
        }
    }

    private boolean isSolidBelow() {
        // Samples the block 0.1 below the base, so a pillar resting exactly on a block top counts
        // as grounded.
        return m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.1, m_20189_()))
                .m_280296_();
    }

    private void spawnWave(ServerLevel level) {
        // 冲击环 Display.ItemDisplay（轻量、无模型），以环形特效物品作可见体，初始几乎不可见。
        Display.ItemDisplay ring = new Display.ItemDisplay(EntityType.f_268643_, level);
        // Starts 0.1 above the pillar base with a scale of 0.001, so it shows as almost nothing
        // until the age-driven stages in m_8119_ enlarge it.
        ring.m_6034_(m_20185_(), m_20186_() + 0.1, m_20189_());
        ring.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        ring.m_20088_().m_135381_(Display.ItemDisplay.f_268455_,
                new ItemStack(ModItems.VORTEX_RING_FX.get()));
        ring.m_20088_().m_135381_(Display.f_268489_, new org.joml.Vector3f(0.001f, 0.001f, 0.001f));
        ring.m_146922_(0f);
        ring.m_146926_(90f);
        level.m_7967_(ring);
        // Registered in both collections with the current age as its birth, which m_8119_ uses to
        // compute t.
        waves.add(ring);
        ringWaveBorns.put(ring, age);

        // Damage lands in the same update the ring appears, not when the ring reaches full size.
        dealWaveDamage(level);
    }

    /** 波伤害：对范围内生物造成魔法伤害并清除无敌帧；排除主人及其宠物。 */
    private void dealWaveDamage(ServerLevel level) {
        // The owner counts only as a Player looked up in this level by UUID; when none is found,
        // nobody is excluded as owner or pet.
        Player owner = ownerUuid != null ? level.m_46003_(ownerUuid) : null;
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(DAMAGE_RADIUS),
                e -> e.m_6084_() && e != owner && !isPlayerPet(owner, e));
        // 主人在线时按其攻击力与护甲值计算，否则用固定伤害
        float dmg;
        if (owner != null) {
            double atk   = owner.m_21133_(Attributes.f_22281_);
            double armor = owner.m_21133_(Attributes.f_22284_);
            // Example: attack 10 and armor 8 give 10 × 0.5 + 8 × 0.25 = 7; the fixed 7.5 is not
            // used as a floor.
            dmg = (float) (atk * 0.5 + armor * 0.25);
        } else {
            dmg = DAMAGE;
        }
        for (LivingEntity target : targets) {
            // The box search is square; this squared-distance test trims its corners to a radius
            // of 6.5.
            if (target.m_20280_(this) > RING_MAX * RING_MAX) continue;
            // 清除无敌帧后造成魔法伤害
            target.f_19802_ = 0;
            target.m_6469_(target.m_269291_().m_269425_(), dmg);
            // 在受害者身上生成粒子
            level.m_8767_(ParticleTypes.f_123797_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                    15, 0.4, 0.5, 0.4, 0.1);
        }
        // 地面冲击效果
        level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.6, 1.0, 0.6, 0.0);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_,
                SoundSource.BLOCKS, 0.6f, 1.5f);
    }

    /** 主人的宠物/召唤物不被伤害。 */
    private static boolean isPlayerPet(Player owner, LivingEntity target) {
        // Compares by reference with the resolved owner, so it is false whenever no owner Player
        // was found, and pets are then hit too.
        return owner != null && target instanceof OwnableEntity pet
                && pet.m_269323_() == owner;
    }

    /**
     * Final burst and sound, then every ring not yet removed is discarded and the list emptied.
     */
    private void destroy(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1.5, m_20189_(),
                180, 0.4, 1.0, 0.4, 0.0);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12442_,
                SoundSource.BLOCKS, 1.0f, 1.0f);
        for (Entity w : waves) {
            if (w != null && !w.m_213877_()) w.m_146870_();
        }
        waves.clear();
    }

    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // Same ring cleanup as destroy, so rings do not outlive the pillar whatever the removal
        // reason.
        for (Entity w : waves) {
            if (w != null && !w.m_213877_()) w.m_146870_();
        }
        waves.clear();
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // 加载后下一 tick 即被 m_8119_ 移除。
        loadedFromDisk = true;
        age       = tag.m_128451_(TAG_AGE);
        waveCount = tag.m_128451_(TAG_WAVE);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_AGE, age);
        tag.m_128405_(TAG_WAVE, waveCount);
    }

    @Override
    public boolean m_142391_() { return false; }
}
