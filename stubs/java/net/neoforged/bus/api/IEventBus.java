// Stand-in for NeoForge's IEventBus: listeners typed by their lambda's parameter, posted in priority order.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    <T extends Event> T post(T event);
}
