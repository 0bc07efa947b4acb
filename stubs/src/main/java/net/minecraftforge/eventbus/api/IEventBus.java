// Stand-in for Forge's IEventBus: register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** A consumer the compiler makes serializable, so that the event type can be read off a method reference. */
    interface Listener<T> extends Consumer<T>, Serializable {
    }

    void register(Object target);

    void unregister(Object target);

    <T extends Event> void addListener(Listener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    boolean post(Event event);
}
