// Stand-in for Minecraft's Items: the vanilla items the mod names (and the buckets of its eel), registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_41852_ = AIR;
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item f_42411_ = BOW;
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42412_ = ARROW;
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42737_ = SPECTRAL_ARROW;
    public static final Item TIPPED_ARROW = register("tipped_arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42738_ = TIPPED_ARROW;
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    /**
     * Has no crafting remainder, so crafting with it leaves no empty bucket, unlike Minecraft.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    /**
     * Not edible here, unlike Minecraft's cod, which carries food properties.
     */
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item f_42526_ = COD;
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item f_42418_ = NETHERITE_INGOT;
    // Items the mod names only by their SRG field (repair materials, projectile looks); plain ids.
    public static final Item f_41859_ = register("item_41859", new Item(new Item.Properties()));
    public static final Item f_41959_ = register("item_41959", new Item(new Item.Properties()));
    public static final Item f_41981_ = register("item_41981", new Item(new Item.Properties()));
    public static final Item f_42419_ = register("item_42419", new Item(new Item.Properties()));
    public static final Item f_42791_ = register("item_42791", new Item(new Item.Properties()));

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation(id), item);
    }
}
