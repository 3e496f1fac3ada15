// Stand-in for Minecraft's Holder: a value, plus its registry key and tags when it belongs to a registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value outside any registry: no key, no tags. */
    record Direct<T>(T value) implements Holder<T> {
        public boolean is(TagKey<T> tag) {
            return false;
        }

        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** The registry's one holder for a value (see Registry.wrapAsHolder). */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        public T value() {
            return value;
        }

        public ResourceKey<T> key() {
            // Found by looking up the registry on every call; Minecraft's Reference instead keeps
            // the key bound to it and throws when it is still unbound.
            return registry.getResourceKey(value).orElseThrow(() -> new IllegalStateException("Unregistered value in " + registry + ": " + value));
        }

        public boolean is(TagKey<T> tag) {
            return registry.getTagOrEmpty(tag).contains(this);
        }

        public Stream<TagKey<T>> tags() {
            return registry.tagsOf(this);
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return registry.getResourceKey(value);
        }

        @Override
        public String toString() {
            return "Reference{" + unwrapKey().map(k -> k.location().toString()).orElse("unregistered") + "=" + value + "}";
        }
    }
}
