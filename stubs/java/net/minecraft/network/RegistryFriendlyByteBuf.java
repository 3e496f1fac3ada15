// Stand-in for Minecraft's RegistryFriendlyByteBuf: the FriendlyByteBuf that registry-aware codecs (items, registry ids) use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Takes no RegistryAccess, unlike Minecraft's; registry codecs here look entries up in
     * BuiltInRegistries instead.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
