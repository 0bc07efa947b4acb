// Stand-in for Minecraft's ItemDisplayContext: where an item is drawn, with its network id.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED;

    public byte getId() { return (byte) ordinal(); }
    public byte m_269462_() { return getId(); }
}
