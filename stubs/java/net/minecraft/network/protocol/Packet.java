// Stand-in for Minecraft's Packet: a message a connection sends (the host records or applies it).
package net.minecraft.network.protocol;

/**
 * Minecraft's Packet declares type and handle methods; this stub declares none.
 */
public interface Packet<T> {
}
