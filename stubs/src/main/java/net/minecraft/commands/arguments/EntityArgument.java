// Stand-in for Minecraft's EntityArgument: a player argument (name, @s or @p).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    public static EntityArgument player() { return new EntityArgument(); }

    public static EntityArgument m_91466_() { return player(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return getPlayer(context, name);
    }

    /**
     * Any non-empty word is accepted and checked only at lookup; Minecraft's parser reads full
     * selectors here and rejects ones that could match non-players.
     */
    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String token = reader.readUnquotedString();
        if (token.isEmpty()) {
            throw new CommandSyntaxException("Expected a player");
        }
        return new EntitySelector(token);
    }
}
