// Stand-in for Celestisynth's CSGeoWeaponRenderer: GeckoLib item renderer naming model and texture by the item.
package org.thecelestialworkshop.celestisynth.client.renderers.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.CSGeoItem;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CSGeoWeaponRenderer<T extends Item & CSGeoItem> extends GeoItemRenderer<T> {
    private static ItemStack renderedStack = ItemStack.f_41583_;

    public CSGeoWeaponRenderer() {
        super(createModel());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        renderedStack = stack;
        super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
    }

    private static <M extends Item & CSGeoItem> GeoModel<M> createModel() {
        return new GeoModel<M>() {
            @Override
            public ResourceLocation getModelResource(M animatable) {
                return new ResourceLocation("celestisynth", "geo/" + animatable.model(renderedStack) + ".geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(M animatable) {
                return new ResourceLocation("celestisynth", "textures/item/" + animatable.texture(renderedStack) + ".png");
            }

            @Override
            public ResourceLocation getAnimationResource(M animatable) {
                return new ResourceLocation("celestisynth", "animations/" + animatable.geoIdentifier() + ".animation.json");
            }
        };
    }
}
