// Stand-in for Minecraft's Options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyAttack = f_92096_;
}
