// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    /**
     * Unlike Minecraft's, this keeps neither the rotation nor the text name.
     */
    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public boolean m_6761_(int level) { return hasPermission(level); }

    public Vec3 getPosition() { return position; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public Component getDisplayName() { return displayName; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) {
            return p;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * Always tells the source and ignores broadcast; Minecraft also informs operators when it is
     * true, and checks that the source accepts feedback.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { source.sendSystemMessage(message.get()); }

    public void m_288197_(Supplier<Component> message, boolean broadcast) { sendSuccess(message, broadcast); }

    /**
     * Sent even when the source declines failure messages, which Minecraft checks first.
     */
    public void sendFailure(Component message) { source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
