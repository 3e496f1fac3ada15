package com.ixvorio.megatools.menu;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.items.EnchantmentPlateItem;
import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.items.SupportToolItem;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.tool.AbilityToggles;
import com.ixvorio.megatools.tool.LightSources;
import com.ixvorio.megatools.tool.PlateHelper;
import com.ixvorio.megatools.tool.ToolData;

import java.util.function.Function;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu shared by every multi-tool. Depending on the tool's {@link ToolTier} it holds up to two
 * enchantment plates, a support-tool slot, a light slot and a storage grid, followed by the player's
 * own inventory.
 *
 * <p>The opened tool is addressed by its hotbar slot index, and that inventory slot is locked while the
 * menu is open. Setting toggles and plate loading are handled by {@link #clickMenuButton(Player, int)};
 * plates, storage, torches and the support tool are written back through their {@link ListenedContainer}s.
 */
public class ToolMenu extends AbstractContainerMenu {

    private final Player player;
    private final int toolSlot;
    private final ItemStack openedTool;
    private final ToolTier tier;
    private final GuiLayout layout;

    /** Two enchantment plates; only used by tiers with plate slots. */
    private final ListenedContainer plates = new ListenedContainer(ToolData.PLATE_SLOTS);
    /** One support-tool slot; only used by tiers with support tools. */
    private final ListenedContainer support = new ListenedContainer(1);
    /** The storage grid (size depends on the tool's tier). */
    private final ListenedContainer storage;
    /** A single stack of placeable light blocks feeding the tool's light mode. */
    private final ListenedContainer light = new ListenedContainer(1) {
        @Override public int getMaxStackSize() { return 256; }
        @Override public int getMaxStackSize(ItemStack stack) { return 256; }
    };

    /** Index where the support-tool slot sits, or -1 if the tool has no support slot. */
    private final int supportIndex;
    /** Index where the single light slot sits. */
    private final int lightIndex;
    /** First index of the storage slots. */
    private final int storageStart;
    /** Total number of container (non-player) slots. */
    private final int containerSlotCount;

    /**
     * Layout supplied by the screen. Configured before the menu is constructed on the client, so the
     * slot positions match what is rendered.
     */
    private static Function<ToolTier, GuiLayout> clientLayoutFactory = GuiLayout::of;

    /** Button id loading the first plate; the next id loads the second. */
    public static final int LOAD_PLATE_BUTTON = 100;

    public static void setClientLayoutFactory(Function<ToolTier, GuiLayout> factory) {
        clientLayoutFactory = factory;
    }

    /** Client-side factory used by the menu type. */
    public static ToolMenu fromNetwork(int containerId, Inventory playerInventory,
                                       RegistryFriendlyByteBuf extra) {
        int toolSlot = extra.readVarInt();
        return new ToolMenu(containerId, playerInventory, toolSlot, clientLayoutFactory);
    }

    /** Server-side constructor used for a real GUI. */
    public ToolMenu(int containerId, Inventory playerInventory, int toolSlot) {
        this(containerId, playerInventory, toolSlot, GuiLayout::of);
    }

    private ToolMenu(int containerId, Inventory playerInventory, int toolSlot,
                     Function<ToolTier, GuiLayout> layoutFactory) {
        super(ModMenus.TOOL_MENU.get(), containerId);
        this.player = playerInventory.player;
        // Clamped to the hotbar range, so a bad index from the network still addresses a hotbar
        // slot; the locked hotbar slot below is found by comparing against this value.
        this.toolSlot = Mth.clamp(toolSlot, 0, Inventory.getSelectionSize() - 1);
        ItemStack tool = playerInventory.getItem(this.toolSlot);
        this.openedTool = tool;
        // A stack that is not a multi-tool falls back to STONE so the layout and slot counts are
        // still defined; stillValid then closes the menu.
        this.tier = tool.getItem() instanceof MultiToolItem mt ? mt.getTier() : ToolTier.STONE;
        this.layout = layoutFactory.apply(this.tier);
        this.storage = new ListenedContainer(tier.storageSlots());

        // Plates: resync the loaded plate with the tool, then mirror the saved pair.
        if (tier.hasEnchantPlates()) {
            // Runs before the plates are mirrored, so the slots show the pair as it is after the
            // resync.
            ToolData.syncLoadedPlate(tool);
            NonNullList<ItemStack> savedPlates = ToolData.getPlates(tool);
            for (int i = 0; i < ToolData.PLATE_SLOTS; i++) {
                plates.setItem(i, savedPlates.get(i));
            }
        }

        NonNullList<ItemStack> savedStorage = ToolData.getStorage(tool, tier.storageSlots());
        for (int i = 0; i < tier.storageSlots(); i++) {
            storage.setItem(i, savedStorage.get(i));
        }
        light.setItem(0, ToolData.getTorches(tool));
        if (tier.supportTools()) {
            support.setItem(0, ToolData.getSupportTool(tool));
        }

        // Changes are written back to the tool immediately.
        plates.setListener(this::onContainerChanged);
        support.setListener(this::onContainerChanged);
        storage.setListener(this::onContainerChanged);
        light.setListener(this::onContainerChanged);

        // Enchantment plates (tiers without plates get no plate slots).
        if (tier.hasEnchantPlates()) {
            addSlot(new PlateSlot(plates, 0, layout.plate0X(), layout.plate0Y()));
            addSlot(new PlateSlot(plates, 1, layout.plate1X(), layout.plate1Y()));
        }

        // Recorded before adding the slot, so the index equals the slot's position; -1 tells
        // quickMoveStack to skip support routing.
        this.supportIndex = tier.supportTools() ? slots.size() : -1;
        if (tier.supportTools()) {
            addSlot(new SupportSlot(support, 0, layout.supportX(), layout.supportY()));
        }

        this.lightIndex = slots.size();
        addSlot(new LightSlot(light, 0, layout.lightX(), layout.lightY()));

        // Storage grid.
        this.storageStart = slots.size();
        for (int i = 0; i < tier.storageSlots(); i++) {
            // Nine columns of 18 pixels; slot 10 sits at column 1, row 1, i.e. 18 right and 18
            // down from the grid origin.
            int x = layout.storageX() + (i % GuiLayout.STORAGE_COLUMNS) * 18;
            int y = layout.storageY() + (i / GuiLayout.STORAGE_COLUMNS) * 18;
            addSlot(new StorageSlot(storage, i, x, y));
        }
        // Everything from here on is player inventory, so this also marks where shift-click
        // routing switches direction.
        this.containerSlotCount = slots.size();

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main grid; 0 to 8 are the hotbar added below.
                addSlot(new Slot(playerInventory, col + row * 9 + 9,
                        layout.invX() + col * 18, layout.invY() + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Lock the slot holding the opened tool so the menu always operates on the right stack.
            if (col == this.toolSlot) {
                addSlot(new LockedSlot(playerInventory, col, layout.invX() + col * 18, layout.hotbarY()));
            } else {
                addSlot(new Slot(playerInventory, col, layout.invX() + col * 18, layout.hotbarY()));
            }
        }
    }

    /** The stack currently in the opened tool's slot. */
    public ItemStack getTool() {
        return player.getInventory().getItem(toolSlot);
    }

    public ToolTier getTier() {
        return tier;
    }

    public GuiLayout getLayout() {
        return layout;
    }

    public int getToolSlot() {
        return toolSlot;
    }

    private void onContainerChanged(Container container) {
        ItemStack tool = getTool();
        // Stops writes when the slot no longer holds a multi-tool, e.g. after the tool was moved
        // or dropped.
        if (!(tool.getItem() instanceof MultiToolItem)) {
            return;
        }
        // On the server, only persist while the menu is still bound to the original stack. On the
        // client that reference is outdated the moment a slot is synced, so the freshly synced stack is
        // used instead.
        if (player.level().isClientSide() || tool == openedTool) {
            if (container == light) {
                ToolData.setTorches(tool, light.getItem(0));
            } else if (container == support) {
                ToolData.setSupportTool(tool, support.getItem(0));
            } else if (container == storage) {
                ToolData.setStorage(tool, storage.getItems());
            } else if (container == plates) {
                ToolData.setPlates(tool, plates.getItems());
                // Storing plates alone is not enough; the active plate's effect has to be
                // reapplied to the tool as well.
                ToolData.applyActivePlate(tool);
            }
        }
    }

    /**
     * Menu button handling: ids {@link #LOAD_PLATE_BUTTON} and the next one load a plate; any other id
     * toggles the setting bit with that index, if the tier offers it. Support-tool settings need an
     * installed support tool.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Plate buttons are checked first so ids 100 and 101 never reach the toggle bit path.
        if (id == LOAD_PLATE_BUTTON || id == LOAD_PLATE_BUTTON + 1) {
            return loadPlate(player, id - LOAD_PLATE_BUTTON);
        }
        if (!tier.hasToggle(id)) {
            return false;
        }
        ItemStack tool = getTool();
        if (!(tool.getItem() instanceof MultiToolItem)) {
            return false;
        }
        // Setting bits 3, 4 and 5 need an installed support tool.
        if (((1 << id) & AbilityToggles.SUPPORT_FLAGS) != 0 && !ToolData.hasSupportTool(tool)) {
            return false;
        }
        ToolData.setSettings(tool, ToolData.getSettings(tool).toggle(1 << id));
        return true;
    }

    private boolean loadPlate(Player player, int target) {
        ItemStack tool = getTool();
        if (!tier.hasEnchantPlates()
                || !(player instanceof ServerPlayer sp)
                || !(tool.getItem() instanceof MultiToolItem)) {
            return false;
        }
        if (!PlateHelper.loadPlate(sp, tool, target)) {
            return false;
        }
        // Mirror back whatever persisted so the plate slots match the tool.
        NonNullList<ItemStack> saved = ToolData.getPlates(tool);
        for (int i = 0; i < ToolData.PLATE_SLOTS; i++) {
            // Only differing stacks are written, so unchanged plates don't fire the listener and
            // rewrite the tool.
            if (!ItemStack.matches(plates.getItem(i), saved.get(i))) {
                plates.setItem(i, saved.get(i));
            }
        }
        return true;
    }

    /** Enchantment-plate slot holding a single plate. */
    public static class PlateSlot extends Slot {
        public PlateSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }
        @Override public boolean mayPlace(ItemStack stack) {
            return stack.getItem() instanceof EnchantmentPlateItem;
        }
        @Override public int getMaxStackSize() {
            return 1;
        }
    }

    public static class SupportSlot extends Slot {
        public SupportSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }
        @Override public boolean mayPlace(ItemStack stack) {
            return stack.getItem() instanceof SupportToolItem;
        }
        @Override public int getMaxStackSize() {
            return 1;
        }
    }

    /** Placeable-light slot, allowing a large stack. */
    public static class LightSlot extends Slot {
        public LightSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }
        @Override public boolean mayPlace(ItemStack stack) {
            return LightSources.isTorch(stack);
        }
        @Override public int getMaxStackSize() {
            return 256;
        }
        @Override public int getMaxStackSize(ItemStack stack) {
            return 256;
        }
        /** Takes at most one regular stack of the item at a time. */
        @Override public ItemStack remove(int amount) {
            ItemStack inSlot = getItem();
            // Limits a take to the item's normal stack size, so a cursor never receives more than
            // one stack of a 256-torch pile; an empty slot passes the amount through.
            return super.remove(inSlot.isEmpty() ? amount : Math.min(amount, inSlot.getMaxStackSize()));
        }
    }

    /** Storage-grid slot: items in the storable tag, excluding multi-tools, plates and swapped-in tools. */
    public static class StorageSlot extends Slot {
        public StorageSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        public static boolean canStore(ItemStack stack) {
            return !stack.isEmpty()
                    && !(stack.getItem() instanceof MultiToolItem)
                    && !(stack.getItem() instanceof EnchantmentPlateItem)
                    && !stack.has(ModDataComponents.SWAP_ORIGIN.get())
                    && stack.is(ModTags.STORABLE_ITEM);
        }

        @Override public boolean mayPlace(ItemStack stack) {
            return canStore(stack);
        }

        @Override public int getMaxStackSize() {
            // Each storage slot holds a single item.
            return 1;
        }
    }

    /** A slot bound to a fixed inventory index that the player cannot take or place items in. */
    public static class LockedSlot extends Slot {
        public LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }
        @Override public boolean mayPickup(Player player) {
            return false;
        }
        @Override public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // A numeric-key swap targeting the opened tool's own hotbar slot would move it out of the slot
        // this menu is bound to. Block that specific swap.
        if (clickType == ContainerInput.SWAP && button == toolSlot) {
            // The button of a SWAP click is the hotbar index being swapped with, so this blocks
            // moving the opened tool through any slot.
            return;
        }
        // The torch stack may exceed one regular stack size; don't let a swap move such a stack.
        if (clickType == ContainerInput.SWAP && slotId == lightIndex) {
            ItemStack torches = light.getItem(0);
            // A swap would move the whole oversized stack into one hotbar slot, so it is refused
            // while the count exceeds the item's normal maximum.
            if (torches.getCount() > torches.getMaxStackSize()) {
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Shift-clicking routes an item into the most sensible destination: plates and support tools to
     * their dedicated slots, torches to the light slot, anything storable to the storage grid, and from
     * the container back into the player inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int invStart = containerSlotCount;
        int invEnd = slots.size();

        if (index < containerSlotCount) {
            // Container to player: filled from the end, so the hotbar is tried before the main
            // grid.
            if (!moveItemStackTo(stack, invStart, invEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            if (tier.hasEnchantPlates() && stack.getItem() instanceof EnchantmentPlateItem) {
                // Plate slots are always indices 0 and 1 when the tier has plates.
                moved = moveItemStackTo(stack, 0, ToolData.PLATE_SLOTS, false);
            }
            if (!moved && supportIndex >= 0 && stack.getItem() instanceof SupportToolItem) {
                moved = moveItemStackTo(stack, supportIndex, supportIndex + 1, false);
            }
            if (!moved && LightSources.isTorch(stack)) {
                moved = moveItemStackTo(stack, lightIndex, lightIndex + 1, false);
            }
            if (!moved && StorageSlot.canStore(stack)) {
                moved = moveItemStackTo(stack, storageStart, containerSlotCount, false);
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // If nothing moved, EMPTY is returned so the caller's shift-click loop stops.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    /**
     * Identity comparison: a copy or replacement of the tool in the same slot closes the menu.
     */
    @Override
    public boolean stillValid(Player player) {
        // Only valid while the opened tool is still selected and is still the stack in its slot.
        return player.getInventory().getSelectedSlot() == toolSlot
                && getTool() == openedTool
                && openedTool.getItem() instanceof MultiToolItem;
    }
}
