// Stand-in for NeoForge's RegisterMenuScreensEvent: keeps the screen factory of each menu type.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> menuType,
                                                                           MenuScreens.ScreenConstructor<M, U> factory) {
        // A second factory for the same menu type silently replaces the first here, while
        // vanilla's MenuScreens registration, which NeoForge uses, throws on a duplicate.
        screens.put(menuType, factory);
    }
}
