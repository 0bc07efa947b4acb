/*
 * Replaces Player.getEntityReach at its head with fixed distances for two main-hand items: 3.25
 * for BambooItem and 4.0 for NewArkOfTheCosmosItem. Every other item goes to the original method.
 */
package cn.nornetec.mixin;

import cn.nornetec.item.BambooItem;
import cn.nornetec.item.sword.NewArkOfTheCosmosItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public class PlayerAttackReachMixin {

    // 主手持 Bamboo 或 NewArkOfTheCosmos 时覆盖实体交互距离
    @Inject(method = "getEntityReach", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void celestisynthEnhanced$bambooReach(CallbackInfoReturnable<Double> cir) {
        // With require = 0, a missing target method lets loading continue and the hook does
        // nothing. remap is off because getEntityReach is a Forge method name.
        Player self = (Player) (Object) this;
        ItemStack mainHand = self.m_21205_();
        if (mainHand.m_41720_() instanceof BambooItem) {
            cir.setReturnValue(3.25);
        } else if (mainHand.m_41720_() instanceof NewArkOfTheCosmosItem) {
            cir.setReturnValue(4.0);
        }
    }
}
