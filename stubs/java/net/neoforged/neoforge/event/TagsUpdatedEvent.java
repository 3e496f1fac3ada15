// Stand-in for NeoForge's TagsUpdatedEvent: posted after tags were (re)loaded.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
