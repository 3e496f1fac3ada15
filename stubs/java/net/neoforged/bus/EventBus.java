// Stand-in for NeoForge's event bus implementation: a plain list of typed listeners (type found with typetools).
package net.neoforged.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + listener);
        }
        Listener added = new Listener(priority, type, (Consumer<Event>) listener);
        synchronized (listeners) {
            // Inserted after every listener of the same or a higher priority: stable, registration order within a priority.
            int i = 0;
            while (i < listeners.size() && listeners.get(i).priority().ordinal() <= priority.ordinal()) i++;
            listeners.add(i, added);
        }
    }

    /** Calls the listeners whose event type the event is, highest priority first; a cancelled event reaches no further listener. */
    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : listeners) {
            // Cancelling ends delivery here, but NeoForge still calls listeners registered with
            // receiveCanceled.
            if (event instanceof ICancellableEvent cancellable && cancellable.isCanceled()) break;
            if (listener.type().isInstance(event)) listener.consumer().accept(event);
        }
        return event;
    }
}
