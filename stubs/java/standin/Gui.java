// Stand-in host input for GUI screens: a player's clicks, typing and mouse position on Minecraft.screen.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

public final class Gui {
    private Gui() {
    }

    public static Screen screen() {
        return Host.mc.screen;
    }

    /** A mouse click (press, then release) at a GUI position on the open screen. */
    public static void click(double x, double y, int button, boolean shift) {
        Screen screen = Host.mc.screen;
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, shift ? GLFW.GLFW_MOD_SHIFT : 0));
        screen.mouseClicked(event, false);
        // The release goes only to the screen that took the press; in the game it goes to whatever
        // screen is open when the button comes up.
        if (Host.mc.screen == screen) screen.mouseReleased(event);
    }

    /** A left click in the middle of a widget. */
    public static void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0, false);
    }

    /** A click on a slot of the open container screen; shift makes it a quick move. */
    public static void click(Slot slot, int button, boolean shift) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Host.mc.screen;
        click(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, button, shift);
    }

    /** Moves the mouse over a slot: one frame is drawn with the mouse there, which sets the hovered slot. */
    public static GuiGraphicsExtractor hover(Slot slot) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Host.mc.screen;
        return frame(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8);
    }

    /** One frame of the open screen with the mouse at the given position; returns what it drew. */
    public static GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Host.mc.guiWidth, Host.mc.guiHeight);
        Host.mc.screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** Clicks the topmost text the open screen shows that contains {@code text} (a button's caption); false if none. */
    public static boolean clickText(String text) {
        GuiGraphicsExtractor.Drawn found = null;
        for (GuiGraphicsExtractor.Drawn drawn : frame(-1, -1).drawn) {
            if (drawn.kind().equals("text") && drawn.text().contains(text)) found = drawn;
        }
        if (found == null) return false;
        click(found.x() + 1, found.y() + 4, 0, false);
        return true;
    }

    /** Types text into the open screen, one character at a time. */
    public static void type(String text) {
        text.codePoints().forEach(c -> Host.mc.screen.charTyped(new CharacterEvent(c, 0)));
    }

    /** The open screen's widgets of a type, in the order they were added. */
    public static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (AbstractWidget widget : Host.mc.screen.children()) {
            if (type.isInstance(widget)) found.add(type.cast(widget));
        }
        return found;
    }
}
