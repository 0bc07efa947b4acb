/*
 * Turns client right-clicks with a Halibut T1 bow into skill packets, cancelling the click: skill
 * 0 when the first player check passes, or else skill 1 when the second check passes and the stack
 * is also a T2 bow.
 */
package cn.nornetec.client;

import cn.nornetec.common.HalibutSkillNetwork;
import cn.nornetec.item.bow.HalibutBowItemT1;
import cn.nornetec.item.bow.HalibutBowItemT2;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", value = Dist.CLIENT)
public class ClientHalibutEvents {
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getSide() != LogicalSide.CLIENT) return;

        Player player = event.getEntity();
        if (!player.m_9236_().f_46443_) return;

        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof HalibutBowItemT1)) return;

        if (player.m_20142_()) {
            // 技能0：发包并取消右键处理，避免触发使用
            event.setCanceled(true);
            HalibutSkillNetwork.sendSkill(0);
            return;
        }

        // Reached only when the first check failed, so skill 0 wins when both hold; a T2 stack
        // must also pass the T1 check above to get this far.
        if (player.m_6144_() && stack.m_41720_() instanceof HalibutBowItemT2) {
            // 技能1：发包并取消右键处理，避免触发使用
            event.setCanceled(true);
            HalibutSkillNetwork.sendSkill(1);
        }
    }
}
