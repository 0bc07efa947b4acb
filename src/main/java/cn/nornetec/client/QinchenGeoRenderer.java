/*
 * Draws the Qinchen weapon either through the YSM bridge or by emitting its geo cubes bone by
 * bone. Each item render first picks the normal or awakened tables from the stack and resets the
 * per-render YSM flags. The first visible bone then asks the bridge to draw, and if that succeeds
 * every bone skips its cubes. Otherwise cubes are drawn in a fixed table order, each pushed along
 * the pose's Z axis by a per-cube layer so coplanar faces separate. Bones named with the glow
 * prefix get full-bright light. Each quad is emitted with a normal pulled toward +Y and with
 * reversed vertex order under mirrored poses, and all render-layer hooks do nothing.
 */
package cn.nornetec.client;

import cn.nornetec.client.ysm.YsmWeaponBridge;
import cn.nornetec.item.sword.QinchenItem;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.thecelestialworkshop.celestisynth.client.renderers.item.CSGeoWeaponRenderer;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/**
 * Renders Qinchen's cubes in a fixed order with per-cube depth offsets, or through the YSM model
 * when available.
 */
public class QinchenGeoRenderer extends CSGeoWeaponRenderer<QinchenItem> {
    private static final boolean CULL_BACKFACES = true;

    /**
     * Gates both the render-type choice and the YSM draw attempt in renderCubesOfBone.
     */
    private static final boolean USE_YSM_MODEL = true;
    /** Whether the awakened YSM model is drawn this frame. */
    private boolean ysmAwaken = false;
    /** Draw the YSM model only once per item render. */
    private boolean ysmDrawn = false;
    /** Whether the YSM model replaced the geo cubes for this item render. */
    private boolean ysmRendered = false;

    /** How far lighting normals are pulled toward +Y. */
    private static final float NORMAL_FLATTEN = 0.5f;

    /**
     * When the bridge reports it is available, its render type is used for the whole item, so the
     * cube path below also draws with it if the bridge draw fails.
     */
    @Override
    public RenderType getRenderType(QinchenItem animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        if (USE_YSM_MODEL && YsmWeaponBridge.isAvailable()) {
            return YsmWeaponBridge.getRenderType();
        }
        return RenderType.m_110452_(texture);
    }

    private static final Vector3f WORLD_UP = new Vector3f(0, 1, 0);
    /**
     * One static scratch vector shared by every instance and call; it is overwritten at the start
     * of each quad, so its contents only mean anything inside a single createVerticesOfQuad call.
     */
    private static final Vector3f TMP_NORMAL = new Vector3f();

    /** Full-bright rendering for bones named ysmGlow*. */
    private static final boolean YSM_GLOW_BONES = true;
    /**
     * Matched case-sensitively against the start of the bone name.
     */
    private static final String GLOWING_PREFIX = "ysmGlow";
    /** Full-bright lightmap value (block 15, sky 15). */
    private static final int GLOW_LIGHT = LightTexture.m_109885_(15, 15);

    /**
     * Z-fighting fix: each cube is pushed along the pose's Z axis by its layer times ZF_STEP, so
     * coplanar cubes get distinct depths.
     */
    private static final boolean ZFIGHT_FIX = true;
    /**
     * The offset grows linearly with the layer, so layer 9 moves a cube 1.35e-3 blocks and layer 0
     * leaves it in place.
     */
    private static final float ZF_STEP = 1.5e-4f; // depth step per layer, in blocks

    // Per-cube depth layers and draw order for the normal and awakened models.
    private static final int[] LAYERS_NORMAL = {
            1,1,0,0,1,2,3,5,2,4,2,0,3,4,2,5,9,4,5,9,6,4,0,6,7,2,3,2,3,1,3,1,2,2,4,0,0,2,3,1,
            1,2,2,3,2,4,4,0,1,3,1,2,2,3,1,4,0,4,6,6,7,6,3,4,8,1,9,7,8,5,7,1,2,7,8,5,8,5,7,5,
            7,7,8,9,1,6,0,1,2,3,4,0,5,3,4,0,2,0,1,2,3,1,0,0,1,0,1,2,4,2,3,4,0,0,1,1,0,2,2,4,
            0,1,3,2,0,3,3,2,6,6,5,1};
    /**
     * Entries are indexes into the bone's cube list in draw order; indexes outside the list are
     * skipped, and positions past the end of the table fall back to drawing cube k.
     */
    private static final int[] ORDER_NORMAL = {
            16,19,66,83,64,68,74,76,82,24,60,67,70,73,78,80,81,20,23,58,59,61,85,128,129,7,15,18,
            69,75,77,79,92,130,9,13,17,21,34,45,46,55,57,63,90,94,108,111,119,6,12,26,28,30,38,43,
            49,53,62,89,93,100,110,122,125,126,5,8,10,14,25,27,32,33,37,41,42,44,51,52,72,88,96,99,
            107,109,117,118,123,127,0,1,4,29,31,39,40,48,50,54,65,71,84,87,98,101,104,106,114,115,
            121,131,2,3,11,22,35,36,47,56,86,91,95,97,102,103,105,112,113,116,120,124};
    /**
     * Indexed by cube index, not by draw position; cubes beyond the table's length get layer 0 and
     * no offset.
     */
    private static final int[] LAYERS_AWAKEN = {
            4,0,0,3,2,0,1,6,4,2,0,2,5,4,6,4,1,6,5,4,3,6,5,1,2,1,1,3,0,2,2,3,3,0,1,3,
            1,1,0,3,2,1,3,1,3,0,0,1,1,1,2,2,3,2,4,1,2,3,4,2,0,1,4,4,1,0,1,3,2,4,1,0,
            2,3,3,4,1,2,0,2,2,0,2,5,7,8,7,5,8,4,6,3,8,7,8,3,0,0,4,8,6,4,5,4,7,4,3,7,
            9,2,1,0,2,3,3,5,2,3,1,4,0,5,1,1,1,2,0,2,0,0,1,1,1,2,2,2,3,1,0,1,2,1,2,2,
            0,1,0,0,1,3,0,2,0,0,0,1,3,6,3,0};
    private static final int[] ORDER_AWAKEN = {
            108,85,88,92,94,99,84,86,93,104,107,7,14,17,21,90,100,157,12,18,22,83,87,102,115,121,
            0,8,13,15,19,54,58,62,63,69,75,89,98,101,103,105,119,3,20,27,31,32,35,39,42,44,52,57,
            67,73,74,91,95,106,113,114,117,136,149,156,158,4,9,11,24,29,30,40,50,51,53,56,59,68,
            72,77,79,80,82,109,112,116,125,127,133,134,135,140,142,143,151,6,16,23,25,26,34,36,37,
            41,43,47,48,49,55,61,64,66,70,76,110,118,122,123,124,130,131,132,137,139,141,145,148,155,
            1,2,5,10,28,33,38,45,46,60,65,71,78,81,96,97,111,120,126,128,129,138,144,146,147,150,
            152,153,154,159};
    /**
     * Per-instance state set in m_108829_ before super renders and read by renderCubesOfBone, so
     * it always reflects the stack currently being rendered.
     */
    private int[] layerTable = LAYERS_NORMAL;
    private int[] orderTable = ORDER_NORMAL;

    /** Selects the form and its order/layer tables from the stack before rendering. */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        boolean awaken = QinchenItem.isAwakened(stack);
        // The form is chosen from the stack each time, since one renderer instance draws both
        // normal and awakened stacks.
        layerTable = awaken ? LAYERS_AWAKEN : LAYERS_NORMAL;
        orderTable = awaken ? ORDER_AWAKEN : ORDER_NORMAL;
        ysmAwaken = awaken;
        // Clearing these lets the bridge be tried again on every item render instead of reusing
        // the previous item's outcome.
        ysmDrawn = false;
        ysmRendered = false;
        super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Runs once per bone; the shared YSM flags mean only the first visible bone of an item render
     * triggers the bridge draw.
     */
    @Override
    public void renderCubesOfBone(PoseStack poseStack, GeoBone bone, VertexConsumer buffer,
                                  int packedLight, int packedOverlay,
                                  float red, float green, float blue, float alpha) {
        // Hidden bones return before the YSM check, so the bridge draw happens on the first bone
        // that is not hidden.
        if (bone.isHidden()) return;

        if (USE_YSM_MODEL) {
            if (!ysmDrawn) {
                ysmDrawn = true;
                // A false result leaves the geo cubes to be drawn for this and every later bone of
                // the same item render.
                ysmRendered = YsmWeaponBridge.render(ysmAwaken, poseStack, buffer, packedLight, packedOverlay);
            }
            if (ysmRendered) {
                return;
            }
        }

        List<GeoCube> cubes = bone.getCubes();
        int count = cubes.size();
        int[] order = orderTable;
        final int[] layers = layerTable;

        // Bones named ysmGlow* render at full brightness.
        if (YSM_GLOW_BONES) {
            String boneName = bone.getName();
            if (boneName != null && boneName.startsWith(GLOWING_PREFIX)) {
                // Only this call's local light value changes, so other bones keep the caller's
                // light.
                packedLight = GLOW_LIGHT;
            }
        }

        // Offset direction: the pose's Z axis, normalised below by its length.
        final boolean zfight = ZFIGHT_FIX;
        Matrix4f pose = zfight ? poseStack.m_85850_().m_252922_() : null;
        float ex = 0, ey = 0, ez = 0, len = 0;
        if (zfight) {
            // The third column of the pose matrix; its length is the pose's scale along Z, e.g. 2
            // for a pose scaled by 2.
            ex = pose.m02(); ey = pose.m12(); ez = pose.m22();
            len = (float) Math.sqrt(ex * ex + ey * ey + ez * ez);
        }

        // Draw the cubes in the fixed order, each shifted by its layer.
        for (int k = 0; k < count; k++) {
            // With the awakened table and a bone of 10 cubes, draw position 0 maps to index 108,
            // which is out of range and skipped.
            int cubeIndex = (order != null && k < order.length) ? order[k] : k;
            if (cubeIndex < 0 || cubeIndex >= count) continue;

            int layer = (layers != null && cubeIndex < layers.length) ? layers[cubeIndex] : 0;
            // Each cube's offset lives in its own pushed pose so it is popped before the next cube
            // and never accumulates.
            poseStack.m_85836_();
            // The length check avoids dividing by zero for a pose with a degenerate Z column.
            if (zfight && layer != 0 && len > 1e-6f) {
                // Dividing by len makes the translation vector's length layer*ZF_STEP; for layer 2
                // with len 1 that is 3e-4 in each unit of the Z column.
                float o = layer * ZF_STEP / len;
                poseStack.m_252880_(ex * o, ey * o, ez * o);
            }
            renderCube(poseStack, cubes.get(cubeIndex), buffer, packedLight, packedOverlay,
                    red, green, blue, alpha);
            poseStack.m_85849_();
        }
    }

    /**
     * Emits the quad's vertices, in reverse order for mirrored poses, with the normal pulled
     * toward +Y.
     */
    @Override
    public void createVerticesOfQuad(GeoQuad quad, Matrix4f poseState, Vector3f normal,
                                     VertexConsumer buffer, int packedLight, int packedOverlay,
                                     float red, float green, float blue, float alpha) {
        GeoVertex[] vertices = quad.vertices();
        // A negative determinant means the pose mirrors the geometry; reversing vertex order below
        // keeps the quad's winding, and so its facing, the same as unmirrored.
        boolean mirror = poseState.determinant() < 0.0f;

        TMP_NORMAL.set(normal.x(), normal.y(), normal.z());
        // Moves halfway toward +Y; e.g. normal (1,0,0) becomes (0.5,0.5,0), normalised to about
        // (0.707,0.707,0).
        TMP_NORMAL.lerp(WORLD_UP, NORMAL_FLATTEN);
        if (TMP_NORMAL.lengthSquared() > 1.0e-12f) {
            TMP_NORMAL.normalize();
        } else {
            TMP_NORMAL.set(WORLD_UP);
        }
        final float nx = TMP_NORMAL.x();
        final float ny = TMP_NORMAL.y();
        final float nz = TMP_NORMAL.z();

        // Every vertex of the quad gets the same flattened normal, not a transformed per-vertex
        // one.
        for (int i = 0; i < vertices.length; i++) {
            GeoVertex vertex = vertices[mirror ? (vertices.length - 1 - i) : i];

            Vector3f position = vertex.position();
            // Position is extended with w=1 so the pose's translation applies.
            Vector4f vector4f = poseState.transform(
                    new Vector4f(position.x(), position.y(), position.z(), 1.0f));

            buffer.m_5954_(vector4f.x(), vector4f.y(), vector4f.z(), red, green, blue, alpha,
                    vertex.texU(), vertex.texV(), packedOverlay, packedLight, nx, ny, nz);
        }
    }

    /**
     * Empty override, so no render layers are applied before the model.
     */
    @Override
    public void preApplyRenderLayers(PoseStack poseStack, QinchenItem animatable, BakedGeoModel model,
                                     RenderType type, MultiBufferSource bufferSource, VertexConsumer buffer,
                                     float partialTick, int packedLight, int packedOverlay) {
    }

    /**
     * Empty override, so no render layers are applied to the model.
     */
    @Override
    public void applyRenderLayers(PoseStack poseStack, QinchenItem animatable, BakedGeoModel model,
                                  RenderType type, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  float partialTick, int packedLight, int packedOverlay) {
    }

    /**
     * Empty override, so no per-bone render layers run.
     */
    @Override
    public void applyRenderLayersForBone(PoseStack poseStack, QinchenItem animatable, GeoBone bone,
                                         RenderType type, MultiBufferSource bufferSource, VertexConsumer buffer,
                                         float partialTick, int packedLight, int packedOverlay) {
    }
}
