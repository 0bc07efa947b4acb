// Stand-in for Minecraft's Fluids: empty, water and lava.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid f_76191_ = EMPTY;
    public static final Fluid WATER = new Fluid();
    public static final Fluid f_76193_ = WATER;
    public static final Fluid LAVA = new Fluid();
    public static final Fluid f_76195_ = LAVA;
}
