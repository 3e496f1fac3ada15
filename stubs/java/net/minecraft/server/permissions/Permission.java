// Stand-in for Minecraft's Permission: a named permission that needs a given operator level.
package net.minecraft.server.permissions;

public record Permission(String name, int level) {
}
