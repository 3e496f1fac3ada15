// Stand-in for Minecraft's InputType: how the player last gave input (mouse or keyboard navigation).
package net.minecraft.client;

public enum InputType {
    NONE, MOUSE, KEYBOARD_ARROW, KEYBOARD_TAB;

    public boolean isKeyboard() { return this == KEYBOARD_ARROW || this == KEYBOARD_TAB; }
}
