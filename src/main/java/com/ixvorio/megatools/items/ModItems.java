/*
 * Declares the mod's items in one deferred item register, each field holding a handle that
 * resolves after register attaches ITEMS to the mod event bus. The paxels and the Mega Tool are
 * MultiToolItem instances that differ only by ToolTier, while the heads and the core are plain
 * items. The three allthemodium Mega Tool variants are registered only when that mod is loaded and
 * are null otherwise. megaTools collects whichever variants exist for the creative tab.
 */
package com.ixvorio.megatools.items;

import com.ixvorio.megatools.MegaTools;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MegaTools.MODID);

    public static final DeferredItem<MultiToolItem> STONE_PAXEL = ITEMS.registerItem("stone_paxel",
            properties -> new MultiToolItem(ToolTier.STONE, properties));
    public static final DeferredItem<MultiToolItem> IRON_PAXEL = ITEMS.registerItem("iron_paxel",
            properties -> new MultiToolItem(ToolTier.IRON, properties));
    public static final DeferredItem<MultiToolItem> DIAMOND_PAXEL = ITEMS.registerItem("diamond_paxel",
            properties -> new MultiToolItem(ToolTier.DIAMOND, properties));
    public static final DeferredItem<MultiToolItem> NETHERITE_PAXEL = ITEMS.registerItem("netherite_paxel",
            properties -> new MultiToolItem(ToolTier.NETHERITE, properties));

    public static final DeferredItem<MultiToolItem> MEGA_TOOL = ITEMS.registerItem("mega_tool",
            properties -> new MultiToolItem(ToolTier.MEGA, properties));

    /**
     * Read once at class initialization. It must stay declared above the three optional fields,
     * because static initializers run in textual order; if it were declared below them,
     * registerIfAllthemodium would see the default false and skip every variant.
     */
    public static final boolean ALLTHEMODIUM = ModList.get().isLoaded("allthemodium");

    @Nullable
    public static final DeferredItem<MultiToolItem> MEGA_TOOL_ALLTHEMODIUM = registerIfAllthemodium(
            "mega_tool_allthemodium", ToolTier.MEGA_ALLTHEMODIUM);

    @Nullable
    public static final DeferredItem<MultiToolItem> MEGA_TOOL_VIBRANIUM = registerIfAllthemodium(
            "mega_tool_vibranium", ToolTier.MEGA_VIBRANIUM);

    @Nullable
    public static final DeferredItem<MultiToolItem> MEGA_TOOL_UNOBTAINIUM = registerIfAllthemodium(
            "mega_tool_unobtainium", ToolTier.MEGA_UNOBTAINIUM);

    public static final DeferredItem<Item> IRON_HEAD = ITEMS.registerSimpleItem("iron_head");
    public static final DeferredItem<Item> DIAMOND_HEAD = ITEMS.registerSimpleItem("diamond_head");
    /**
     * Unlike the iron and diamond heads, this head is fire resistant.
     */
    public static final DeferredItem<Item> NETHERITE_HEAD = ITEMS.registerSimpleItem("netherite_head",
            properties -> properties.fireResistant());

    public static final DeferredItem<Item> MEGA_TOOL_CORE = ITEMS.registerSimpleItem("mega_tool_core",
            properties -> properties.fireResistant().rarity(Rarity.EPIC));

    /**
     * Passes the registry's properties straight to the plate constructor, which itself sets a
     * stack size of 1, uncommon rarity and the enchantability value.
     */
    public static final DeferredItem<EnchantmentPlateItem> ENCHANTMENT_PLATE = ITEMS
            .registerItem("enchantment_plate", EnchantmentPlateItem::new);

    public static final DeferredItem<SupportToolItem> SUPPORT_TOOL = ITEMS
            .registerItem("support_tool", SupportToolItem::new);

    /**
     * Returns null instead of registering when allthemodium is absent, so every use of the three
     * optional fields must check for null.
     */
    @Nullable
    private static DeferredItem<MultiToolItem> registerIfAllthemodium(final String name, final ToolTier tier) {
        return ALLTHEMODIUM ? ITEMS.registerItem(name, properties -> new MultiToolItem(tier, properties)) : null;
    }

    /** Every Mega Tool variant that was registered in this environment, in tier order. */
    public static List<Item> megaTools() {
        final List<Item> items = new ArrayList<>();
        items.add(MEGA_TOOL.get());
        // Arrays.asList is used because it accepts null elements, whereas List.of would throw on
        // the unregistered variants. The order after the base tool is allthemodium, vibranium,
        // then unobtainium.
        for (final var variant : Arrays.asList(MEGA_TOOL_ALLTHEMODIUM, MEGA_TOOL_VIBRANIUM, MEGA_TOOL_UNOBTAINIUM)) {
            if (variant != null) items.add(variant.get());
        }
        return items;
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
