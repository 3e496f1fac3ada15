/*
 * Client entry point, constructed only on the client dist, where it connects client-only code to
 * the mod. It gives MegaToolMining a way to read the attack key, starts the dynamic-lights
 * integration and hands ToolMenu a factory for its screen layout. It also adds the mod's
 * configuration screen. Listeners for loading-time registrations go on the mod bus, and listeners
 * for ticks, input, tooltips, login and attacks go on the game bus.
 */
package com.ixvorio.megatools;

import com.ixvorio.megatools.client.AllthemodiumGuide;
import com.ixvorio.megatools.client.ClientCommands;
import com.ixvorio.megatools.client.ClientEvents;
import com.ixvorio.megatools.client.DynamicLightsCompat;
import com.ixvorio.megatools.client.FlatTextures;
import com.ixvorio.megatools.client.MegaToolArmPose;
import com.ixvorio.megatools.client.MegaToolClientExtensions;
import com.ixvorio.megatools.client.ModKeyMappings;
import com.ixvorio.megatools.client.PlateIndicator;
import com.ixvorio.megatools.client.ToolHudOverlay;
import com.ixvorio.megatools.client.ToolScreen;
import com.ixvorio.megatools.client.ToolStatsAccess;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.tool.MegaToolMining;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client side entry point, loaded only on {@link Dist#CLIENT}.
 */
@Mod(value = MegaTools.MODID, dist = Dist.CLIENT)
public class MegaToolsClient {
    public MegaToolsClient(IEventBus modEventBus, ModContainer container) {
        // Counts the attack key as held only while no screen is open, so a left click inside a GUI
        // is not treated as mining. The null check covers the time before the game's options
        // exist.
        MegaToolMining.setClientAttackDownSupplier(() -> {
            Minecraft mc = Minecraft.getInstance();
            return mc.options != null && mc.screen == null && mc.options.keyAttack.isDown();
        });

        DynamicLightsCompat.init();
        // Through this method reference, ToolMenu gets its layout from ToolScreen without naming
        // the client screen class itself.
        ToolMenu.setClientLayoutFactory(ToolScreen::createLayout);

        // Each section of NeoForge's configuration screen is built by ToolStatsAccess.section,
        // which is given the screen, config type, config and title.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new ConfigurationScreen(mod, parent, (configScreen, type, config, title) ->
                        ToolStatsAccess.section((ConfigurationScreen) configScreen, (ModConfig.Type) type, (ModConfig) config, (Component) title)));

        // These mod-bus events fire once while the game loads, to register key mappings, screens,
        // overlays, item decorations, render-state modifiers and pack finders.
        modEventBus.addListener(ModKeyMappings::onRegisterKeyMappings);
        modEventBus.addListener(ClientEvents::onRegisterScreens);
        modEventBus.addListener(ToolHudOverlay::onRegisterGuiLayers);
        modEventBus.addListener(MegaToolClientExtensions::onRegisterClientExtensions);
        modEventBus.addListener(AllthemodiumGuide::onAddPackFinders);
        modEventBus.addListener(FlatTextures::onAddPackFinders);
        modEventBus.addListener(PlateIndicator::onRegisterItemDecorations);
        modEventBus.addListener(MegaToolArmPose::onRegisterRenderStateModifiers);

        // These game-bus listeners run during play: before and after each client tick, on mouse
        // buttons and scrolling, interaction keys, tooltips, login, attacks and client command
        // registration.
        NeoForge.EVENT_BUS.addListener(ClientEvents::onClientTickPre);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientCommands::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onMouseButton);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onInteractionKey);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onAttackEntity);
    }
}
