package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.component.LastSwap;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.menu.ToolMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Swaps tools between a Mega tool's storage and the player's main hand.
 *
 * A swap takes the tool from the requested storage slot, stamps it with a {@link SwapOrigin}
 * holding a copy of the Mega tool, and puts it into the player's main hand. Swapping again while
 * holding the stamped tool puts it back into the Mega tool: into the slot it came from if that is
 * still empty, else into the first free slot, else it is given to or dropped for the player.
 *
 * When a stamped tool breaks or is destroyed, the Mega tool it came from is queued and handed back
 * on the next server tick ({@link #onServerTick}) or at logout ({@link #onLogout}).
 */
public final class ToolSwapper {

    /** Slot index meaning "swap back into the Mega tool". */
    public static final int SWAP_BACK = -1;
    /** Slot index meaning "swap with the most recently swapped tool". */
    public static final int SWAP_LAST = -2;

    /** Mega tools waiting to be handed back, per player. */
    private static final Map<ServerPlayer, List<ItemStack>> PENDING_RESTORES = new HashMap<>();

    private ToolSwapper() {}

    /** Handle a request to swap storage slot {@code requestedSlot} with the main-hand tool. */
    public static void handleSwap(ServerPlayer player, int requestedSlot) {
        // Any swap moves items around under the open view; close it to avoid stale slot references.
        if (player.containerMenu instanceof ToolMenu) {
            // Closing runs before the hand item is read, so the menu cannot write back an older
            // copy over the result.
            player.closeContainer();
        }

        ItemStack held = player.getMainHandItem();

        // Holding a stamped tool: put it back.
        SwapOrigin origin = held.get(ModDataComponents.SWAP_ORIGIN.get());
        if (origin != null) {
            swapBack(player, held, origin);
            return;
        }

        if (requestedSlot == SWAP_BACK) {
            return; // not stamped and nothing to swap back
        }
        if (!(held.getItem() instanceof MultiToolItem multiTool) || !multiTool.getTier().hasAutoSwap()) {
            return; // not a Mega tool whose tier supports swapping
        }

        int size = multiTool.getTier().storageSlots();
        NonNullList<ItemStack> storage = ToolData.getStorage(held, size);

        if (requestedSlot == SWAP_LAST) {
            requestedSlot = findLastSwapped(held, storage);
            if (requestedSlot < 0) {
                // Name the last tool if one was recorded, otherwise say there is none.
                LastSwap last = held.get(ModDataComponents.LAST_SWAP.get());
                player.sendOverlayMessage(last != null && last.item() != Items.AIR
                        ? Component.translatable("message.megatools.last_tool_gone",
                                Component.translatable(last.item().getDescriptionId()))
                        : Component.translatable("message.megatools.no_last_tool"));
                return;
            }
        }
        // Also rejects slots beyond this tier's storage and any negative value other than the
        // handled constants.
        if (requestedSlot < 0 || requestedSlot >= size) {
            return;
        }

        ItemStack stored = storage.get(requestedSlot);
        if (stored.isEmpty()) {
            // Empty slot: nothing to swap.
            return;
        }

        // Pull the slot's tool out of the Mega tool's storage.
        ItemStack megaTool = held.copy();
        storage.set(requestedSlot, ItemStack.EMPTY);
        ToolData.setStorage(megaTool, storage);
        // Remember this slot and its tool, so the Last Tool key can find it again.
        megaTool.set(ModDataComponents.LAST_SWAP.get(), new LastSwap(requestedSlot, stored.getItem()));

        // Stamp the outgoing tool with the Mega tool and its slot so it can be swapped back.
        ItemStack incoming = stored.copy();
        // SwapOrigin embeds the whole Mega tool, so the stamped tool carries the only reference to
        // it while swapped out; losing the stamp loses the Mega tool.
        incoming.set(ModDataComponents.SWAP_ORIGIN.get(), new SwapOrigin(megaTool, requestedSlot));

        player.setItemInHand(InteractionHand.MAIN_HAND, incoming);
        playSwapSound(player);
    }

    private static void swapBack(ServerPlayer player, ItemStack held, SwapOrigin origin) {
        ItemStack megaTool = origin.tool().copy();
        ItemStack returning = held.copy();
        // The stamp is removed before storing so a stored tool never nests a copy of the Mega tool
        // inside itself.
        returning.remove(ModDataComponents.SWAP_ORIGIN.get());

        // Return the tool to the slot it was taken from if still free, else to the first free slot.
        if (megaTool.getItem() instanceof MultiToolItem multiTool) {
            int size = multiTool.getTier().storageSlots();
            NonNullList<ItemStack> storage = ToolData.getStorage(megaTool, size);
            int slot = origin.slot();
            // Example: origin slot 2 now occupied in a 4-slot tool with slot 0 empty puts the tool
            // into slot 0; with no empty slot target is -1 and the tool goes to the inventory or
            // ground.
            int target = (slot >= 0 && slot < size && storage.get(slot).isEmpty()) ? slot : firstEmpty(storage);
            if (target >= 0) {
                storage.set(target, returning);
                ToolData.setStorage(megaTool, storage);
                returning = ItemStack.EMPTY;
            }
        }

        // The Mega tool replaces the hand item even when storage is full, so it is never lost;
        // only the swapped tool may end up outside it.
        player.setItemInHand(InteractionHand.MAIN_HAND, megaTool);
        giveOrDrop(player, returning);
        playSwapSound(player);
    }

    /**
     * Called when a stamped tool is about to break. Queues its Mega tool to be handed back to the
     * owner on the next server tick.
     */
    public static void onToolBreaking(ItemStack stack, @Nullable LivingEntity owner) {
        SwapOrigin origin = stack.get(ModDataComponents.SWAP_ORIGIN.get());
        if (origin == null || owner == null) {
            return;
        }
        queueRestore(owner, origin.tool().copy());
    }

    /**
     * When a stamped tool is destroyed, queues its Mega tool to be handed back. The stamp is read
     * from the original stack.
     */
    public static void onItemDestroyed(PlayerDestroyItemEvent event) {
        SwapOrigin origin = event.getOriginal().get(ModDataComponents.SWAP_ORIGIN.get());
        if (origin != null && event.getEntity() instanceof ServerPlayer player) {
            queueRestore(player, origin.tool().copy());
        }
    }

    /** Hand back all queued Mega tools. */
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING_RESTORES.isEmpty()) {
            return;
        }
        // Restoring works on a snapshot and the queue is cleared first, so restores that queue
        // again land in the next tick instead of changing the map being iterated.
        Map<ServerPlayer, List<ItemStack>> pending = new HashMap<>(PENDING_RESTORES);
        PENDING_RESTORES.clear();
        pending.forEach((player, tools) -> tools.forEach(t -> restore(player, t)));
    }

    /** Players can disconnect before the next server tick, so restore their queued tools now. */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Removing the entry keeps the next tick from handing the same tools back a second time.
        List<ItemStack> tools = PENDING_RESTORES.remove(player);
        if (tools != null) {
            tools.forEach(t -> restore(player, t));
        }
    }

    /** Discard anything still queued once the server has stopped. */
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is keyed by player objects, so entries kept past a stop would hold players from
        // a finished server.
        PENDING_RESTORES.clear();
    }

    /** Queue a Mega tool for a player, or drop it at a non-player owner. */
    private static void queueRestore(LivingEntity owner, ItemStack tool) {
        if (owner instanceof ServerPlayer player) {
            List<ItemStack> tools = PENDING_RESTORES.computeIfAbsent(player, p -> new ArrayList<>());
            // Both the break and the destroy path can fire for the same tool; queue it only once.
            if (tools.stream().noneMatch(queued -> ItemStack.matches(queued, tool))) {
                tools.add(tool);
            }
        } else if (owner.level() instanceof ServerLevel server) {
            // Non-player owners have no queue; the Mega tool is dropped at their position at once.
            owner.spawnAtLocation(server, tool);
        }
    }

    /** True if the stack is a Mega tool, or a swapped-out tool whose origin was one. */
    public static boolean holdsMegaTool(ItemStack stack) {
        if (MultiToolItem.isMegaTool(stack)) {
            return true;
        }
        SwapOrigin origin = stack.get(ModDataComponents.SWAP_ORIGIN.get());
        return origin != null && MultiToolItem.isMegaTool(origin.tool());
    }

    /**
     * True if {@code source} is fire damage and the stack is a swapped-out tool whose origin tool
     * cannot be hurt by it.
     */
    public static boolean carriesFireproofTool(ItemStack stack, DamageSource source) {
        if (!source.is(DamageTypeTags.IS_FIRE)) {
            return false;
        }
        SwapOrigin origin = stack.get(ModDataComponents.SWAP_ORIGIN.get());
        return origin != null && !origin.tool().canBeHurtBy(source);
    }

    private static void restore(Player player, ItemStack tool) {
        // Named first: the inventory add below can shrink the stack to empty.
        Component name = tool.getHoverName();
        // A dead player gets the tool dropped rather than put into the inventory.
        if (!player.isAlive()) {
            // Dropping instead of setting the hand avoids placing the tool into an inventory that
            // is about to be cleared or was already dropped.
            player.drop(tool, false);
        } else if (player.getMainHandItem().isEmpty()) {
            // An empty main hand gets the Mega tool back directly, where the broken tool was.
            player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        } else {
            giveOrDrop(player, tool);
        }
        // Tell the player what just came back.
        player.sendOverlayMessage(Component.translatable("message.megatools.swap_restored", name));
    }

    /** The slot a {@link #SWAP_LAST} press should swap with, or -1 if there is none. */
    private static int findLastSwapped(ItemStack megaTool, NonNullList<ItemStack> storage) {
        LastSwap last = megaTool.get(ModDataComponents.LAST_SWAP.get());
        if (last == null || last.item() == Items.AIR) {
            return -1;
        }
        // Prefer the recorded slot; otherwise find the same item anywhere in storage.
        if (last.slot() >= 0 && last.slot() < storage.size() && storage.get(last.slot()).is(last.item())) {
            return last.slot();
        }
        for (int i = 0; i < storage.size(); i++) {
            if (storage.get(i).is(last.item())) {
                return i;
            }
        }
        return -1;
    }

    private static int firstEmpty(NonNullList<ItemStack> storage) {
        for (int i = 0; i < storage.size(); i++) {
            if (storage.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // The inventory add shrinks the stack by what fit, so only the remainder is dropped.
        if (!player.getInventory().add(stack)) {
            // Whatever did not fit into the inventory is dropped.
            player.drop(stack, false);
        }
    }

    private static void playSwapSound(Player player) {
        player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5f, 1.4f);
    }
}
