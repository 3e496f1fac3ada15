// Stand-in for Minecraft's HolderSet: a fixed list of holders (Direct) or a registry tag read live (Named).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() {
        return contents().stream();
    }

    default int size() {
        return contents().size();
    }

    default Holder<T> get(int index) {
        return contents().get(index);
    }

    default boolean contains(Holder<T> holder) {
        return contents().contains(holder);
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    @SafeVarargs
    static <E, T> Direct<T> direct(Function<E, Holder<T>> toHolder, E... values) {
        List<Holder<T>> list = new ArrayList<>();
        for (E value : values) list.add(toHolder.apply(value));
        return new Direct<>(list);
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
    }

    record Named<T>(Registry<T> registry, TagKey<T> key) implements HolderSet<T> {
        public List<Holder<T>> contents() {
            // Read from the registry's current tag on every call, whereas Minecraft's Named
            // returns the contents bound to it when tags load.
            return registry.getTagOrEmpty(key);
        }
    }
}
