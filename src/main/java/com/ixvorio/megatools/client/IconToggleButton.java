package com.ixvorio.megatools.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * An icon-only on/off toggle: the item icon inside a green (on) or red (off) outline. When off,
 * the icon is dimmed and crossed with a red diagonal.
 */
public class IconToggleButton extends Button {
    public static final int SIZE = 18;

    private static final int ON_COLOR = 0xFF40DC40;
    private static final int OFF_COLOR = 0xFFE03030;
    private static final int DIM = 0x80282828;
    private static final int HOVER = 0x40FFFFFF;

    private final ItemStack icon;
    /**
     * Starts on; the owner must call setOn to match the current state, as the press callback does
     * not flip it.
     */
    private boolean on = true;

    public IconToggleButton(int x, int y, ItemStack icon, Component name, Button.OnPress onPress) {
        super(x, y, SIZE, SIZE, name, onPress, Button.DEFAULT_NARRATION);
        this.icon = icon;
    }

    public void setOn(boolean on) { this.on = on; }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // The unfocused button background; hover and focus are shown by the overlay drawn last.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITES.get(active, false), x, y, width, height);
        if (active) {
            graphics.outline(x, y, width, height, on ? ON_COLOR : OFF_COLOR);
        }
        // One pixel in from the outline; the icon is 16 pixels in an 18-pixel button.
        graphics.fakeItem(icon, x + 1, y + 1);
        if (!on || !active) {
            // Disabled buttons are dimmed too, but get neither outline nor stroke.
            graphics.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, DIM);
        }
        // Off: a red diagonal stroke across the icon.
        if (!on && active) {
            // Twelve 2x1 steps from (3,3) reach (16,15), a diagonal inside the 16-pixel icon area.
            for (int i = 0; i < 12; i++) {
                graphics.fill(x + 3 + i, y + 3 + i, x + 5 + i, y + 4 + i, OFF_COLOR);
            }
        }
        if (active && isHighlighted()) {
            graphics.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, HOVER);
        }
    }

    private boolean isHighlighted() {
        // Focus highlights only after keyboard input, so a button focused by a mouse click does
        // not stay lit.
        return this.isHovered() || this.isFocused() && Minecraft.getInstance().getLastInputType().isKeyboard();
    }
}
