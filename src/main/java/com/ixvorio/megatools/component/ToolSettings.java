package com.ixvorio.megatools.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What features the Mega Tool uses, and which plate is active. Each feature
 * is a bit in {@link #flags}; the default enables the bits in {@link #ALL}.
 *
 * @param activePlate index of the active plate
 */
public record ToolSettings(int flags, int activePlate) {
    /**
     * Flags are distinct powers of two so several can share one int; a new flag must take the next
     * free bit, here 2048.
     */
    public static final int STRIP = 1;
    public static final int PATH = 2;
    public static final int TILL = 4;
    public static final int SHEAR = 8;
    public static final int BRUSH = 16;
    public static final int IGNITE = 32;
    public static final int DELAYED_BREAK = 64;
    /** Place Torch: right-click places a stored torch. */
    public static final int PLACE_TORCH = 128;
    /** Light off: the tool does not light up its surroundings. */
    public static final int LIGHT_OFF = 256;
    /** Break off: the tool breaks only blocks of zero hardness. */
    public static final int BREAK_OFF = 512;
    /** Attack off: the tool does not attack living entities. */
    public static final int ATTACK_OFF = 1024;
    /** The flags on by default; the switching-off flags are not among them. */
    public static final int ALL = STRIP | PATH | TILL | SHEAR | BRUSH | IGNITE
        | DELAYED_BREAK;

    /**
     * Plate 0 is the default active plate, and ALL matches the codec default for a missing "flags"
     * field.
     */
    public static final ToolSettings DEFAULT = new ToolSettings(ALL, 0);

    public static final Codec<ToolSettings> CODEC = RecordCodecBuilder.create(in -> in.group(
        Codec.INT.optionalFieldOf("flags", ALL).forGetter(ToolSettings::flags),
        Codec.INT.optionalFieldOf("active_plate", 0).forGetter(ToolSettings::activePlate)
    ).apply(in, ToolSettings::new));

    public static final StreamCodec<ByteBuf, ToolSettings> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, ToolSettings::flags,
        ByteBufCodecs.VAR_INT, ToolSettings::activePlate,
        ToolSettings::new
    );

    public boolean has(int flag) {
        return (flags & flag) != 0;
    }

    public ToolSettings toggle(int flag) {
        // XOR flips only the bits in flag; passing several bits toggles each of them
        // independently.
        return new ToolSettings(flags ^ flag, activePlate);
    }

    public ToolSettings withActivePlate(int activePlate) {
        return new ToolSettings(flags, activePlate);
    }
}
