package com.ixvorio.megatools.menu;

import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.items.ToolTier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The auto-swap rules window of the held tool. Only the player inventory is backed by
 * slots; the tool's own hotbar slot is locked while the window is open.
 *
 * <p>Layout from top to bottom:
 * <pre>
 *   SELECTOR_LABEL_Y  selector label
 *   SELECTOR_Y        selector grid (9 per row, at least one row)
 *   filterLabelY      filter label
 *   filterY           filter grid (FILTER_ROWS rows)
 *   invLabelY         inventory label
 *   invY..            inventory slots, then the hotbar
 * </pre>
 */
public class SwapRulesMenu extends AbstractContainerMenu {

    /** Window width. */
    public static final int WIDTH = 176;
    /** One filter/storage row = the inventory width. */
    public static final int COLUMNS = 9;
    /** Number of filter slots, two rows of nine. */
    public static final int FILTER_SLOTS = 18;
    /**
     * FILTER_ROWS must stay equal to FILTER_SLOTS / COLUMNS.
     */
    public static final int FILTER_ROWS = 2;
    /** Slot x origin. */
    public static final int LEFT = 8;
    /** Where the selector label row starts. */
    public static final int SELECTOR_LABEL_Y = 30 - 10;
    /** Top edge of the selector grid. */
    public static final int SELECTOR_Y = 30;
    private final Player player;
    private final int toolSlot;
    private final ItemStack openedTool;
    private final ToolTier tier;
    private final int selectorRows;
    private final int filterLabelY;
    private final int filterY;
    private final int invLabelY;
    private final int height;

    /** Client side: the packet reader registered with the menu type. */
    public static SwapRulesMenu fromNetwork(int containerId, Inventory inv, RegistryFriendlyByteBuf data) {
        // The server must write the hotbar slot index as a VarInt when it opens this menu.
        return new SwapRulesMenu(containerId, inv, data.readVarInt());
    }

    /** Server side, for the tool in the given hotbar slot. */
    public SwapRulesMenu(int containerId, Inventory inv, int toolSlot) {
        super(ModMenus.SWAP_RULES_MENU.get(), containerId);
        this.player = inv.player;
        // Clamp the slot to the hotbar, so a bad index from the packet cannot address a slot
        // outside it.
        this.toolSlot = Mth.clamp(toolSlot, 0, Inventory.getSelectionSize() - 1);
        // Keep the stack instance from the moment the menu opened, so stillValid can tell if it
        // was replaced.
        this.openedTool = inv.getItem(this.toolSlot);
        // A non-tool stack falls back to STONE only for sizing the layout; stillValid then closes
        // the menu.
        this.tier = openedTool.getItem() instanceof MultiToolItem multiTool ? multiTool.getTier() : ToolTier.STONE;

        // Layout positions computed once from the tier's storage rows.
        this.selectorRows = Math.max(1, (tier.storageSlots() + COLUMNS - 1) / COLUMNS);
        this.filterLabelY = SELECTOR_Y + selectorRows * 18 + 4;
        this.filterY = filterLabelY + 13;
        this.invLabelY = filterY + FILTER_ROWS * 18 + 4;
        int invY = invLabelY + 13;
        int hotbarY = invY + 3 * 18 + 4;
        this.height = hotbarY + 18 + 6;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the three main rows, and indices 0 to 8 are the
                // hotbar.
                addSlot(new Slot(inv, 9 + col + row * 9, LEFT + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            if (col == this.toolSlot) {
                // Lock the tool's own slot so it cannot be picked up while its rules are being
                // edited.
                addSlot(new ToolMenu.LockedSlot(inv, col, LEFT + col * 18, hotbarY));
            } else {
                addSlot(new Slot(inv, col, LEFT + col * 18, hotbarY));
            }
        }
    }

    /** The stack currently in the tool's hotbar slot. */
    public ItemStack getTool() {
        return player.getInventory().getItem(toolSlot);
    }

    public ToolTier getTier() {
        return tier;
    }

    /** Cells of the selector grid. */
    public int selectorCells() {
        return selectorRows * COLUMNS;
    }

    public int filterLabelY() {
        return filterLabelY;
    }

    public int filterY() {
        return filterY;
    }

    public int invLabelY() {
        return invLabelY;
    }

    public int height() {
        return height;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // The tool cannot be swapped out of its own slot with a number-key swap.
        if (clickType == ContainerInput.SWAP && button == toolSlot) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, because there is no other container to move into.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only while the same stack stays in the selected hotbar slot and its tier
        // still has auto-swap.
        return player.getInventory().getSelectedSlot() == toolSlot
                && getTool() == openedTool
                && openedTool.getItem() instanceof MultiToolItem mt
                && mt.getTier().hasAutoSwap();
    }
}
