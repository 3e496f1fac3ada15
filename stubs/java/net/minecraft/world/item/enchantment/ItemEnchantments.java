// Stand-in for Minecraft's ItemEnchantments component: enchantments and their levels, in insertion order.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    /** JSON: {"enchantment id": level}; enchantments come from BuiltInRegistries.ENCHANTMENT. */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).xmap(levels -> {
        // Levels are read as plain ints and passed through Mutable.set, so a level of 0 or less
        // drops the entry and one above 255 becomes 255, whereas the game's codec rejects levels
        // outside 1 to 255.
        Mutable result = new Mutable(EMPTY);
        levels.forEach((id, level) -> result.set(holder(id), level));
        return result.toImmutable();
    }, enchantments -> {
        Map<String, Integer> levels = new LinkedHashMap<>();
        enchantments.enchantments.forEach((holder, level) -> levels.put(id(holder), level));
        return levels;
    });
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemEnchantments decode(RegistryFriendlyByteBuf buf) {
            Mutable result = new Mutable(EMPTY);
            // Each entry goes as an id string and a level, whereas the game sends the enchantment
            // as a registry holder.
            for (int n = buf.readVarInt(); n > 0; n--) result.set(holder(buf.readUtf()), buf.readVarInt());
            return result.toImmutable();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemEnchantments value) {
            buf.writeVarInt(value.size());
            value.enchantments.forEach((holder, level) -> {
                buf.writeUtf(id(holder));
                buf.writeVarInt(level);
            });
        }
    };

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    private static Holder<Enchantment> holder(String id) {
        return BuiltInRegistries.ENCHANTMENT.wrapAsHolder(BuiltInRegistries.ENCHANTMENT.getValue(Identifier.parse(id)));
    }

    private static String id(Holder<Enchantment> holder) {
        return BuiltInRegistries.ENCHANTMENT.getKey(holder.value()).toString();
    }

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    public int size() {
        return enchantments.size();
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ItemEnchantments o && enchantments.equals(o.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + enchantments;
    }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) {
            this.enchantments = new Object2IntLinkedOpenHashMap<>(from.enchantments);
        }

        /** Sets the level; a level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        /** Keeps the higher of the current and the given level. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) enchantments.put(enchantment, Math.min(Math.max(getLevel(enchantment), level), 255));
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return enchantments.getInt(enchantment);
        }

        public Set<Holder<Enchantment>> keySet() {
            return enchantments.keySet();
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(enchantments));
        }
    }
}
