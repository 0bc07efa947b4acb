// Stand-in for PlayerAnimator's FirstPersonMode: how an animation shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE, VANILLA, THIRD_PERSON_MODEL, DISABLED
}
