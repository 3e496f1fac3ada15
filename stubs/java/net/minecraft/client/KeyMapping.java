// Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context and modifier): a named binding with a click counter the host increments.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final KeyConflictContext keyConflictContext;
    private final KeyModifier keyModifier;
    private InputConstants.Key key;
    private boolean down;
    /** Presses not yet taken by consumeClick; the host adds one per press. */
    public int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext keyConflictContext, KeyModifier keyModifier,
                      InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.keyModifier = keyModifier;
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public KeyConflictContext getKeyConflictContext() { return keyConflictContext; }

    public KeyModifier getKeyModifier() { return keyModifier; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    /** Takes one pending press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }

    public boolean matches(KeyEvent event) {
        // Only keyboard keys bound by key code match in this stub; Minecraft also matches a
        // binding of type SCANCODE against the event's scancode.
        return !isUnbound() && key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == event.button();
    }

    /** The key's name, prefixed with its modifier ("Ctrl + R"). */
    public Component getTranslatedKeyMessage() {
        if (keyModifier == KeyModifier.NONE) return key.getDisplayName();
        return Component.literal(keyModifier.label() + " + ").append(key.getDisplayName());
    }

    public record Category(Identifier id) {
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
    }
}
