// Stand-in for Minecraft's DeltaTracker: the frame timing handed to GUI layers (the mod only passes it on).
package net.minecraft.client;

public interface DeltaTracker {
}
