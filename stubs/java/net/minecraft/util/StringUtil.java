// Stand-in for Minecraft's StringUtil: chat text filtering and blank checks.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** Whether chat may contain {@code c}: no section sign, no control characters, no DEL. */
    public static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
