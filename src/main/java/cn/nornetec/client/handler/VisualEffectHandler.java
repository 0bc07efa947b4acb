/*
 * Drives client-side visual effects and two hold-the-attack-key behaviours from the end of each
 * client tick. Effects in the shared VISUAL_EFFECTS list are ticked, fed to the trail spawner,
 * pruned and then drawn after entities. Deferred geometry in DELAYED_BUFFER_SOURCE is submitted at
 * the particle and weather stages. Holding the attack key with GuiyaoCunzhengItem repeats an
 * empty-swing packet. Holding it with YongliuTomeItem runs a press, charge and release state
 * machine.
 */
package cn.nornetec.client.handler;

import cn.nornetec.client.visual.DelayedMultiBufferSource;
import cn.nornetec.client.visual.TrailVisualEffect;
import cn.nornetec.client.visual.WorldVisualEffect;
import cn.nornetec.common.ShardNetwork;
import cn.nornetec.item.sword.GuiyaoCunzhengItem;
import cn.nornetec.item.sword.YongliuTomeItem;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class VisualEffectHandler {

    /**
     * Effects stay in this list until shouldRemove reports true after a tick.
     */
    public static final List<WorldVisualEffect> VISUAL_EFFECTS = new ArrayList<>();

    /** 延迟提交的缓冲源，在 AFTER_PARTICLES / AFTER_WEATHER 阶段统一 flush。 */
    public static final MultiBufferSource.BufferSource DELAYED_BUFFER_SOURCE = new DelayedMultiBufferSource();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();

        // Only run if we are in a level
        if (minecraft.f_91073_ == null) return;

        // Handle effect ticking
        for (WorldVisualEffect effect : VISUAL_EFFECTS) {
            effect.worldTick();
        }

        // Spawn particle trail
        TrailVisualEffect.clientTick(minecraft.f_91073_, VISUAL_EFFECTS);

        // Pruning happens after ticking and the trail spawn, so an effect that finishes this tick
        // is not rendered again.
        VISUAL_EFFECTS.removeIf(WorldVisualEffect::shouldRemove);

        // 持归曜寸铮按住攻击键：每 3t 发一次空挥包
        tickGyczHoldAttack();

        // 持永流典按住攻击键：持续吟唱（≥4t 开始，每 3t 续发，松手发结束）
        tickYongliuTomeHoldCharge();
    }

    /** 吟唱按键开始的游戏刻，-1 表示未按下。 */
    private static long tomePressStartTick = -1L;
    /**
     * This is true between the start packet and the end packet, so exactly one end packet follows
     * each start.
     */
    private static boolean tomeChargeSent = false;

    /** 本轮按键曾有效吟唱 */
    private static boolean tomeHadCharge = false;

    /** 有效吟唱结束后须松手一次才能再开 */
    private static boolean tomeNeedRelease = false;

    private static void tickYongliuTomeHoldCharge() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        // 非持典：结束吟唱并重置状态
        if (!(minecraft.f_91074_.m_21205_().m_41720_() instanceof YongliuTomeItem)) {
            if (tomeChargeSent) {
                tomeChargeSent = false;
                ShardNetwork.sendTomeCharge(false);
            }
            tomePressStartTick = -1L;
            tomeHadCharge = false;
            tomeNeedRelease = false;
            return;
        }
        long now = minecraft.f_91073_.m_46467_();
        if (minecraft.f_91066_.f_92096_.m_90857_()) {
            if (tomeNeedRelease) {
                // 上一轮已吟唱：松手前不再开始
                tomePressStartTick = -1L;
                return;
            }
            // Example: pressing at tick 100 sends a start at tick 104, and a tick that starts the
            // charge sends no extra resend.
            if (tomePressStartTick < 0L) tomePressStartTick = now;
            if (!tomeChargeSent && now - tomePressStartTick >= 4L) {
                // 开始吟唱
                tomeChargeSent = true;
                tomeHadCharge = true;
                ShardNetwork.sendTomeCharge(true);
            } else if (tomeChargeSent && now % 3L == 0L) {
                // 每 3t 续发
                ShardNetwork.sendTomeCharge(true);
            }
        } else {
            if (tomeChargeSent) {
                // 松手 → 结束吟唱
                tomeChargeSent = false;
                ShardNetwork.sendTomeCharge(false);
            }
            tomePressStartTick = -1L;
            // A press released before four ticks never charged, so the next press can begin at
            // once.
            if (tomeHadCharge) {
                // 本轮吟唱生效：置 needRelease
                tomeHadCharge = false;
                tomeNeedRelease = true;
            } else {
                // 未成吟唱(<4t)：允许立刻重按
                tomeNeedRelease = false;
            }
        }
    }

    /** 上次发送空挥包的游戏刻。 */
    private static long lastGyczHoldAttackTick = -100L;

    private static void tickGyczHoldAttack() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        // 非持归曜寸铮：不发包
        if (!(minecraft.f_91074_.m_21205_().m_41720_() instanceof GuiyaoCunzhengItem)) {
            return;
        }
        if (!minecraft.f_91066_.f_92096_.m_90857_()) {
            return;
        }
        long now = minecraft.f_91073_.m_46467_();
        // If time has gone backwards, the timer is reset, so pressing at tick 10 sends at 10, 13
        // and 16.
        if (now - lastGyczHoldAttackTick >= 3L || now < lastGyczHoldAttackTick) {
            lastGyczHoldAttackTick = now;
            ShardNetwork.sendLeftClickEmpty();
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Effects are drawn into the main buffer source after entities. The delayed source is only
        // submitted at the later stages.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // 实体渲染结束后渲染视觉效果
            renderVisualEffects(Minecraft.m_91087_().m_91269_().m_110104_(), event.getPoseStack(), event.getPartialTick());
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            // 提交延迟缓冲
            DELAYED_BUFFER_SOURCE.m_109911_();
        }
    }

    private static void renderVisualEffects(MultiBufferSource bufferSource, PoseStack poseStack, float partialTick) {
        for(WorldVisualEffect effect : VISUAL_EFFECTS) {
            effect.render(bufferSource, poseStack, partialTick);
        }
    }
}
