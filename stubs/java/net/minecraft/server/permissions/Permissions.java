// Stand-in for Minecraft's Permissions: the named permissions the mod checks.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands_gamemaster", 2);

    private Permissions() {
    }
}
