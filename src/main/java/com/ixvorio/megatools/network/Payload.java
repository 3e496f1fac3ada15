/*
 * Contract for a message that serializes its own fields into a FriendlyByteBuf.
 */
package com.ixvorio.megatools.network;

import net.minecraft.network.FriendlyByteBuf;

public interface Payload {
    void write(FriendlyByteBuf buf);
}
