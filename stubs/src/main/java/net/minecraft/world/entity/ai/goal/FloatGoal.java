// Stand-in for Minecraft's FloatGoal: keeps a mob afloat in liquids.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() { return mob.isInWater() || mob.isInLava(); }

    @Override
    public void m_8037_() { mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0)); }
}
