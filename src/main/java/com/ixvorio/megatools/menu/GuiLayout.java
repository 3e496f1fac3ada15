package com.ixvorio.megatools.menu;

import com.ixvorio.megatools.items.ToolTier;

/**
 * Pixel geometry of the tool GUI. Two modes share this record:
 * <ul>
 *   <li>the classic menu fits a grid of mode-toggle buttons and storage slots in a
 *       width derived from the longest label, with the content centered;</li>
 *   <li>the icon mode uses a fixed-width window with a 2×2 group of buttons.</li>
 * </ul>
 * Positions are relative to the top-left of {@link #width()}×{@link #height()}.
 * Pure constants and formulas — safe on both sides.
 */
public record GuiLayout(
        /** Whether this is the icon-styled layout. */
        boolean icons,
        int width,
        int toggleRows, int toggleX, int toggleW, int lastRowToggleW, int halfToggleW, int gridW,
        int plate0X, int plate0Y, int plate1X, int plate1Y, int lightX, int lightY, int supportX, int supportY,
        int storageX, int storageLabelY, int storageY, int storageRows,
        int storageLabelX, int invLabelX, int invX,
        int invLabelY, int invY, int hotbarY, int height
) {
    /** Room for titles and both full inventory rows. */
    public static final int MIN_WIDTH = 176;
    /** One storage row holds one full inventory row. */
    public static final int STORAGE_COLUMNS = 9;
    public static final int TOP = 18;
    public static final int ROW = 18;
    public static final int TOGGLE_GAP = 2;
    public static final int GRID_ROW = 1;
    public static final int SUPPORT_ROW = 2;

    private static final int SIDE_MARGIN = 7;
    private static final int SLOT_COLUMN_X = 8;
    /** Gap between the toggle grid and the plate column. */
    private static final int SLOT_BUTTON_GAP = 3;
    private static final int TOGGLE_X = 28;
    private static final int MIN_TOGGLE_W = 44;
    private static final int LABEL_PADDING = 8;

    /** The icon panel's origin. */
    public static final int ICON_X = 7;
    public static final int ICON_ROW_0 = 19;
    public static final int ICON_ROW_1 = 39;
    private static final int ICON_SLOT_COLUMN = 7;

    /** Classic-styled window without measured label widths. */
    public static GuiLayout of(ToolTier tier) {
        return of(tier, 0, 0, 0, 0);
    }

    /**
     * Computes the layout from the buttons' measured label widths (the widest grid
     * button, the last row, the row text and the top row, in pixels); the window widens
     * past 176 only when the labels need it.
     */
    public static GuiLayout of(ToolTier tier, int gridLabelW, int lastRowLabelW, int rowTextW, int topRowLabelW) {
        // Mega tiers share the last row between two half-width buttons. The other tiers have one
        // full-width button there.
        int lastRowCount = tier.hasToggle(6) ? 2 : 1;
        // The measured labels set the minimum grid width; every row spans the same width.
        int cellW = Math.max(MIN_TOGGLE_W, gridLabelW + LABEL_PADDING);
        int lastRowNeeded = lastRowCount * (lastRowLabelW + LABEL_PADDING) + (lastRowCount - 1) * TOGGLE_GAP;
        int topRowNeeded = 2 * (topRowLabelW + LABEL_PADDING) + TOGGLE_GAP;
        // With no measured labels, cellW is 44 and gridW = 3·44 + 4 = 136.
        int gridW = Math.max(Math.max(3 * cellW + 2 * TOGGLE_GAP, Math.max(lastRowNeeded, topRowNeeded)),
                rowTextW + LABEL_PADDING);
        // Share the grid width equally over three buttons, rounded up to an even cell width.
        cellW = (gridW - 2 * TOGGLE_GAP + 2) / 3;
        if (cellW % 2 != 0) {
            cellW++;
        }
        // Rebuild gridW from the rounded cell so the three cells and two gaps fill it exactly.
        gridW = 3 * cellW + 2 * TOGGLE_GAP;
        int halfToggleW = (gridW - TOGGLE_GAP) / 2;
        int lastRowToggleW = lastRowCount == 2 ? halfToggleW : gridW;

        int gridEnd = TOGGLE_X + gridW;
        // With plates and no labels this is 28 + 136 + 3 + 18 + 7 = 192, so the window widens past
        // 176.
        int contentW = tier.hasEnchantPlates() ? gridEnd + SLOT_BUTTON_GAP + 18 + SIDE_MARGIN : gridEnd + SIDE_MARGIN;
        int width = Math.max(MIN_WIDTH, contentW);
        // Center the toggle content when the window is wider than it.
        int shift = (width - contentW) / 2;
        int toggleX = TOGGLE_X + shift;
        int slotColumnX = SLOT_COLUMN_X + shift;
        // The plate column sits right of the toggle grid.
        int plateX = toggleX + gridW + SLOT_BUTTON_GAP + 1;
        // The inventory centres by its own 176-pixel width, not by the toggle content, so the two
        // can sit at different offsets.
        int gridShift = (width - MIN_WIDTH) / 2;
        int toggleRows = tier.toggleRows();
        // The extra 2 pixels leave room below the last toggle row.
        int afterToggles = TOP + toggleRows * ROW + 2;
        // The light sits on the last toggle row.
        int lightY = TOP + (toggleRows - 1) * ROW;
        // Round up to whole rows of nine. For example, 27 slots give 3 rows and 0 slots give none,
        // in which case the storage label and grid take no height.
        int storageRows = (tier.storageSlots() + STORAGE_COLUMNS - 1) / STORAGE_COLUMNS;
        int storageLabelY = afterToggles;
        int storageY = storageLabelY + 10;
        int afterStorage = storageRows > 0 ? storageY + storageRows * ROW + 4 : afterToggles;

        // The player inventory (three rows plus hotbar) follows below the storage.
        int invLabelY = afterStorage;
        int invY = invLabelY + 10;
        // The 4 pixels separate the main inventory from the hotbar.
        int hotbarY = invY + 3 * ROW + 4;
        int height = hotbarY + ROW + 6;

        int invX = SLOT_COLUMN_X + gridShift;
        int storageX = invX;
        // In a widened window the storage label stays aligned with the toggles if they start
        // further right.
        int storageLabelX = Math.max(invX, toggleX);
        int invLabelX = storageRows > 0 ? invX : storageLabelX;
        return new GuiLayout(false, width, toggleRows, toggleX, cellW, lastRowToggleW, halfToggleW, gridW,
                plateX, TOP + 2 * ROW, plateX, lightY,
                slotColumnX, lightY,
                slotColumnX, TOP + 2 * ROW,
                storageX, storageLabelY, storageY, storageRows,
                storageLabelX, invLabelX, invX, invLabelY, invY, hotbarY, height);
    }

    /**
     * Icon style's window: a 2×2 button group at the top right, with a 9-wide storage
     * grid and the player inventory below.
     */
    public static GuiLayout ofIcons(ToolTier tier) {
        // 134 + 18 + 18 ends at 170, which leaves a 6-pixel margin in the 176 window.
        int leftX = 134;                            // left column of the 2×2 group
        int rightX = leftX + ROW;                   // 152
        int row0 = ICON_ROW_0 + 1;                  // 20
        int row1 = ICON_ROW_1 + 1;                  // 40
        // Place the storage label below the bottom button row (17 pixels), plus 10 and then 4
        // pixels.
        int afterTop = row1 + 17 + 10 + 4;          // 71
        int storageRows = (tier.storageSlots() + STORAGE_COLUMNS - 1) / STORAGE_COLUMNS;
        int storageLabelY = afterTop;
        int storageY = storageLabelY + 10;
        int afterStorage = storageRows > 0 ? storageY + storageRows * ROW + 4 : afterTop;
        int invLabelY = afterStorage;
        int invY = invLabelY + 10;
        int hotbarY = invY + 3 * ROW + 4;
        int height = hotbarY + ROW + 6;
        int invX = SLOT_COLUMN_X;
        // Icon mode has no toggle grid, so the grid fields are zero. The plate, light and support
        // slots are reused as the four positions of the 2×2 group.
        return new GuiLayout(true, MIN_WIDTH, 2,
                0, 0, 0, 0, 0,
                leftX, row0, rightX, row0,           // top row of the 2×2 group
                leftX, row1, rightX, row1,           // bottom row of the 2×2 group
                invX, storageLabelY, storageY, storageRows,
                invX, invX, invX, invLabelY, invY, hotbarY, height);
    }
}
