// Stand-in for NeoForge's Event: base of every event posted on an IEventBus; holds the cancel flag.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
