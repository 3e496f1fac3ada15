// Stand-in for NeoForge's RegisterKeyMappingsEvent: keeps the registered key categories and mappings.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping.Category> categories = new ArrayList<>();
    public final List<KeyMapping> mappings = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        categories.add(category);
    }

    /**
     * The mapping is only collected in this list, whereas NeoForge's event appends it to the game
     * options' key mappings.
     */
    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }
}
