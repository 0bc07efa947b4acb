// Stand-in for Minecraft's Stats: the statistics the mod awards.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
    public static final StatType<Item> f_12982_ = ITEM_USED;
    public static final ResourceLocation DAMAGE_DEALT = new ResourceLocation("minecraft", "damage_dealt");
    public static final ResourceLocation f_12928_ = DAMAGE_DEALT;
}
