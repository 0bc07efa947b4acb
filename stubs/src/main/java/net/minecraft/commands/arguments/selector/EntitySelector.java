// Stand-in for Minecraft's EntitySelector: picks one player by name, @s (the source) or @p (nearest).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String token;

    public EntitySelector(String token) {
        this.token = token;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (token.equals("@s")) {
            return source.getPlayerOrException();
        }
        var players = source.getServer().getPlayerList().getPlayers();
        // Any other @ form is taken as a plain player name here, where Minecraft would resolve it
        // as a selector.
        ServerPlayer found = token.equals("@p")
                ? players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null)
                : players.stream().filter(p -> p.getGameProfile().getName().equals(token)).findFirst().orElse(null);
        if (found == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }
}
