package com.ixvorio.megatools.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Gates the config section screens: the startup config can only be edited in a
 * singleplayer world by a player with gamemaster permission. Otherwise an alert
 * explains what's missing.
 */
public final class ToolStatsAccess {

    private ToolStatsAccess() {}

    /** Builds the section screen for the requested config type, or an alert if it can't be opened. */
    public static Screen section(ConfigurationScreen parent, ModConfig.Type type, ModConfig config, Component title) {
        // Only the startup config is gated; every other config type opens without these checks.
        Component reason = type == ModConfig.Type.STARTUP ? lockReason(Minecraft.getInstance()) : null;
        if (reason != null) {
            // Closing the alert returns to the parent screen instead of closing every screen.
            return new AlertScreen(() -> Minecraft.getInstance().setScreen(parent),
                    Component.translatable("gui.megatools.tool_stats_locked.title"),
                    reason);
        }
        // Hide the configVersion entry.
        return new ConfigurationScreen.ConfigurationSectionScreen(parent, type, config, title,
                (subScreen, matcher, entry) -> "configVersion".equals(matcher) ? null : entry);
    }

    /** Why the startup config can't be edited right now, or {@code null} if it can. */
    private static Component lockReason(Minecraft mc) {
        if (mc.level == null || mc.player == null) {
            return Component.translatable("gui.megatools.tool_stats_locked.no_world");
        }
        // Connected to a remote server the local startup config can't be applied to that world, so
        // editing is refused even with permission.
        if (!mc.hasSingleplayerServer()) {
            return Component.translatable("gui.megatools.tool_stats_locked.server");
        }
        // The checks run in order, so the message names the first missing condition: no world,
        // then not singleplayer, then no gamemaster permission.
        if (!mc.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return Component.translatable("gui.megatools.tool_stats_locked.no_permission");
        }
        return null;
    }
}
