/*
 * Spawns item-display entities that show frames of effect items, where the frame number is written
 * into each item's CustomModelData, and drives them every server tick. spawn() creates the entity
 * and wraps it in an Instance. Every Instance setter builds a small NBT tag and passes it through
 * load(), which fills in the item, persistent flags, position, motion and rotation before handing
 * the tag to the entity. tick() first runs the delayed tasks from later() and then advances every
 * live Instance in the shared ACTIVE list. New entries go to side lists while a list is being
 * walked, so they are never added mid-iteration.
 */
package cn.nornetec.common;

import cn.nornetec.registry.ModItems;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * 基于 ItemDisplay 实体的特效工具。
 *
 * 特效物品靠 CustomModelData 选帧；{@link Instance} 提供链式 API，
 * 通过写入实体 NBT 设置变换、插值、朝向、发光、亮度等显示属性，
 * 并支持逐帧推进、生命周期、定时事件、每刻回调与跟随实体。
 *
 * 全部在服务端运行，显示状态由原版同步给客户端。
 */
public final class QinchenFx {
    // single() 的变体编号
    public static final int VAR_ATK = 0;
    public static final int VAR_BALL = 1;
    public static final int VAR_RING = 2;
    public static final int VAR_SPEAR = 3;
    public static final int VAR_W = 4;

    /** 扫旋特效物品，frame 写入 CustomModelData。 */
    public static ItemStack sweep(int frame) {
        return fx(ModItems.QCFX_SWEEP.get(), frame);
    }

    /** 冲击波特效物品，frame 写入 CustomModelData。 */
    public static ItemStack boom(int frame) {
        return fx(ModItems.QCFX_BOOM.get(), frame);
    }

    /** 单品特效物品：0 攻/1 球/2 环/3 矛/4 W。 */
    public static ItemStack single(int variant) {
        return fx(ModItems.QCFX_SINGLE.get(), variant);
    }

    /** 生成指定物品并设置 CustomModelData。 */
    private static ItemStack fx(Item item, int cmd) {
        // Each call makes a new stack, so two effects never share one CustomModelData tag.
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128405_("CustomModelData", cmd);
        return stack;
    }

    // ================= 实例：流式链式 API =================

    private static final List<Instance> ACTIVE = new ArrayList<>();
    // 遍历 ACTIVE 期间新生成的实例先进 SPAWNED，遍历结束后再并入 ACTIVE
    private static final List<Instance> SPAWNED = new ArrayList<>();
    /**
     * Only true while tick() walks ACTIVE. spawn() checks it to pick SPAWNED, so the iterator's
     * list is never changed under it.
     */
    private static boolean tickingActive;

    /**
     * Owns one display entity and the playback state that tick() reads. All setters return this so
     * calls can be chained after spawn().
     */
    public static final class Instance {
        private final Display.ItemDisplay display;
        private ItemStack stack; // 当前显示的物品，换帧时改写其 CustomModelData
        private Consumer<Instance> eachTick;
        private final List<Object[]> events = new ArrayList<>(); // {Long 触发年龄, Consumer<Instance>}
        /**
         * Starts at -1, so the first tick() after spawn sees age 0, and events registered at 0
         * fire on that first pass.
         */
        public long age = -1; // 每 tick 自增
        private long life = Long.MAX_VALUE; // 默认不过期
        private int frameFrom = Integer.MIN_VALUE; // MIN_VALUE 表示未启用逐帧播放
        private int frameTo = Integer.MIN_VALUE;
        private int frameStep = 1;
        /**
         * Set by kill(). tick() drops a dead entry the next time it reaches it.
         */
        public boolean dead;
        private Entity attachedTo;
        private Vec3 attachOffset = Vec3.f_82478_;
        private boolean rotateWithOwner;
        /**
         * load() reads back only the brightness and Glowing keys from here. Any other key put here
         * is ignored.
         */
        private final CompoundTag persistent = new CompoundTag(); // 每次 load 都会补回的属性

        private Instance(Display.ItemDisplay display, ItemStack stack) {
            this.display = display;
            this.stack = stack;
        }

        public Display.ItemDisplay display() {
            return display;
        }

        /**
         * A single value applies to all three axes. For example, scale(2) calls transform(0,0,0,
         * 2,2,2).
         */
        public Instance scale(float s) { return scale(s, s, s); }
        /**
         * Writes zero translation and identity rotations, so it replaces any transform set earlier
         * instead of only changing the scale.
         */
        public Instance scale(float x, float y, float z) { return transform(0,0,0, x,y,z); }
        public Instance transform(float tx,float ty,float tz, float sx,float sy,float sz) {
            // (0,0,0,1) is the identity quaternion for both the left and right rotation.
            return transformFull(tx,ty,tz, 0,0,0,1, 0,0,0,1, sx,sy,sz);
        }
        public Instance transformFull(float tx,float ty,float tz, float qlx,float qly,float qlz,float qlw,
                                      float qrx,float qry,float qrz,float qrw, float sx,float sy,float sz) {
            // Each call writes all four transformation keys at once. A later transform call
            // therefore overwrites the whole transform, not one part of it.
            CompoundTag tag = new CompoundTag();
            CompoundTag tr = new CompoundTag();
            tr.m_128365_("translation", floats(tx, ty, tz));
            tr.m_128365_("left_rotation", floats(qlx, qly, qlz, qlw));
            tr.m_128365_("scale", floats(sx, sy, sz));
            tr.m_128365_("right_rotation", floats(qrx, qry, qrz, qrw));
            tag.m_128365_("transformation", tr);
            load(tag);
            return this;
        }
        /** 以 16 个浮点的矩阵形式设置 transformation。 */
        public Instance matrix(float[] m16) {
            CompoundTag tag = new CompoundTag();
            // Values are appended in array order as one flat float list under the same
            // transformation key that transformFull writes a compound to.
            ListTag list = new ListTag();
            for (float v : m16) list.add(FloatTag.m_128566_(v));
            tag.m_128365_("transformation", list);
            load(tag);
            return this;
        }
        /**
         * spawn() sets this to 1 by default.
         */
        public Instance interp(int duration) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("interpolation_duration", duration);
            load(tag);
            return this;
        }
        /** 写入 start_interpolation=0，让插值从当前时刻重新开始。 */
        public Instance restartInterp() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("start_interpolation", 0);
            load(tag);
            return this;
        }
        /** 朝向模式，如 "fixed" 或 "center"。 */
        public Instance billboard(String mode) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("billboard", mode);
            load(tag);
            return this;
        }
        /** 物品渲染上下文，写入 item_display。 */
        public Instance context(String ctx) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("item_display", ctx);
            load(tag);
            return this;
        }
        /** 渲染距离。 */
        public Instance viewRange(float v) {
            CompoundTag tag = new CompoundTag();
            tag.m_128350_("view_range", v);
            load(tag);
            return this;
        }
        /** 裁剪尺寸（宽、高），写 `width`/`height` 浮点。 */
        public Instance cullSize(float width, float height) {
            CompoundTag tag = new CompoundTag();
            tag.m_128350_("width", width);
            tag.m_128350_("height", height);
            load(tag);
            return this;
        }
        /** 设置发光颜色并开启 Glowing。 */
        public Instance glow(int argb) {
            // Glowing is also stored in persistent, so later loads, such as frame changes through
            // cmd(), keep the outline on.
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("glow_color_override", argb);
            tag.m_128379_("Glowing", true);
            persistent.m_128379_("Glowing", true); // 存入 persistent，后续每次 load 自动带上
            load(tag);
            return this;
        }
        /** 开关 Glowing 标志。 */
        public Instance glowing(boolean on) {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("Glowing", on);
            persistent.m_128379_("Glowing", on); // 存入 persistent，后续每次 load 自动带上
            load(tag);
            return this;
        }
        /** 亮度覆盖（方块/天空）。 */
        public Instance brightness(int block, int sky) {
            CompoundTag b = new CompoundTag();
            b.m_128405_("block", block);
            b.m_128405_("sky", sky);
            persistent.m_128365_("brightness", b); // 存入 persistent，后续每次 load 自动带上
            // Passes an empty tag so that load() copies brightness in from persistent. The same
            // copy is added again on every later load.
            load(new CompoundTag());
            return this;
        }
        /** 关闭阴影。 */
        public Instance noShadow() {
            CompoundTag tag = new CompoundTag();
            // Both shadow values are set to 0. spawn() calls this for every new effect.
            tag.m_128350_("shadow_radius", 0);
            tag.m_128350_("shadow_strength", 0);
            load(tag);
            return this;
        }

        /** 写入实体的 Rotation（yaw, pitch）。 */
        public Instance face(float yaw, float pitch) {
            CompoundTag tag = new CompoundTag();
            ListTag rot = new ListTag();
            rot.add(FloatTag.m_128566_(yaw));
            rot.add(FloatTag.m_128566_(pitch));
            // Because Rotation is present, load() does not fill it from the entity's current yaw
            // and pitch.
            tag.m_128365_("Rotation", rot);
            load(tag);
            return this;
        }

        /** 存活刻数，到期后移除。 */
        public Instance life(long ticks) {
            life = ticks;
            return this;
        }

        /** 每刻前进的帧数，至少为 1。 */
        public Instance frameSpeed(int step) {
            // Values below 1 are raised to 1, so playback never stands still or runs backwards.
            frameStep = Math.max(1, step);
            return this;
        }

        /** 从 from 播到 to 一遍，到末帧后停住。 */
        public Instance frames(int from, int to) {
            frameFrom = from;
            frameTo = to;
            // Shows the first frame at once. tick() then computes from + age*step. For example,
            // with from=2, to=6, step=2, age 1 gives 4, age 2 gives 6, and age 3 gives 8, which is
            // above 6, so frame 6 stays.
            return cmd(from);
        }

        /** 在年龄等于 tick 时执行一次 action。 */
        public Instance at(long tick, Consumer<Instance> action) {
            // Matched by exact equality with age, so a tick below 0 or one already passed never
            // fires. Several events on the same tick run in the order they were added.
            events.add(new Object[]{tick, action});
            return this;
        }

        /** 每刻执行的回调。 */
        public Instance eachTick(Consumer<Instance> action) {
            eachTick = action;
            return this;
        }

        /** 跟随 owner，位置为其位置加 offset；matchRotation 时同步朝向。owner 被移除时本实例一起移除。 */
        public Instance follow(Entity owner, Vec3 offset, boolean matchRotation) {
            // tick() moves the entity to owner position plus offset every pass, before frames and
            // events, and kills this effect once the owner is removed.
            attachedTo = owner;
            attachOffset = offset;
            rotateWithOwner = matchRotation;
            return this;
        }

        public Instance item(ItemStack newStack) {
            // The stack is stored as given, with no copy here. Later cmd() calls write into this
            // same object.
            this.stack = newStack;
            load(new CompoundTag());
            return this;
        }

        public Instance cmd(int v) {
            // Changes CustomModelData on the stored stack, then reloads with an empty tag so the
            // entity receives a fresh copy of the stack.
            stack.m_41784_().m_128405_("CustomModelData", v);
            load(new CompoundTag());
            return this;
        }

        public void kill() {
            // Sets the flag as well as removing the entity, so tick() drops the entry even before
            // the entity reports itself removed.
            dead = true;
            display.m_146870_();
        }

        /**
         * Merges a partial tag with the current state. Keys the caller already set always win.
         * Otherwise the item, the persistent brightness and Glowing, and the entity's current Pos,
         * Motion and Rotation are added.
         */
        private void load(CompoundTag tag) {
            if (!tag.m_128441_("item")) {
                // The item key is always written from a copy of the current stack, so the entity
                // never holds the stack that cmd() edits.
                tag.m_128365_("item", stack.m_41777_().m_41739_(new CompoundTag()));
            }
            if (!tag.m_128441_("brightness") && persistent.m_128441_("brightness")) {
                tag.m_128365_("brightness", persistent.m_128469_("brightness").m_6426_());
            }
            if (!tag.m_128441_("Glowing") && persistent.m_128441_("Glowing")) {
                tag.m_128379_("Glowing", persistent.m_128471_("Glowing"));
            }
            // 缺失的位置、速度、朝向从实体当前状态补齐，避免被读取时覆盖
            if (!tag.m_128441_("Pos")) {
                tag.m_128365_("Pos", doubles(display.m_20185_(), display.m_20186_(), display.m_20189_()));
            }
            if (!tag.m_128441_("Motion")) {
                Vec3 m = display.m_20184_();
                tag.m_128365_("Motion", doubles(m.f_82479_, m.f_82480_, m.f_82481_));
            }
            if (!tag.m_128441_("Rotation")) {
                tag.m_128365_("Rotation", floats(display.m_146908_(), display.m_146909_()));
            }
            // The fully merged tag is handed to the display entity in one call.
            display.m_20258_(tag);
        }

        private static ListTag doubles(double... v) {
            ListTag l = new ListTag();
            for (double d : v) l.add(DoubleTag.m_128500_(d));
            return l;
        }

        private static ListTag floats(float... v) {
            ListTag l = new ListTag();
            for (float f : v) l.add(FloatTag.m_128566_(f));
            return l;
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** 调试日志开关：开启后 spawn 时打印位置、速度与朝向。 */
    private static final boolean QC_SPAWN_LOG = false;

    /** 在 pos 以给定朝向生成特效实体，显示 stack 的副本。 */
    public static Instance spawn(ServerLevel level, Vec3 pos, float yaw, float pitch, ItemStack texture0) {
        Display.ItemDisplay display = new Display.ItemDisplay(EntityType.f_268643_, level);

        display.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        display.m_146867_();
        display.m_146922_(yaw);
        display.m_146926_(pitch);

        // Copies texture0, so later cmd() frame changes never alter the caller's stack.
        Instance instance = new Instance(display, texture0.m_41777_());
        // Writes the same yaw and pitch into the Rotation tag, so the loads that follow keep them.
        instance.face(yaw, pitch);
        instance.noShadow();
        // 默认显示属性：缩放 1、固定渲染与朝向、插值 1 刻、渲染距离 2、裁剪尺寸 32×32
        instance.scale(1.0f);
        instance.context("fixed");
        instance.billboard("fixed");
        instance.interp(1);
        instance.viewRange(2f);
        instance.cullSize(32f, 32f);
        // The entity is added only after all default properties are loaded.
        level.m_7967_(display);
        if (QC_SPAWN_LOG) {
            LOGGER.info("[qc-spawn] Pos {}", fmt(display.m_20185_(), display.m_20186_(), display.m_20189_()));
            Vec3 dm = display.m_20184_();
            LOGGER.info("[qc-spawn] Motion {}", fmt(dm.f_82479_, dm.f_82480_, dm.f_82481_));
            LOGGER.info("[qc-spawn] Rotation {}", fmt(display.m_146908_(), display.m_146909_(), 0));
        }
        (tickingActive ? SPAWNED : ACTIVE).add(instance);
        return instance;
    }

    /** yaw=pitch=0。 */
    public static Instance spawn(ServerLevel level, Vec3 pos, ItemStack texture0) {
        return spawn(level, pos, 0f, 0f, texture0);
    }

    // ================= 延时任务 =================
    // 执行到期任务期间新加的任务先进 PENDING，跑完后再并入 SCHEDULED，避免遍历中修改。
    private static final List<Object[]> SCHEDULED = new ArrayList<>();
    private static final List<Object[]> PENDING = new ArrayList<>();
    /**
     * True while due tasks run. later() checks it to send new tasks to PENDING.
     */
    private static boolean runningScheduled;

    /** 延迟 delayTicks 个服务端 tick 后执行 task（≤ 0 即下一 tick）。 */
    public static void later(int delayTicks, Runnable task) {
        (runningScheduled ? PENDING : SCHEDULED).add(new Object[]{Math.max(0, delayTicks), task});
    }

    /**
     * Each entry is {remaining ticks as Integer, Runnable}. Each call lowers every count by one
     * and runs the entries that reach 0 or below. For example, delay 3 goes 2, 1, 0 and runs on
     * the third call.
     */
    private static void tickScheduled() {
        if (SCHEDULED.isEmpty()) return;
        List<Object[]> due = new ArrayList<>();
        // Walks backwards so that removing index i does not shift entries not yet visited. This
        // puts due tasks in reverse order of how they were added.
        for (int i = SCHEDULED.size() - 1; i >= 0; i--) {
            Object[] e = SCHEDULED.get(i);
            // The count is lowered before the check, so a delay of 0 (stored as 0) and a delay of
            // 1 both run on the very next call.
            int d = (int) e[0] - 1;
            e[0] = d;
            if (d <= 0) {
                due.add(e);
                SCHEDULED.remove(i);
            }
        }
        if (due.isEmpty()) return;
        runningScheduled = true;
        // The finally block clears the flag even if a task throws, so later() does not keep
        // sending tasks to PENDING.
        try {
            for (Object[] e : due) {
                ((Runnable) e[1]).run();
            }
        } finally {
            runningScheduled = false;
        }
        // Tasks added while running start counting down from the next call, not this one.
        if (!PENDING.isEmpty()) {
            SCHEDULED.addAll(PENDING);
            PENDING.clear();
        }
    }

    /** 每服务端 tick 调用：执行延时任务，推进所有实例的跟随、帧、事件与生命周期。 */
    public static void tick() {
        // Delayed tasks run before instances while tickingActive is still false. An effect spawned
        // by a task therefore goes straight into ACTIVE and ticks later in this same call.
        tickScheduled();
        if (ACTIVE.isEmpty()) return;
        // From here until the loop ends, spawn() sends new instances to SPAWNED, which keeps the
        // iterator valid.
        tickingActive = true;
        Iterator<Instance> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Instance d = it.next();
            // Drops entries killed since the last pass and entities removed by other code.
            if (d.dead || d.display.m_213877_()) {
                it.remove();
                continue;
            }
            // The age goes up before follow, frames, events and life are checked, so all of them
            // see the same new age in one pass.
            d.age++;

            // 跟随：owner 被移除则一起移除
            if (d.attachedTo != null) {
                if (d.attachedTo.m_213877_()) {
                    d.kill();
                    it.remove();
                    continue;
                }
                // The owner's position plus the offset. Yaw and pitch are copied only when
                // matchRotation was set.
                Vec3 ownerPos = d.attachedTo.m_20182_().m_82549_(d.attachOffset);
                d.display.m_6034_(ownerPos.f_82479_, ownerPos.f_82480_, ownerPos.f_82481_);
                if (d.rotateWithOwner) {
                    d.display.m_146922_(d.attachedTo.m_146908_());
                    d.display.m_146926_(d.attachedTo.m_146909_());
                }
            }

            // 逐帧播放：从 age 1 起每刻前进 frameStep 帧，超过 frameTo 后停在末帧
            if (d.frameFrom != Integer.MIN_VALUE && d.age > 0) {
                int cmd = (int) (d.frameFrom + d.age * d.frameStep);
                if (cmd <= d.frameTo) d.cmd(cmd);
            }
            // 定时事件：年龄等于触发刻时执行
            for (Object[] ev : d.events) {
                // The stored tick is an autoboxed Long, compared here as a primitive long against
                // age.
                if ((long) ev[0] == d.age) {
                    @SuppressWarnings("unchecked")
                    Consumer<Instance> c = (Consumer<Instance>) ev[1];
                    c.accept(d);
                }
            }
            // Runs after the timed events of the same age.
            if (d.eachTick != null) d.eachTick.accept(d);

            // The life check comes last, so on the final tick the effect still gets its frame,
            // events and callback.
            if (d.age >= d.life) {
                d.kill();
                it.remove();
                continue;
            }
        }
        tickingActive = false;
        // Instances spawned during the loop join ACTIVE here and start ticking on the next call.
        if (!SPAWNED.isEmpty()) {
            ACTIVE.addAll(SPAWNED);
            SPAWNED.clear();
        }
    }

    /** 移除全部实例并清空延时任务。 */
    public static void clear() {
        // Removes each entity, then drops the instances and every pending delayed task without
        // running them.
        for (Instance d : ACTIVE) d.display.m_146870_();
        ACTIVE.clear();
        SCHEDULED.clear();
        PENDING.clear();
        runningScheduled = false;
    }

    // ================= 粒子 =================

    /** 带方块贴图的粒子。 */
    public static ParticleOptions blockSpray(BlockState state) {
        return new BlockParticleOption(ParticleTypes.f_123794_, state);
    }

    /** 在服务端向周围玩家发送一簇粒子。 */
    public static void burst(ServerLevel level, ParticleOptions particle, Vec3 pos, float spreadX, float spreadY, float spreadZ, float speed, int count) {
        // Count comes before the three spread values and the speed.
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spreadX, spreadY, spreadZ, speed);
    }

    /** 按 24 位 RGB 着色的尘埃粒子。 */
    public static DustParticleOptions dust(int rgb, float scale) {
        // Splits 24-bit RGB into 0–1 channels. For example, 0xFF8000 gives (1.0, 128/255 ≈ 0.502,
        // 0.0). Bits above 24 are masked off.
        return new DustParticleOptions(
                new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), scale);
    }

    /** 坐标三元组格式化串（调试日志用）。 */
    private static String fmt(double x, double y, double z) {
        // Two decimals per coordinate. spawn() also passes yaw, pitch and 0 through it.
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
