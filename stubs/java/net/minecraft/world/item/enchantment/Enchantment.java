// Stand-in for Minecraft's Enchantment: its name, the items it supports, its max level and what it excludes.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, HolderSet<Item> supportedItems, int maxLevel, HolderSet<Enchantment> exclusiveSet) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return supportedItems.contains(stack.getItem().builtInRegistryHolder());
    }

    /** Two different enchantments are compatible unless either lists the other as exclusive. */
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.value().exclusiveSet.contains(b) && !b.value().exclusiveSet.contains(a);
    }

    /** "Name Level", e.g. "Efficiency V". */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        // No color is applied here; Minecraft styles curses red and other names gray.
        Component name = enchantment.value().description;
        if (level == 1 && enchantment.value().maxLevel == 1) return name;
        return Component.empty().append(name).append(" ").append(Component.translatable("enchantment.level." + level));
    }
}
