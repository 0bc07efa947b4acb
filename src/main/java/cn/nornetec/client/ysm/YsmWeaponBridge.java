/*
 * Optional bridge to an external weapon-model renderer, found by reflection. The static method is
 * looked up once when the class loads, and when it cannot be found every call returns false.
 * Callers can check isAvailable, use getRenderType for the buffer, and then call render, drawing
 * their own model whenever render returns false.
 */
package cn.nornetec.client.ysm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * 可选桥接：装有 YSM 模型模组时，由它画擒尘的武器模型；未装时 {@link #isAvailable()} 为 false，
 * {@link #render} 什么也不做并返回 false，调用方照常画自己的模型。
 */
public final class YsmWeaponBridge {
    private static final String RENDERER_CLASS = "com.elfmcys.yesstevemodel.client.WeaponModelRenderer";
    private static final ResourceLocation TEXTURE = new ResourceLocation("yes_steve_model", "textures/weapon/qinchen.png");
    /**
     * The lookup runs once at class initialisation. A missing class, a missing method or a linkage
     * error all leave this field null.
     */
    private static final Method RENDER = findRender();

    private YsmWeaponBridge() {
    }

    private static Method findRender() {
        try {
            // The target must be a public method named render taking (boolean, PoseStack,
            // VertexConsumer, int, int). It is invoked statically with a null receiver.
            return Class.forName(RENDERER_CLASS).getMethod("render", boolean.class, PoseStack.class,
                    VertexConsumer.class, int.class, int.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    public static boolean isAvailable() {
        return RENDER != null;
    }

    public static RenderType getRenderType() {
        // This render type is built from the bridge's texture, and callers use it to obtain the
        // buffer they pass to render.
        return RenderType.m_110473_(TEXTURE);
    }

    /** 画出武器模型；返回 true 表示已画，调用方不必再画。 */
    public static boolean render(boolean awaken, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        if (RENDER == null) {
            return false;
        }
        try {
            // An exception thrown inside the target arrives wrapped as an
            // InvocationTargetException, which is a ReflectiveOperationException, so it also leads
            // to false.
            RENDER.invoke(null, awaken, poseStack, buffer, packedLight, packedOverlay);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
