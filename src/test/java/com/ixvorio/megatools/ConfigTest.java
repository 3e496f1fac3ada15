/*
 * Covers four areas: the versioned migration of the startup config file, the warning a client gets
 * on login when its tool stats differ from the server's, the lock on the startup section of the
 * NeoForge config screen, and the delayed_break client command. Configs.restart loads a config
 * type from the given text, and StartupConfig.update then brings that file to the current version,
 * 3. Each test restores what it changes in a finally block, so the files and values that later
 * tests read are unchanged.
 */
package com.ixvorio.megatools;

import static net.neoforged.fml.config.ModConfig.Type.COMMON;
import static net.neoforged.fml.config.ModConfig.Type.STARTUP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixvorio.megatools.items.ToolTier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import standin.Configs;
import standin.Host;

class ConfigTest {
    /**
     * Template for an old startup file. The number is filled in as configVersion; the values are
     * typical player edits and old defaults.
     */
    private static final String OLD_FILE = """
            configVersion = %d
            [iron_paxel]
            attackDamage = 16.0
            durability = 999
            [netherite_paxel]
            attackSpeed = 2.5
            [mega_tool]
            attackDamage = 22.0
            attackSpeed = 3.0
            [mega_tool_allthemodium]
            attackSpeed = 3.0
            [mega_tool_vibranium]
            attackSpeed = 2.9
            """;

    @Test
    void anOldStartupFileHasExactlyItsFormerDefaultsRaised() {
        Host.start();
        String saved = Configs.read(STARTUP);
        // The common config file must already be written and hold the hold-delay key.
        assertTrue(Configs.read(COMMON).contains("megaToolHoldDelayTicks = "));
        try {
            // A first start: an empty file gets every section and ends as the current format.
            Configs.restart(STARTUP, "");
            // Starting from empty text, update must write a section header for every tool in
            // StartupConfig.ALL and stamp version 3.
            StartupConfig.update();
            String fresh = Configs.read(STARTUP);
            StartupConfig.ALL.forEach(tool -> assertTrue(fresh.contains("[" + tool.name + "]"), tool.name));
            assertTrue(fresh.contains("configVersion = 3"));

            Configs.restart(STARTUP, OLD_FILE.formatted(1));
            StartupConfig.update();
            Configs.restart(STARTUP, null);
            // For a version 1 file, only values that equal an old default are raised. Mega tool
            // damage goes 22 to 28, netherite paxel speed 2.5 to 3.0, and the speeds of 3.0 go to
            // 3.5. Vibranium's 2.9 and the iron paxel's 16 damage and 999 durability are kept.
            assertEquals(3, StartupConfig.CONFIG_VERSION.get());
            assertEquals(28.0, StartupConfig.MEGA_TOOL.attackDamage.get());
            assertEquals(3.0, StartupConfig.NETHERITE_PAXEL.attackSpeed.get());
            assertEquals(3.5, StartupConfig.MEGA_TOOL.attackSpeed.get());
            assertEquals(3.5, StartupConfig.MEGA_TOOL_ALLTHEMODIUM.attackSpeed.get());
            assertEquals(2.9, StartupConfig.MEGA_TOOL_VIBRANIUM.attackSpeed.get());
            // ToolTier reads its numbers from the startup config, so the iron paxel's edited
            // values reach the tier unchanged.
            assertEquals(16f, ToolTier.IRON.attackDamage());
            assertEquals(999, ToolTier.IRON.durability());

            // Version 2 already had the new damage default: a damage of 22 is the player's own.
            Configs.restart(STARTUP, OLD_FILE.formatted(2));
            // Version 2 still raises the old speed of 3.0 to 3.5.
            StartupConfig.update();
            assertEquals(22.0, StartupConfig.MEGA_TOOL.attackDamage.get());
            assertEquals(3.5, StartupConfig.MEGA_TOOL.attackSpeed.get());

            // A current file is left alone.
            Configs.restart(STARTUP, OLD_FILE.formatted(3));
            // At version 3 no migration runs, so the 3.0 speed stays.
            StartupConfig.update();
            assertEquals(3.0, StartupConfig.MEGA_TOOL.attackSpeed.get());
        } finally {
            Configs.restart(STARTUP, saved);
        }
    }

    @Test
    void aClientWithOtherToolStatsIsWarnedOnLogin() {
        Host.start();
        double speed = StartupConfig.IRON_PAXEL.attackSpeed.get();
        try {
            // Three client speeds: equal, off by 1e-9, and off by 0.01. Only the last one may
            // warn, so the comparison must tolerate tiny floating-point differences.
            for (double client : new double[] {speed, speed + 1e-9, speed + 0.01}) {
                // Each pass logs in again, so the server sends its stats again before the client
                // changes its own value and ticks.
                Host.start();
                // The server sent its stats on login; the client compares them with its own on its tick.
                StartupConfig.IRON_PAXEL.attackSpeed.set(client);
                Host.tick();
                String mismatch = Component.translatable("message.megatools.tool_stats_mismatch").getString();
                boolean warned = Host.mc.player.systemMessages.stream().anyMatch(m -> m.getString().equals(mismatch));
                assertEquals(client == speed + 0.01, warned, "client speed " + client);
                // Put back before the next login so that each pass differs only in its own client
                // value.
                StartupConfig.IRON_PAXEL.attackSpeed.set(speed);
            }
        } finally {
            StartupConfig.IRON_PAXEL.attackSpeed.set(speed);
        }
    }

    @Test
    void theStartupSectionOpensOnlyInSingleplayerForAGamemaster() {
        Host.start();
        // With the harness stopped there is no world, which is the first lock reason.
        Host.stop();
        assertLocked("no_world");

        Host.start();
        assertLocked("no_permission");
        Host.mc.player.setPermissions(PermissionSet.ofLevel(2));
        // A player with level 2 and no integrated server is connected to a remote server, which is
        // locked for its own reason.
        Host.mc.singleplayerServer = null;
        assertLocked("server");

        Host.start();
        // Only a level 2 player in singleplayer gets the section screen. Its elements are keyed as
        // "section.key", and configVersion is not offered for editing.
        Host.mc.player.setPermissions(PermissionSet.ofLevel(2));
        ConfigurationScreen.ConfigurationSectionScreen section = assertInstanceOf(
                ConfigurationScreen.ConfigurationSectionScreen.class, openSection("startup"));
        List<String> keys = section.elements.stream().map(ConfigurationScreen.ConfigurationSectionScreen.Element::key).toList();
        assertTrue(keys.contains("mega_tool.attackDamage"));
        assertFalse(keys.contains("configVersion"));
    }

    @Test
    void delayedBreakCommandShowsAndSavesTheDelay() {
        Host.start();
        int before = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
        // A source built from the client player, so the feedback from each command can be read
        // back in order.
        CommandSourceStack source = new CommandSourceStack(Host.mc.player);
        try {
            assertTrue(Host.clientCommand("/megatools delayed_break", source));
            assertTrue(Host.clientCommand("/megatools delayed_break 40", source));
            // A delay of 0 is refused, and it adds nothing to the feedback, which is why exactly
            // two messages are expected.
            assertFalse(Host.clientCommand("/megatools delayed_break 0", source));
            // After the common config restarts the value is still 40, so the command wrote it to
            // the file and did not just set it in memory.
            Configs.restart(COMMON, null);
            assertEquals(40, Config.MEGA_TOOL_HOLD_DELAY_TICKS.get());
            assertEquals(2, source.getFeedback().size());
            assertTrue(source.getFeedback().get(0).getString().startsWith("Delayed break: " + before + " ticks"));
            // Shows 40 ticks as 2.00 s, at 20 ticks per second.
            assertTrue(source.getFeedback().get(1).getString().startsWith("Delayed break: 40 ticks (2.00 s)"));
        } finally {
            // The restored value is saved too, so the file no longer holds 40 for later tests.
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(before);
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.save();
        }
    }

    /**
     * Opening the startup section must give an alert with the given reason. Back, then the common
     * section, must still reach a normal section screen, so the lock applies only to startup.
     */
    private static void assertLocked(String reason) {
        AlertScreen alert = assertInstanceOf(AlertScreen.class, openSection("startup"));
        assertEquals(Component.translatable("gui.megatools.tool_stats_locked." + reason), alert.getMessage());
        click("gui.back");
        click("neoforge.configuration.uitext.type.common");
        assertInstanceOf(ConfigurationScreen.ConfigurationSectionScreen.class, Host.mc.screen);
    }

    /** Opens the mod's config screen and clicks the button of the config type. */
    private static Screen openSection(String type) {
        // Opens the screen and clicks the type's button; the caller gets whatever screen that
        // click leads to.
        Configs.openScreen();
        click("neoforge.configuration.uitext.type." + type);
        return Host.mc.screen;
    }

    /**
     * Clicks the first child whose message equals the translated label, one pixel inside its
     * top-left corner with mouse button 0. orElseThrow fails the test when no such button is on
     * the screen.
     */
    private static void click(String label) {
        AbstractWidget button = Host.mc.screen.children().stream()
                .filter(b -> b.getMessage().equals(Component.translatable(label))).findFirst().orElseThrow();
        Host.mc.screen.mouseClicked(new MouseButtonEvent(button.getX() + 1, button.getY() + 1, new MouseButtonInfo(0, 0)), false);
    }
}
