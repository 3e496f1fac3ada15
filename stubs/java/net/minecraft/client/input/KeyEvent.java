// Stand-in for Minecraft's KeyEvent: a key press with GLFW key code, scancode and modifier bits.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0; }

    public boolean hasControlDown() { return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0; }

    public boolean hasAltDown() { return (modifiers & GLFW.GLFW_MOD_ALT) != 0; }
}
