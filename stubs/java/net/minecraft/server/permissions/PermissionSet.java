// Stand-in for Minecraft's PermissionSet: which permissions a player has (Player.permissions()).
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    /** Everything that needs at most {@code level} (0 = none, 4 = all). */
    static PermissionSet ofLevel(int level) {
        return permission -> permission.level() <= level;
    }
}
