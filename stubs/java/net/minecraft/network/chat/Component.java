// Stand-in for Minecraft's Component: chat text (literal, translatable, keybind) with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** The plain text: translations resolved through Language, siblings appended. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(MutableComponent.Kind.LITERAL, text, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The name of the key bound to {@code keyName}, as KeybindResolver gives it. */
    static MutableComponent keybind(String keyName) {
        return new MutableComponent(MutableComponent.Kind.KEYBIND, keyName, new Object[0]);
    }
}
