/*
 * Registers every megatools payload with NeoForge during the payload registration event, pairing
 * each TYPE id with its STREAM_CODEC and a handler. Eleven client-to-server payloads route to
 * ServerPayloadHandler methods, and each of those methods moves its work onto the game thread
 * through enqueueWork. Two server-to-client payloads are registered at the end.
 */
package com.ixvorio.megatools.network;

import com.ixvorio.megatools.tool.MegaToolPoke;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Static holder with no state; only the registration method is used.
 */
public final class ModNetworking {
    /**
     * Private constructor so the holder is never instantiated.
     */
    private ModNetworking() {}

    /**
     * Each payload type must be registered here, or neither side can encode, decode or dispatch
     * it.
     */
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is "6"; client and server compare it when negotiating
        // these payloads.
        PayloadRegistrar registrar = event.registrar("6");
        // Opening the tool GUI needs no data, because the handler reads the main-hand item and
        // selected slot itself.
        registrar.playToServer(
                OpenToolGuiPayload.TYPE,
                OpenToolGuiPayload.STREAM_CODEC,
                ServerPayloadHandler::handleOpenGui);
        // Empty payload; PlateHelper.switchPlate works everything out from the sending player.
        registrar.playToServer(
                SwitchPlatePayload.TYPE,
                SwitchPlatePayload.STREAM_CODEC,
                ServerPayloadHandler::handleSwitchPlate);
        registrar.playToServer(
                SwapToolPayload.TYPE,
                SwapToolPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSwapTool);
        registrar.playToServer(
                RenameToolPayload.TYPE,
                RenameToolPayload.STREAM_CODEC,
                ServerPayloadHandler::handleRename);
        registrar.playToServer(
                MegaToolBreakPayload.TYPE,
                MegaToolBreakPayload.STREAM_CODEC,
                ServerPayloadHandler::handleMegaToolBreak);
        registrar.playToServer(
                OpenSwapRulesPayload.TYPE,
                OpenSwapRulesPayload.STREAM_CODEC,
                ServerPayloadHandler::handleOpenSwapRules);
        // The server stores the sanitized form of this list, not the raw payload.
        registrar.playToServer(
                SetSwapRulesPayload.TYPE,
                SetSwapRulesPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSetSwapRules);
        // Ticked recommendations are added only when at least one of them is new, and the applied
        // set is capped at SwapRules.MAX_APPLIED.
        registrar.playToServer(
                ApplyDefaultRulesPayload.TYPE,
                ApplyDefaultRulesPayload.STREAM_CODEC,
                ServerPayloadHandler::handleApplyDefaultRules);
        registrar.playToServer(
                ShaderLightPayload.TYPE,
                ShaderLightPayload.STREAM_CODEC,
                ServerPayloadHandler::handleShaderLight);
        // This handler skips the ServerPlayer check and passes ctx.player() straight to
        // MegaToolMining.
        registrar.playToServer(
                OneHitHardBlocksPayload.TYPE,
                OneHitHardBlocksPayload.STREAM_CODEC,
                ServerPayloadHandler::handleOneHitHardBlocks);
        registrar.playToServer(
                ToggleAbilityPayload.TYPE,
                ToggleAbilityPayload.STREAM_CODEC,
                ServerPayloadHandler::handleToggleAbility);
        // Server -> client: run the remote poke for the given entity on the game thread.
        registrar.playToClient(
                MegaToolPokePayload.TYPE,
                MegaToolPokePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        MegaToolPoke.triggerRemote(payload.entityId())));
        // Server -> client: tool stats, handled by ToolStatsPayload itself.
        registrar.playToClient(
                ToolStatsPayload.TYPE,
                ToolStatsPayload.STREAM_CODEC,
                ToolStatsPayload::handle);
    }
}
