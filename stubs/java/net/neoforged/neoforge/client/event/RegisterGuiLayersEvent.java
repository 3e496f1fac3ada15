// Stand-in for NeoForge's RegisterGuiLayersEvent: keeps the HUD layers in draw order, vanilla ones included.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event {
    /** Layer ids from bottom to top; vanilla layers have no entry in layers (the host draws them). */
    public final List<Identifier> order = new ArrayList<>(List.of(VanillaGuiLayers.HOTBAR));
    public final Map<Identifier, GuiLayer> layers = new HashMap<>();

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int at = order.indexOf(other);
        order.add(at < 0 ? order.size() : at + 1, id);
        layers.put(id, layer);
    }
}
