// Stand-in for Minecraft's EditBox: a one-line text field with cursor, selection, max length and key/char editing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xFFE0E0E0;
    private int cursorPos;
    private int highlightPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange();
        }
        setCursorPosition(cursorPos);
    }

    public String getValue() { return value; }

    /** Replaces the text (cut to the max length), moving the cursor to the end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd();
        onValueChange();
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        highlightPos = cursorPos;
    }

    public void moveCursorToEnd() { setCursorPosition(value.length()); }

    public boolean canConsumeInput() { return isVisible() && isFocused() && editable; }

    public boolean isVisible() { return visible; }

    /** Types text at the cursor, replacing the selection; characters past the max length are dropped. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        StringBuilder filtered = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127 && c != '§').forEach(filtered::appendCodePoint);
        String insert = filtered.toString();
        int room = maxLength - value.length() + (end - start);
        if (insert.length() > room) insert = insert.substring(0, Math.max(0, room));
        value = value.substring(0, start) + insert + value.substring(end);
        setCursorPosition(start + insert.length());
        onValueChange();
    }

    private void deleteChars(int direction) {
        if (cursorPos != highlightPos) {
            insertText("");
            return;
        }
        int other = Math.max(0, Math.min(value.length(), cursorPos + direction));
        int start = Math.min(cursorPos, other);
        int end = Math.max(cursorPos, other);
        if (start == end) return;
        value = value.substring(0, start) + value.substring(end);
        setCursorPosition(start);
        onValueChange();
    }

    private void moveCursor(int pos, boolean select) {
        int keep = highlightPos;
        setCursorPosition(pos);
        if (select) highlightPos = keep;
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        boolean shift = event.hasShiftDown();
        // Only these keys are handled; the game's edit box also copies, cuts and pastes with
        // Ctrl+C, Ctrl+X and Ctrl+V, and moves or deletes by word when Ctrl is held.
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursor(cursorPos - 1, shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursor(cursorPos + 1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursor(0, shift);
            case GLFW.GLFW_KEY_END -> moveCursor(value.length(), shift);
            case GLFW.GLFW_KEY_A -> {
                if (!event.hasControlDown()) return false;
                highlightPos = 0;
                cursorPos = value.length();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        int c = event.codepoint();
        if (c < 32 || c == 127 || c == '§') return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int textX = bordered ? getX() + 4 : getX();
        // The click maps x to a character counted from the start of the text, ignoring the scroll
        // offset that the game's box adds once long text has scrolled.
        setCursorPosition(font.plainSubstrByWidth(value, (int) event.x() - textX).length());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(isFocused()
                    ? "widget/text_field_highlighted" : "widget/text_field"), getX(), getY(), width, height);
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        // Only the plain value is recorded; the game also draws the cursor, the selection
        // highlight and any hint, and shows only the visible part of long text.
        graphics.text(font, value, textX, textY, textColor, true);
    }
}
