/*
 * Declares the item component types that hold a multi-tool's settings, storage, plates, support
 * tool, torches, swap rules and swap history. Each one is created on a single DeferredRegister
 * under MegaTools.MODID, is saved with a codec and is synced with a stream codec. None of the
 * holders here resolves until register has handed that DeferredRegister to the mod event bus.
 */
package com.ixvorio.megatools.component;

import com.ixvorio.megatools.MegaTools;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The item components that hold a multi-tool's data; each is saved with its codec and synced with its stream codec. */
public final class ModDataComponents {
    /**
     * Every component below is created on this one register, so all of them share the
     * MegaTools.MODID namespace.
     */
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(MegaTools.MODID);

    /**
     * persistent makes the value save with the stack; networkSynchronized makes it travel with the
     * stack to clients.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolSettings>> TOOL_SETTINGS = COMPONENTS
            .registerComponentType("tool_settings", builder -> builder.persistent(ToolSettings.CODEC).networkSynchronized(ToolSettings.STREAM_CODEC));
    /**
     * Four components share the ItemContainerContents type and its codecs through contents and
     * differ only by name, so callers must choose the right holder, not the type.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TOOL_STORAGE = contents("tool_storage");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> ENCHANTMENT_PLATES = contents("enchantment_plates");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> SUPPORT_TOOL = contents("support_tool");
    /** The legacy single light slot, moved into {@link #TORCHES} by MultiToolItem.inventoryTick. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TOOL_LIGHT = contents("tool_light");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StoredTorches>> TORCHES = COMPONENTS
            .registerComponentType("torches", builder -> builder.persistent(StoredTorches.CODEC).networkSynchronized(StoredTorches.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SwapRules>> SWAP_RULES = COMPONENTS
            .registerComponentType("swap_rules", builder -> builder.persistent(SwapRules.CODEC).networkSynchronized(SwapRules.STREAM_CODEC));
    /**
     * Holds SwapRules just like SWAP_RULES, but uses the APPLIED codec pair, so its saved and
     * synced form is whatever those codecs define rather than SWAP_RULES's.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SwapRules>> APPLIED_DEFAULT_RULES = COMPONENTS
            .registerComponentType("applied_default_rules", builder -> builder.persistent(SwapRules.APPLIED_CODEC).networkSynchronized(SwapRules.APPLIED_STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SwapOrigin>> SWAP_ORIGIN = COMPONENTS
            .registerComponentType("swap_origin", builder -> builder.persistent(SwapOrigin.CODEC).networkSynchronized(SwapOrigin.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LastSwap>> LAST_SWAP = COMPONENTS
            .registerComponentType("last_swap", builder -> builder.persistent(LastSwap.CODEC).networkSynchronized(LastSwap.STREAM_CODEC));

    private ModDataComponents() {
    }

    /**
     * Shared builder for the container components: each is saved with ItemContainerContents.CODEC
     * and synced with ItemContainerContents.STREAM_CODEC.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> contents(String name) {
        return COMPONENTS.registerComponentType(name, builder -> builder.persistent(ItemContainerContents.CODEC)
                .networkSynchronized(ItemContainerContents.STREAM_CODEC));
    }

    /**
     * Without this call no component type above is registered on the mod bus.
     */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
    }
}
