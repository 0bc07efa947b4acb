// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's server side (nothing to sync here).
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public void broadcastChanges() {}
    public void m_38946_() { broadcastChanges(); }
}
