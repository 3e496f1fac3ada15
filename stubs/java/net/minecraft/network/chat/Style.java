// Stand-in for Minecraft's Style: color, formats and click event of a component (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * The format flags are plain booleans, so false cannot be told apart from unset; in the game they
 * are nullable, and an unset flag inherits from the parent component.
 */
public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                    boolean obfuscated, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false, null);

    public Integer getColor() {
        return color;
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withColor(ChatFormatting formatting) {
        return formatting.isColor() ? withColor(formatting.getColor()) : this;
    }

    public Style withBold(boolean on) {
        return new Style(color, on, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withItalic(boolean on) {
        return new Style(color, bold, on, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withUnderlined(boolean on) {
        return new Style(color, bold, italic, on, strikethrough, obfuscated, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }
}
