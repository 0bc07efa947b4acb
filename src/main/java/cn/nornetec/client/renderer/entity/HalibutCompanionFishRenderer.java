/*
 * Draws a HalibutCompanionFish as the item model of a bow item chosen by its pull stage, pinned at
 * a perch beside its owner's head. The owner comes from the entity or, failing that, from the
 * client level by id. applyRenderFollowAnchor shifts and scales the pose to the perch, the
 * rotations point the fish along the owner's look, and stackForStage supplies a cached stack.
 * Without an owner the fish draws at its own position and faces its own look.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.attack.HalibutCompanionFish;
import cn.nornetec.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class HalibutCompanionFishRenderer extends EntityRenderer<HalibutCompanionFish> {

    private final ItemRenderer itemRenderer;
    /**
     * One cached stack per renderer, shared by every fish it draws; cachedStage starts at -1 so
     * the first call always builds one.
     */
    private ItemStack cachedStack;
    private int cachedStage = -1;

    public HalibutCompanionFishRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(HalibutCompanionFish entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        LivingEntity owner = entity.getOwner();
        // Used when getOwner returns null on the client: the owner is looked up by its synced id
        // and kept only if it is a living entity.
        if (owner == null && entity.m_9236_() instanceof ClientLevel clientLevel) {
            Entity byId = clientLevel.m_6815_(entity.getOwnerEntityId());
            if (byId instanceof LivingEntity living) {
                owner = living;
            }
        }
        if (owner != null) {
            applyRenderFollowAnchor(entity, owner, partialTicks, poseStack);
        }

        Vec3 look = (owner != null) ? owner.m_20154_() : entity.m_20154_();

        // Yaw comes from the look vector's x and z, and pitch from its y against its horizontal
        // length, negated; both are converted to degrees.
        float renderYaw = (float) (Math.atan2(look.f_82479_, look.f_82481_) * (180.0 / Math.PI));
        float renderPitch = (float) -(Math.atan2(look.f_82480_, look.m_165924_()) * (180.0 / Math.PI));

        poseStack.m_252781_(Axis.f_252436_.m_252977_(renderYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(renderPitch));

        // Fixed turns that line up the item model: a quarter turn of yaw, then -45° about the
        // third axis; the 0° pitch has no effect.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0f));

        // 鱼身侧弯;左右两侧镜像(side<0 → -10°)
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-45.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getSide() < 0 ? -10.0f : 10.0f));

        ItemStack halibut = stackForStage(entity.getPullStage());
        itemRenderer.m_269128_(halibut, ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
        // Runs after the pop, so the base class draws without the anchor shift, the rotations or
        // the scale.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private ItemStack stackForStage(int stage) {
        // Rebuilt only when the stage changes, so fish at different stages drawn in turn rebuild
        // it on each switch. Stages 1 to 3 pick the pull items and any other value picks the plain
        // bow item.
        if (cachedStack == null || cachedStage != stage) {
            cachedStage = stage;
            Item item;
            switch (stage) {
                case 1 -> item = ModItems.HALIBUT_COMPANION_BOW_PULL_0.get();
                case 2 -> item = ModItems.HALIBUT_COMPANION_BOW_PULL_1.get();
                case 3 -> item = ModItems.HALIBUT_COMPANION_BOW_PULL_2.get();
                default -> item = ModItems.HALIBUT_COMPANION_BOW.get();
            }
            cachedStack = new ItemStack(item);
        }
        return cachedStack;
    }

    private static void applyRenderFollowAnchor(HalibutCompanionFish fish, LivingEntity owner,
                                                float partialTicks, PoseStack poseStack) {
        final float ownerYaw = Mth.m_14179_(partialTicks, owner.f_20886_, owner.f_20885_);
        final double ownerX = Mth.m_14139_(partialTicks, owner.f_19854_, owner.m_20185_());
        final double ownerY = Mth.m_14139_(partialTicks, owner.f_19855_, owner.m_20186_());
        final double ownerZ = Mth.m_14139_(partialTicks, owner.f_19856_, owner.m_20189_());

        final double yawRad = Math.toRadians(ownerYaw);
        // Only yaw is used, so the perch stays level when the owner looks up or down. Example: yaw
        // 0 gives forward (0, 0, 1) and right (-1, 0, 0).
        final Vec3 forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        final Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // As read here, perch holds [0] forward distance, [1] height above ownerY plus m_20192_,
        // [2] bob phase, [3] side distance and optionally [4] scale.
        final double[] perch = HalibutCompanionFish.perchOffsets(fish.getSlot());
        // getSide sets the direction: with perch[3] = 0.5, side 1 moves 0.5 along right and side
        // -1 moves 0.5 the opposite way.
        final double sideOff = perch[3] * fish.getSide();
        // The bob swings up to 0.06 blocks either way at 0.22 radians per unit of f_19797_ +
        // partialTicks; perch[2] shifts the phase per slot.
        final double bob = Math.sin((fish.f_19797_ + partialTicks + perch[2]) * 0.22) * 0.06;

        Vec3 anchor = new Vec3(ownerX, ownerY + owner.m_20192_() + perch[1] + bob, ownerZ)
                .m_82549_(right.m_82490_(sideOff))
                .m_82549_(forward.m_82490_(perch[0]));

        // 用平移纠正到锚点
        Vec3 entityPos = new Vec3(
                Mth.m_14139_(partialTicks, fish.f_19854_, fish.m_20185_()),
                Mth.m_14139_(partialTicks, fish.f_19855_, fish.m_20186_()),
                Mth.m_14139_(partialTicks, fish.f_19856_, fish.m_20189_()));
        // The pose already sits at the fish's interpolated position, so adding anchor minus that
        // position draws the fish at the anchor.
        Vec3 correction = anchor.m_82546_(entityPos);
        poseStack.m_85837_(correction.f_82479_, correction.f_82480_, correction.f_82481_);
        // 体型:[4] 存在时按槽位缩放,否则为 1
        double perchScale = perch.length > 4 ? perch[4] : 1.0;
        // The scale comes after the translation, so it resizes the fish without moving it off the
        // anchor.
        if (perchScale != 1.0) {
            poseStack.m_85841_((float) perchScale, (float) perchScale, (float) perchScale);
        }
    }

    @Override
    public ResourceLocation m_5478_(HalibutCompanionFish entity) {
        return InventoryMenu.f_39692_;
    }
}
