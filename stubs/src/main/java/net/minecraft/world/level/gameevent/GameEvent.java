// Stand-in for Minecraft's GameEvent: named game events (vibrations), only as ids here.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent ENTITY_DIE = new GameEvent("entity_die", 16);
    public static final GameEvent f_223707_ = ENTITY_DIE;

    private final String name;
    private final int notificationRadius;

    public GameEvent(String name, int notificationRadius) {
        this.name = name;
        this.notificationRadius = notificationRadius;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "GameEvent{" + name + "}"; }
}
