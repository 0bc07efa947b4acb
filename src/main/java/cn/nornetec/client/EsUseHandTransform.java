/*
 * Supplies a first-person hand transform that applies only while the player is using the very
 * stack being rendered, placing it at a fixed base offset and layering a slow tilt and bob driven
 * by tick time.
 */
package cn.nornetec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * 使用物品时第一人称手部的微倾与微浮动。
 *
 * <p>Z 轴微倾（左右倾斜）+ X 轴微浮动（上下晃动），叠加在手持基座之上。
 *
 * <p>使用 Forge 的 {@link IClientItemExtensions#applyForgeHandTransform} 扩展点：
 * 返回 {@code true} 表示已自行应用变换。
 */
public class EsUseHandTransform implements IClientItemExtensions {

    private static final float TILT_DEG = 2.5f;   // Z 轴微倾幅度（度）
    private static final float BOB_DEG = 1.6f;    // X 轴微浮动幅度（度）
    private static final float TILT_SPEED = 0.18f;
    private static final float BOB_SPEED = 0.12f;

    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                           ItemStack itemInHand, float partialTick,
                                           float equippedProgress, float swingProgress) {
        // 仅在正在使用该物品时生效
        if (!player.m_6117_() || player.m_21211_() != itemInHand) {
            // Returning false leaves the default hand transform in place for any other stack or
            // when nothing is being used.
            return false;
        }

        int sign = arm == HumanoidArm.RIGHT ? 1 : -1; // 右手物品置右侧，左手镜像

        // 基座：随装备进度从下至上推入
        poseStack.m_252880_(0.56f * sign, -0.52f + equippedProgress * -0.60f, -0.72f);

        // 微浮动（轻叠到基座上）
        float t = player.f_19797_ + partialTick;
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t * TILT_SPEED) * TILT_DEG));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14089_(t * BOB_SPEED) * BOB_DEG));

        return true; // 已自行应用变换
    }
}
