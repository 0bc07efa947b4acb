// Stand-in for Celestisynth's AttackHurtTypes: knockback and rapid-hit flags of a skill hit.
package org.thecelestialworkshop.celestisynth.api.item;

public enum AttackHurtTypes {
    REGULAR(true, false),
    NO_KB(false, false),
    RAPID(true, true),
    RAPID_NO_KB(false, true);

    private final boolean knockback;
    private final boolean rapid;

    AttackHurtTypes(boolean knockback, boolean rapid) {
        this.knockback = knockback;
        this.rapid = rapid;
    }

    public boolean doKnockback() {
        return knockback;
    }

    public boolean isRapid() {
        return rapid;
    }
}
