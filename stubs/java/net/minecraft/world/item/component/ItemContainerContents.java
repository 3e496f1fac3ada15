// Stand-in for Minecraft's ItemContainerContents component: an immutable list of stacks (empty slots kept).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * The game stores contents as slot-numbered entries limited to 256 slots; these codecs write a
     * plain list of stacks with no size limit.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.CODEC.listOf().xmap(ItemContainerContents::fromItems, contents -> contents.items);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemContainerContents decode(RegistryFriendlyByteBuf buf) {
            List<ItemStack> items = new ArrayList<>();
            for (int n = buf.readVarInt(); n > 0; n--) items.add(ItemStack.STREAM_CODEC.decode(buf));
            return fromItems(items);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemContainerContents contents) {
            buf.writeVarInt(contents.items.size());
            for (ItemStack stack : contents.items) ItemStack.STREAM_CODEC.encode(buf, stack);
        }
    };

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Copies the stacks; trailing empty slots are dropped. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size();
        while (last > 0 && items.get(last - 1).isEmpty()) last--;
        if (last == 0) return EMPTY;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i < last; i++) copies.add(items.get(i).copy());
        return new ItemContainerContents(List.copyOf(copies));
    }

    /** Copies the stored stacks into {@code target}, slot for slot; slots past the contents become empty. */
    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) {
            target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    public Iterable<ItemStackTemplate> nonEmptyItems() {
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStackTemplate::of).toList();
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ItemContainerContents o && ItemStack.listMatches(items, o.items);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (ItemStack stack : items) hash = hash * 31 + stack.getItem().hashCode() * 31 + stack.getCount();
        return hash;
    }
}
