// Stand-in for Minecraft's KeyMapping: a key that is held down or not.
package net.minecraft.client;

public class KeyMapping {
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        isDown = down;
    }

    public boolean isDown() {
        return m_90857_();
    }

    public void setDown(boolean down) {
        m_7249_(down);
    }
}
