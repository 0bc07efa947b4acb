// Stand-in for Minecraft's ServerBossEvent: a boss bar with the players who see it.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /**
     * Only records the player; Minecraft's also sends the boss bar packet to that player's
     * connection.
     */
    public void addPlayer(ServerPlayer player) { players.add(player); }
    public void m_6543_(ServerPlayer player) { addPlayer(player); }
    public void removePlayer(ServerPlayer player) { players.remove(player); }
    public void m_6539_(ServerPlayer player) { removePlayer(player); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    public Collection<ServerPlayer> m_8324_() { return getPlayers(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void m_8321_(boolean visible) { setVisible(visible); }
}
