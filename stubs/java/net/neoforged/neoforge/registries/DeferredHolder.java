// Stand-in for NeoForge's DeferredHolder: a registry entry known by id at once, bound to its value when its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> delegate;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** Binds to the registry's own holder of the registered value (its tags are then this holder's tags). */
    void bind(Holder<R> registered) {
        delegate = registered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // NeoForge's holder looks its value up in the registry by key when first asked; this stub
        // has a value only after bind, and until then get throws.
        if (delegate == null) throw new IllegalStateException("Registry entry not registered yet: " + key);
        return (T) delegate.value();
    }

    @Override
    public T value() {
        return get();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return delegate != null && delegate.is(tag);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return delegate != null ? delegate.tags() : Stream.empty();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && other.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
