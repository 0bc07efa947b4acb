// Stand-in for Minecraft's GameRenderer: holds the main camera and the renderer of the items in the first-person hands.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera;
    public final ItemInHandRenderer itemInHandRenderer;

    public GameRenderer(Camera mainCamera, ItemInHandRenderer itemInHandRenderer) {
        this.mainCamera = mainCamera;
        this.itemInHandRenderer = itemInHandRenderer;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
