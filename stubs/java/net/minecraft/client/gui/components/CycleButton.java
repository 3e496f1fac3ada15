// Stand-in for Minecraft's CycleButton: a button that steps through a list of values, showing "name: value".
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final Function<T, Tooltip> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
                Function<T, Component> valueStringifier, Function<T, Tooltip> tooltipSupplier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        setValue(initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        // A value missing from the list sets the index to 0 here, while the game keeps the
        // previous index, so the next cycle starts from the first value.
        this.index = Math.max(0, values.indexOf(value));
        setMessage(Component.empty().append(name).append(": ").append(valueStringifier.apply(value)));
        setTooltip(tooltipSupplier == null ? null : tooltipSupplier.apply(value));
    }

    /** Steps by delta through the values (wrapping) and reports the new value. */
    public void cycleValue(int delta) {
        if (values.isEmpty()) return;
        setValue(values.get(Math.floorMod(index + delta, values.size())));
        onValueChange.onValueChange(this, value);
    }

    /**
     * There is no scroll handling, so unlike the game's cycle button, a mouse scroll never steps
     * the value.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        cycleValue(Minecraft.getInstance().hasShiftDown() ? -1 : 1);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        if (!isActive() || key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        cycleValue(event.hasShiftDown() ? -1 : 1);
        return true;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Button.SPRITES.get(active, isHoveredOrFocused()), getX(), getY(), width, height);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private final List<T> values = new ArrayList<>();
        private Function<T, Tooltip> tooltipSupplier;

        public Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(Arrays.asList(values));
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, List.copyOf(values), initialValue, valueStringifier,
                    tooltipSupplier, onValueChange);
        }
    }
}
