/*
 * Declares a single left-click callback that receives only the player; both swords here route it
 * into their attack logic.
 */
package cn.nornetec.item.sword;

import net.minecraft.world.entity.player.Player;

public interface OnLeftClick {

    /**
     * 左键时触发的事件
     */
    void onLeftClick(Player player);
}
