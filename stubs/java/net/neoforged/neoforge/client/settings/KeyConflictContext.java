// Stand-in for NeoForge's KeyConflictContext: where a key mapping is active (in game = no screen open).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        boolean screenOpen = Minecraft.getInstance().screen != null;
        return this == GUI ? screenOpen : !screenOpen;
    }
}
