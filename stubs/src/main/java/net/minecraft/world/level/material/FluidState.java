// Stand-in for Minecraft's FluidState: the fluid at a block (empty unless water/lava were set).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() { return fluid; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean m_76178_() { return isEmpty(); }
    public boolean is(TagKey<Fluid> tag) { return false; }
    public boolean m_205070_(TagKey<Fluid> tag) { return is(tag); }
}
