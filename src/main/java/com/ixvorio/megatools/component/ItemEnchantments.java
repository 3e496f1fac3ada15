/*
 * Holds an immutable, insertion-ordered map from Enchantment to level, read from and written to a
 * named list in an ItemStack's CompoundTag under either the NORMAL or the STORED key. Reading
 * builds the map through a Mutable, keeping the highest level seen for each enchantment and
 * skipping entries whose id the Forge enchantment registry does not resolve. Writing replaces the
 * whole list, or removes the key when the map is empty. Mutable copies a starting instance,
 * applies set or upgrade, and toImmutable returns a fresh copy or the shared EMPTY instance.
 */
package com.ixvorio.megatools.component;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Collections;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemEnchantments {
    public static final String NORMAL = "Enchantments";
    public static final String STORED = "StoredEnchantments";
    /**
     * Shared result for every empty read and every empty toImmutable; Mutable copies its map
     * before editing, so this instance stays empty.
     */
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<Enchantment> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Enchantment> levels) {
        this.levels = levels;
    }

    public static ItemEnchantments of(ItemStack stack) {
        return read(stack, NORMAL);
    }

    public static ItemEnchantments stored(ItemStack stack) {
        return read(stack, STORED);
    }

    public static void setOn(ItemStack stack, ItemEnchantments enchantments) {
        write(stack, NORMAL, enchantments);
    }

    public static void setStoredOn(ItemStack stack, ItemEnchantments enchantments) {
        write(stack, STORED, enchantments);
    }

    private static ItemEnchantments read(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (tag == null || !tag.m_128425_(key, 9)) {
            return EMPTY;
        }

        ListTag list = tag.m_128437_(key, 10);
        // A list that exists but has no entries still yields EMPTY rather than a new instance.
        if (list.isEmpty()) {
            return EMPTY;
        }

        // Entries go through upgrade, so two entries for one enchantment at levels 2 and 4 leave 4
        // in either order, and a level of 0 or less is never stored because it cannot beat the
        // default 0.
        Mutable result = new Mutable(EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(EnchantmentHelper.m_182446_(entry));
            if (enchantment != null) {
                result.upgrade(enchantment, EnchantmentHelper.m_182438_(entry));
            }
        }
        return result.toImmutable();
    }

    private static void write(ItemStack stack, String key, ItemEnchantments enchantments) {
        // An empty map removes the key instead of writing an empty list; the null check skips the
        // removal when the stack has no CompoundTag at all.
        if (enchantments.isEmpty()) {
            if (stack.m_41783_() != null) {
                stack.m_41749_(key);
            }
            return;
        }

        // The list is rebuilt from scratch in the map's insertion order and replaces any list
        // already stored under the key.
        ListTag list = new ListTag();
        for (Object2IntMap.Entry<Enchantment> entry : enchantments.entrySet()) {
            list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(entry.getKey()), entry.getIntValue()));
        }
        stack.m_41784_().m_128365_(key, list);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public int size() {
        return levels.size();
    }

    public int getLevel(Enchantment enchantment) {
        // An absent enchantment reports 0, the map's default return value.
        return levels.getInt(enchantment);
    }

    public Set<Enchantment> keySet() {
        // The backing map is never changed after construction, so these read-only views stay
        // stable.
        return Collections.unmodifiableSet(levels.keySet());
    }

    public Set<Object2IntMap.Entry<Enchantment>> entrySet() {
        return Object2IntMaps.unmodifiable(levels).object2IntEntrySet();
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores insertion order, so two instances with the same levels in a
        // different order are equal.
        return this == o || o instanceof ItemEnchantments other && this.levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return this.levels.hashCode();
    }

    public static final class Mutable {
        private final Object2IntLinkedOpenHashMap<Enchantment> levels;

        public Mutable(ItemEnchantments start) {
            // Copies the starting map so edits never reach the source instance, including EMPTY.
            this.levels = new Object2IntLinkedOpenHashMap<>(start.levels);
        }

        // Levels are capped at 255; zero or less removes the enchantment.
        public void set(Enchantment enchantment, int level) {
            if (level <= 0) {
                this.levels.removeInt(enchantment);
                return;
            }
            this.levels.put(enchantment, Math.min(level, 255));
        }

        public void upgrade(Enchantment enchantment, int level) {
            // Only raises a level: with 3 stored, upgrade to 2 does nothing and upgrade to 5 calls
            // set; an absent enchantment compares against 0.
            if (level > this.levels.getInt(enchantment)) {
                set(enchantment, level);
            }
        }

        public int getLevel(Enchantment enchantment) {
            return this.levels.getInt(enchantment);
        }

        public Set<Enchantment> keySet() {
            // Unlike the immutable keySet, this set is backed by the builder's own map.
            return this.levels.keySet();
        }

        public ItemEnchantments toImmutable() {
            // Copies the map again so later edits to the builder do not change the returned
            // instance.
            return this.levels.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(this.levels));
        }
    }
}
