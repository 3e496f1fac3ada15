/*
 * Registers a client-side /megatools command tree whose subcommands show or change client config
 * values. A subcommand run without an argument reports the current value. Run with an argument, it
 * sets the value, saves the config, then reports through the same show method. Every reply is a
 * translatable message sent to the executing source as success feedback.
 */
package com.ixvorio.megatools.client;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.menu.MenuStyle;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

public final class ClientCommands {

    private ClientCommands() {
    }

    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Each setting branch calls save right after set, so a change made by command persists
        // without reopening a config screen.
        event.getDispatcher().register(Commands.literal("megatools")
                .then(Commands.literal("animation")
                        .executes(ctx -> showAnimation(ctx))
                        .then(Commands.argument("poke", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // true selects POKE and false selects VANILLA; showAnimation
                                    // then reports it as on or off.
                                    Config.MEGA_TOOL_ANIMATION.set(BoolArgumentType.getBool(ctx, "poke")
                                            ? Config.MegaToolAnimation.POKE
                                            : Config.MegaToolAnimation.VANILLA);
                                    Config.MEGA_TOOL_ANIMATION.save();
                                    return showAnimation(ctx);
                                })))
                .then(Commands.literal("delayed_break")
                        .executes(ctx -> showDelay(ctx))
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(Config.HOLD_DELAY_MIN, Config.HOLD_DELAY_MAX))
                                .executes(ctx -> {
                                    Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(IntegerArgumentType.getInteger(ctx, "ticks"));
                                    Config.MEGA_TOOL_HOLD_DELAY_TICKS.save();
                                    return showDelay(ctx);
                                })))
                .then(Commands.literal("menu")
                        .executes(ctx -> showMenu(ctx))
                        .then(Commands.literal("classic").executes(ctx -> setMenu(ctx, MenuStyle.CLASSIC)))
                        .then(Commands.literal("compact").executes(ctx -> setMenu(ctx, MenuStyle.ICONS))))
                .then(Commands.literal("one_hit_hard_blocks")
                        .executes(ctx -> showOneHitHardBlocks(ctx))
                        .then(Commands.argument("on", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(BoolArgumentType.getBool(ctx, "on"));
                                    Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.save();
                                    return showOneHitHardBlocks(ctx);
                                })))
                .then(Commands.literal("plate_indicator")
                        .executes(ctx -> showPlateIndicator(ctx))
                        .then(Commands.argument("on", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    Config.PLATE_INDICATOR.set(BoolArgumentType.getBool(ctx, "on"));
                                    Config.PLATE_INDICATOR.save();
                                    return showPlateIndicator(ctx);
                                }))));
    }

    private static int showAnimation(CommandContext<CommandSourceStack> ctx) {
        return send(ctx, Component.translatable("command.megatools.animation", onOff(Config.pokeAnimation())));
    }

    private static int showPlateIndicator(CommandContext<CommandSourceStack> ctx) {
        return send(ctx, Component.translatable("command.megatools.plate_indicator", onOff(Config.PLATE_INDICATOR.get())));
    }

    private static int showOneHitHardBlocks(CommandContext<CommandSourceStack> ctx) {
        return send(ctx, Component.translatable("command.megatools.one_hit_hard_blocks",
                onOff(Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get())));
    }

    private static int showDelay(CommandContext<CommandSourceStack> ctx) {
        int ticks = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
        // The second argument converts ticks to seconds at 20 ticks per second with two decimals;
        // for example, 15 ticks shows as 0.75.
        return send(ctx, Component.translatable("command.megatools.delayed_break",
                Component.literal(String.valueOf(ticks)).withStyle(ChatFormatting.GOLD),
                String.format("%.2f", ticks / 20.0)));
    }

    private static int setMenu(CommandContext<CommandSourceStack> ctx, MenuStyle style) {
        Config.MENU_STYLE.set(style);
        Config.MENU_STYLE.save();
        return showMenu(ctx);
    }

    private static int showMenu(CommandContext<CommandSourceStack> ctx) {
        // All three styles are covered. ASK can only come from the config itself, since the
        // literals set only CLASSIC or ICONS.
        String key = switch (Config.MENU_STYLE.get()) {
            case CLASSIC -> "command.megatools.menu.classic";
            case ICONS -> "command.megatools.menu.compact";
            case ASK -> "command.megatools.menu.ask";
        };
        return send(ctx, Component.translatable("command.megatools.menu",
                Component.translatable(key).withStyle(ChatFormatting.GOLD)));
    }

    private static Component onOff(boolean on) {
        // Uses the vanilla on/off option keys, coloured green for on and red for off.
        return Component.translatable(on ? "options.on" : "options.off")
                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    private static int send(CommandContext<CommandSourceStack> ctx, Component message) {
        // Passing false means the feedback is not broadcast to other operators. SINGLE_SUCCESS (1)
        // is the command's result.
        ctx.getSource().sendSuccess(() -> message, false);
        return Command.SINGLE_SUCCESS;
    }
}
