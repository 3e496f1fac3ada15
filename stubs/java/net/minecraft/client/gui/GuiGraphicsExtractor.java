// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing, but records in order the text and items it is asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

public class GuiGraphicsExtractor {
    /** One recorded draw: kind is "text" or "item"; x/y are screen positions after the pose; stack is null for text. */
    public record Drawn(String kind, String text, ItemStack stack, int x, int y, int color) {}

    /** Item decorators per item, as registered through RegisterItemDecorationsEvent; the host fills it. */
    public static final Map<Item, List<IItemDecorator>> ITEM_DECORATORS = new HashMap<>();

    public final List<Drawn> drawn = new ArrayList<>();
    /** The frame's tooltip lines (the first tooltip set in a frame wins, as in the game), or null. */
    public List<String> tooltip;
    public int stratum;
    private final int width;
    private final int height;
    private final Pose pose = new Pose();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public Pose pose() { return pose; }

    public void nextStratum() { stratum++; }

    /** The recorded text, in draw order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.kind().equals("text")) out.add(d.text());
        return out;
    }

    /**
     * The fill, outline, sprite and texture calls all have empty bodies, so unlike the game's
     * versions, which draw, they add nothing to drawn; only text and items can be checked.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void outline(int x, int y, int width, int height, int color) {}

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, null, pose.x(x), pose.y(y), color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plain(text), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, FormattedCharSequence text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add(new Drawn("item", stack.getHoverName().getString(), stack.copy(), pose.x(x), pose.y(y), 0));
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        itemDecorations(font, stack, x, y, null);
    }

    /** The count label (or the given text), then the item's registered decorators. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (stack.isEmpty()) return;
        String label = countText != null ? countText : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (label != null) text(font, label, x + 19 - 2 - font.width(label), y + 6 + 3, 0xFFFFFFFF, true);
        for (IItemDecorator decorator : ITEM_DECORATORS.getOrDefault(stack.getItem(), List.of())) {
            pose.pushMatrix();
            decorator.render(this, font, stack, x, y);
            pose.popMatrix();
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltip(List.of(text.getString()));
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        setTooltip(lines.stream().map(Font::plain).toList());
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        setTooltip(lines.stream().map(Component::getString).toList());
    }

    private void setTooltip(List<String> lines) {
        if (tooltip == null) tooltip = lines;
    }

    /** The 2D pose: a stack of translate-and-scale states applied to recorded positions. */
    public static final class Pose {
        /**
         * Unlike the game's pose stack, which is a full 2D matrix that can also rotate, this keeps
         * only a translation and a scale per axis.
         */
        private float tx, ty, sx = 1, sy = 1;
        private final Deque<float[]> saved = new ArrayDeque<>();

        public Pose pushMatrix() {
            saved.push(new float[] {tx, ty, sx, sy});
            return this;
        }

        public Pose popMatrix() {
            float[] s = saved.pop();
            tx = s[0];
            ty = s[1];
            sx = s[2];
            sy = s[3];
            return this;
        }

        public Pose translate(float x, float y) {
            tx += sx * x;
            ty += sy * y;
            return this;
        }

        public Pose scale(float x, float y) {
            sx *= x;
            sy *= y;
            return this;
        }

        int x(float x) { return Math.round(tx + sx * x); }

        int y(float y) { return Math.round(ty + sy * y); }
    }
}
