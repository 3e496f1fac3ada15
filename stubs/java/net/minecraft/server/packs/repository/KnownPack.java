// Stand-in for Minecraft's KnownPack: the namespace, id and version of a pack both sides know.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {
}
