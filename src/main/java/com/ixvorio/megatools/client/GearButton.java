package com.ixvorio.megatools.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

/** A 12-pixel button that shows a gear glyph; the component is its narrated name. */
public class GearButton extends Button {
    public static final int SIZE = 12;

    /**
     * Both colours are fully opaque, so the fills cover the sprite rather than blend with it.
     */
    private static final int GEAR_COLOR = 0xFFE0E0E0;
    private static final int HOLE_COLOR = 0xFF373737;

    public GearButton(int x, int y, Component name, Button.OnPress onPress) {
        super(x, y, SIZE, SIZE, name, onPress, Button.DEFAULT_NARRATION);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // The button sprite goes first, so the glyph fills below are drawn on top of it.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITES.get(active, isHoveredOrFocused()), x, y, width, height);
        // Teeth: a plus two pixels wide across the 8-pixel glyph, then the body and its hole.
        graphics.fill(x + 5, y + 2, x + 7, y + 10, GEAR_COLOR);
        graphics.fill(x + 2, y + 5, x + 10, y + 7, GEAR_COLOR);
        // Body: a 6-pixel square from 3 to 9, centred in the 12-pixel button.
        graphics.fill(x + 3, y + 3, x + 9, y + 9, GEAR_COLOR);
        // Hole: 2 pixels at the centre, from 5 to 7 on both axes.
        graphics.fill(x + 5, y + 5, x + 7, y + 7, HOLE_COLOR);
    }
}
