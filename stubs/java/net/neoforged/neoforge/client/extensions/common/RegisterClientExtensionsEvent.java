// Stand-in for NeoForge's RegisterClientExtensionsEvent: keeps each item's client extensions.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    public final Map<Item, IClientItemExtensions> items = new HashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        // A later registration for the same item replaces the earlier one here, where NeoForge
        // throws on duplicate client extensions.
        for (Item item : items) this.items.put(item, extensions);
    }
}
