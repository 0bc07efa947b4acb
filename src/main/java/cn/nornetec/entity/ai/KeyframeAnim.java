package cn.nornetec.entity.ai;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;

/**
 * 通用关键帧动画：一组 {时间, 值} 关键帧，在相邻关键帧之间线性插值。
 *
 * 用法：
 * <pre>
 * KeyframeAnim anim = KeyframeAnim.linear(1f, 1.5f, 4f);   // 在 4 tick 内从 1 线性走到 1.5
 * ...
 * entity.getEntityData().set(MY_DATA, anim);   // 注册 SERIALIZER 后生效
 * {@code if (!anim.isFinished(tickCount)) value = anim.cal(tickCount);}
 * </pre>
 */
public class KeyframeAnim {

    /**
     * times and values are parallel arrays of equal length. times must ascend and hold at least
     * one entry, because cal and isFinished index [0] and [length - 1].
     */
    private final float[] times;   // 每个关键帧相对 startTime 的时间
    private final float[] values;  // 每个关键帧对应的值
    /** 动画开始时刻（与 tickCount 同参照系）；默认 0。 */
    private float startTime = 0F;

    /**
     * write and read share one format: an int count, then time/value float pairs. A change to
     * either must be mirrored in the other.
     */
    public static final EntityDataSerializer<KeyframeAnim> SERIALIZER = new EntityDataSerializer<>() {
        @Override
        public void m_6856_(FriendlyByteBuf buf, KeyframeAnim value) {
            value.write(buf);
        }
        @Override
        public KeyframeAnim m_6709_(FriendlyByteBuf buf) {
            return KeyframeAnim.read(buf);
        }
        @Override
        public KeyframeAnim m_7020_(KeyframeAnim value) {
            return value.copy();
        }
    };

    static {
        // Runs once, when the class is initialized, so any use of SERIALIZER triggers this
        // registration first.
        EntityDataSerializers.m_135050_(SERIALIZER);
    }

    /**
     * 通用关键帧构造。关键帧需按时间升序给出。
     *
     * @param keyframes 每个元素 {@code {时间(tick), 值}}
     */
    public KeyframeAnim(float[][] keyframes) {
        // Each row needs at least two elements; anything past index 1 is ignored.
        int n = keyframes.length;
        this.times = new float[n];
        this.values = new float[n];
        for (int i = 0; i < n; i++) {
            times[i] = keyframes[i][0];
            values[i] = keyframes[i][1];
        }
    }

    /**
     * Keeps the given arrays as they are; copy() clones them before calling this.
     */
    private KeyframeAnim(float[] times, float[] values) {
        this.times = times;
        this.values = values;
    }

    // ─── 工厂 ─────────────────────────────────────────────────────────────

    /** 两点线性动画：在 {@code 0~durationTicks} 内匀速从 {@code from} 走到 {@code to}。 */
    public static KeyframeAnim linear(float from, float to, float durationTicks) {
        return new KeyframeAnim(new float[][]{{0f, from}, {durationTicks, to},});
    }

    public void setStartTime(float t) { this.startTime = t; }

    public float getStartTime() { return this.startTime; }

    // ─── 计算与查询 ───────────────────────────────────────────────────────

    /**
     * 在指定绝对时刻 {@code t} 计算当前值（传入实体 tickCount 即可）。
     * 若 {@code t - startTime} 不超过第一个关键帧的时间则钳位到第一个关键帧值；
     * 若 {@code t - startTime} 超过最后关键帧的时间则钳位到最后一个关键帧的值。
     */
    public float cal(float t) {
        // Example: linear(1, 1.5, 4) with startTime 10, evaluated at t = 12, gives local time 2, p
        // = 2 / 4 = 0.5 and value 1.25.
        t -= startTime;
        if (t <= times[0]) return values[0];
        int last = times.length - 1;
        if (t >= times[last]) return values[last];

        for (int i = 1; i <= last; i++) {
            if (t <= times[i]) {
                float span = times[i] - times[i - 1];
                float p = span <= 0f ? 0f : (t - times[i - 1]) / span;
                return values[i - 1] + (values[i] - values[i - 1]) * p;
            }
        }
        return values[last];
    }

    /** {@code nowTime - startTime >= 最后一个关键帧时间} 视为播放结束。 */
    public boolean isFinished(float nowTime) {
        // Uses the same shifted time as cal, so it turns true exactly when cal starts returning
        // the last keyframe value.
        return nowTime - startTime >= times[times.length - 1];
    }

    // ─── 序列化 ───────────────────────────────────────────────────────────

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(times.length);
        for (int i = 0; i < times.length; i++) {
            buf.writeFloat(times[i]);
            buf.writeFloat(values[i]);
        }
    }

    public static KeyframeAnim read(FriendlyByteBuf buf) {
        int n = buf.readInt();
        float[] ts = new float[n];
        float[] vs = new float[n];
        for (int i = 0; i < n; i++) {
            ts[i] = buf.readFloat();
            vs[i] = buf.readFloat();
        }
        return new KeyframeAnim(ts, vs);
    }

    public KeyframeAnim copy() {
        return new KeyframeAnim(times.clone(), values.clone());
    }

}
