// Stand-in for Minecraft's CommandSourceStack: who runs a command; feedback is kept and sent to a player source.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Entity entity;
    private final List<Component> feedback = new ArrayList<>();

    /** {@code entity} may be null (the server console). */
    public CommandSourceStack(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft also tells operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        sendSystemMessage(message.get());
    }

    public void sendSystemMessage(Component message) {
        feedback.add(message);
        if (entity instanceof Player player) player.sendSystemMessage(message);
    }

    /** Every message this source was sent, in order. */
    public List<Component> getFeedback() {
        return feedback;
    }
}
