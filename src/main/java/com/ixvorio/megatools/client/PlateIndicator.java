package com.ixvorio.megatools.client;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.tool.ToolData;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

/**
 * Draws the active enchantment plate's label (its hover name's first letter on a custom-named
 * plate, else the slot number) in the bottom-right corner of the mega tool's inventory icon,
 * in gold. The label comes from the tool's remembered active plate.
 */
public final class PlateIndicator implements IItemDecorator {
    private static final PlateIndicator INSTANCE = new PlateIndicator();
    /**
     * Opaque ARGB gold; the high FF byte keeps the text from being drawn transparent.
     */
    private static final int GOLD = 0xFFE8B923;
    private static final float SCALE = 0.8f;

    private PlateIndicator() {
    }

    /** Registers the indicator on every tool whose tier has enchant plates. */
    public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
        // Only tools whose tier has enchant plates get the decorator; others never show a label.
        ModItems.ITEMS.getEntries().forEach(holder -> {
            if (holder.get() instanceof MultiToolItem tool && tool.getTier().hasEnchantPlates()) {
                event.register(tool, INSTANCE);
            }
        });
    }

    @Override
    public boolean render(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        if (!Config.PLATE_INDICATOR.get()) {
            // Always returns false, so the normal item decorations still draw.
            return false;
        }
        String label = label(stack);
        if (label == null) {
            return false;
        }
        graphics.pose().pushMatrix();
        // Bottom-right corner of the 16x16 slot; the text is right-aligned by shifting it left by
        // its own width.
        graphics.pose().translate(x + 17, y + 17);
        // At 0.8 scale a one-character label stays inside the icon corner.
        graphics.pose().scale(SCALE, SCALE);
        // A -8 y offset lifts the scaled text up from the corner so it sits above the bottom edge.
        graphics.text(font, label, -font.width(label), -8, GOLD, true);
        graphics.pose().popMatrix();
        return false;
    }

    static String label(ItemStack tool) {
        // Only two plate slots exist, so any out-of-range stored index is forced to 0 or 1.
        int active = Mth.clamp(ToolData.getSettings(tool).activePlate(), 0, 1);
        ItemStack plate = ToolData.getPlates(tool).get(active);
        if (plate.isEmpty()) {
            // No plate in the active slot means no label is drawn.
            return null;
        }
        if (plate.has(DataComponents.CUSTOM_NAME)) {
            // First letter or digit of the plate's name — symbols/punctuation are skipped.
            String name = plate.getHoverName().getString();
            // Walks by code point so letters outside the BMP are handled whole; a name with no
            // letter or digit falls through to the slot number.
            for (int i = 0; i < name.length(); i = name.offsetByCodePoints(i, 1)) {
                int c = name.codePointAt(i);
                if (Character.isLetterOrDigit(c)) {
                    return new String(Character.toChars(Character.toUpperCase(c)));
                }
            }
        }
        // Slot number shown 1-based: active 0 gives "1", active 1 gives "2".
        return String.valueOf(active + 1);
    }
}
