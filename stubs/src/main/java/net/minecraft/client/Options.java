// Stand-in for Minecraft's Options: the key bindings the mod and the launcher read.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyAttack = f_92096_;
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
}
