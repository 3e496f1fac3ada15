/*
 * Registers one creative mode tab through a deferred register, which only takes effect once
 * register has attached it to the mod event bus. The tab uses the base Mega Tool as its icon and
 * lists the mod's items in a fixed order: the four paxels by tier, the Mega Tool variants, the
 * three heads, the core, the enchantment plate and the support tool.
 */
package com.ixvorio.megatools.items;

import com.ixvorio.megatools.MegaTools;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeModeTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TAB = DeferredRegister
            .create(Registries.CREATIVE_MODE_TAB, MegaTools.MODID);

    public static final Supplier<CreativeModeTab> MEGA_TOOLS_TAB = CREATIVE_MODE_TAB
            .register("mega_tools", () -> CreativeModeTab
                    .builder()
                    .icon(() -> new ItemStack(ModItems.MEGA_TOOL.get()))
                    .title(Component.translatable("creativetab.megatools.megatools_items"))
                    .displayItems((itemDisplayParameters, output) -> {
                        output.accept(ModItems.STONE_PAXEL);
                        output.accept(ModItems.IRON_PAXEL);
                        output.accept(ModItems.DIAMOND_PAXEL);
                        output.accept(ModItems.NETHERITE_PAXEL);
                        // megaTools() returns only the variants registered in this environment, so
                        // the optional allthemodium tools appear here only when that mod is
                        // loaded, and no null entry is ever passed to output.
                        ModItems.megaTools().forEach(output::accept);
                        output.accept(ModItems.IRON_HEAD);
                        output.accept(ModItems.DIAMOND_HEAD);
                        output.accept(ModItems.NETHERITE_HEAD);
                        output.accept(ModItems.MEGA_TOOL_CORE);
                        output.accept(ModItems.ENCHANTMENT_PLATE);
                        output.accept(ModItems.SUPPORT_TOOL);
                    }).build());

    /**
     * Must be called with the mod event bus during setup; until then the tab is not registered.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TAB.register(eventBus);
    }
}
