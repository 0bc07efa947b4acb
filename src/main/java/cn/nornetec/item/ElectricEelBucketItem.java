/*
 * Defines a bucket item holding an electric eel, built on MobBucketItem with a single-item stack
 * limit and EPIC rarity.
 */
package cn.nornetec.item;

import cn.nornetec.registry.ModEntities;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.material.Fluids;

public class ElectricEelBucketItem extends MobBucketItem {

    public ElectricEelBucketItem() {
        // The entity type, fluid and sound are passed as suppliers, so the registry entry
        // ModEntities.ELECTRIC_EEL is only looked up when the bucket needs it.
        super(
            ModEntities.ELECTRIC_EEL::get,
            () -> Fluids.f_76193_,
            () -> SoundEvents.f_11779_,
            new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)
        );
    }
}
