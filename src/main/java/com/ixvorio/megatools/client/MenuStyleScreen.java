/*
 * Shows one scaled preview image per menu style side by side, a button under each and a wrapped
 * hint below, and saves the style picked by button or by left-clicking a preview. init works out
 * the layout into previews, which previewAt and extractRenderState read back, so hit tests and
 * drawing line up with the buttons. Choosing saves the config, closes the screen and, with a
 * MultiToolItem in the main hand, asks the server to reopen the tool menu in the new layout. The
 * game keeps running while it is open.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.network.OpenToolGuiPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

/** Standalone chooser for the item-menu layout. */
public class MenuStyleScreen extends Screen {
    /**
     * Each style's native menu size in pixels fixes its preview's aspect ratio and its share of
     * the row width.
     */
    private enum Option {
        CLASSIC(MenuStyle.CLASSIC, "classic", 246, 252),
        ICONS(MenuStyle.ICONS, "icons", 176, 231);

        final MenuStyle style;
        final Identifier texture;
        final Component name;
        final Component description;
        final int menuW;
        final int menuH;

        Option(MenuStyle style, String key, int menuW, int menuH) {
            this.style = style;
            texture = MegaTools.id("textures/gui/menu_" + key + ".png");
            name = Component.translatable("gui.megatools.menu_style." + key);
            description = Component.translatable("gui.megatools.menu_style." + key + ".desc");
            this.menuW = menuW;
            this.menuH = menuH;
        }
    }

    private static final Option[] OPTIONS = Option.values();
    private static final int GAP = 16;
    private static final int TITLE_Y = 10;
    private static final int PREVIEW_Y = 28;
    private static final int BUTTON_H = 20;
    private static final int GOLD = 0xFFE8B923;
    private static final Component HINT = Component.translatable("gui.megatools.menu_style.hint");

    /**
     * Per option, the preview rectangle as {x, y, width, height} in screen pixels, rebuilt on
     * every init.
     */
    private final int[][] previews = new int[Option.values().length][4];

    public MenuStyleScreen() {
        super(Component.translatable("gui.megatools.menu_style.title"));
    }

    @Override
    protected void init() {
        // Starts from the gaps alone; with both options the native row is 16 + 246 + 176 = 438
        // pixels wide.
        int totalW = GAP * (OPTIONS.length - 1);
        int maxH = 0;
        for (Option option : OPTIONS) {
            totalW += option.menuW;
            maxH = Math.max(maxH, option.menuH);
        }

        int hintLines = font.split(HINT, width - 20).size();
        // Height left for previews: everything below PREVIEW_Y minus a 6-pixel margin, the button
        // row, another 6 pixels, 10 pixels per hint line and 4 pixels of slack.
        int roomH = height - PREVIEW_Y - 6 - BUTTON_H - 6 - hintLines * 10 - 4;
        // Fits both width and height and never enlarges; gaps stay unscaled, so only menu widths
        // are scaled: a 300-wide screen gives (300 - 20 - 16) / (438 - 16) = 264 / 422, about
        // 0.63.
        float scale = Math.min(1F, Math.min((width - 20F - GAP * (OPTIONS.length - 1)) / (totalW - GAP * (OPTIONS.length - 1)), roomH / (float) maxH));
        // Below 0.2 the previews stop shrinking, so on very small windows they can run past the
        // edges.
        scale = Math.max(scale, 0.2F);

        // Sums the rounded widths the loop below actually uses, so the row is centred exactly.
        int scaledTotal = GAP * (OPTIONS.length - 1);
        for (Option option : OPTIONS) {
            scaledTotal += Math.round(option.menuW * scale);
        }

        int x = (width - scaledTotal) / 2;
        // Previews share a baseline set by the tallest one, so a shorter preview starts lower.
        int bottom = PREVIEW_Y + Math.round(maxH * scale);
        for (int i = 0; i < OPTIONS.length; i++) {
            Option option = OPTIONS[i];
            int w = Math.round(option.menuW * scale);
            int h = Math.round(option.menuH * scale);
            previews[i] = new int[] {x, bottom - h, w, h};

            // The button is as wide as its preview, or wider when the label plus 16 pixels (capped
            // at 120) needs it, and is centred under the preview.
            int buttonW = Math.max(w, Math.min(120, font.width(option.name) + 16));
            addRenderableWidget(Button.builder(option.name, button -> choose(option.style))
                    .bounds(x + (w - buttonW) / 2, bottom + 6, buttonW, BUTTON_H)
                    .tooltip(Tooltip.create(option.description))
                    .build());
            x += w + GAP;
        }
    }

    private void choose(MenuStyle style) {
        Config.MENU_STYLE.set(style);
        Config.MENU_STYLE.save();
        onClose();
        // Reopen the tool menu in the new style if a tool is in hand.
        if (minecraft != null && minecraft.player != null
                && minecraft.player.getMainHandItem().getItem() instanceof MultiToolItem) {
            ClientPacketDistributor.sendToServer(OpenToolGuiPayload.INSTANCE);
        }
    }

    private int previewAt(double mouseX, double mouseY) {
        for (int i = 0; i < previews.length; i++) {
            int[] p = previews[i];
            if (mouseX >= p[0] && mouseX < p[0] + p[2] && mouseY >= p[1] && mouseY < p[1] + p[3]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first; only a click none of them takes can hit a preview.
        if (super.mouseClicked(event, doubleClick)) return true;
        // Only the left button selects through a preview.
        int preview = event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT ? previewAt(event.x(), event.y()) : -1;
        if (preview < 0) return false;
        choose(OPTIONS[preview].style);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, TITLE_Y, 0xFFFFFFFF);

        int hovered = previewAt(mouseX, mouseY);
        int bottom = 0;
        for (int i = 0; i < OPTIONS.length; i++) {
            Option option = OPTIONS[i];
            int[] p = previews[i];
            // The whole texture, taken as menuW * 2 by menuH * 2, is squeezed into the preview
            // rectangle.
            graphics.blit(RenderPipelines.GUI_TEXTURED, option.texture, p[0], p[1],
                    0F, 0F, p[2], p[3], option.menuW * 2, option.menuH * 2, option.menuW * 2, option.menuH * 2);
            if (i == hovered) {
                graphics.outline(p[0] - 2, p[1] - 2, p[2] + 4, p[3] + 4, GOLD);
            }
            bottom = Math.max(bottom, p[1] + p[3]);
        }

        // Same 6 + 20 + 6 offsets init used for the button row, so the hint starts just under the
        // buttons.
        int y = bottom + 6 + BUTTON_H + 6;
        for (FormattedCharSequence line : font.split(HINT, width - 20)) {
            graphics.centeredText(font, line, width / 2, y, 0xFFA0A0A0);
            y += 10;
        }
        if (hovered >= 0) {
            // Hovering a preview shows the same description the button's tooltip shows, wrapped at
            // 200 pixels.
            graphics.setTooltipForNextFrame(font, font.split(OPTIONS[hovered].description, 200), mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
