/*
 * Moves a multitool's contents between crafting input and output in two phases. Before crafting,
 * canCarryOver checks that the result's tier can hold everything from the single loaded source
 * tool. apply then copies settings, name, storage, swap rules, torches, support tool and plates
 * onto the result, and relies on that check having passed. After a server-side craft,
 * onItemCrafted gives back tools recorded in a swap origin. If the recipe neither implements
 * PreservesToolData nor leaves a multitool as a remainder, it also refunds and strips the contents
 * of every loaded multitool in the grid. Both phases use hasContents to decide which tools count
 * as loaded.
 */
package com.ixvorio.megatools.recipe;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.tool.ToolData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Carries a multitool's contents over to a crafted multitool, and on {@link PlayerEvent.ItemCraftedEvent}
 * returns contents to the player when a recipe consumes a tool without preserving them.
 */
public final class ToolCarryOver {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private ToolCarryOver() {
    }

    /**
     * The tool to read contents from: the first multitool with contents, else the first multitool,
     * else EMPTY.
     */
    private static ItemStack findSource(final CraftingInput input) {
        // Remembers the first empty multitool so a loaded one later in the grid still wins; for a
        // grid of [empty tool A, loaded tool B] this returns B.
        ItemStack fallback = ItemStack.EMPTY;
        for (final ItemStack stack : input.items()) {
            if (!(stack.getItem() instanceof MultiToolItem)) {
                continue;
            }
            if (hasContents(stack)) {
                return stack;
            }
            if (fallback.isEmpty()) {
                fallback = stack;
            }
        }
        // EMPTY when the grid holds no multitool at all, which apply treats as nothing to copy.
        return fallback;
    }

    /**
     * Predicts, before crafting, whether every stored item, plate and support tool of the source can
     * land in the result. Rejects grids with more than one multitool holding contents.
     */
    public static boolean canCarryOver(final CraftingInput input, final ItemStack result) {
        // Loaded tools are counted first, since the contents of two tools cannot both be carried
        // into one result.
        int withContents = 0;
        for (final ItemStack stack : input.items()) {
            if (stack.getItem() instanceof MultiToolItem && hasContents(stack)) {
                withContents++;
            }
        }
        // With no loaded tool nothing can be lost, so any result passes, even one that is not a
        // multitool.
        if (withContents == 0) {
            return true;
        }
        if (withContents > 1) {
            return false;
        }
        // Exactly one loaded tool exists here, so findSource returns it.
        final ItemStack source = findSource(input);
        // A loaded tool crafted into something that is not a multitool has nowhere to put its
        // contents.
        if (!(result.getItem() instanceof MultiToolItem resultItem)) {
            return false;
        }
        final ToolTier resultTier = resultItem.getTier();
        // Counts occupied slots, not slot positions: a source with items in slots 0 and 8 still
        // fits a four-slot target, because apply packs the items when the tail is not empty.
        if (storedItems(source).size() > resultTier.storageSlots()) {
            return false;
        }
        if (!resultTier.supportTools()
                && ToolData.hasAnyItem(source.get(ModDataComponents.SUPPORT_TOOL.get()))) {
            return false;
        }
        // A tier without plate slots passes only if every plate slot of the source is empty.
        return resultTier.hasEnchantPlates() || ToolData.getPlates(source).stream().allMatch(ItemStack::isEmpty);
    }

    /** Copies settings, name and contents from the source tool onto the result, as far as its tier allows. */
    public static void apply(final CraftingInput input, final ItemStack result) {
        // There is no capacity check here; packing stored items assumes canCarryOver already
        // capped their count at the target's slot count.
        final ItemStack source = findSource(input);
        if (source.isEmpty() || !(result.getItem() instanceof MultiToolItem resultItem)) {
            return;
        }
        final ToolTier targetTier = resultItem.getTier();

        // Settings and name are copied only when present, so otherwise the result keeps whatever
        // it had.
        if (source.has(ModDataComponents.TOOL_SETTINGS.get())) {
            ToolData.setSettings(result, ToolData.getSettings(source));
        }
        if (source.has(DataComponents.CUSTOM_NAME)) {
            result.set(DataComponents.CUSTOM_NAME, source.get(DataComponents.CUSTOM_NAME));
        }
        // Storage: per-slot copy when nothing sits past the target's slot count.
        if (targetTier.storageSlots() > 0 && sourceTier(source).storageSlots() > 0) {
            // The source is read at its own tier's slot count, so a larger source shows its full
            // list here.
            final NonNullList<ItemStack> sourceStorage = ToolData.getStorage(source, sourceTier(source).storageSlots());
            // A fresh list sized for the target tier; any slot not filled below stays EMPTY.
            final NonNullList<ItemStack> targetStorage = NonNullList.withSize(targetTier.storageSlots(), ItemStack.EMPTY);
            // An all-empty discarded tail loses nothing.
            boolean tailEmpty = true;
            // Starts at the target size, so the loop runs zero times when the source is no larger
            // than the target.
            for (int i = targetTier.storageSlots(); i < sourceStorage.size(); i++) {
                if (!sourceStorage.get(i).isEmpty()) {
                    tailEmpty = false;
                }
            }
            if (tailEmpty) {
                // Keeps each item in its original slot: with a 9-slot source, a 4-slot target and
                // items in slots 0 and 2, they land in slots 0 and 2.
                for (int i = 0; i < Math.min(sourceStorage.size(), targetStorage.size()); i++) {
                    targetStorage.set(i, sourceStorage.get(i).copy());
                }
            } else {
                // Stored items packed into the first slots, so none is lost past the target's size.
                final List<ItemStack> items = storedItems(source);
                // With a 9-slot source holding items in slots 1 and 7 and a 4-slot target, the
                // items land in target slots 0 and 1.
                for (int i = 0; i < items.size(); i++) {
                    targetStorage.set(i, items.get(i).copy());
                }
            }
            // Written whenever both tiers have storage, even if every slot is empty, so the result
            // gets a list sized for its own tier.
            ToolData.setStorage(result, targetStorage);
        }
        // Swap rules and applied defaults are copied only to auto-swap tiers; other tiers never
        // receive them.
        if (targetTier.hasAutoSwap()) {
            ToolData.setSwapRules(result, ToolData.getSwapRules(source));
            ToolData.setAppliedDefaults(result, ToolData.getAppliedDefaults(source));
        }
        // Torches are copied with no tier check, unlike the other contents.
        ToolData.setTorches(result, ToolData.getTorches(source));
        if (targetTier.supportTools()) { // canCarryOver rejects a support tool otherwise
            ToolData.setSupportTool(result, ToolData.getSupportTool(source));
        }
        if (targetTier.hasEnchantPlates()) {
            // Plates are set first so that applyActivePlate works on the copied list.
            ToolData.setPlates(result, ToolData.getPlatesSynced(source));
            ToolData.applyActivePlate(result);
        }
    }

    /**
     * Server side: restores swapped-out tools, then, unless the recipe preserves tool data or hands a
     * multitool back as a remainder, returns every multitool's contents to the player and strips them.
     */
    public static void onItemCrafted(final PlayerEvent.ItemCraftedEvent event) {
        final Player player = event.getEntity();
        // Acts only on the server and only when the event's inventory is a crafting container.
        if (player.level().isClientSide() || !(event.getInventory() instanceof CraftingContainer grid)) {
            return;
        }
        // Both grid scans run before the recipe lookup, so crafts without swapped-out or loaded
        // tools end here.
        final boolean swappedOut = containsSwappedOutTool(grid);
        if (!swappedOut && !containsToolWithContents(grid)) {
            return;
        }
        // The recipe is looked up again from the grid's current contents to get its remaining
        // items and to test it for PreservesToolData.
        final CraftingInput input = grid.asCraftInput();
        final Optional<RecipeHolder<CraftingRecipe>> recipe = player.level().getServer().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, player.level());
        // Without a matching recipe nothing is returned, not even swap origins.
        if (recipe.isEmpty()) {
            return;
        }
        final CraftingRecipe value = recipe.get().value();
        // Swap origins are handled before the preserve checks, so they come back even for recipes
        // that keep tool data.
        if (swappedOut) {
            returnSwapOrigins(player, grid, remainingItems(value, input), event.getCrafting());
        }
        if (value instanceof PreservesToolData) {
            return;
        }
        // A multitool among the remaining items goes back into the grid, so contents are left in
        // place rather than refunded.
        if (remainingItems(value, input).stream().anyMatch(s -> s.getItem() instanceof MultiToolItem)) {
            return;
        }
        boolean refunded = false;
        // Every loaded multitool in the grid is refunded, not only the first.
        for (int i = 0; i < grid.getContainerSize(); i++) {
            final ItemStack stack = grid.getItem(i);
            if (!(stack.getItem() instanceof MultiToolItem) || !hasContents(stack)) {
                continue;
            }
            // The refund order is stored items, then non-empty plates, then torches, then the
            // support tool.
            final List<ItemStack> refund = new ArrayList<>(storedItems(stack));
            for (final ItemStack plate : ToolData.getPlatesSynced(stack)) {
                if (!plate.isEmpty()) {
                    refund.add(plate);
                }
            }
            final ItemStack torches = ToolData.getTorches(stack);
            if (!torches.isEmpty()) {
                refund.add(torches);
            }
            final ItemStack support = ToolData.getSupportTool(stack);
            if (!support.isEmpty()) {
                refund.add(support);
            }
            for (final ItemStack item : refund) {
                // Split oversized counts into stacks the inventory can hold.
                int left = item.getCount();
                while (left > 0) {
                    final ItemStack copy = item.copyWithCount(Math.min(left, item.getMaxStackSize()));
                    left -= copy.getCount();
                    // Whatever the inventory cannot take is dropped at the player.
                    if (!player.getInventory().add(copy)) {
                        player.drop(copy, false);
                    }
                }
            }
            // The components are removed only after every refund stack has gone out, leaving the
            // tool with no contents.
            stack.remove(ModDataComponents.TOOL_STORAGE.get());
            stack.remove(ModDataComponents.ENCHANTMENT_PLATES.get());
            stack.remove(ModDataComponents.TORCHES.get());
            stack.remove(ModDataComponents.SUPPORT_TOOL.get());
            refunded = true;
        }
        // One message per craft, however many tools were refunded.
        if (refunded) {
            player.sendOverlayMessage(Component.translatable("message.megatools.contents_returned"));
        }
    }

    /** The first grid stack of the same multitool item as the result, or EMPTY. */
    public static ItemStack findSameTool(final List<ItemStack> grid, final Item resultItem) {
        // A result that is not a multitool never matches, even if the same item sits in the grid.
        if (!(resultItem instanceof MultiToolItem)) {
            return ItemStack.EMPTY;
        }
        for (final ItemStack stack : grid) {
            // Compares the item type only; components such as stored contents are ignored.
            if (stack.is(resultItem)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /** The recipe's remaining items for this input. */
    private static List<ItemStack> remainingItems(final CraftingRecipe recipe, final CraftingInput input) {
        return recipe.getRemainingItems(input);
    }

    private static ToolTier sourceTier(final ItemStack tool) {
        // The cast is unchecked, so callers pass only multitool stacks, as every call in this
        // class does.
        return ((MultiToolItem) tool.getItem()).getTier();
    }

    private static List<ItemStack> storedItems(final ItemStack tool) {
        final List<ItemStack> items = new ArrayList<>();
        // Reads as many slots as the tool's own tier has and drops the empty ones, so the list
        // length equals the number of occupied slots.
        for (final ItemStack stack : ToolData.getStorage(tool, sourceTier(tool).storageSlots())) {
            if (!stack.isEmpty()) {
                items.add(stack);
            }
        }
        return items;
    }

    private static boolean hasContents(final ItemStack tool) {
        // Torches count as contents whenever their component is present; the other three count
        // only if at least one item is inside.
        return ToolData.hasAnyItem(tool.get(ModDataComponents.TOOL_STORAGE.get()))
                || ToolData.hasAnyItem(tool.get(ModDataComponents.ENCHANTMENT_PLATES.get()))
                || tool.has(ModDataComponents.TORCHES.get())
                || ToolData.hasAnyItem(tool.get(ModDataComponents.SUPPORT_TOOL.get()));
    }

    /**
     * Gives back the original tool of every swapped-out grid stack, unless the crafted result or a
     * remaining item still carries a swap origin.
     */
    private static void returnSwapOrigins(final Player player,
                                          final CraftingContainer grid,
                                          final List<ItemStack> remaining,
                                          final ItemStack crafted) {
        // If the result or a remainder still holds a swap origin, nothing is given back from the
        // grid.
        if (crafted.has(ModDataComponents.SWAP_ORIGIN.get())
                || remaining.stream().anyMatch(s -> s.has(ModDataComponents.SWAP_ORIGIN.get()))) {
            return;
        }
        for (int i = 0; i < grid.getContainerSize(); i++) {
            final ItemStack stack = grid.getItem(i);
            final SwapOrigin origin = stack.get(ModDataComponents.SWAP_ORIGIN.get());
            if (origin == null) {
                continue;
            }
            // The copy is taken before the component is removed from the grid stack.
            final ItemStack returned = origin.tool().copy();
            stack.remove(ModDataComponents.SWAP_ORIGIN.get());
            // The message names the returned tool and is sent once for each restored stack.
            player.sendOverlayMessage(Component.translatable(
                    "message.megatools.swap_restored", returned.getHoverName()));
            if (!player.getInventory().add(returned)) {
                player.drop(returned, false);
            }
        }
    }

    /**
     * Checks every slot regardless of item type.
     */
    private static boolean containsSwappedOutTool(final CraftingContainer grid) {
        for (int i = 0; i < grid.getContainerSize(); i++) {
            if (grid.getItem(i).has(ModDataComponents.SWAP_ORIGIN.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same test as the counting loop in canCarryOver, but stops at the first loaded
     * multitool.
     */
    private static boolean containsToolWithContents(final CraftingContainer grid) {
        for (int i = 0; i < grid.getContainerSize(); i++) {
            final ItemStack stack = grid.getItem(i);
            if (stack.getItem() instanceof MultiToolItem && hasContents(stack)) {
                return true;
            }
        }
        return false;
    }
}
