package cn.nornetec.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

/**
 * Bridge to Better Combat (optional). Reflection only — no compile dependency.
 *
 * Lets the client switch Better Combat off for a single tick by setting
 * BetterCombatClient.ENABLED = false, and cancel its pending upswing through
 * MinecraftClient_BetterCombat#cancelUpswing(). ENABLED is restored at the start of the
 * next tick. If Better Combat isn't installed, all calls are no-ops.
 */
public final class BetterCombatHook {
    private BetterCombatHook() {}

    private static Field enabledField;   // BetterCombatClient.ENABLED (static boolean), may be null
    private static Method cancelUpswing; // MinecraftClient_BetterCombat#cancelUpswing(), may be null
    private static boolean resolved;
    private static boolean tickSuppressed; // ENABLED is currently forced off this tick
    private static boolean prevAttackDown; // attack key state seen on the previous tick

    /**
     * Both lookups run once, and later calls reuse the result even when it is null. Each lookup
     * can fail on its own, so the field may be found without the method, or the other way round.
     */
    private static void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        try {
            Class<?> client = Class.forName("net.bettercombat.client.BetterCombatClient");
            enabledField = client.getField("ENABLED");
        } catch (Throwable ignored) {
            enabledField = null;
        }
        try {
            Class<?> api = Class.forName("net.bettercombat.api.MinecraftClient_BetterCombat");
            cancelUpswing = api.getMethod("cancelUpswing");
        } catch (Throwable ignored) {
            cancelUpswing = null;
        }
    }

    public static boolean available() {
        resolve();
        return enabledField != null;
    }

    /**
     * Start of the client tick. Detects this tick's attack button edge and, when stabNow
     * is set, suppresses Better Combat from handling it.
     */
    public static void onClientTickHead(Minecraft mc, boolean stabNow) {
        resolve();
        // Without a player the edge state resets, so a button already held when a player appears
        // counts as a fresh press.
        if (mc == null || mc.f_91074_ == null) {
            prevAttackDown = false;
            endTickSuppression();
            return;
        }
        // Restore anything left suppressed from the previous tick before re-evaluating.
        endTickSuppression();
        boolean down = mc.f_91066_.f_92096_.m_90857_();
        // Only the first tick of a press counts. Holding the button does not suppress again.
        boolean justPressed = down && !prevAttackDown;
        prevAttackDown = down;
        if (justPressed && stabNow) {
            suppressThisTick(mc);
        }
    }

    /**
     * Force BC off for the current tick and cancel its up-swing. A no-op without Better
     * Combat or while {@code mc.player} is null.
     */
    public static void suppressThisTick(Minecraft mc) {
        resolve();
        if (enabledField == null || mc == null || mc.f_91074_ == null) {
            return;
        }
        try {
            // ENABLED is forced off only if it was on. A user who switched Better Combat off is
            // therefore never switched back on by endTickSuppression.
            if (!tickSuppressed && enabledField.getBoolean(null)) {
                enabledField.setBoolean(null, false);
                tickSuppressed = true;
            }
        } catch (Throwable ignored) {
            // A failed reflective access drops the field for good, and every later call becomes a
            // no-op.
            enabledField = null;
            return;
        }
        cancelUpswing(mc);
    }

    /** Restore Better Combat if suppressed this tick. */
    public static void endTickSuppression() {
        if (!tickSuppressed) {
            return;
        }
        // The flag is cleared before restoring, so a failed restore is not retried.
        tickSuppressed = false;
        if (enabledField == null) {
            return;
        }
        try {
            enabledField.setBoolean(null, true);
        } catch (Throwable ignored) {
            enabledField = null;
        }
    }

    /** Cancel Better Combat's pending upswing, if its API is present. */
    public static void cancelUpswing(Minecraft mc) {
        resolve();
        if (cancelUpswing == null || mc == null) {
            return;
        }
        try {
            // This is invoked on the Minecraft instance, and it runs even when ENABLED was already
            // off.
            cancelUpswing.invoke(mc);
        } catch (Throwable ignored) {
            cancelUpswing = null;
        }
    }
}
