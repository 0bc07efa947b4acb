// Stand-in for Minecraft's FluidTags: water and lava.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "fluid"));
    public static final TagKey<Fluid> WATER = TagKey.create(FLUID, new ResourceLocation("minecraft", "water"));
    public static final TagKey<Fluid> f_13131_ = WATER;
    public static final TagKey<Fluid> LAVA = TagKey.create(FLUID, new ResourceLocation("minecraft", "lava"));
    public static final TagKey<Fluid> f_13132_ = LAVA;
}
