// Stand-in for GeckoLib's GeoItemRenderer: renders a GeoItem stack through its GeoModel.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer
        implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected T animatable;
    /** The texture its model gave for the stack drawn last. */
    private ResourceLocation texture;

    public GeoItemRenderer(GeoModel<T> model) {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return texture = GeoRenderer.super.getTextureLocation(animatable);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // displayContext and packedOverlay are ignored here, and GUI rendering takes the same
        // path, unlike GeckoLib, which remembers the stack and display context and draws GUI items
        // through a separate path.
        this.animatable = (T) stack.m_41720_();
        this.texture = null;
        defaultRender(poseStack, animatable, bufferSource, null, null, 0, Minecraft.m_91087_().m_91296_(),
                packedLight);
    }

    /** Its name and the texture it asked its model for, as the launcher's `render` names it. */
    @Override
    public String toString() {
        return texture == null ? super.toString() : super.toString() + " " + texture;
    }
}
