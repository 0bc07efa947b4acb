// Stand-in for PlayerAnimator's Ease: easing curves over progress 0..1.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    /**
     * Only two curves here; PlayerAnimator's Ease has many more.
     */
    LINEAR, INOUTSINE;

    public float invoke(float f) {
        return this == INOUTSINE ? (float) (-(Math.cos(Math.PI * f) - 1) / 2) : f;
    }
}
