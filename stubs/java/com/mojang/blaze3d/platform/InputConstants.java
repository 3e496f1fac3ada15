// Stand-in for Mojang's InputConstants: key types and keys, with GLFW's codes from the real lwjgl-glfw.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int PRESS = GLFW.GLFW_PRESS;
    public static final int RELEASE = GLFW.GLFW_RELEASE;
    public static final int REPEAT = GLFW.GLFW_REPEAT;
    public static final int KEY_R = GLFW.GLFW_KEY_R;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) { this.prefix = prefix; }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v, prefix + "." + suffix(v)));
        }

        private String suffix(int v) {
            if (this == MOUSE) return v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1);
            if (v == GLFW.GLFW_KEY_UNKNOWN) return "unknown";
            if (v > 32 && v < 127) return String.valueOf((char) v).toLowerCase(Locale.ROOT);
            // Other keysyms keep their number, so space (32) becomes "key.keyboard.32"; Minecraft
            // names them, as in "key.keyboard.space".
            return String.valueOf(v);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        public String getName() { return name; }

        /** Printable keys show as their upper-case character, others by their translation key. */
        public Component getDisplayName() {
            // Minecraft asks GLFW for the layout's key name here; this stub always uses the ASCII
            // character.
            if (type == Type.KEYSYM && value > 32 && value < 127) return Component.literal(String.valueOf((char) value).toUpperCase(Locale.ROOT));
            return Component.translatable(name);
        }

        @Override
        public String toString() { return name; }
    }
}
