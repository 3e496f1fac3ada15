// Stand-in for Minecraft's TagLoader: reads data/<ns>/<directory>/**.json tag files and resolves them to values.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class TagLoader<T> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Function<Identifier, Optional<? extends T>> idToValue;
    private final String directory;

    public TagLoader(Function<Identifier, Optional<? extends T>> idToValue, String directory) {
        this.idToValue = idToValue;
        this.directory = directory;
    }

    /** Tag id -> its entries from every pack, in load order ("replace": true drops the earlier ones). */
    public Map<Identifier, List<EntryWithSource>> load(ResourceManager resourceManager) {
        Map<Identifier, List<EntryWithSource>> out = new HashMap<>();
        String prefix = directory + "/";
        for (Map.Entry<Identifier, List<Resource>> file : resourceManager
                .listResourceStacks(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier tagId = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(),
                path.substring(prefix.length(), path.length() - ".json".length()));
            for (Resource resource : file.getValue()) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<EntryWithSource> parsed = new ArrayList<>();
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        parsed.add(new EntryWithSource(TagEntry.fromJson(value), resource.sourcePackId()));
                    }
                    List<EntryWithSource> entries = out.computeIfAbsent(tagId, id -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    entries.addAll(parsed);
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", tagId, file.getKey(), resource.sourcePackId(), e);
                }
            }
        }
        return out;
    }

    /** Resolves each tag to its values; a tag with a missing required element or tag is left out (logged). */
    public Map<Identifier, List<T>> build(Map<Identifier, List<EntryWithSource>> entries) {
        Map<Identifier, List<T>> built = new LinkedHashMap<>();
        for (Identifier id : entries.keySet()) {
            Set<T> values = resolve(id, entries, built, new HashSet<>());
            if (values != null) built.put(id, List.copyOf(values));
        }
        return built;
    }

    private Set<T> resolve(Identifier id, Map<Identifier, List<EntryWithSource>> entries, Map<Identifier, List<T>> built, Set<Identifier> visiting) {
        if (built.containsKey(id)) return new LinkedHashSet<>(built.get(id));
        List<EntryWithSource> list = entries.get(id);
        if (list == null || !visiting.add(id)) return null;
        Set<T> values = new LinkedHashSet<>();
        for (EntryWithSource e : list) {
            TagEntry entry = e.entry();
            if (entry.isTag()) {
                Set<T> inner = resolve(entry.getId(), entries, built, visiting);
                if (inner != null) {
                    values.addAll(inner);
                } else if (entry.isRequired()) {
                    LOGGER.error("Couldn't load tag {}: missing or looping tag reference {} (from {})", id, entry.getId(), e.source());
                    visiting.remove(id);
                    return null;
                }
            } else {
                Optional<? extends T> value = idToValue.apply(entry.getId());
                if (value.isPresent()) {
                    values.add(value.get());
                } else if (entry.isRequired()) {
                    LOGGER.error("Couldn't load tag {}: missing reference {} (from {})", id, entry.getId(), e.source());
                    visiting.remove(id);
                    return null;
                }
            }
        }
        visiting.remove(id);
        return values;
    }

    /** Loads the tags of {@code registry} from {@code resourceManager} and binds them to it. */
    public static <T> void loadTagsForRegistry(ResourceManager resourceManager, Registry<T> registry) {
        TagLoader<Holder<T>> loader = new TagLoader<>(registry::get, Registries.tagsDirPath(registry.key()));
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        loader.build(loader.load(resourceManager)).forEach((id, holders) -> tags.put(TagKey.create(registry.key(), id), holders));
        registry.bindTags(tags);
    }

    public record EntryWithSource(TagEntry entry, String source) {
    }
}
