// Stand-in for GeckoLib's GeoModel: names an animatable's model/texture/animation files and runs its controllers.
package software.bernie.geckolib.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<ResourceLocation, BakedGeoModel> bakedModels = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** No model file is loaded: the baked model starts empty and callers may add bones to it. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return bakedModels.computeIfAbsent(location, key -> new BakedGeoModel(new ArrayList<>()));
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110452_(texture);
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        animationState.animationTick = animatable.getTick(animatable) + animationState.getPartialTick();
        // The controllers run, but nothing here applies their keyframes to the model's bones,
        // while GeckoLib moves the bones by the result.
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
