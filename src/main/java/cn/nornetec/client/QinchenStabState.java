package cn.nornetec.client;

/**
 * Client-side, non-synced state for the Qinchen stab attack.
 */
public final class QinchenStabState {
    private QinchenStabState() {
    }

    private static volatile boolean ready = false;

    // Tick at which the stab was last fired.
    private static final int NEVER = -100_000;
    private static volatile int lastStabTick = NEVER;

    /** Minimum ticks between stabs. */
    public static final int MIN_INTERVAL_TICKS = 10;

    public static void set(boolean value) {
        ready = value;
    }

    public static boolean ready() {
        return ready;
    }

    /** Records the tick of the last stab. */
    public static void markStab(int tick) {
        lastStabTick = tick;
    }

    /**
     * True while fewer than {@code windowTicks} ticks have passed since the last stab.
     */
    public static boolean stabbing(int now, int windowTicks) {
        // A negative difference, when now is before the recorded tick, counts as not stabbing.
        int d = now - lastStabTick;
        return d >= 0 && d < windowTicks;
    }

    /**
     * True once at least {@link #MIN_INTERVAL_TICKS} ticks have passed since the last stab.
     */
    public static boolean canStab(int now) {
        // A stab at tick 50 allows the next one from tick 60. If now is earlier than the last
        // stab, this is false.
        return now - lastStabTick >= MIN_INTERVAL_TICKS;
    }

    public static void reset() {
        ready = false;
        lastStabTick = NEVER;
    }
}
