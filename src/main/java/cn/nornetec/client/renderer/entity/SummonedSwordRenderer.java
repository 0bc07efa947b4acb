/*
 * Renders SummonedSword entities as a player-shaped figure shrunk to 0.9375, with extra layers for
 * held items and armor. The texture is a player skin chosen each frame from the entity's owner
 * UUID. When no owner resolves, a skin from a fixed profile is used instead. The name tag is
 * suppressed, and rotation is left to the parent.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.SummonedSword;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class SummonedSwordRenderer extends HumanoidMobRenderer<SummonedSword, PlayerModel<SummonedSword>> {

    public SummonedSwordRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), .5f);

        /* 物品 + 盔甲渲染层 */
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        // The armor layer takes two humanoid models built from two different model layers.
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    /* 1. 主人是本地玩家：本地皮肤  2. 其他主人：按 UUID 取皮肤  3. 无主人：固定 UUID 的默认皮肤 */
    @Override
    public ResourceLocation m_5478_(SummonedSword e) {
        UUID ownerUUID = e.getOwnerUUID();
        var mc = Minecraft.m_91087_();
        var local = mc.f_91074_;

        // The local player is checked first, so when the owner is that player their skin is
        // returned without any world lookup.
        if (ownerUUID != null && local != null && local.m_20148_().equals(ownerUUID)) {
            return local.m_108560_();
        }

        if (ownerUUID != null) {
            // Otherwise, a player with that UUID in the client world supplies its skin. Failing
            // that, the skin manager is asked for a profile holding only the UUID and an empty
            // name, and a null result falls through to the fallback.
            if (mc.f_91073_ != null && mc.f_91073_.m_46003_(ownerUUID) instanceof AbstractClientPlayer owner) {
                return owner.m_108560_();
            }
            ResourceLocation skin = mc.m_91109_().m_240306_(new GameProfile(ownerUUID, ""));
            if (skin != null) return skin;
        }

        // nameUUIDFromBytes is deterministic, so every ownerless or unresolved sword asks for the
        // same profile and UUID.
        return mc.m_91109_().m_240306_(
                new GameProfile(
                        UUID.nameUUIDFromBytes("celestisynth_fox".getBytes(StandardCharsets.UTF_8)),
                        ""));
    }

    /* 不显示名称 */
    @Override
    protected boolean m_6512_(SummonedSword e) {
        return false;
    }

    /* 把整体模型缩小到 0.9375 */
    @Override
    protected void m_7546_(SummonedSword entity,
                           PoseStack poseStack,
                           float partialTick) {
        poseStack.m_85841_(0.9375f, 0.9375f, 0.9375f);
    }

    /**
     * 直接沿用父类的旋转逻辑。
     */
    @Override
    protected void m_7523_(SummonedSword entity,
                           PoseStack poseStack,
                           float ageInTicks,
                           float rotationYaw,
                           float partialTick) {

        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
    }
}
