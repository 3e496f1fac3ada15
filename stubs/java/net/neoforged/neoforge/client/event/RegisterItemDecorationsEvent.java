// Stand-in for NeoForge's RegisterItemDecorationsEvent: keeps each item's decorators.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event {
    public final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();

    public void register(Item item, IItemDecorator decorator) {
        decorators.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
    }
}
