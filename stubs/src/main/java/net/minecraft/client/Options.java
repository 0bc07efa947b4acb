// Stand-in for Minecraft's Options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
}
