/*
 * Subscribes the mod's common-side handlers to the NeoForge game event bus, so none of them reacts
 * to events until register runs. Handlers are grouped by feature: mining and tool swapping, the
 * anvil guard, disabled tools, tool lighting, crafting carry-over, login stats sync and commands.
 * Most listeners run at default priority, and the bus picks each listener's event type from its
 * method's parameter.
 */
package com.ixvorio.megatools.event;

import com.ixvorio.megatools.command.MegaToolsCommand;
import com.ixvorio.megatools.items.EnchantmentPlateItem;
import com.ixvorio.megatools.network.ToolStatsPayload;
import com.ixvorio.megatools.recipe.ToolCarryOver;
import com.ixvorio.megatools.tool.AnvilGuard;
import com.ixvorio.megatools.tool.DisabledToolHandler;
import com.ixvorio.megatools.tool.MegaToolMining;
import com.ixvorio.megatools.tool.PlateHelper;
import com.ixvorio.megatools.tool.ToolLightManager;
import com.ixvorio.megatools.tool.ToolSwapper;
import com.ixvorio.megatools.tool.TorchPickup;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Every common-side event subscription in one place.
 */
public final class CommonEvents {
    /**
     * Static registration holder; the private constructor keeps it from being instantiated.
     */
    private CommonEvents() {
    }

    public static void register() {
        // Mining, plates and tool swapping
        NeoForge.EVENT_BUS.addListener(MegaToolMining::onBlockBroken);
        // The lambda's parameter type is written out so the bus can tell which event to deliver.
        // The current new speed, which may already include earlier listeners' changes, goes into
        // finalDigSpeed, and an absent position is passed as null.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.BreakSpeed event) -> event.setNewSpeed(MegaToolMining.finalDigSpeed(
                event.getEntity(), event.getState(), event.getPosition().orElse(null), event.getNewSpeed())));
        NeoForge.EVENT_BUS.addListener(MegaToolMining::onLeftClickBlock);
        NeoForge.EVENT_BUS.addListener(MegaToolMining::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(MegaToolMining::onLogout);
        NeoForge.EVENT_BUS.addListener(MegaToolMining::onServerStopped);
        NeoForge.EVENT_BUS.addListener(PlateHelper::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(EnchantmentPlateItem::onTagsUpdated);
        NeoForge.EVENT_BUS.addListener(ToolSwapper::onItemDestroyed);

        // Tool swapping uses tick, logout and server-stopped hooks.
        NeoForge.EVENT_BUS.addListener(ToolSwapper::onServerTick);
        NeoForge.EVENT_BUS.addListener(ToolSwapper::onLogout);
        NeoForge.EVENT_BUS.addListener(ToolSwapper::onServerStopped);

        // Anvil guard
        NeoForge.EVENT_BUS.addListener(AnvilGuard::onAnvilUpdate);

        // Disabled tools
        NeoForge.EVENT_BUS.addListener(DisabledToolHandler::onLeftClickBlock);
        // HIGH priority makes both disabled-tool handlers run before any normal-priority listeners
        // of the same events.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, DisabledToolHandler::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, DisabledToolHandler::onBlockBroken);

        // Tool lighting
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onPlayerTick);
        // The lighting manager also hooks logout, dimension change, death, server shutdown, chunk
        // send and unwatch, and block placement.
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onLogout);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onChangeDimension);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onDeath);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onServerStopping);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onServerStopped);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onChunkSent);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onChunkUnwatch);
        NeoForge.EVENT_BUS.addListener(ToolLightManager::onBlockPlaced);
        NeoForge.EVENT_BUS.addListener(TorchPickup::onItemPickup);

        // Carry-over on crafting.
        NeoForge.EVENT_BUS.addListener(ToolCarryOver::onItemCrafted);

        // Stats sync on login.
        NeoForge.EVENT_BUS.addListener(ToolStatsPayload::onPlayerLoggedIn);

        // Commands.
        NeoForge.EVENT_BUS.addListener(MegaToolsCommand::onRegisterCommands);
    }
}
