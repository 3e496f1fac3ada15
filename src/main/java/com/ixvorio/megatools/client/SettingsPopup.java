/*
 * Shows a modal panel for editing menu style, mega tool animation, hold delay, one-hit hard
 * blocks, the plate indicator and flat textures. Each value is copied from Config or FlatTextures
 * when the popup is created, and the widgets edit only those copies. When Done is pressed, apply
 * writes back the changed ones before the close callback runs. The owning screen must call layout
 * before extract or mouseScrolled, because the delay slider is created there. It then forwards
 * mouse and key input, and release, drag and key events go only to the focused widget.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.menu.MenuStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/**
 * The mega tool menus' settings popup, drawn over a dimmed screen.
 *
 * <p>Edits are written to {@link Config} when Done is clicked.</p>
 */
final class SettingsPopup {
    private static final int PAD = 8;
    private static final int WIDTH = 240;
    private static final int BUTTON_H = 20;
    private static final int ROW_GAP = 4;
    private static final int TITLE_H = 20;
    // Dark grey title text (0x404040).
    private static final int LABEL_COLOR = 0xFF404040;

    /**
     * Rebuilt by every layout call; its order is the click priority in mouseClicked and the draw
     * order in extract.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final MenuStyle openedWith;
    private final Runnable close;
    /**
     * Widget that last accepted a click; it receives release, drag and key events until another
     * click moves focus.
     */
    private @Nullable AbstractWidget focused;
    private DelaySlider delay;

    private final Tooltip delayTooltip = Tooltip.create(Component.translatable("gui.megatools.settings.delay.desc"));
    /** Hides the delay tooltip after clicking/scrolling the slider, until the cursor leaves it. */
    private boolean delayTooltipHidden;

    /**
     * Any stored style other than ICONS, ASK included, starts the cycle at CLASSIC because the
     * button offers only those two. apply compares against this value, so with ASK stored and
     * CLASSIC left untouched nothing is written and ASK survives.
     */
    private final MenuStyle initialMenuStyle = Config.MENU_STYLE.get() == MenuStyle.ICONS
            ? MenuStyle.ICONS : MenuStyle.CLASSIC;
    private MenuStyle menuStyle = initialMenuStyle;
    /**
     * Working copies read once at construction; the widgets change these and apply writes them
     * out.
     */
    private Config.MegaToolAnimation animation = Config.MEGA_TOOL_ANIMATION.get();
    private int delayTicks = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
    private boolean oneHitHardBlocks = Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get();
    private boolean plateIndicator = Config.PLATE_INDICATOR.get();
    private boolean flatTextures = FlatTextures.isOn();

    /**
     * Panel bounds set by layout, read by isInside and extract.
     */
    private int x;
    private int y;
    private int w;
    private int h;

    SettingsPopup(final MenuStyle openedWith, final Runnable close) {
        this.openedWith = openedWith;
        this.close = close;
    }

    /** Whether the configured MenuStyle now differs from the one the screen was opened with. */
    boolean menuStyleChanged() {
        // ASK never counts as a change: opened with CLASSIC, a stored ICONS gives true while a
        // stored ASK or CLASSIC gives false.
        return Config.MENU_STYLE.get() != MenuStyle.ASK && Config.MENU_STYLE.get() != this.openedWith;
    }

    /** Rebuilds the widgets, centring the popup on a screen of the given size. */
    void layout(final int screenW, final int screenH, final Font font) {
        // Widgets are built from the working copies, so a resize that re-runs layout keeps unsaved
        // edits; focus is dropped because the old widgets are discarded.
        this.widgets.clear();
        this.focused = null;
        // Leaves at least 10px each side: a 200px-wide screen gives w = 180, and screens 260px or
        // wider cap it at 240.
        this.w = Math.min(screenW - 20, WIDTH);
        // Title, six setting rows, a 2px extra gap, the Done button and bottom padding
        this.h = TITLE_H + 6 * (BUTTON_H + ROW_GAP) + 2 + BUTTON_H + PAD;
        this.x = (screenW - this.w) / 2;
        // The height comes to 20 + 6 × 24 + 2 + 20 + 8 = 194; on a 180px-tall screen (180 - 194) /
        // 2 = -7, so y is held at 4.
        this.y = Math.max(4, (screenH - this.h) / 2);
        int cursor = this.y + TITLE_H;
        final int innerW = this.w - 2 * PAD;

        // Change callbacks write only the popup's fields; Config is untouched until Done.
        this.widgets.add(CycleButton.builder(MenuStyle::getTranslatedName, this.menuStyle)
                .withValues(MenuStyle.CLASSIC, MenuStyle.ICONS)
                .withTooltip(value -> Tooltip.create(Component.translatable("gui.megatools.settings.menu_style.desc")))
                .create(this.x + PAD, cursor, innerW, BUTTON_H, Component.translatable("gui.megatools.settings.menu_style"),
                        (button, value) -> SettingsPopup.this.menuStyle = value));
        cursor += BUTTON_H + ROW_GAP;

        this.widgets.add(CycleButton.builder(Config.MegaToolAnimation::getTranslatedName, this.animation)
                .withValues(Config.MegaToolAnimation.values())
                .withTooltip(value -> Tooltip.create(Component.translatable("gui.megatools.settings.animation.desc")))
                .create(this.x + PAD, cursor, innerW, BUTTON_H, Component.translatable("gui.megatools.settings.animation"),
                        (button, value) -> SettingsPopup.this.animation = value));
        cursor += BUTTON_H + ROW_GAP;

        // Kept in a field as well as the list, since scrolling, tooltip hiding and click detection
        // address it directly.
        this.delay = new DelaySlider(this.x + PAD, cursor, innerW, BUTTON_H);
        this.widgets.add(this.delay);
        cursor += BUTTON_H + ROW_GAP;

        this.widgets.add(CycleButton.builder(SettingsPopup::onOffName, this.oneHitHardBlocks)
                .withValues(Boolean.TRUE, Boolean.FALSE)
                .withTooltip(value -> Tooltip.create(Component.translatable("gui.megatools.settings.one_hit_hard_blocks.desc")))
                .create(this.x + PAD, cursor, innerW, BUTTON_H, Component.translatable("gui.megatools.settings.one_hit_hard_blocks"),
                        (button, value) -> SettingsPopup.this.oneHitHardBlocks = value));
        cursor += BUTTON_H + ROW_GAP;

        this.widgets.add(CycleButton.builder(SettingsPopup::onOffName, this.plateIndicator)
                .withValues(Boolean.TRUE, Boolean.FALSE)
                .withTooltip(value -> Tooltip.create(Component.translatable("gui.megatools.settings.plate_indicator.desc")))
                .create(this.x + PAD, cursor, innerW, BUTTON_H, Component.translatable("gui.megatools.settings.plate_indicator"),
                        (button, value) -> SettingsPopup.this.plateIndicator = value));
        cursor += BUTTON_H + ROW_GAP;

        // FALSE is listed first, so the button cycles from 3D models to flat.
        this.widgets.add(CycleButton.builder(SettingsPopup::toolLookName, this.flatTextures)
                .withValues(Boolean.FALSE, Boolean.TRUE)
                .withTooltip(value -> Tooltip.create(Component.translatable("gui.megatools.settings.tool_models.desc")))
                .create(this.x + PAD, cursor, innerW, BUTTON_H, Component.translatable("gui.megatools.settings.tool_models"),
                        (button, value) -> SettingsPopup.this.flatTextures = value));
        // The extra 2px here matches the +2 in the height formula above.
        cursor += BUTTON_H + ROW_GAP + 2;

        final int doneW = Math.min(innerW, 100);
        // Done writes the edits and closes the popup
        this.widgets.add(Button.builder(Component.translatable("gui.done"), button -> {
            // Saving comes before the close callback, so anything reacting to the close, such as
            // menuStyleChanged, already reads the new config.
            SettingsPopup.this.apply();
            SettingsPopup.this.close.run();
        }).bounds(this.x + (this.w - doneW) / 2, cursor, doneW, BUTTON_H).build());
    }

    private static Component onOffName(final boolean on) {
        return Component.translatable(on ? "options.on" : "options.off");
    }

    private static Component toolLookName(final boolean flat) {
        return Component.translatable(flat ? "gui.megatools.settings.flat" : "gui.megatools.settings.models_3d");
    }

    /** Writes the edited values to the config, skipping unchanged ones. */
    private void apply() {
        // Menu style is compared with its starting value, the others below with the live config;
        // either way an unchanged setting causes no save.
        if (this.menuStyle != this.initialMenuStyle) {
            Config.MENU_STYLE.set(this.menuStyle);
            Config.MENU_STYLE.save();
        }
        if (this.animation != Config.MEGA_TOOL_ANIMATION.get()) {
            Config.MEGA_TOOL_ANIMATION.set(this.animation);
            Config.MEGA_TOOL_ANIMATION.save();
        }
        if (this.delayTicks != Config.MEGA_TOOL_HOLD_DELAY_TICKS.get()) {
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(this.delayTicks);
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.save();
        }
        if (this.oneHitHardBlocks != Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get()) {
            Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(this.oneHitHardBlocks);
            Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.save();
        }
        if (this.plateIndicator != Config.PLATE_INDICATOR.get()) {
            Config.PLATE_INDICATOR.set(this.plateIndicator);
            Config.PLATE_INDICATOR.save();
        }
        if (this.flatTextures != FlatTextures.isOn()) {
            FlatTextures.setOn(this.flatTextures);
        }
    }

    boolean isInside(final double mouseX, final double mouseY) {
        // Half-open bounds: with x = 10 and w = 240, mouseX 250 is outside.
        return mouseX >= this.x && mouseX < this.x + this.w
                && mouseY >= this.y && mouseY < this.y + this.h;
    }

    void mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // The first widget accepting the click takes focus and ends the search; a click on none of
        // them clears focus.
        for (final AbstractWidget widget : this.widgets) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                // Clicking the slider hides its tooltip until the cursor leaves it, as extract
                // resets the flag.
                if (widget == this.delay) {
                    this.delayTooltipHidden = true;
                }
                return;
            }
        }
        setFocused(null);
    }

    void mouseReleased(final MouseButtonEvent event) {
        // Sent only to the focused widget, so a drag that began on the slider still reaches it
        // after the cursor leaves its bounds.
        if (this.focused != null) {
            this.focused.mouseReleased(event);
        }
    }

    void mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        if (this.focused != null) {
            this.focused.mouseDragged(event, dx, dy);
        }
    }

    void mouseScrolled(final double mouseX, final double mouseY, final double scrollAmount) {
        // Only the slider reacts to the wheel, and only while the cursor is over it; scroll
        // returns false for a zero amount, so the tooltip stays.
        if (this.delay.isMouseOver(mouseX, mouseY) && this.delay.scroll(scrollAmount)) {
            this.delayTooltipHidden = true;
        }
    }

    void keyPressed(final KeyEvent event) {
        if (this.focused != null) {
            this.focused.keyPressed(event);
        }
    }

    private void setFocused(final @Nullable AbstractWidget widget) {
        // Unfocuses the old widget only when focus moves, so clicking the focused widget again
        // leaves it focused.
        if (this.focused != null && this.focused != widget) {
            this.focused.setFocused(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    void extract(
            final GuiGraphicsExtractor graphics, final Font font,
            final int screenW, final int screenH,
            final int mouseX, final int mouseY, final float partialTick) {
        graphics.fill(0, 0, screenW, screenH, 0x90000000); // dims the menu behind
        ToolScreen.drawPanel(graphics, this.x, this.y, this.w, this.h);
        final Component title = Component.translatable("gui.megatools.settings");
        graphics.text(font, title, this.x + (this.w - font.width(title)) / 2, this.y + 7, LABEL_COLOR, false);
        // Reveal anew each time the cursor re-hovers the delay slider
        if (!this.delay.isMouseOver(mouseX, mouseY)) {
            this.delayTooltipHidden = false;
        }
        // Set every frame so the hidden flag takes effect at once.
        this.delay.setTooltip(this.delayTooltipHidden ? null : this.delayTooltip);
        for (final AbstractWidget widget : this.widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Whole ticks from {@value #MIN} to {@value #MAX}: the slider drags continuously; scrolling steps one tick. */
    private final class DelaySlider extends AbstractSliderButton {
        private static final int MIN = 1;
        private static final int MAX = 200;

        DelaySlider(final int x, final int y, final int width, final int height) {
            // Maps ticks to the slider's 0 to 1 range: 100 ticks gives 99 / 199 ≈ 0.4975.
            super(x, y, width, height, Component.empty(), (SettingsPopup.this.delayTicks - MIN) / (double) (MAX - MIN));
            updateMessage();
        }

        private int ticks() {
            // Inverse of the constructor mapping: 0.4975 × 199 ≈ 99.0, rounded and offset by MIN,
            // gives 100 again.
            return MIN + (int) Math.round(this.value * (MAX - MIN));
        }

        @Override
        protected void updateMessage() {
            int ticks = ticks();
            // Shows the ticks and the seconds at 20 ticks per second, to two decimals: 30 ticks
            // reads 1.50.
            setMessage(Component.translatable("gui.megatools.settings.delay",
                    ticks, String.format("%.2f", ticks / 20.0)));
        }

        @Override
        protected void applyValue() {
            // Runs when the slider value changes and writes only the working copy.
            SettingsPopup.this.delayTicks = ticks();
        }

        boolean scroll(final double amount) {
            if (amount == 0) {
                return false;
            }
            // One tick per scroll event whatever its size, clamped: scrolling up at 200 stays at
            // 200.
            final int ticks = Mth.clamp(ticks() + (amount > 0 ? 1 : -1), MIN, MAX);
            // Assigning the field runs no hooks, so applyValue and updateMessage follow by hand.
            this.value = (ticks - MIN) / (double) (MAX - MIN);
            applyValue();
            updateMessage();
            return true;
        }

        @Override
        public void playDownSound(final SoundManager soundManager) {
            AbstractWidget.playButtonClickSound(soundManager);
        }
    }
}
