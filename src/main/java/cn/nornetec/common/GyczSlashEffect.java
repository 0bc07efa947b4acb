/*
 * Plays server-side sword effects built from display entities. play() queues an ActiveSlash that
 * moves a blade and a sheath ItemDisplay through per-frame matrices read from one JSON resource,
 * deals one hit at a per-animation frame, plays frame-keyed sounds and emits particles whose
 * points come from a second JSON resource. spawnClawVisual() queues a ClawVisual of 16
 * BlockDisplays posed from a third JSON resource, and animation 6 particles can also spawn
 * short-lived RedBlock items. All three kinds live in static lists that advance one step per
 * tick() call, and each is dropped when its own tick() returns true. Resources are parsed lazily
 * on first use and cached in static fields, and rotateByYawPitch and inverseRotateByYawPitch
 * convert between view-local and world offsets.
 */
package cn.nornetec.common;

import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModSounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Gycz 技能的刀/鞘展示动画、粒子特效、爪击展示与红块特效播放器。
 * 动画与粒子数据从 JSON 资源读取。
 *
 * 粒子: spawnParFrame() 按帧在 owner 前方发射 par 粒子点
 * （本地坐标 = par基点(base) + 帧点，按 owner 当前朝向旋转）。
 */
public final class GyczSlashEffect {
    private static final String ANIM_RESOURCE = "/data/celestisynth_enhanced/gycz_slash_anim.json";
    private static final String PAR_RESOURCE = "/data/celestisynth_enhanced/gycz_par_anim.json";
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Lifetime passed to FxEntityTracker.track for every display entity spawned here, alongside
     * each effect's own removal.
     */
    private static final int MAX_FX_TICKS = 400;

    /**
     * Maps an animation id to the frame at which that slash deals its single hit; ids without an
     * entry, such as "7", never reach dealDamage. The test is frame >= value, so an animation
     * whose first blade frame is already past its value hits on its first tick.
     */
    private static final Map<String, Integer> DAMAGE_FRAMES = new ConcurrentHashMap<>();
    static {
        DAMAGE_FRAMES.put("1", 2);
        DAMAGE_FRAMES.put("2", 6);
        DAMAGE_FRAMES.put("3", 4);
        DAMAGE_FRAMES.put("4", 7);
        DAMAGE_FRAMES.put("5", 8);
        DAMAGE_FRAMES.put("6", 22);
    }

    /**
     * Filled by getAnim(); it stays null while the resource is missing or fails to parse, so
     * loading is tried again on each call.
     */
    private static AnimData anim;
    /**
     * One particle group: id is the key it was filed under, base is a 3-value offset added to
     * every point, and frames maps a frame number to that frame's 3-value points.
     */
    private record ParEntry(String id, float[] base, Map<Integer, float[][]> frames) {}
    /**
     * Filled by getPar() under the same null-until-success rule as anim.
     */
    private static ParData par;

    /**
     * Distance along the view from the eye to the centre of the hit box in inHitGrid; non-heavy
     * slashes add 0.25 more.
     */
    private static final double SLASH_RANGE = 3.5;
    /**
     * Live slashes, pruned by tick() when their own tick() returns true.
     */
    private static final List<ActiveSlash> ACTIVE = new ArrayList<>();
    private static final List<ClawVisual> CLAWS = new ArrayList<>();

    private GyczSlashEffect() {
    }

    /**
     * A slash is queued only when the animation JSON loaded; its display entities spawn at once in
     * the constructor, and the numeric animId becomes the string key for every lookup (6 becomes
     * "6"). pos, yaw and pitch only place the first frame, because later ticks follow the owner.
     */
    public static void play(ServerLevel level, Vec3 pos, float yaw, float pitch, int animId, float damage, ServerPlayer owner) {
        AnimData data = getAnim();
        if (data == null) {
            return;
        }
        ACTIVE.add(new ActiveSlash(level, pos, yaw, pitch, String.valueOf(animId), damage, owner));
    }

    /**
     * Order matters: red blocks spawned while slashes tick are added before the red-block loop
     * starts, so they get their first step in the same call.
     */
    public static void tick() {
        if (!ACTIVE.isEmpty()) {
            Iterator<ActiveSlash> it = ACTIVE.iterator();
            while (it.hasNext()) {
                ActiveSlash slash = it.next();
                if (slash.tick()) {
                    it.remove();
                }
            }
        }
        if (!CLAWS.isEmpty()) {
            Iterator<ClawVisual> ci = CLAWS.iterator();
            while (ci.hasNext()) {
                ClawVisual claw = ci.next();
                if (claw.tick()) {
                    ci.remove();
                }
            }
        }
        // 红块 tick：更新速度位置，过期移除
        if (!RED_BLOCKS.isEmpty()) {
            Iterator<RedBlock> ri = RED_BLOCKS.iterator();
            while (ri.hasNext()) {
                RedBlock rb = ri.next();
                if (rb.tick()) {
                    ri.remove();
                }
            }
        }
    }

    /**
     * The sound is played once at pos with volume 1.0 and pitch 1.3, then a ClawVisual is queued
     * whose 16 displays spawn immediately.
     */
    public static void spawnClawVisual(ServerLevel level, Vec3 pos) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_215781_, SoundSource.BLOCKS, 1.0f, 1.3f);
        CLAWS.add(new ClawVisual(level, pos));
    }

    /**
     * One blade-and-sheath animation: frame moves one step per tick from minFrame to maxFrame, and
     * the three flags make the hit, the first sheath fallback pose and the animation 7 end sound
     * happen at most once.
     */
    private static final class ActiveSlash {
        private final ServerLevel level;
        private final net.minecraft.world.entity.Display.ItemDisplay blade;
        private final net.minecraft.world.entity.Display.ItemDisplay sheath;
        private final AnimFrameList frameList;
        private final int minFrame;
        private final int maxFrame;
        private int frame;
        private final float damage;
        private final ServerPlayer owner;
        /**
         * Null when DAMAGE_FRAMES has no entry for animId, which disables the hit.
         */
        private final Integer damageFrame;
        private boolean damageDone = false;
        private boolean sheathSet = false;
        private boolean ultimateSoundPlayed = false; // 7号音效只播一次
        private final String animId;

        /**
         * Used only for the initial placement, since tick() overwrites both displays' rotation
         * from the owner.
         */
        private final float castYaw;
        private final float castPitch;

        ActiveSlash(ServerLevel level, Vec3 pos, float yaw, float pitch, String animId, float damage, ServerPlayer owner) {
            this.level = level;
            this.damage = damage;
            this.owner = owner;
            this.animId = animId;
            this.castYaw = yaw;
            this.castPitch = pitch;
            // A missing animation falls back to empty maps, giving minFrame = maxFrame = 0, so the
            // displays are spawned and then discarded on the first tick.
            AnimFrameList fl = getAnim() != null ? getAnim().framesById.get(animId) : null;
            this.frameList = fl != null ? fl : new AnimFrameList(new TreeMap<>(), new TreeMap<>());
            this.minFrame = frameList.firstFrame();
            this.maxFrame = frameList.lastFrame();
            this.frame = minFrame;
            this.damageFrame = DAMAGE_FRAMES.get(animId);
            // 刀
            this.blade = new net.minecraft.world.entity.Display.ItemDisplay(net.minecraft.world.entity.EntityType.f_268643_, level);
            this.blade.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            this.blade.m_146922_(castYaw);
            this.blade.m_146926_(castPitch);
            this.blade.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
            this.blade.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268449_, 1);
            this.blade.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268599_, FULL_BRIGHT);
            this.blade.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268455_,
                    new net.minecraft.world.item.ItemStack(cn.nornetec.registry.ModItems.GYCZ_SWORD_FX.get()));
            level.m_7967_(this.blade);
            // Both displays are registered with FxEntityTracker in addition to being discarded by
            // remove().
            FxEntityTracker.track(this.blade, MAX_FX_TICKS);
            // 剑鞘
            this.sheath = new net.minecraft.world.entity.Display.ItemDisplay(net.minecraft.world.entity.EntityType.f_268643_, level);
            this.sheath.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            this.sheath.m_146922_(castYaw);
            this.sheath.m_146926_(castPitch);
            this.sheath.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268601_, ItemDisplayContext.HEAD.m_269462_());
            this.sheath.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268449_, 1);
            this.sheath.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268599_, FULL_BRIGHT);
            this.sheath.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268455_,
                    new net.minecraft.world.item.ItemStack(cn.nornetec.registry.ModItems.GYCZ_SHEATH_FX.get()));
            level.m_7967_(this.sheath);
            FxEntityTracker.track(this.sheath, MAX_FX_TICKS);
            // Poses the displays for minFrame before any tick; tick() then plays minFrame's sounds
            // and particles and moves on to minFrame + 1.
            applyFrame(minFrame);
        }

        /**
         * Returns true once the slash is finished and both displays are discarded. Each call
         * follows the owner, may deal the hit, plays the current frame's sounds and particles,
         * then advances; the final frame's effects still run before the end check. Example: blade
         * frames 0..20 take 21 calls, and only the last returns true.
         */
        boolean tick() {
            // If the blade was removed elsewhere, the sheath is discarded too and the slash ends
            // without further effects.
            if (blade.m_213877_()) {
                remove();
                return true;
            }
            // 跟随 + 朝向同步
            if (owner.m_6084_()) {
                // Both displays jump to the owner's eye and copy the owner's current yaw and pitch
                // each tick; when owner.m_6084_() is false they stay where they were while frames
                // keep advancing.
                Vec3 eye = owner.m_146892_();
                blade.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
                sheath.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
                float yaw = owner.m_146908_();
                float pitch = owner.m_146909_();
                blade.m_146922_(yaw); blade.m_146926_(pitch);
                sheath.m_146922_(yaw); sheath.m_146926_(pitch);
            }
            // 伤害帧结算
            if (!damageDone && damageFrame != null && frame >= damageFrame && owner.m_6084_()) {
                // Using >= rather than == lets the hit land later in the animation if the owner
                // failed m_6084_() on the exact damage frame.
                damageDone = true;
                dealDamage();
            }
            // 按帧播放攻击音效 + 粒子
            if (owner.m_6084_()) playFrameSounds(frame);
            if (owner.m_6084_()) spawnParFrame(frame);
            // 7 号大招在帧80起播一次 gycz_end
            if ("7".equals(animId) && owner.m_6084_() && !ultimateSoundPlayed && frame >= 80) {
                // Only animation "7" plays GYCZ_END, on the first tick at or after frame 80, so it
                // sounds only if that animation's frames reach 80.
                ultimateSoundPlayed = true;
                level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                        ModSounds.GYCZ_END.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
            }
            // 结束
            if (frame >= maxFrame) {
                // Every integer frame is visited even where the JSON has gaps; a frame without a
                // blade matrix leaves the blade's previous transform in place.
                remove();
                return true;
            }
            // The next pose is applied before frame is updated, so during the following tick the
            // displayed pose matches the frame whose sounds and particles that tick plays.
            int next = frame + 1;
            applyFrame(next);
            frame = next;
            return false;
        }

        /**
         * The blade takes its matrix at index when one exists. The sheath takes its own matrix
         * when present; otherwise, only the first time a frame lacks one, it takes the earliest
         * sheath matrix. Example: sheath data only at frame 10 with minFrame 0 shows the frame-10
         * pose from the start and applies it again at frame 10.
         */
        private void applyFrame(int index) {
            float[] m = frameList.bladeAt(index);
            if (m != null) GyczSlashEffect.applyMatrix(blade, m);
            // 剑鞘：有帧用之，没帧时只设一次第一个可用值
            float[] sm = frameList.sheathAt(index);
            if (sm != null) {
                GyczSlashEffect.applyMatrix(sheath, sm);
            } else if (!sheathSet) {
                float[] s0 = frameList.sheathFrame0();
                if (s0 != null) {
                    GyczSlashEffect.applyMatrix(sheath, s0);
                }
                // Set even when there is no sheath data at all, so the fallback lookup happens
                // only once.
                sheathSet = true;
            }
        }

        /** 按动画编号与帧号播放音效。 */
        private void playFrameSounds(int frame) {
            // 帧2：攻击起手
            if (frame == 2) {
                // Frame 2 choices: "6" gets GYCZ_HF_SHOW, "1", "2" and "5" get GYCZ_HF_ATTACK with
                // pitch 1.2 only for "2", and "3" and "4" get GYCZ_HF_ATTACK1; "7" plays nothing
                // here.
                if ("6".equals(animId)) {
                    level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                            ModSounds.GYCZ_HF_SHOW.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
                } else if ("1".equals(animId) || "2".equals(animId) || "5".equals(animId)) {
                    level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                            ModSounds.GYCZ_HF_ATTACK.get(), SoundSource.PLAYERS, 2.0f, "1".equals(animId) ? 1.0f : "2".equals(animId) ? 1.2f : 1.0f);
                } else if ("3".equals(animId) || "4".equals(animId)) {
                    level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                            ModSounds.GYCZ_HF_ATTACK1.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
                }
            }
            // 帧6：2号和5号
            if (frame == 6 && ("2".equals(animId) || "5".equals(animId))) {
                // Pitch is 1.0 for "2" and 0.8 for "5".
                level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                        ModSounds.GYCZ_HF_ATTACK1.get(), SoundSource.PLAYERS, 2.0f, "2".equals(animId) ? 1.0f : 0.8f);
            }
            // 帧6：4号
            if (frame == 6 && "4".equals(animId)) {
                level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                        ModSounds.GYCZ_HF_ATTACK1.get(), SoundSource.PLAYERS, 2.0f, 0.8f);
            }
            // 帧7：1号收刀音效
            if (frame == 7 && "1".equals(animId)) {
                level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                        ModSounds.GYCZ_HF_HIDE.get(), SoundSource.PLAYERS, 2.0f, 1.0f);
            }
            // 帧21：6号
            if (frame == 21 && "6".equals(animId)) {
                level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                        ModSounds.GYCZ_HF_ATTACK.get(), SoundSource.PLAYERS, 2.0f, 0.75f);
            }
        }

        /**
         * Candidates come from the box m_82377_(9, 6, 9) around the owner's bounds, filtered to
         * m_6084_() entities other than the owner that EsEntityUtil.shouldHarm accepts; each must
         * then pass inHitGrid, which uses the owner's current eye and rotation. Only animation "6"
         * counts as heavy.
         */
        private void dealDamage() {
            if (owner == null || !owner.m_6084_()) return;
            boolean heavy = "6".equals(animId);
            // 命中音效：重击时降低音调
            level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                    heavy ? ModSounds.GYCZ_HF_ATTACK.get() : ModSounds.GYCZ_HF_ATTACK.get(),
                    SoundSource.PLAYERS, 2.0f, heavy ? 0.75f : 1.0f);
            Vec3 eye = owner.m_146892_();
            float yaw = owner.m_146908_();
            float pitch = owner.m_146909_();
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                    owner.m_20191_().m_82377_(9.0, 6.0, 9.0),
                    e -> e.m_6084_() && e != owner && EsEntityUtil.shouldHarm(owner, e));
            for (LivingEntity target : targets) {
                if (!inHitGrid(target, eye, yaw, pitch, heavy)) continue;
                target.f_19802_ = 0;
                // Knockback and hit particles are added only when the damage call returns true.
                if (target.m_6469_(target.m_269291_().m_269075_(owner), damage)) {
                    if (heavy) {
                        // 重击：沿玩家朝向击退
                        target.m_147240_(1.2, Math.sin(Math.toRadians(owner.m_146908_())), -Math.cos(Math.toRadians(owner.m_146908_())));
                        level.m_8767_(ParticleTypes.f_123808_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.1);
                    } else {
                        level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.1);
                    }
                }
            }
        }

        /**
         * 目标中心转到以视线前方约 3.5 格为基点的本地坐标后按盒子判定：
         * 重击为竖向窄盒（左右±0.6、上下±4.75），否则为横向扁盒（上下±1.75）。
         */
        private boolean inHitGrid(LivingEntity target, Vec3 eye, float yaw, float pitch, boolean heavy) {
            Vec3 tpos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0, 0);
            // Example, heavy, target centre 3.5 straight ahead of the eye: local is (0, 0, 0), a
            // hit; at 9.0 ahead local z is 5.5 > 4.75, a miss. Along the view the box spans about
            // -0.75 to 8.25 from the eye when heavy and -0.5 to 8.5 otherwise.
            Vec3 base = eye.m_82549_(rotateByYawPitch(new Vec3(heavy ? 0 : 0.25, 0, SLASH_RANGE + (heavy ? 0.0 : 0.25)), yaw, pitch));
            Vec3 rel = tpos.m_82546_(base);
            Vec3 local = inverseRotateByYawPitch(rel, yaw, pitch);
            if (heavy) {
                return Math.abs(local.f_82479_) <= 0.6 && local.f_82480_ >= -4.75 && local.f_82480_ <= 4.75 && local.f_82481_ >= -4.25 && local.f_82481_ <= 4.75;
            } else {
                return Math.abs(local.f_82480_) <= 1.75 && local.f_82479_ >= -4.75 && local.f_82479_ <= 4.25 && local.f_82481_ >= -4.25 && local.f_82481_ <= 4.75;
            }
        }

        /**
         * 把本帧所有粒子点按 owner 视线转成世界坐标并发射粒子。
         * 5 号没有单独数据时合并 "5" 与 "5b" 两组。
         */
        private void spawnParFrame(int frame) {
            ParData pd = getPar();
            if (pd == null) return;
            List<ParEntry> entries = pd.entriesByAnim.get(animId);
            // When id "5" has no list, entries filed under "5b" are used instead, if there are
            // any.
            if (entries == null && "5".equals(animId)) {
                List<ParEntry> merged = new ArrayList<>();
                List<ParEntry> a = pd.entriesByAnim.get("5");
                List<ParEntry> b = pd.entriesByAnim.get("5b");
                if (a != null) merged.addAll(a);
                if (b != null) merged.addAll(b);
                if (!merged.isEmpty()) entries = merged;
            }
            if (entries == null) return;

            for (ParEntry entry : entries) {
                // Entries without points for this exact frame number are skipped.
                float[][] pts = entry.frames.get(frame);
                if (pts == null) continue;
                // Eye and rotation are read again for each entry, so points always follow the
                // owner's current view.
                Vec3 eye = owner.m_146892_();
                float yaw = owner.m_146908_();
                float pitch = owner.m_146909_();
                // 沿视线前移：2、6号 3 格，其余 1 格
                float fwd = ("2".equals(entry.id) || "6".equals(entry.id)) ? 3.0f : 1.0f;
                for (float[] pt : pts) {
                    // Example: base (0,0,0), point (0,1,0), entry "1", yaw 0 and pitch 0 give
                    // local (0,1,1) and a world position of eye + (0,1,1).
                    Vec3 local = new Vec3(entry.base[0] + pt[0], entry.base[1] + pt[1], entry.base[2] + pt[2] + fwd);
                    Vec3 rot = rotateByYawPitch(local, yaw, pitch);
                    double wx = eye.f_82479_ + rot.f_82479_;
                    double wy = eye.f_82480_ + rot.f_82480_;
                    double wz = eye.f_82481_ + rot.f_82481_;
                    // entry.id equals the animation key it was filed under, so these branches
                    // choose a style per animation; animId is built from an int, so "5b" arrives
                    // only through the fallback above.
                    if ("5b".equals(entry.id)) {
                        // 红色粒子
                        net.minecraft.core.particles.DustParticleOptions dust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(1.0f, 0.0f, 0.0f), 0.6f);
                        level.m_8767_(dust, wx, wy, wz, 10, 0.3, 0.02, 0.3, 0.0);
                    } else if ("5".equals(entry.id)) {
                        // 黑色粒子
                        net.minecraft.core.particles.DustParticleOptions dust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(0.0f, 0.0f, 0.0f), 0.8f);
                        level.m_8767_(dust, wx, wy, wz, 10, 0.3, 0.02, 0.3, 0.0);
                    } else if ("2".equals(entry.id) || "6".equals(entry.id)) {
                        // 红黑双粒子混合
                        float dustSize = "6".equals(entry.id) ? 0.6f : 0.5f;
                        int count = "6".equals(entry.id) ? 10 : 7;
                        double obliquity = "6".equals(entry.id) ? 0.1 : 0.02;
                        net.minecraft.core.particles.DustParticleOptions redDust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(1.0f, 0.0f, 0.0f), dustSize);
                        net.minecraft.core.particles.DustParticleOptions blackDust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(0.0f, 0.0f, 0.0f), dustSize);
                        // Red and black dust share position, count and spread: "6" uses size 0.6,
                        // 10 each and horizontal spread 0.1, while "2" uses 0.5, 7 each and 0.02.
                        level.m_8767_(redDust, wx, wy, wz, count, obliquity, 0.1, obliquity, 0.0);
                        level.m_8767_(blackDust, wx, wy, wz, count, obliquity, 0.1, obliquity, 0.0);
                        if ("6".equals(entry.id)) {
                            // 6号额外生成粒子和红块
                            level.m_8767_(ParticleTypes.f_123784_, wx, wy, wz, 3, 0.0, 0.0, 0.0, 1.0);
                            // Each point of an animation 6 frame may add a RedBlock, subject to
                            // spawnRedBlock's cap and one-in-three chance.
                            spawnRedBlock(level, wx, wy, wz);
                        }
                    } else {
                        // 其他动画：红黑双粒子混合
                        float dustSize = "7".equals(entry.id) ? 1.5f : 0.5f;
                        int count = "7".equals(entry.id) ? 12 : 7;
                        double obliquity = "7".equals(entry.id) ? 0.6 : 0.2;
                        double ySpread = "7".equals(entry.id) ? 0.1 : 0.02;
                        net.minecraft.core.particles.DustParticleOptions redDust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(1.0f, 0.0f, 0.0f), dustSize);
                        net.minecraft.core.particles.DustParticleOptions blackDust =
                                new net.minecraft.core.particles.DustParticleOptions(
                                        new org.joml.Vector3f(0.0f, 0.0f, 0.0f), dustSize);
                        // xz轴扩散，y轴只微抖
                        level.m_8767_(redDust, wx, wy, wz, count, obliquity, ySpread, obliquity, 0.0);
                        level.m_8767_(blackDust, wx, wy, wz, count, obliquity, ySpread, obliquity, 0.0);
                    }
                }
            }
        }

        /**
         * Called both at the normal end and when the blade disappears early.
         */
        private void remove() {
            blade.m_146870_();
            sheath.m_146870_();
        }
    }

    /**
     * Turns a view-local offset into a world offset by rotating about the x axis by pitch, then
     * about the y axis by yaw. Local +z is the view direction: (0,0,1) becomes (0,0,1) at yaw 0,
     * (-1,0,0) at yaw 90, and (0,-1,0) at yaw 0 with pitch 90.
     */
    private static Vec3 rotateByYawPitch(Vec3 local, float yaw, float pitch) {
        double yr = Math.toRadians(yaw);
        double pr = Math.toRadians(pitch);
        double cp = Math.cos(pr), sp = Math.sin(pr);
        double y1 = local.f_82480_ * cp - local.f_82481_ * sp;
        double z1 = local.f_82480_ * sp + local.f_82481_ * cp;
        double cy = Math.cos(yr), sy = Math.sin(yr);
        double x2 = local.f_82479_ * cy - z1 * sy;
        double z2 = local.f_82479_ * sy + z1 * cy;
        return new Vec3(x2, y1, z2);
    }

    /**
     * Exact inverse of rotateByYawPitch, undoing yaw first and then pitch; e.g. (-1,0,0) with yaw
     * 90 and pitch 0 returns (0,0,1).
     */
    private static Vec3 inverseRotateByYawPitch(Vec3 world, float yaw, float pitch) {
        double yr = Math.toRadians(yaw);
        double pr = Math.toRadians(pitch);
        double cy = Math.cos(yr), sy = Math.sin(yr);
        double x1 = world.f_82479_ * cy + world.f_82481_ * sy;
        double z1 = -world.f_82479_ * sy + world.f_82481_ * cy;
        double cp = Math.cos(pr), sp = Math.sin(pr);
        double y2 = world.f_82480_ * cp + z1 * sp;
        double z2 = -world.f_82480_ * sp + z1 * cp;
        return new Vec3(x1, y2, z2);
    }

    /**
     * Parses the animation resource and caches it only on success; a missing resource or any parse
     * error (printed) leaves anim null, so nothing partial is kept and the next call retries.
     * Blade and sheath matrices go into separate TreeMaps keyed by frame number, with absent or
     * null entries skipped and a repeated frame number replacing the earlier one.
     */
    private static AnimData getAnim() {
        if (anim != null) return anim;
        try (java.io.InputStream in = GyczSlashEffect.class.getResourceAsStream(ANIM_RESOURCE)) {
            if (in == null) return null;
            try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
                JsonObject root = JsonParser.parseReader(br).getAsJsonObject();
                JsonArray animArr = root.getAsJsonArray("animations");
                Map<String, AnimFrameList> byId = new ConcurrentHashMap<>();
                for (JsonElement ae : animArr) {
                    JsonObject ao = ae.getAsJsonObject();
                    String id = ao.get("id").getAsString();
                    TreeMap<Integer, float[]> blades = new TreeMap<>();
                    TreeMap<Integer, float[]> sheaths = new TreeMap<>();
                    for (JsonElement fe : ao.getAsJsonArray("frames")) {
                        JsonObject fo = fe.getAsJsonObject();
                        int frameNo = fo.get("frame").getAsInt();
                        if (fo.has("blade") && !fo.get("blade").isJsonNull()) {
                            blades.put(frameNo, toMatrix(fo.getAsJsonArray("blade")));
                        }
                        if (fo.has("sheath") && !fo.get("sheath").isJsonNull()) {
                            sheaths.put(frameNo, toMatrix(fo.getAsJsonArray("sheath")));
                        }
                    }
                    // A repeated animation id replaces the earlier one.
                    byId.put(id, new AnimFrameList(blades, sheaths));
                }
                anim = new AnimData(byId);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return anim;
    }

    /**
     * Copies the first 16 numbers in order, which applyMatrix reads row by row; a shorter array
     * throws and aborts the whole enclosing load.
     */
    private static float[] toMatrix(JsonArray arr) {
        float[] m = new float[16];
        for (int i = 0; i < 16; i++) m[i] = arr.get(i).getAsFloat();
        return m;
    }

    /**
     * Uses the same lazy, retry-until-success caching as getAnim. Frame keys are JSON object keys
     * parsed as integers, so a non-numeric key fails the whole load. Animations sharing an id are
     * appended to one list rather than replacing each other.
     */
    private static ParData getPar() {
        if (par != null) return par;
        try (java.io.InputStream in = GyczSlashEffect.class.getResourceAsStream(PAR_RESOURCE)) {
            if (in == null) return null;
            try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
                JsonObject root = JsonParser.parseReader(br).getAsJsonObject();
                Map<String, List<ParEntry>> byAnim = new ConcurrentHashMap<>();
                for (JsonElement ae : root.getAsJsonArray("animations")) {
                    JsonObject ao = ae.getAsJsonObject();
                    String id = ao.get("id").getAsString();
                    JsonArray baseArr = ao.getAsJsonArray("base");
                    // Exactly the first three base values are used; fewer makes the load fail.
                    float[] base = new float[] { baseArr.get(0).getAsFloat(), baseArr.get(1).getAsFloat(), baseArr.get(2).getAsFloat() };
                    Map<Integer, float[][]> frames = new ConcurrentHashMap<>();
                    for (Map.Entry<String, JsonElement> fe : ao.getAsJsonObject("frames").entrySet()) {
                        int f = Integer.parseInt(fe.getKey());
                        JsonArray pts = fe.getValue().getAsJsonArray();
                        float[][] arr = new float[pts.size()][3];
                        for (int i = 0; i < pts.size(); i++) {
                            JsonArray p = pts.get(i).getAsJsonArray();
                            arr[i][0] = p.get(0).getAsFloat();
                            arr[i][1] = p.get(1).getAsFloat();
                            arr[i][2] = p.get(2).getAsFloat();
                        }
                        frames.put(f, arr);
                    }
                    byAnim.computeIfAbsent(id, k -> new ArrayList<>()).add(new ParEntry(id, base, frames));
                }
                par = new ParData(byAnim);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return par;
    }

    private record AnimData(Map<String, AnimFrameList> framesById) {}

    private record ParData(Map<String, List<ParEntry>> entriesByAnim) {}

    /**
     * 刀与剑鞘各自的帧序列，按帧号分开存放；起止帧以刀的帧为准。
     */
    private record AnimFrameList(TreeMap<Integer, float[]> blades, TreeMap<Integer, float[]> sheaths) {
        /**
         * With no blade frames both bounds are 0, so the slash lasts a single tick.
         */
        int firstFrame() { return blades.isEmpty() ? 0 : blades.firstKey(); }
        int lastFrame() { return blades.isEmpty() ? 0 : blades.lastKey(); }
        float[] bladeAt(int frame) { return blades.get(frame); }
        float[] sheathAt(int frame) { return sheaths.get(frame); }
        /**
         * Earliest sheath matrix by frame number, which need not be frame 0.
         */
        float[] sheathFrame0() { return sheaths.isEmpty() ? null : sheaths.firstEntry().getValue(); }
    }

    // ======================================================================
    // 爪击：16 个 BlockDisplay 按帧矩阵播放
    // ======================================================================
    private static final String CLAW_RESOURCE = "/data/celestisynth_enhanced/gycz_claw_anim.json";
    /**
     * Filled once by getClawFrames() and never reset.
     */
    private static Map<Integer, float[][]> clawFrames;

    /**
     * Unlike getAnim and getPar, the map is cached even when the resource is missing or parsing
     * throws, keeping whatever frames were read before the error, so the load is never retried.
     * Each frame is an array of 16 slots, and slots without a matrix stay null.
     */
    private static Map<Integer, float[][]> getClawFrames() {
        if (clawFrames != null) return clawFrames;
        Map<Integer, float[][]> map = new ConcurrentHashMap<>();
        try (java.io.InputStream in = GyczSlashEffect.class.getResourceAsStream(CLAW_RESOURCE)) {
            if (in != null) {
                try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
                    JsonObject root = JsonParser.parseReader(br).getAsJsonObject();
                    for (JsonElement fe : root.getAsJsonArray("frames")) {
                        JsonObject fo = fe.getAsJsonObject();
                        int f = fo.get("frame").getAsInt();
                        // 有 uids 数组时按 uid 填槽位，否则按索引填
                        JsonArray uids = fo.has("uids") ? fo.getAsJsonArray("uids") : null;
                        JsonArray mats = fo.getAsJsonArray("matrices");
                        float[][] arr = new float[16][];
                        for (int i = 0; i < mats.size(); i++) {
                            // With uids, the i-th matrix goes to slot uids[i]; without uids, or
                            // past their end, it goes to slot i. Example: uids [3, 0] puts the
                            // first matrix in slot 3 and the second in slot 0, and slots outside
                            // 0..15 are dropped.
                            int slot = (uids != null && i < uids.size()) ? uids.get(i).getAsInt() : i;
                            if (slot < 0 || slot >= 16) continue;
                            JsonArray m = mats.get(i).getAsJsonArray();
                            float[] row = new float[16];
                            for (int j = 0; j < 16; j++) row[j] = m.get(j).getAsFloat();
                            arr[slot] = row;
                        }
                        map.put(f, arr);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        clawFrames = map;
        return map;
    }

    /**
     * Sixteen block displays sharing one random position and rotation, posed from claw frames on a
     * fixed timetable and removed at age 130; up to age 100 it also applies effects around the
     * first display.
     */
    private static final class ClawVisual {
        private final ServerLevel level;
        private final List<net.minecraft.world.entity.Display.BlockDisplay> claws = new ArrayList<>();
        private int age = 0;
        // 每次生成的朝向随机
        private final float yaw;
        private final float pitch;

        ClawVisual(ServerLevel level, Vec3 pos) {
            this.level = level;
            // 随机朝向：水平360 + 俯仰倾斜
            this.yaw = level.f_46441_.m_188501_() * 360f;
            this.pitch = -90f + level.f_46441_.m_188501_() * 30f;
            // 随机平移：±2格
            double ox = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            for (int i = 0; i < 16; i++) {
                net.minecraft.world.entity.Display.BlockDisplay e = new net.minecraft.world.entity.Display.BlockDisplay(net.minecraft.world.entity.EntityType.f_268573_, level);
                e.m_6034_(pos.f_82479_ + ox, pos.f_82480_, pos.f_82481_ + oz);
                e.m_146922_(yaw);
                e.m_146926_(pitch);
                e.m_20088_().m_135381_(net.minecraft.world.entity.Display.BlockDisplay.f_268543_, Blocks.f_50505_.m_49966_());
                e.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268449_, 1);
                level.m_7967_(e);
                FxEntityTracker.track(e, MAX_FX_TICKS);
                claws.add(e);
            }
            // If the claw data lacks frame 0, the displays keep their default transform until a
            // frame exists.
            applyClawFrame(0);
        }
        /**
         * Missing frames are ignored and null slots are skipped, so those displays keep their
         * previous pose; display i always takes slot i.
         */
        private void applyClawFrame(int frameIndex) {
            float[][] mats = getClawFrames().get(frameIndex);
            if (mats == null) return;
            for (int i = 0; i < claws.size() && i < mats.length; i++) {
                if (mats[i] != null) GyczSlashEffect.applyMatrix(claws.get(i), mats[i]);
            }
        }
        /**
         * age counts calls starting at 1. Ages 21 to 115 apply no frame, so the frame-10 pose
         * holds; age 116 maps to frame 31 and age 120 to frame 35. Returns true at age 130 after
         * discarding every display.
         */
        boolean tick() {
            age++;
            // 第一阶段：age 1-9 → 动画帧 1-9
            if (age <= 9) {
                applyClawFrame(age);
            }
            // age 10：回到动画帧 0
            else if (age == 10) {
                applyClawFrame(0);
            }
            // 第二阶段：age 11-20 → 动画帧 1-10
            else if (age >= 11 && age <= 20) {
                applyClawFrame(age - 10);
            }
            // 第三阶段：age 116-120 → 动画帧 31-35
            else if (age >= 116 && age <= 120) {
                applyClawFrame(age - 85);
            }
            // age ≤ 100：对周围非玩家生物持续施加效果
            if (age <= 100 && !claws.isEmpty()) {
                // The effects last 20 ticks and are reapplied on every tick up to age 100, so they
                // wear off around age 120. Targets are found in the first display's bounds passed
                // through m_82400_(3.0), and every Player is excluded.
                net.minecraft.world.entity.Display.BlockDisplay anchor = claws.get(0);
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                        anchor.m_20191_().m_82400_(3.0),
                        e -> e.m_6084_() && !(e instanceof Player));
                for (LivingEntity t : targets) {
                    // 缓慢（等级 255，持续 20 tick）
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 255, false, false, false));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 20, 0, false, false, false));
                    level.m_8767_(ParticleTypes.f_235898_, t.m_20185_(), t.m_20186_() + 0.5, t.m_20189_(), 1, 0.2, 0.4, 0.2, 0.03);
                }
            }
            // 锚点处持续粒子
            if (age <= 120 && !claws.isEmpty()) {
                // Anchor particles continue to age 120, ten ticks before the displays are removed.
                net.minecraft.world.entity.Display.BlockDisplay anchor = claws.get(0);
                level.m_8767_(ParticleTypes.f_123765_, anchor.m_20185_(), anchor.m_20186_(), anchor.m_20189_(), 15, 1.5, 0.0, 1.5, 0.0);
            }
            // 结束：age ≥ 130 时移除全部方块
            if (age >= 130) {
                // Displays that are null or already removed elsewhere are skipped; clearing the
                // list leaves nothing to remove again.
                for (net.minecraft.world.entity.Display.BlockDisplay e : claws) {
                    if (e != null && !e.m_213877_()) e.m_146870_();
                }
                claws.clear();
                return true;
            }
            return false;
        }
    }

    /** 生成飞散的红块 */
    private static final List<RedBlock> RED_BLOCKS = new ArrayList<>();
    /**
     * The cap check is size > 128, so up to 129 blocks can exist at once; after that, nextInt(3)
     * lets only a draw of 0 through, about one point in three.
     */
    private static void spawnRedBlock(ServerLevel level, double x, double y, double z) {
        if (RED_BLOCKS.size() > 128) return; // 限制同时存在的数量
        // 每个点只有三分之一的概率生成
        if (ThreadLocalRandom.current().nextInt(3) != 0) return;
        RED_BLOCKS.add(new RedBlock(level, x, y, z));
    }

    /**
     * An item display thrown from a particle point: random start jitter, a fixed random velocity
     * added to its position every tick, a fixed yaw spin, and removal at age 30 or as soon as the
     * display is gone.
     */
    private static final class RedBlock {
        private final ServerLevel level;
        private final net.minecraft.world.entity.Display.ItemDisplay display;
        private final Vec3 velocity;
        private final float spin;
        private int age = 0;

        RedBlock(ServerLevel level, double x, double y, double z) {
            this.level = level;
            // Jitter reaches up to ±0.6 in x and z and ±0.1 in y around the particle point, for
            // draws between 0 and 1.
            double ox = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            double oy = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            this.display = new net.minecraft.world.entity.Display.ItemDisplay(
                    net.minecraft.world.entity.EntityType.f_268643_, level);
            display.m_6034_(x + ox, y + oy, z + oz);
            display.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268601_,
                    ItemDisplayContext.NONE.m_269462_());
            display.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268455_,
                    new net.minecraft.world.item.ItemStack(cn.nornetec.registry.ModItems.GYCZ_RED_BLOCK_FX.get()));
            // This is the same data slot that applyMatrix fills with scale, set here to (1,1,1).
            display.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268489_,
                    new org.joml.Vector3f(1.0f, 1.0f, 1.0f));
            level.m_7967_(display);
            FxEntityTracker.track(display, MAX_FX_TICKS);
            // Each horizontal axis is (r - 0.5) * 0.4, so r = 0.75 gives 0.1 per tick; y adds 0.1,
            // so r = 0.5 still rises by 0.1 per tick. spin is (r - 0.5) * 40 degrees of yaw added
            // each tick.
            this.velocity = new Vec3(
                    (level.f_46441_.m_188500_() - 0.5) * 0.4,
                    (level.f_46441_.m_188500_() - 0.5) * 0.4 + 0.1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.4);
            this.spin = (level.f_46441_.m_188501_() - 0.5f) * 40f;
        }

        /**
         * Position changes by the same velocity each tick with no gravity or drag; age 30 ends it,
         * so it moves 29 times.
         */
        boolean tick() {
            age++;
            if (age >= 30 || display.m_213877_()) {
                display.m_146870_();
                return true;
            }
            display.m_6034_(display.m_20185_() + velocity.f_82479_,
                    display.m_20186_() + velocity.f_82480_,
                    display.m_20189_() + velocity.f_82481_);
            display.m_146922_(display.m_146908_() + spin);
            return false;
        }
    }

    /**
     * Fills a Matrix4f row by row: index i goes to row i >> 2 and column i & 3, so m[3] is row 0
     * column 3 and m[12] is row 3 column 0. Transformation splits the matrix into translation,
     * scale and left and right rotations, which are written to the display's data slots.
     */
    private static void applyMatrix(net.minecraft.world.entity.Display display, float[] m) {
        org.joml.Matrix4f mat = new org.joml.Matrix4f();
        for (int i = 0; i < 16; i++) {
            mat.setRowColumn(i >> 2, i & 3, m[i]);
        }
        com.mojang.math.Transformation t = new com.mojang.math.Transformation(mat);
        org.joml.Vector3f translation = t.m_252829_();
        org.joml.Vector3f scale = t.m_252900_();
        org.joml.Quaternionf left = t.m_253244_();
        org.joml.Quaternionf right = t.m_252848_();
        display.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268598_, translation);
        display.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268489_, scale);
        display.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268693_, left);
        display.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268713_, right);
        display.m_20088_().m_276349_(net.minecraft.world.entity.Display.f_276329_, 0, true);
    }
}
