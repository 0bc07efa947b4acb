// Stand-in for Minecraft's DamageType: the message id and hunger cost of a kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public String m_269415_() { return msgId; }
}
