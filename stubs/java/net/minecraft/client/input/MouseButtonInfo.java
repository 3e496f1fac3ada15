// Stand-in for Minecraft's MouseButtonInfo: a mouse button and the GLFW modifier bits held with it.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
