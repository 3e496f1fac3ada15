/*
 * Stores one value of type T per name inside a compound under the ROOT key of an ItemStack's data,
 * encoding and decoding it with a Codec through NbtOps. Decoded results are cached per raw Tag, so
 * repeated get calls on the same unchanged tag skip parsing, while set writes a newly encoded Tag
 * that is parsed on its next read. remove deletes the entry and drops the ROOT compound once
 * nothing is left in it.
 */
package com.ixvorio.megatools.component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mojang.serialization.Codec;
import com.ixvorio.megatools.MegaTools;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ModComponent<T> {
    public static final String ROOT = "MegaTools";
    // Cached in place of a value when a tag could not be decoded.
    private static final Object UNREADABLE = new Object();

    private final String name;
    private final Codec<T> codec;
    /**
     * Weak keys make the cache compare tags by identity, so an equal but distinct tag is decoded
     * again; at most 512 entries are kept.
     */
    private final Cache<Tag, Object> decoded = CacheBuilder.newBuilder().weakKeys().maximumSize(512).build();

    public ModComponent(String name, Codec<T> codec) {
        this.name = name;
        this.codec = codec;
    }

    public String name() {
        return name;
    }

    @Nullable
    public T get(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        if (root == null) {
            return null;
        }

        Tag raw = root.m_128423_(name);
        if (raw == null) {
            return null;
        }

        Object value = decoded.getIfPresent(raw);
        // A failed parse logs a warning and caches UNREADABLE, so the same broken tag is not
        // parsed and logged again while it stays cached; a partial result from resultOrPartial is
        // kept as the value.
        if (value == null) {
            value = codec.parse(NbtOps.f_128958_, raw)
                    .resultOrPartial(error -> MegaTools.LOGGER.warn(
                            "Ignoring unreadable Mega Tools data '{}' on {}: {}", name, stack, error))
                    .map(Object.class::cast)
                    .orElse(UNREADABLE);
            decoded.put(raw, value);
        }
        // The cast holds because this per-instance cache only stores values from this component's
        // codec or the UNREADABLE marker.
        return value == UNREADABLE ? null : (T) value;
    }

    public T getOrDefault(ItemStack stack, T fallback) {
        T value = get(stack);
        return value != null ? value : fallback;
    }

    public boolean has(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        return root != null && root.m_128441_(name);
    }

    public void set(ItemStack stack, T value) {
        // Null is rejected with the component name as the message; clearing a value goes through
        // remove.
        Objects.requireNonNull(value, name);
        Tag raw = codec.encodeStart(NbtOps.f_128958_, value)
                .resultOrPartial(error -> MegaTools.LOGGER.error("Can't save Mega Tools data '{}': {}", name, error))
                .orElse(null);
        // When encoding yields nothing, the error is logged and the stack is left unchanged.
        if (raw != null) {
            stack.m_41698_(ROOT).m_128365_(name, raw);
        }
    }

    public void remove(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        if (root == null) {
            return;
        }

        root.m_128473_(name);
        // Once the last entry is gone, the ROOT entry itself is removed rather than left as an
        // empty compound.
        if (root.m_128456_()) {
            stack.m_41749_(ROOT);
        }
    }

    public static int hashStack(ItemStack stack) {
        // Returns 0 when m_41619_ is true; otherwise 31 times the hash of m_41720_, plus the tag's
        // hash (0 for a null tag via Objects.hashCode), plus m_41613_, so hashes 10 and 7 with 3
        // give 310 + 7 + 3 = 320.
        return stack.m_41619_() ? 0 : 31 * stack.m_41720_().hashCode() + Objects.hashCode(stack.m_41783_()) + stack.m_41613_();
    }
}
