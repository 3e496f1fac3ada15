// Stand-in for Minecraft's HolderGetter: looks up tags as holder sets (Registry implements it).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);

    HolderSet.Named<T> getOrThrow(TagKey<T> tag);
}
