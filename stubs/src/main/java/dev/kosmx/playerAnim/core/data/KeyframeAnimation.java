// Stand-in for PlayerAnimator's KeyframeAnimation: a named player animation's length and loop (keyframes not kept).
package dev.kosmx.playerAnim.core.data;

public final class KeyframeAnimation {
    public final String name;
    public final int endTick;
    public final boolean isInfinite;
    public final int returnToTick;

    public KeyframeAnimation(String name, int endTick, boolean isInfinite, int returnToTick) {
        this.name = name;
        this.endTick = endTick;
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
    }

    @Override
    public String toString() {
        return "KeyframeAnimation[" + name + ", " + endTick + " ticks" + (isInfinite ? ", loop" : "") + "]";
    }
}
