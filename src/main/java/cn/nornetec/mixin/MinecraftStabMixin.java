/*
 * Client hooks on Minecraft's tick and startAttack turn a main-hand attack with an awakened
 * Qinchen into a stab. At tick head the mixin works out whether a stab is possible and hands that
 * answer to BetterCombatHook. When it is, startAttack suppresses BetterCombat for the tick,
 * records the stab, plays a sound, swings, resets the timer, sends the stab to the server and
 * cancels the original method. The tick tail always ends the suppression, so it never outlasts one
 * tick.
 */
package cn.nornetec.mixin;

import cn.nornetec.client.BetterCombatHook;
import cn.nornetec.client.QinchenStabState;
import cn.nornetec.common.ShardNetwork;
import cn.nornetec.item.sword.QinchenItem;
import cn.nornetec.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 1500 is above the Mixin default of 1000.
 */
@Mixin(value = Minecraft.class, priority = 1500)
public class MinecraftStabMixin {

    // 是否要求攻击蓄满才能直刺（当前未使用）
    private static final boolean REQUIRE_FULL_ATTACK_CHARGE = false;

    /** tick 开头告知 BetterCombatHook 本 tick 是否可以直刺。 */
    @Inject(method = "tick", at = @At("HEAD"))
    private void celestisynthEnhanced$preTick(CallbackInfo ci) {
        Minecraft self = (Minecraft) (Object) this;
        LocalPlayer player = self.f_91074_;
        boolean stabNow = false;
        if (player != null) {
            ItemStack stack = player.m_21205_();
            // These are the same conditions startAttack checks, so BetterCombatHook is told the
            // same answer that startAttack will act on; canStab receives f_19797_.
            stabNow = QinchenStabState.ready()
                    && QinchenItem.isQinchen(stack)
                    && QinchenItem.isAwakened(stack)
                    && QinchenStabState.canStab(player.f_19797_);
        }
        // Called even when there is no player, in which case it passes false.
        BetterCombatHook.onClientTickHead(self, stabNow);
    }

    @Inject(
            method = "startAttack",
            at = @At("HEAD"),
            cancellable = true // 允许我们取消原始方法以实现自定义攻击逻辑
    )
    private void celestisynthEnhanced$stabAttack(CallbackInfoReturnable<Boolean> cir) {
        Minecraft self = (Minecraft) (Object) this;
        LocalPlayer player = self.f_91074_;

        // 如果玩家不存在，则不执行任何操作
        if (player == null) return;

        // 检查玩家主手是否持有已觉醒的 Qinchen
        ItemStack stack = player.m_21205_();
        // If the stack is not an awakened Qinchen, ready() is false or canStab fails, no return
        // value is set and the original startAttack runs as usual.
        if (QinchenItem.isQinchen(stack) && QinchenItem.isAwakened(stack)) {
            // 将锁定状态考虑在主刺逻辑之前
            if (!QinchenStabState.ready()) {
                return;
            }

            // --- 主要刺逻辑 ---

            // 如果玩家无法直刺，则不执行任何操作
            if (!QinchenStabState.canStab(player.f_19797_)) return;

            BetterCombatHook.suppressThisTick(self); // 本 tick 暂停 BetterCombat
            QinchenStabState.markStab(player.f_19797_);

            // 播放攻击声音
            player.m_9236_().m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.SPEAR_ATTACK.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

            // 触发玩家的原版攻击动画（主手）
            player.m_6674_(InteractionHand.MAIN_HAND);

            // 重置攻击冷却
            player.m_36334_();
            // 通知服务器执行直刺
            ShardNetwork.sendStab();

            // 取消原版方法，因为我们正在处理整个攻击序列
            cir.setReturnValue(true);
        }

        // 如果玩家手持其他物品，则允许原版方法执行。
    }

    /** tick 末尾结束 BetterCombat 的抑制。 */
    @Inject(method = "tick", at = @At("TAIL"))
    private void celestisynthEnhanced$endBcSuppression(CallbackInfo ci) {
        // Runs every tick whether or not suppressThisTick was called in that tick.
        BetterCombatHook.endTickSuppression();
    }
}
