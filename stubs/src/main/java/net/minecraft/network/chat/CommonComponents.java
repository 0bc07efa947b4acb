// Stand-in for Minecraft's CommonComponents: shared constant texts.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component SPACE = Component.literal(" ");
    public static final Component f_263701_ = SPACE;
}
