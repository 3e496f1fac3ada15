package com.ixvorio.megatools.command;

import com.ixvorio.megatools.GuideCompat;
import com.mojang.brigadier.Command;

import net.minecraft.commands.Commands;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The server command {@code /megatools guide}: opens the mod's guide at its index page. */
public final class MegaToolsCommand {

    /**
     * Holds only the static registration and is never instantiated.
     */
    private MegaToolsCommand() {
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Without GuideME, GuideCompat.open does nothing.
        event.getDispatcher().register(Commands.literal("megatools")
                .then(Commands.literal("guide")
                        .executes(ctx -> {
                            // From the console or a command block, getPlayerOrException throws and
                            // the command fails before anything opens.
                            GuideCompat.open(ctx.getSource().getPlayerOrException(), null);
                            return Command.SINGLE_SUCCESS;
                        })));
    }
}
