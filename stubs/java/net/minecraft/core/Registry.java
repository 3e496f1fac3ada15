// Stand-in for Minecraft's Registry: id <-> value maps in registration order, one holder per value, and the tags the host binds.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderGetter<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids give the value under {@code defaultKey}, unknown values that key. */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        register(registry, id, value);
        return registry.wrapAsHolder(value);
    }

    public static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    /**
     * This stub never freezes, so registering after bootstrap still succeeds here, while the
     * game's registries throw once they are frozen.
     */
    private void add(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Identifier id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key, id));
    }

    public T getValue(Identifier id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    public T getValue(ResourceKey<T> resourceKey) {
        return getValue(resourceKey.location());
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public int size() {
        return byId.size();
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    /** The one holder of {@code value} (also before it is registered: its key is looked up when asked). */
    public Holder.Reference<T> wrapAsHolder(T value) {
        // Unlike the game's registry, which gives a direct holder for a value it does not know,
        // this stub always makes and caches a reference holder, so an unregistered value still
        // gets one lasting holder here.
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> resourceKey) {
        return get(resourceKey.location()).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + resourceKey.location()));
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return getOptional(id).map(this::wrapAsHolder);
    }

    /** The tag if the host has bound it, else empty. */
    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return tags.containsKey(tag) ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }

    /** A live view of the tag: empty until the host binds it, then its current contents. */
    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    public List<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public Stream<TagKey<T>> getTagNames() {
        return tags.keySet().stream();
    }

    /** Replaces all tags of this registry (the host calls this when it loads tags). */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.clear();
        newTags.forEach((tag, list) -> tags.put(tag, List.copyOf(list)));
    }

    Stream<TagKey<T>> tagsOf(Holder<T> holder) {
        List<TagKey<T>> out = new ArrayList<>();
        tags.forEach((tag, list) -> {
            if (list.contains(holder)) out.add(tag);
        });
        return out.stream();
    }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> containsKey(id) ? DataResult.success(byId.get(id))
            : DataResult.error(() -> "Unknown id " + id + " in " + key.location()), this::getKey);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
