package com.ixvorio.megatools.network;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.StartupConfig;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server→client sync of the per-tier stat list, sent on login. Each tier contributes four values in a
 * fixed order — attack damage, attack speed, durability, mining-speed multiplier (-1 when the tier has
 * none). A client whose local list differs gets a chat warning.
 */
public record ToolStatsPayload(List<Double> stats) implements CustomPacketPayload {

    public static final Type<ToolStatsPayload> TYPE = new Type<>(MegaTools.id("tool_stats"));

    /**
     * Wire form is a plain list of doubles; the receiver relies on both sides producing values in
     * the same tier order and four per tier.
     */
    public static final StreamCodec<ByteBuf, ToolStatsPayload> STREAM_CODEC = ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list())
            .map(ToolStatsPayload::new, ToolStatsPayload::stats);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Builds the flat value list from the currently loaded StartupConfig values, in tier order. */
    public static ToolStatsPayload local() {
        List<Double> stats = new ArrayList<>();
        for (StartupConfig.ToolValues t : StartupConfig.ALL) {
            stats.add(t.attackDamage.get());
            stats.add(t.attackSpeed.get());
            // Durability is widened to double so every stat fits one list type.
            stats.add((double) t.durability.get());
            // -1 stands in for a tier with no mining-speed multiplier, so the list keeps four
            // entries per tier either way.
            stats.add(t.miningSpeedMultiplier != null ? t.miningSpeedMultiplier.get() : -1.0);
        }
        return new ToolStatsPayload(stats);
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only server-side players are sent the payload; the client-side login event is
            // skipped.
            PacketDistributor.sendToPlayer(player, local());
        }
    }

    public static void handle(ToolStatsPayload server, IPayloadContext context) {
        // Comparison and chat message run on the main thread, not the network thread the payload
        // arrives on.
        context.enqueueWork(() -> {
            List<Double> mine = local().stats();
            // A length difference already means a different tier count or layout, so the element
            // loop is skipped.
            boolean mismatch = mine.size() != server.stats().size();
            for (int i = 0; !mismatch && i < mine.size(); i++) {
                // Tolerance absorbs floating-point noise; 0.5 against 0.5000001 is a match, 0.5
                // against 0.51 is not.
                if (Math.abs(mine.get(i) - server.stats().get(i)) >= 1.0E-6) {
                    mismatch = true;
                }
            }
            if (mismatch) {
                context.player().sendSystemMessage(Component.translatable("message.megatools.tool_stats_mismatch")
                        .withStyle(ChatFormatting.YELLOW));
            }
        });
    }
}
