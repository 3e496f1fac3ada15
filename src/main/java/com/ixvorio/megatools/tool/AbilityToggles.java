package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.MultiToolItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Per-ability on/off switches, kept as bits of {@link ToolSettings}. An ability's
 * index in {@link #NAMES} is its bit number. Names are used as lang-key suffixes.
 */
public final class AbilityToggles {

    /**
     * The order is fixed: each name's index is its flag bit, so inserting or reordering names
     * moves every stored toggle and breaks the matching flags of {@link ToolSettings}.
     */
    public static final String[] NAMES = {
            "strip", "path", "till", "shear", "brush", "ignite", "delayed_break",
            "place_torch", "light", "break", "attack"
    };

    /** Abilities that can only be toggled with a support tool installed (shear, brush, ignite). */
    public static final int SUPPORT_FLAGS = ToolSettings.SHEAR | ToolSettings.BRUSH | ToolSettings.IGNITE;
    /** Abilities that are on by default, so a set bit means disabled (light, break, attack). */
    private static final int INVERTED_FLAGS = ToolSettings.LIGHT_OFF | ToolSettings.BREAK_OFF | ToolSettings.ATTACK_OFF;

    private AbilityToggles() {
    }

    /** Whether ability {@code bit} (an index into {@link #NAMES}) is currently enabled. */
    public static boolean isEnabled(ToolSettings settings, int bit) {
        // An ability is on when its flag is set XOR it's an "inverted" ability.
        return ((INVERTED_FLAGS & (1 << bit)) != 0) != settings.has(1 << bit);
    }

    /** The hand holding the multi tool, or {@code null} if neither hand does. */
    public static InteractionHand toolHand(Player player) {
        // The main hand wins when both hands hold a multi tool.
        if (player.getMainHandItem().getItem() instanceof MultiToolItem)
            return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().getItem() instanceof MultiToolItem)
            return InteractionHand.OFF_HAND;
        return null;
    }

    /** Toggle ability {@code bit} on the multi tool the player is holding. */
    public static void toggle(ServerPlayer player, int bit) {
        // Out-of-range bits are ignored rather than shifted into flags no name describes.
        if (bit < 0 || bit >= NAMES.length)
            return;
        InteractionHand hand = toolHand(player);
        if (hand == null)
            return;
        ItemStack stack = player.getItemInHand(hand);
        Component name = Component.translatable("gui.megatools.toggle." + NAMES[bit]);

        // The tool's tier must offer this toggle at all.
        if (!((MultiToolItem) stack.getItem()).getTier().hasToggle(bit)) {
            player.sendOverlayMessage(Component.translatable("message.megatools.toggle_not_on_tool", name));
            return;
        }

        // Support abilities need a support tool installed.
        if ((SUPPORT_FLAGS & (1 << bit)) != 0 && !ToolData.hasSupportTool(stack)) {
            player.sendOverlayMessage(Component.translatable("message.megatools.toggle_needs_support", name));
            return;
        }
        // Only reached after both checks pass, so a rejected toggle never changes the stored
        // settings.
        ToolSettings toggled = ToolData.getSettings(stack).toggle(1 << bit);
        ToolData.setSettings(stack, toggled);

        // Read back through isEnabled so inverted abilities report the right state after the flip.
        boolean on = isEnabled(toggled, bit);
        player.sendOverlayMessage(Component.translatable("message.megatools.toggled", name,
                Component.translatable(on ? "gui.megatools.enabled" : "gui.megatools.disabled")
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)));
    }
}
