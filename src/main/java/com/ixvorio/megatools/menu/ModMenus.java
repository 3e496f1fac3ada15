/*
 * Collects the mod's menu types in one deferred register under the mod id. Each type is built
 * through NeoForge's menu extension, so the client builds its copy with the named fromNetwork
 * reader from the opening packet's extra data.
 */
package com.ixvorio.megatools.menu;

import com.ixvorio.megatools.MegaTools;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    private ModMenus() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MegaTools.MODID);

    public static final DeferredHolder<MenuType<?>, MenuType<ToolMenu>> TOOL_MENU =
        MENUS.register("tool_menu", () -> IMenuTypeExtension.create(ToolMenu::fromNetwork));

    /** The auto-swap rules window of the held tool. */
    public static final DeferredHolder<MenuType<?>, MenuType<SwapRulesMenu>> SWAP_RULES_MENU =
        MENUS.register("swap_rules_menu", () -> IMenuTypeExtension.create(SwapRulesMenu::fromNetwork));

    /**
     * Call this once with the mod event bus at startup, so the entries exist before TOOL_MENU or
     * SWAP_RULES_MENU is resolved.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
