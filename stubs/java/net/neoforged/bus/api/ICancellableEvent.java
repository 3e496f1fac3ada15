// Stand-in for NeoForge's ICancellableEvent: an event whose listeners may cancel it; later listeners then don't see it.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) {
        ((Event) this).canceled = canceled;
    }

    default boolean isCanceled() {
        return ((Event) this).canceled;
    }
}
