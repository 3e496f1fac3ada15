package com.ixvorio.megatools.items;

import com.ixvorio.megatools.KeyNames;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.jspecify.annotations.Nullable;

/**
 * Holds enchantments intended for the Mega Tool. While empty the plate is {@link Enchantable};
 * once it holds enchantments they live in {@code STORED_ENCHANTMENTS}. Enchantments that cannot
 * apply to any ordinary tool or weapon are stripped.
 */
public class EnchantmentPlateItem extends Item {

    /**
     * Enchantability used both by the constructor and by setStored when an emptied plate becomes
     * enchantable again; keep the two in step.
     */
    private static final int ENCHANTMENT_VALUE = 14;

    public EnchantmentPlateItem(final Properties properties) {
        super(properties.stacksTo(1).rarity(Rarity.UNCOMMON).enchantable(ENCHANTMENT_VALUE));
    }

    /**
     * Built lazily on first use. Racing threads may each build the list, but every copy is the
     * same, so the last write is harmless.
     */
    private static volatile List<ItemStack> referenceTools;
    private static final Map<Holder<Enchantment>, Boolean> ALLOWED = new ConcurrentHashMap<>();

    /** Does this enchantment apply to at least one ordinary tool/weapon? */
    public static boolean allows(final Holder<Enchantment> enchantment) {
        // get-then-put rather than computeIfAbsent: two threads may both compute the same value,
        // but computeAllows never re-enters the map while a bucket is locked.
        var cached = ALLOWED.get(enchantment);
        if (cached == null) {
            cached = computeAllows(enchantment);
            ALLOWED.put(enchantment, cached);
        }
        return cached;
    }

    /**
     * True if the enchantment supports any one of the reference tools. Because the check uses
     * isSupportedItem, data tags decide the answer, which is why ALLOWED is cleared on tag reload.
     */
    private static boolean computeAllows(final Holder<Enchantment> enchantment) {
        var tools = referenceTools;
        if (tools == null) {
            referenceTools = tools = List.of(
                new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.DIAMOND_SHOVEL),
                new ItemStack(Items.DIAMOND_AXE), new ItemStack(Items.DIAMOND_PICKAXE),
                new ItemStack(Items.DIAMOND_HOE), new ItemStack(Items.SHEARS),
                new ItemStack(Items.BRUSH), new ItemStack(Items.FLINT_AND_STEEL));
        }
        for (var tool : tools) if (enchantment.value().isSupportedItem(tool)) return true;
        return false;
    }

    /** Enchantment applicability depends on data tags; drop the cache when they reload. */
    public static void onTagsUpdated(final TagsUpdatedEvent event) {
        // Clearing is enough, because every entry is recomputed on its next lookup. The reference
        // tool list is not cleared, since it holds item stacks and not tag results.
        ALLOWED.clear();
    }

    private static boolean allAllowed(final ItemEnchantments enchantments) {
        for (var e : enchantments.keySet()) if (!allows(e)) return false;
        return true;
    }

    /** Returns {@code enchantments} with non-tool-applicable entries removed (unchanged if all allowed). */
    public static ItemEnchantments onlyAllowed(final ItemEnchantments enchantments) {
        // Returns the same instance when nothing is removed, so callers and component comparisons
        // see no change.
        if (allAllowed(enchantments)) return enchantments;
        final var result = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (var entry : enchantments.entrySet()) {
            if (allows(entry.getKey())) result.set(entry.getKey(), entry.getIntValue());
        }
        return result.toImmutable();
    }

    /**
     * The plate's enchantments: {@code STORED_ENCHANTMENTS} with any {@code ENCHANTMENTS}
     * upgraded onto it, stripped to tool-applicable entries. Never null.
     */
    public static ItemEnchantments getStoredEnchantments(final ItemStack plate) {
        // A plate can carry enchantments under either component, for example from an anvil or a
        // command. Both are read so neither is lost.
        final var stored = plate.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        final var direct = plate.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Fast path: with no direct enchantments there is nothing to merge.
        if (direct.isEmpty()) return onlyAllowed(stored);
        final var merged = new ItemEnchantments.Mutable(stored);
        // upgrade keeps the higher level of the two. For example, stored Efficiency 3 with direct
        // Efficiency 5 gives 5; stored 5 with direct 3 stays 5.
        direct.entrySet().forEach(e -> merged.upgrade(e.getKey(), e.getIntValue()));
        return onlyAllowed(merged.toImmutable());
    }

    @Override
    public boolean supportsEnchantment(final ItemStack stack, final Holder<Enchantment> enchantment) {
        return allows(enchantment);
    }

    @Override
    public ItemStack applyEnchantments(final ItemStack stack, final List<EnchantmentInstance> enchantments) {
        // Build from the plate's own storage so the result is saved back into STORED_ENCHANTMENTS.
        final var stored = new ItemEnchantments.Mutable(getStoredEnchantments(stack));
        for (var e : enchantments) {
            // Incoming entries that are not allowed are dropped, even if the caller offered them.
            if (allows(e.enchantment())) stored.upgrade(e.enchantment(), e.level());
        }
        setStored(stack, stored.toImmutable());
        return stack;
    }

    /**
     * Normalizes the plate whenever its components differ from the layout {@link #setStored}
     * produces: missing or non-empty {@code ENCHANTMENTS}, disallowed stored entries, or an
     * {@code ENCHANTABLE} component that doesn't match the storage's emptiness.
     */
    @Override
    public void inventoryTick(final ItemStack stack, final ServerLevel level, final Entity entity, @Nullable final EquipmentSlot slot) {
        final var direct = stack.get(DataComponents.ENCHANTMENTS);
        final var stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Every condition is true only for a layout setStored would not produce. A normalized
        // plate therefore fails all of them and is not rewritten each tick.
        if (direct == null || !direct.isEmpty() || !allAllowed(stored)
                || stack.has(DataComponents.ENCHANTABLE) != stored.isEmpty()) {
            setStored(stack, getStoredEnchantments(stack));
        }
    }

    /** Sets {@code enchantments} as the plate's content: a non-empty set goes to
     *  {@code STORED_ENCHANTMENTS} and {@link Enchantable} is removed; an empty set clears the
     *  storage and restores {@code Enchantable}. {@code ENCHANTMENTS} is always cleared. */
    public static void setStored(final ItemStack plate, final ItemEnchantments enchantments) {
        // Set to EMPTY rather than removed, because inventoryTick treats a missing ENCHANTMENTS
        // component as needing normalization.
        plate.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            plate.remove(DataComponents.STORED_ENCHANTMENTS);
            plate.set(DataComponents.ENCHANTABLE, new Enchantable(ENCHANTMENT_VALUE));
        } else {
            plate.set(DataComponents.STORED_ENCHANTMENTS, enchantments);
            // Removing Enchantable once the plate holds enchantments stops it from being enchanted
            // again through the table path.
            plate.remove(DataComponents.ENCHANTABLE);
        }
    }

    @Override
    public boolean isFoil(final ItemStack stack) {
        // Glints whenever it holds any allowed enchantment, counting either component.
        return !getStoredEnchantments(stack).isEmpty() || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
                                final Consumer<Component> tooltip, final TooltipFlag flag) {
        if (getStoredEnchantments(stack).isEmpty()) {
            tooltip.accept(Component.translatable("tooltip.megatools.plate.empty").withStyle(ChatFormatting.GRAY));
        }
        tooltip.accept(Component.translatable("tooltip.megatools.plate.usage",
            Component.keybind(KeyNames.OPEN_GUI)).withStyle(ChatFormatting.DARK_GRAY));
    }
}
