/*
 * Draws a HUD layer just left of the vanilla hotbar, showing either one swap-back item or the
 * auto-swap candidates that AutoSwapClient supplies. Each frame, render picks that list, works out
 * how far right the grid may reach, and lays the items out in columns that grow leftward and rows
 * that grow upward. The selected cell is outlined in gold, and a key hint is right-aligned above
 * the top row. Nothing is drawn when the GUI is hidden, there is no player, the player is
 * spectating, or the list is empty.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;

import java.util.List;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The overlay shown left of the hotbar: either the single item to swap back to,
 * or the candidate tools for auto-swap, with the selected one outlined in gold
 * and a key hint above them.
 */
public final class ToolHudOverlay {

    /**
     * STRIDE adds a 2-pixel gap between neighbouring cells.
     */
    private static final int CELL = 20;
    private static final int STRIDE = CELL + 2;
    private static final int GOLD = 0xFFE8B923;
    private static final int GREY = 0xFF8A8A8A;

    private ToolHudOverlay() {}

    /** Registers the overlay above the vanilla hotbar. */
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                MegaTools.id("auto_swap_indicator"), ToolHudOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.player.isSpectator()) return;

        // A non-empty swap-back icon takes precedence: it replaces the candidate list and is drawn
        // as selected at index 0.
        ItemStack swapBack = AutoSwapClient.getSwapBackIcon(mc.player);
        List<ItemStack> candidates = swapBack.isEmpty()
                ? AutoSwapClient.getCandidates()
                : List.of(swapBack);
        if (candidates.isEmpty()) return;
        int selected = swapBack.isEmpty() ? AutoSwapClient.getSelectedIndex() : 0;

        int center = graphics.guiWidth() / 2;
        // 91 is half the 182-pixel hotbar and 4 is a gap; the branches below push further left
        // when the offhand slot or attack indicator sits on this side.
        int rightEdge = center - 91 - 4;
        if (mc.player.getMainArm() == HumanoidArm.RIGHT) {
            if (!mc.player.getOffhandItem().isEmpty()) {
                // Leave room for the offhand slot left of the hotbar.
                rightEdge = center - 91 - 29 - 4;
            }
        } else if (mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR) {
            // Leave room for the hotbar attack indicator.
            rightEdge = center - 91 - 22 - 4;
        }

        // Columns fill the space left of rightEdge minus a 4-pixel margin, clamped to 1..size; for
        // example guiWidth 320 gives rightEdge 65, (65-4)/22 = 2 columns, so 5 candidates need 3
        // rows.
        int cols = Math.max(1, Math.min(candidates.size(), (rightEdge - 4) / STRIDE));
        int rows = (candidates.size() + cols - 1) / cols;
        int bottom = graphics.guiHeight() - CELL - 1;

        for (int i = 0; i < candidates.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            // Column 0 sits flush against rightEdge and row 0 at the bottom.
            int x = rightEdge - CELL - col * STRIDE;
            int y = bottom - row * STRIDE;
            boolean isSelected = i == selected;

            graphics.fill(x, y, x + CELL, y + CELL, 0x90000000);
            if (isSelected) {
                // The extra outer outline one pixel out makes the selected cell's border two
                // pixels thick.
                graphics.outline(x - 1, y - 1, CELL + 2, CELL + 2, GOLD);
                graphics.outline(x, y, CELL, CELL, GOLD);
            } else {
                graphics.outline(x, y, CELL, CELL, GREY);
            }
            graphics.item(candidates.get(i), x + 2, y + 2);
        }

        Component hint = ModKeyMappings.SWAP_TOOL.getTranslatedKeyMessage().copy();
        // With several candidates the hint also carries the 1-based selected position and the
        // total count.
        if (candidates.size() > 1) {
            hint = Component.translatable("hud.megatools.cycle_hint",
                    hint, selected + 1, candidates.size());
        }
        int topRow = rows - 1;
        // 11 pixels above the top row leaves room for one line of text.
        int hintY = bottom - topRow * STRIDE - 11;
        graphics.text(mc.font, hint, rightEdge - mc.font.width(hint), hintY, 0xFFFFFFFF, true);
    }
}
