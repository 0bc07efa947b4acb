// Stand-in for Celestisynth's CSGeoItem: a GeckoLib item whose model and texture are named by its geo identifier.
package org.thecelestialworkshop.celestisynth.api.item;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.thecelestialworkshop.celestisynth.client.renderers.item.CSGeoWeaponRenderer;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public interface CSGeoItem extends GeoItem {
    Map<CSGeoItem, AnimatableInstanceCache> CACHES = new WeakHashMap<>();

    String geoIdentifier();

    GeoAnimatable cacheItem();

    default String model(ItemStack stack) {
        return geoIdentifier();
    }

    default String texture(ItemStack stack) {
        return geoIdentifier();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    default void initGeo(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private CSGeoWeaponRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new CSGeoWeaponRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    default void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    default AnimatableInstanceCache getAnimatableInstanceCache() {
        synchronized (CACHES) {
            return CACHES.computeIfAbsent(this, item -> GeckoLibUtil.createInstanceCache(item.cacheItem()));
        }
    }
}
