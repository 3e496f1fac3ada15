/*
 * Static helpers that read and write the data components holding a multi-tool's settings,
 * inventory, swap rules, torches, support tool and enchantment plates. Readers fall back to an
 * empty or default value when a component is absent. The setters for swap rules, applied defaults,
 * torches and the support tool remove the component instead of storing an empty value, so an
 * absent component and an empty one read the same. The plate helpers link the tool's own
 * enchantments to two plate slots: getPlatesSynced copies the tool's allowed enchantments into the
 * active plate, syncLoadedPlate stores that result, and applyActivePlate copies the other way,
 * from the plate onto the tool.
 */
package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.StoredTorches;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.EnchantmentPlateItem;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.items.SupportToolItem;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/**
 * Generic reads/writes for the data components that back a {@link com.ixvorio.megatools.items.MultiToolItem}.
 */
public final class ToolData {

    /**
     * Number of plate slots; PRIMARY and SECONDARY are their indices, and activePlate is clamped
     * into that range wherever it is read.
     */
    public static final int PLATE_SLOTS = 2;
    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;

    private ToolData() {
    }

    /**
     * A tool with no settings component reads as ToolSettings.DEFAULT, so flag checks never see
     * null.
     */
    public static ToolSettings getSettings(ItemStack tool) {
        return tool.getOrDefault(ModDataComponents.TOOL_SETTINGS.get(), ToolSettings.DEFAULT);
    }

    public static void setSettings(ItemStack tool, ToolSettings settings) {
        tool.set(ModDataComponents.TOOL_SETTINGS.get(), settings);
    }

    public static boolean hasFlag(ItemStack tool, int flag) {
        return getSettings(tool).has(flag);
    }

    /** A fixed-size view of a tool's inventory storage; empty slots come back as empty stacks. */
    public static NonNullList<ItemStack> getStorage(ItemStack tool, int size) {
        // Slots beyond what the stored contents fill stay ItemStack.EMPTY, so callers can index
        // any slot below size.
        NonNullList<ItemStack> items = NonNullList.withSize(size, ItemStack.EMPTY);
        tool.getOrDefault(ModDataComponents.TOOL_STORAGE.get(), ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    public static void setStorage(ItemStack tool, List<ItemStack> items) {
        tool.set(ModDataComponents.TOOL_STORAGE.get(), ItemContainerContents.fromItems(items));
    }

    /**
     * Counts occupied entries, not item quantity: a single slot holding 64 items adds one.
     */
    public static int countStoredItems(ItemStack tool) {
        ItemContainerContents contents = tool.get(ModDataComponents.TOOL_STORAGE.get());
        if (contents == null) {
            return 0;
        }
        int count = 0;
        for (ItemStackTemplate ignored : contents.nonEmptyItems()) {
            count++;
        }
        return count;
    }

    public static boolean hasAnyItem(@Nullable ItemContainerContents contents) {
        // Stops at the first non-empty entry instead of walking the whole container as
        // countStoredItems does.
        return contents != null && contents.nonEmptyItems().iterator().hasNext();
    }

    public static SwapRules getSwapRules(ItemStack tool) {
        return tool.getOrDefault(ModDataComponents.SWAP_RULES.get(), SwapRules.EMPTY);
    }

    public static void setSwapRules(ItemStack tool, SwapRules rules) {
        // Removing the component on empty rules keeps getSwapRules returning SwapRules.EMPTY for
        // both cases.
        if (rules.isEmpty()) {
            tool.remove(ModDataComponents.SWAP_RULES.get());
        } else {
            tool.set(ModDataComponents.SWAP_RULES.get(), rules);
        }
    }

    /** The default swap rules recorded as applied to this tool. */
    public static SwapRules getAppliedDefaults(ItemStack tool) {
        return tool.getOrDefault(ModDataComponents.APPLIED_DEFAULT_RULES.get(), SwapRules.EMPTY);
    }

    public static void setAppliedDefaults(ItemStack tool, SwapRules applied) {
        if (applied.isEmpty()) {
            tool.remove(ModDataComponents.APPLIED_DEFAULT_RULES.get());
        } else {
            tool.set(ModDataComponents.APPLIED_DEFAULT_RULES.get(), applied);
        }
    }

    public static ItemStack getTorches(ItemStack tool) {
        StoredTorches torches = tool.get(ModDataComponents.TORCHES.get());
        // Torches are stored as a StoredTorches record and rebuilt into a stack on read.
        return torches == null ? ItemStack.EMPTY : torches.asStack();
    }

    public static void setTorches(ItemStack tool, ItemStack torches) {
        if (torches.isEmpty()) {
            tool.remove(ModDataComponents.TORCHES.get());
        } else {
            // Keeps a one-count template plus a capped count; for example, a stack of 300 is
            // recorded as 256 and a stack of 12 as 12.
            tool.set(ModDataComponents.TORCHES.get(),
                    new StoredTorches(torches.copyWithCount(1), Math.min(torches.getCount(), 256)));
        }
    }

    /** The legacy single light slot. */
    public static ItemStack getLegacyLight(ItemStack tool) {
        // Reads only the first slot of the TOOL_LIGHT container; this class offers no setter for
        // it.
        NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
        tool.getOrDefault(ModDataComponents.TOOL_LIGHT.get(), ItemContainerContents.EMPTY).copyInto(items);
        return items.get(0);
    }

    public static ItemStack getSupportTool(ItemStack tool) {
        NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
        tool.getOrDefault(ModDataComponents.SUPPORT_TOOL.get(), ItemContainerContents.EMPTY).copyInto(items);
        return items.get(0);
    }

    public static void setSupportTool(ItemStack tool, ItemStack support) {
        if (support.isEmpty()) {
            tool.remove(ModDataComponents.SUPPORT_TOOL.get());
        } else {
            // Only one item of the given stack is stored, whatever its count.
            tool.set(ModDataComponents.SUPPORT_TOOL.get(),
                    ItemContainerContents.fromItems(List.of(support.copyWithCount(1))));
        }
    }

    /** Whether the tool's tier allows support tools and a support tool is slotted. */
    public static boolean hasSupportTool(ItemStack tool) {
        // The tier check comes first, so a slotted item on a tier without support tools still
        // reports false.
        if (!(tool.getItem() instanceof MultiToolItem multiTool) || !multiTool.getTier().supportTools()) {
            return false;
        }
        var slot = tool.get(ModDataComponents.SUPPORT_TOOL.get());
        if (slot == null) {
            return false;
        }
        var items = slot.nonEmptyItems().iterator();
        // Only the first non-empty entry is examined, and it must be a SupportToolItem.
        return items.hasNext() && items.next().item().value() instanceof SupportToolItem;
    }

    /**
     * Checks a mode behind a support tool: both the mode flag and the slotted support tool must be present.
     */
    public static boolean supportAbility(ItemStack tool, int flag) {
        return hasFlag(tool, flag) && hasSupportTool(tool);
    }

    public static NonNullList<ItemStack> getPlates(ItemStack tool) {
        NonNullList<ItemStack> items = NonNullList.withSize(PLATE_SLOTS, ItemStack.EMPTY);
        tool.getOrDefault(ModDataComponents.ENCHANTMENT_PLATES.get(), ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    public static void setPlates(ItemStack tool, List<ItemStack> items) {
        tool.set(ModDataComponents.ENCHANTMENT_PLATES.get(), ItemContainerContents.fromItems(items));
    }

    /**
     * The plates with the tool's current allowed enchantments copied into the active slot's plate,
     * if that slot holds a plate.
     */
    public static NonNullList<ItemStack> getPlatesSynced(ItemStack tool) {
        NonNullList<ItemStack> plates = getPlates(tool);
        if (!(tool.getItem() instanceof MultiToolItem multiTool) || !multiTool.getTier().hasEnchantPlates()) {
            return plates;
        }
        // Clamping means a stored value of 5 selects SECONDARY and -1 selects PRIMARY rather than
        // failing on the list index.
        int active = Mth.clamp(getSettings(tool).activePlate(), PRIMARY, SECONDARY);
        ItemStack plate = plates.get(active);
        if (plate.isEmpty()) {
            return plates;
        }
        // Only enchantments kept by onlyAllowed are compared and copied, so disallowed ones on the
        // tool never reach the plate.
        ItemEnchantments onTool = EnchantmentPlateItem.onlyAllowed(
                tool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        if (!onTool.equals(EnchantmentPlateItem.getStoredEnchantments(plate))) {
            // The change is made on a copy placed back into the list, not on the stack obtained
            // from the list.
            ItemStack updated = plate.copy();
            EnchantmentPlateItem.setStored(updated, onTool);
            plates.set(active, updated);
        }
        return plates;
    }

    /** Writes the synced plates back to the tool when they differ from the stored ones. */
    public static void syncLoadedPlate(ItemStack tool) {
        NonNullList<ItemStack> synced = getPlatesSynced(tool);
        // Writes only when the synced list differs from the stored one, so an already matching
        // tool is left unchanged.
        if (!ItemStack.listMatches(synced, getPlates(tool))) {
            setPlates(tool, synced);
        }
    }

    /** Installs the active plate's enchantments onto the tool, or clears them if the slot is empty. */
    public static void applyActivePlate(ItemStack tool) {
        // Tools whose tier has no plates keep their enchantments untouched.
        if (!(tool.getItem() instanceof MultiToolItem multiTool) || !multiTool.getTier().hasEnchantPlates()) {
            return;
        }
        int active = Mth.clamp(getSettings(tool).activePlate(), PRIMARY, SECONDARY);
        ItemStack plate = getPlates(tool).get(active);
        // An empty active slot sets ItemEnchantments.EMPTY, which removes every enchantment from
        // the tool.
        ItemEnchantments enchantments = plate.isEmpty()
                ? ItemEnchantments.EMPTY
                : EnchantmentPlateItem.getStoredEnchantments(plate);
        tool.set(DataComponents.ENCHANTMENTS, enchantments);
    }
}
