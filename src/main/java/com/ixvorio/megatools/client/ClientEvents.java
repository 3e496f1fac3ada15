/*
 * Client-side event handlers for the multi-tool items: they register the two menu screens, turn
 * key presses, attack clicks, use and attack triggers and shift-scrolling into server payloads or
 * calls on the mining, poke and auto-swap helpers, add a tooltip line to swapped-in stacks, and
 * reset that client state on joining. The tick pair brackets each client tick with
 * MegaToolMining.setClientInTick, so the Pre handler must run before the Post one. Each Post tick
 * drains every key mapping first, sends any ability toggles, then acts on at most one of the open,
 * plate, swap-last and swap keys, in that priority order.
 */
package com.ixvorio.megatools.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.menu.ModMenus;
import com.ixvorio.megatools.network.OpenToolGuiPayload;
import com.ixvorio.megatools.network.SwapToolPayload;
import com.ixvorio.megatools.network.SwitchPlatePayload;
import com.ixvorio.megatools.network.ToggleAbilityPayload;
import com.ixvorio.megatools.tool.AbilityToggles;
import com.ixvorio.megatools.tool.MegaToolMining;
import com.ixvorio.megatools.tool.MegaToolPoke;
import com.ixvorio.megatools.tool.ToolSwapper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-only event handlers.
 */
public final class ClientEvents {

    /**
     * Not instantiable; every member is a static handler.
     */
    private ClientEvents() {
    }

    /**
     * Binds each menu type to the screen class that displays it.
     */
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.TOOL_MENU.get(),
                (menu, inv, title) -> new ToolScreen(menu, inv, title));
        event.register(ModMenus.SWAP_RULES_MENU.get(),
                (menu, inv, title) -> new SwapRulesScreen(menu, inv, title));
    }

    /**
     * Marks the start of a client tick for MegaToolMining; the Post handler clears the flag again.
     */
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        MegaToolMining.setClientInTick(true);
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        // Cleared before any early return below, so the flag is reset on every Post tick.
        MegaToolMining.setClientInTick(false);

        Minecraft mc = Minecraft.getInstance();

        // These two run before the player check, so they also tick when no player or level is
        // loaded.
        MegaToolClientExtensions.tickEquip(mc);

        ShaderLightClient.tick(mc);

        if (mc.player == null || mc.level == null) {
            // Without a player or level the auto-swap preselection is dropped, and the key queues
            // are left undrained this tick.
            AutoSwapClient.clear();
            return;
        }

        AutoSwapClient.update(mc);

        MegaToolMining.syncClientSetting();

        // Drain all pending key presses.
        boolean openClaimed = false, plateClaimed = false, swapClaimed = false, lastClaimed = false;
        while (ModKeyMappings.OPEN_GUI.consumeClick()) openClaimed = true;
        while (ModKeyMappings.SWITCH_PLATE.consumeClick()) plateClaimed = true;
        while (ModKeyMappings.SWAP_TOOL.consumeClick()) swapClaimed = true;
        while (ModKeyMappings.SWAP_LAST.consumeClick()) lastClaimed = true;

        // Bit i marks that TOGGLES[i] was pressed at least once this tick; presses of toggles 0
        // and 2 give 0b101, which is 5.
        int toggleMask = 0;
        for (int i = 0; i < ModKeyMappings.TOGGLES.length; i++) {
            while (ModKeyMappings.TOGGLES[i].consumeClick()) toggleMask |= 1 << i;
        }

        // The clicks were already consumed above, so presses made while a screen is open are
        // discarded rather than replayed after it closes.
        if (mc.screen != null) {
            return;  // don't act on keys while a GUI or chat is open
        }

        // Toggles are sent only when AbilityToggles finds a hand holding a tool; each pressed
        // toggle also needs its own modifier to match, and several can be sent in one tick.
        if (toggleMask != 0 && AbilityToggles.toolHand(mc.player) != null) {
            for (int i = 0; i < ModKeyMappings.TOGGLES.length; i++) {
                if ((toggleMask & (1 << i)) != 0 && ModKeyMappings.toggleModifierMatches(ModKeyMappings.TOGGLES[i])) {
                    ClientPacketDistributor.sendToServer(new ToggleAbilityPayload(i));
                }
            }
        }

        ItemStack held = mc.player.getMainHandItem();

        // This block returns even when the held item is not a multi-tool, so a plate, swap-last or
        // swap press in the same tick is ignored.
        if (openClaimed && ModKeyMappings.modifierMatches(ModKeyMappings.OPEN_GUI)) {
            if (held.getItem() instanceof MultiToolItem) {
                // With ASK the player picks a style in MenuStyleScreen first; otherwise the server
                // is asked to open the menu directly.
                if (Config.MENU_STYLE.get() == MenuStyle.ASK) {
                    mc.setScreen(new MenuStyleScreen());
                } else {
                    ClientPacketDistributor.sendToServer(OpenToolGuiPayload.INSTANCE);
                }
            }
            return;
        }

        if (plateClaimed && ModKeyMappings.modifierMatches(ModKeyMappings.SWITCH_PLATE)) {
            // Plate switching needs a tier that has enchant plates.
            if (held.getItem() instanceof MultiToolItem tool && tool.getTier().hasEnchantPlates()) {
                ClientPacketDistributor.sendToServer(SwitchPlatePayload.INSTANCE);
            }
            return;
        }

        if (lastClaimed && ModKeyMappings.modifierMatches(ModKeyMappings.SWAP_LAST)) {
            // A stack carrying SWAP_ORIGIN is a swapped-in tool, so SWAP_BACK asks the server to
            // swap back; SWAP_LAST is sent only from an auto-swap tool without an origin.
            if (held.has(ModDataComponents.SWAP_ORIGIN.get())) {
                ClientPacketDistributor.sendToServer(new SwapToolPayload(ToolSwapper.SWAP_BACK));
            } else if (held.getItem() instanceof MultiToolItem tool && tool.getTier().hasAutoSwap()) {
                ClientPacketDistributor.sendToServer(new SwapToolPayload(ToolSwapper.SWAP_LAST));
            }
            return;
        }

        if (swapClaimed && ModKeyMappings.modifierMatches(ModKeyMappings.SWAP_TOOL)) {
            handleSwapKey(mc, held);
        }
    }

    /**
     * Sends SWAP_BACK for a swapped-in stack; otherwise, for an auto-swap multi-tool, asks to swap
     * to the slot AutoSwapClient preselected, or shows an overlay message when that slot is
     * negative.
     */
    private static void handleSwapKey(Minecraft mc, ItemStack held) {

        if (held.has(ModDataComponents.SWAP_ORIGIN.get())) {
            ClientPacketDistributor.sendToServer(new SwapToolPayload(ToolSwapper.SWAP_BACK));
            return;
        }
        if (!(held.getItem() instanceof MultiToolItem tool) || !tool.getTier().hasAutoSwap()) {
            return;
        }
        int selected = AutoSwapClient.getPreselectedSlot();
        if (selected >= 0) {
            ClientPacketDistributor.sendToServer(new SwapToolPayload(selected));
        } else {
            mc.player.sendOverlayMessage(Component.translatable("message.megatools.no_tool_selected"));
        }
    }

    /**
     * Only a press of the attack button, outside any screen, in a world, with a mega tool in the
     * main hand, records the game time as a fresh click and presses the local poke.
     */
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (event.getAction() != InputConstants.PRESS || mc.screen != null) {
            return;
        }
        if (mc.player == null || mc.level == null) {
            return;
        }
        // The raw button is wrapped in a MouseButtonEvent with a zero position so the attack key
        // mapping can test it.
        if (!mc.options.keyAttack.matchesMouse(new MouseButtonEvent(
                0.0, 0.0, event.getMouseButtonInfo()))) {
            return;
        }
        if (!MegaToolMining.isMegaTool(mc.player.getMainHandItem())) {
            return;
        }
        MegaToolMining.markClientFreshClick(mc.level.getGameTime());
        MegaToolPoke.pressLocal();
    }

    /**
     * Off-hand triggers and hands without a mega tool are ignored; otherwise the trigger is marked
     * as use or attack input for MegaToolPoke.
     */
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || event.getHand() != InteractionHand.MAIN_HAND
                || !MegaToolMining.isMegaTool(mc.player.getMainHandItem())) {
            return;
        }
        if (event.isUseItem()) {
            MegaToolPoke.markUseInput();
        } else if (event.isAttack()) {
            MegaToolPoke.markAttackInput();
        }
    }

    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();

        // Cycling the preselection needs shift held, a player and no open screen.
        if (mc.screen != null || mc.player == null || !Minecraft.getInstance().hasShiftDown()) {
            return;
        }
        if (event.getScrollDeltaY() == 0.0) {
            return;
        }
        // A positive delta steps +1 and a negative one -1; the scroll is canceled only when cycle
        // reports it handled it, so normal scrolling goes on otherwise.
        if (AutoSwapClient.cycle(event.getScrollDeltaY() > 0 ? 1 : -1)) {
            event.setCanceled(true);
        }
    }

    /**
     * The event fires on both sides, but the poke is triggered only on the client and never with a
     * broken tool.
     */
    public static void onAttackEntity(AttackEntityEvent event) {
        ItemStack held = event.getEntity().getMainHandItem();
        if (event.getEntity().level().isClientSide() && MegaToolMining.isMegaTool(held) && !MultiToolItem.isBroken(held)) {
            MegaToolPoke.triggerLocal();
        }
    }

    /**
     * Reloads aliases and default rules and clears the auto-swap, poke, mining and shader-light
     * state left over from the previous session.
     */
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        ToolAliases.reload();
        // config/megatools-default-rules.json is re-read on every join.
        DefaultSwapRules.reload();
        AutoSwapClient.clear();
        MegaToolPoke.clearRemote();
        MegaToolMining.resetClient();
        ShaderLightClient.reset();
    }

    public static void onItemTooltip(ItemTooltipEvent event) {
        // Stacks carrying a SWAP_ORIGIN get a gold line naming the origin tool and the key
        // currently bound to SWAP_TOOL.
        SwapOrigin origin = event.getItemStack().get(ModDataComponents.SWAP_ORIGIN.get());
        if (origin != null) {
            event.getToolTip().add(Component.translatable("tooltip.megatools.swapped",
                            origin.tool().getHoverName(), ModKeyMappings.SWAP_TOOL.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.GOLD));
        }
    }
}
