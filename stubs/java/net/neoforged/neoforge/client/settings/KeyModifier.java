// Stand-in for NeoForge's KeyModifier: the modifier a key mapping needs, read from Minecraft's held-modifier state.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyModifier {
    CONTROL("Ctrl"), SHIFT("Shift"), ALT("Alt"), NONE("");

    private final String label;

    KeyModifier(String label) { this.label = label; }

    public String label() { return label; }

    /** Whether this modifier is held (NONE: whatever is held) and the context, when given, is active. */
    public boolean isActive(KeyConflictContext context) {
        if (context != null && !context.isActive()) return false;
        Minecraft mc = Minecraft.getInstance();
        return switch (this) {
            case CONTROL -> mc.hasControlDown();
            case SHIFT -> mc.hasShiftDown();
            case ALT -> mc.hasAltDown();
            case NONE -> true;
        };
    }
}
