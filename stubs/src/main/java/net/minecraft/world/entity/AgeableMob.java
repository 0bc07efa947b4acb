// Stand-in for Minecraft's AgeableMob: a mob with an age (baby when negative).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    @Override
    public boolean isBaby() { return age < 0; }
    public void setBaby(boolean b) { age = b ? -24000 : 0; }
}
