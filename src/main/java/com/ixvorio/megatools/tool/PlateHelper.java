package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.EnchantmentPlateItem;
import com.ixvorio.megatools.items.MultiToolItem;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * Logic behind enchant plates: anvil merging of the plate items themselves, and loading a plate into
 * its multitool (enchantments live on the tool, so changing the active enchantments means syncing the
 * active plate and applying it).
 */
public final class PlateHelper {
    private PlateHelper() {}

    /** Plate + enchanted book -> plate with the book's enchantments merged in, like a normal anvil combine. */
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (!(left.getItem() instanceof EnchantmentPlateItem) || !right.is(Items.ENCHANTED_BOOK)) return;

        ItemEnchantments base = EnchantmentPlateItem.getStoredEnchantments(left);
        ItemEnchantments added = EnchantmentPlateItem.onlyAllowed(
                right.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        if (added.isEmpty()) {
            event.setCanceled(true);
            return;
        }

        ItemEnchantments merged = merge(base, added);
        // Compatible enchantments can still leave the result unchanged (a lower level, or an
        // already maxed one), so cancel instead of charging for a no-op.
        if (merged.equals(base)) {
            event.setCanceled(true); // nothing to add
            return;
        }

        ItemStack output = left.copy();
        EnchantmentPlateItem.setStored(output, merged);
        String name = event.getName();
        if (name != null) {
            if (StringUtil.isBlank(name)) output.remove(DataComponents.CUSTOM_NAME);
            else if (!name.equals(left.getHoverName().getString())) {
                output.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            }
        }
        int cost = 1;
        // Each book enchantment costs its level, at least 1, on top of a base of 1. Efficiency V
        // plus Unbreaking III costs 1 + 5 + 3 = 9. Incompatible entries that merge() drops are
        // still charged.
        for (Object2IntMap.Entry<Holder<Enchantment>> e : added.entrySet()) cost += Math.max(1, e.getIntValue());
        event.setOutput(output);
        // Capped at 39 so the anvil never shows "Too Expensive!", which starts at 40 levels
        // outside creative mode.
        event.setXpCost(Math.min(cost, 39));
        event.setMaterialCost(1);
    }

    /**
     * Adds every book enchantment that is compatible with the plate's current ones. Equal levels go up
     * by one (up to the enchantment's max level), otherwise the higher level stays.
     */
    private static ItemEnchantments merge(ItemEnchantments base, ItemEnchantments added) {
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(base);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : added.entrySet()) {
            Holder<Enchantment> ench = entry.getKey();
            int level = entry.getIntValue();
            boolean compatible = true;
            for (Holder<Enchantment> current : result.keySet()) {
                // Checked against the running result, not only the base, so two book enchantments
                // that exclude each other cannot both get in; the first one in book order wins.
                if (!current.equals(ench) && !Enchantment.areCompatible(current, ench)) {
                    compatible = false;
                    break;
                }
            }
            if (!compatible) continue;
            int current = result.getLevel(ench);
            // Only an exact level match bumps, and never past the max. For max 5: 4+4 gives 5, 5+5
            // stays 5, 3+4 gives 4.
            int newLevel = current == level && level < ench.value().getMaxLevel() ? level + 1 : Math.max(current, level);
            result.set(ench, newLevel);
        }
        return result.toImmutable();
    }

    /** Server-side: flip the active slot of the main-hand multitool. */
    public static void switchPlate(ServerPlayer player) {
        ItemStack tool = player.getMainHandItem();
        if (!(tool.getItem() instanceof MultiToolItem mt) || !mt.getTier().hasEnchantPlates()) return;
        // Any active value other than 0 maps to 0, so the toggle always lands on 0 or 1.
        int next = ToolData.getSettings(tool).activePlate() == ToolData.PRIMARY ? ToolData.SECONDARY : ToolData.PRIMARY;
        loadPlate(player, tool, next);
    }

    /** Loads the plate in the given slot onto the tool; false if the tool has no plates or the slot is empty. */
    public static boolean loadPlate(ServerPlayer player, ItemStack tool, int slot) {
        if (!(tool.getItem() instanceof MultiToolItem mt) || !mt.getTier().hasEnchantPlates()) return false;
        ToolSettings settings = ToolData.getSettings(tool);
        // Must run before getPlates, so the list read below holds the current enchantments of the
        // slot being left.
        ToolData.syncLoadedPlate(tool); // bank the current edits before overwriting them
        NonNullList<ItemStack> plates = ToolData.getPlates(tool);
        ItemStack plate = plates.get(slot);
        if (plate.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.megatools.plate_slot_empty",
                    Component.translatable(slot == ToolData.PRIMARY ? "gui.megatools.primary" : "gui.megatools.secondary")));
            return false;
        }
        // The active slot changes only after the empty check, so a failed switch leaves the old
        // plate active.
        ToolData.setSettings(tool, settings.withActivePlate(slot));
        ToolData.applyActivePlate(tool);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1f, 1f);
        player.sendOverlayMessage(Component.translatable("message.megatools.plate_loaded", plateDisplayName(plate)));
        return true;
    }

    /** Custom name if the plate has one, otherwise its enchantments listed ("Efficiency V, Silk Touch"). */
    public static Component plateDisplayName(ItemStack plate) {
        if (plate.has(DataComponents.CUSTOM_NAME)) return plate.getHoverName();
        MutableComponent list = Component.empty();
        boolean first = true;
        for (Object2IntMap.Entry<Holder<Enchantment>> e : EnchantmentPlateItem.getStoredEnchantments(plate).entrySet()) {
            if (!first) list.append(", ");
            list.append(Enchantment.getFullname(e.getKey(), e.getIntValue()));
            first = false;
        }
        // A plate with no enchantments and no custom name falls back to the item's normal name,
        // never an empty component.
        return first ? plate.getHoverName() : list;
    }
}
