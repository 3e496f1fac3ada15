package com.ixvorio.megatools.network;

import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.menu.SwapRulesMenu;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.tool.AbilityToggles;
import com.ixvorio.megatools.tool.MegaToolMining;
import com.ixvorio.megatools.tool.PlateHelper;
import com.ixvorio.megatools.tool.ToolData;
import com.ixvorio.megatools.tool.ToolLightManager;
import com.ixvorio.megatools.tool.ToolSwapper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringUtil;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerPayloadHandler {
    private ServerPayloadHandler() {}

    /**
     * Runs on the network thread, so all player access is deferred into enqueueWork.
     */
    public static void handleOpenGui(OpenToolGuiPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack held = player.getMainHandItem();
            if (!(held.getItem() instanceof MultiToolItem)) return;

            // Close any other open container before opening the tool menu.
            closeOpenMenuQuietly(player);

            // Capture the held slot index at the moment of opening and hand it
            // to the menu on both sides.
            int toolSlot = player.getInventory().getSelectedSlot();
            // The slot is written to the buffer so the client-side ToolMenu is built with the same
            // index as the server one.
            player.openMenu(
                    new SimpleMenuProvider((id, inventory, p) -> new ToolMenu(id, inventory, toolSlot),
                            held.getHoverName()),
                    buf -> buf.writeVarInt(toolSlot));
        });
    }

    /**
     * Closes the player's current non-player container without sending a
     * CLOSE_CONTAINER packet to the client.
     */
    private static void closeOpenMenuQuietly(ServerPlayer player) {
        // The inventory menu is always open underneath and must not be closed.
        if (player.containerMenu != player.inventoryMenu) {
            player.doCloseContainer();
        }
    }

    /** Opens the swap-rules editor for the megatools item the player is holding. */
    public static void handleOpenSwapRules(OpenSwapRulesPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack held = player.getMainHandItem();
            // Tiers without auto-swap never open the editor, even if the client asks.
            if (!(held.getItem() instanceof MultiToolItem item) || !item.getTier().hasAutoSwap()) return;
            closeOpenMenuQuietly(player);
            // The slot is captured now, in case the selection changes while the menu is open.
            int toolSlot = player.getInventory().getSelectedSlot();
            player.openMenu(
                    new SimpleMenuProvider((id, inventory, p) -> new SwapRulesMenu(id, inventory, toolSlot),
                            Component.translatable("gui.megatools.swap_rules")),
                    buf -> buf.writeVarInt(toolSlot));
        });
    }

    /** Replaces the held item's swap rules with a client-submitted list. */
    public static void handleSetSwapRules(SetSwapRulesPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack held = player.getMainHandItem();
            // The same tier gate as opening, so a client skipping the screen cannot set rules
            // anyway.
            if (!(held.getItem() instanceof MultiToolItem item) || !item.getTier().hasAutoSwap()) return;
            // sanitized(), not the raw payload - the list comes from the client.
            ToolData.setSwapRules(held, payload.rules().sanitized());
        });
    }

    /**
     * The client ticked recommendations in the swap-rules panel to append.
     * Chosen rules join the applied set and the add set joins the swap rules.
     */
    public static void handleApplyDefaultRules(ApplyDefaultRulesPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack held = player.getMainHandItem();
            if (!(held.getItem() instanceof MultiToolItem item) || !item.getTier().hasAutoSwap()) return;
            // Only act if at least one submitted recommendation wasn't applied yet.
            Set<SwapRules.Rule> applied = new LinkedHashSet<>(ToolData.getAppliedDefaults(held).rules());
            // Duplicates in the payload are ignored because the set keeps only first occurrences
            // in insertion order.
            boolean anyNew = false;
            for (SwapRules.Rule r : payload.applied().rules()) {
                // The MAX_APPLIED cap bounds stored applied defaults; entries past it are dropped
                // silently.
                if (applied.size() < SwapRules.MAX_APPLIED && applied.add(r)) anyNew = true;
            }
            // A resent or replayed packet with nothing new also skips appending add, so the rules
            // are not appended twice.
            if (!anyNew) return; // every applied entry was already done - nothing changes
            // List.copyOf gives an immutable snapshot that keeps the set's insertion order.
            ToolData.setAppliedDefaults(held, new SwapRules(List.copyOf(applied)));
            // The add list is not sanitized here; withAll decides how it merges with existing
            // rules.
            ToolData.setSwapRules(held, ToolData.getSwapRules(held).withAll(payload.add()));
        });
    }

    public static void handleShaderLight(ShaderLightPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ToolLightManager.setShaderLight(player, payload.shaderActive());
        });
    }

    public static void handleSwitchPlate(SwitchPlatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The player is resolved server-side, so no slot arrives from the client.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            PlateHelper.switchPlate(player);
        });
    }

    public static void handleToggleAbility(ToggleAbilityPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // The bit comes from the client unchecked here; AbilityToggles is given it as is.
            AbilityToggles.toggle(player, payload.bit());
        });
    }

    public static void handleSwapTool(SwapToolPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // The slot is client-chosen; ToolSwapper receives it raw.
            ToolSwapper.handleSwap(player, payload.slot());
        });
    }

    public static void handleRename(RenameToolPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack held = player.getMainHandItem();
            if (!(held.getItem() instanceof MultiToolItem)) return;

            // Filter disallowed characters, trim, then cap the length.
            String name = StringUtil.filterText(payload.name()).trim();
            // Truncation runs after trim, so a 60-character name keeps its first 50 characters,
            // and trailing spaces can remain.
            if (name.length() > RenameToolPayload.MAX_LENGTH) {
                name = name.substring(0, RenameToolPayload.MAX_LENGTH);
            }
            // The comparison uses the item's base name, not the current hover name, so typing the
            // default name clears the custom name.
            String defaultName = held.getItem().getName(held).getString();
            // An all-whitespace name trims to empty and so also clears the name.
            if (name.isEmpty() || name.equals(defaultName)) {
                held.remove(DataComponents.CUSTOM_NAME);
            } else {
                held.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            }
        });
    }

    /**
     * Records the player's one-hit-hard-blocks setting in
     * {@link com.ixvorio.megatools.tool.MegaToolMining}, on the game thread.
     */
    public static void handleOneHitHardBlocks(OneHitHardBlocksPayload payload, IPayloadContext ctx) {
        // Unlike the others, this passes ctx.player() without a ServerPlayer check.
        ctx.enqueueWork(() ->
                MegaToolMining.setServerOneHitHardBlocks(ctx.player(), payload.oneHit()));
    }

    public static void handleMegaToolBreak(MegaToolBreakPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only grant the break while the player actually holds a megatools item.
            if (MegaToolMining.isMegaTool(player.getMainHandItem())) {
                MegaToolMining.grantServerBreak(player);
            }
        });
    }
}
