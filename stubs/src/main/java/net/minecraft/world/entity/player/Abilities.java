// Stand-in for Minecraft's Abilities: the player's game-mode flags and speeds.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, f_35934_;
    public boolean flying, f_35935_;
    public boolean mayfly, f_35936_;
    public boolean instabuild, f_35937_;
    public boolean mayBuild = true, f_35938_ = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    /** Sets the creative flags under both names. */
    public void setCreative(boolean creative) {
        instabuild = f_35937_ = creative;
        invulnerable = f_35934_ = creative;
        mayfly = f_35936_ = creative;
    }

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float f) { flyingSpeed = f; }
    public float getWalkingSpeed() { return walkingSpeed; }
    public void setWalkingSpeed(float f) { walkingSpeed = f; }
}
