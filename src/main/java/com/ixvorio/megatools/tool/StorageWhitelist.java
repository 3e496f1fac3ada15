/*
 * Turns a JSON file in the config folder into entries for the storable-item tag, and separately
 * filters entries that would make that tag contain itself. loadTagEntries creates the file from
 * defaultFile when it is absent, parses it leniently, merges defaults into older formats through
 * upgrade and rewrites them, then feeds the "tags" list and each installed mod's "items" group
 * through readList and addEntry into two ordered sets. withoutLoops is a later pass: for each
 * entry, reachesStorable walks tag references through a caller-supplied lookup and drops the entry
 * if the storable tag is reached. DEFAULT_TAGS and DEFAULT_ITEMS feed both the first-run file and
 * the upgrade merge.
 */
package com.ixvorio.megatools.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.items.ModTags;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagEntry;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Builds entries for the megatools:storable_item tag from a human-editable JSON file in the config
 * folder. Tool storage only accepts items with this tag, so a file edit (plus /reload) opens tool
 * storage to more items.
 */
public final class StorageWhitelist {
    /**
     * Resolved against the config directory in loadTagEntries and used as the prefix of every log
     * message.
     */
    public static final String FILE_NAME = "megatools-storage-whitelist.json";

    /** Bump whenever DEFAULT_TAGS/DEFAULT_ITEMS change so existing files get the new entries merged in. */
    private static final int VERSION = 2;

    /**
     * Pretty printing keeps rewritten files readable, and disabling HTML escaping writes
     * characters such as '=' or '<' literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private StorageWhitelist() {}

    /** Entries for the tag: tag entries first, then item entries, each in file order. */
    public static List<TagEntry> loadTagEntries() {
        // The path is resolved and the file read on each call, so every call reflects the current
        // file contents.
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        // LinkedHashSets keep file order and drop duplicates.
        Set<Identifier> itemIds = new LinkedHashSet<>();
        Set<Identifier> tagIds = new LinkedHashSet<>();
        // Only feeds the summary log line; skipped groups add nothing.
        int skippedMods = 0;
        try {
            // On first run the default file is written and then read back, so a new file and an
            // edited file go through the same parsing.
            if (Files.notExists(path)) write(path, defaultFile());
            JsonObject root;
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonReader json = new JsonReader(reader);
                json.setLenient(true); // let users keep trailing commas / comments without breaking
                // getAsJsonObject throws if the top-level value is not an object, for example an
                // array; the catch below then yields no entries.
                root = JsonParser.parseReader(json).getAsJsonObject();
            }
            // Example: a file with no "version" counts as 1, which is below 2, so it is upgraded
            // and rewritten; a file at version 2 or higher is left untouched.
            if (version(root) < VERSION) {
                upgrade(root);
                // The rewrite happens before entries are collected, so the loops below already see
                // the merged defaults. Gson writes the parsed tree, so comments accepted by the
                // lenient reader do not survive the rewrite.
                write(path, root);
                MegaTools.LOGGER.info("[{}] updated to format {}: new default tools and the \"tags\" list were added",
                        FILE_NAME, VERSION);
            }

            if (root.has("tags")) {
                // Every entry in "tags" is taken as a tag whether or not it starts with '#'.
                for (String entry : readList(root.get("tags"))) addEntry(entry, true, itemIds, tagIds);
            }
            if (root.has("items") && root.get("items").isJsonObject()) {
                for (Map.Entry<String, JsonElement> group : root.getAsJsonObject("items").entrySet()) {
                    // Group keys are trimmed and lowercased before the lookup, so a key like "
                    // Mekanism" still matches the installed mod id.
                    String modId = group.getKey().trim().toLowerCase(Locale.ROOT);
                    if (!ModList.get().isLoaded(modId)) { // groups of uninstalled mods are counted and skipped
                        skippedMods++;
                        continue;
                    }
                    // Entries inside a mod group are items unless they start with '#'.
                    for (String entry : readList(group.getValue())) addEntry(entry, false, itemIds, tagIds);
                }
            }
            // The counts are taken after duplicates were dropped by the sets.
            MegaTools.LOGGER.info("[{}] {} item(s) and {} tag(s) added to #{} ({} mod group(s) skipped, mod not loaded)",
                    FILE_NAME, itemIds.size(), tagIds.size(), ModTags.STORABLE_ITEM.location(), skippedMods);
        } catch (Exception e) {
            // Exception covers I/O failures, malformed JSON and non-string array elements that
            // make readList throw; clearing both sets means a failure anywhere yields an empty
            // list.
            itemIds.clear();
            tagIds.clear(); // never ship a half-read list
            MegaTools.LOGGER.error("[{}] could not be read, nothing is added to #{} until it is fixed",
                    FILE_NAME, ModTags.STORABLE_ITEM.location(), e);
        }

        // Optional entries let the tag load even when a listed id does not exist in the game.
        List<TagEntry> entries = new ArrayList<>();
        tagIds.forEach(id -> entries.add(TagEntry.optionalTag(id)));
        itemIds.forEach(id -> entries.add(TagEntry.optionalElement(id)));
        return entries;
    }

    /**
     * Drops entries that would make the #{@code megatools:storable_item} tag contain itself, directly
     * or through other tags. Optional dependencies are checked as well as required ones.
     */
    public static List<TagEntry> withoutLoops(List<TagEntry> entries, Function<Identifier, List<TagEntry>> entriesOf) {
        List<TagEntry> kept = new ArrayList<>(entries.size());
        for (TagEntry entry : entries) {
            // Used as a stack seeded with this entry's tag references; a plain item entry has
            // none, so it is kept without any lookup.
            Deque<Identifier> todo = new ArrayDeque<>();
            entry.visitRequiredDependencies(todo::push);
            entry.visitOptionalDependencies(todo::push);
            // Example: if #c:tools/wrench lists #megatools:storable_item, the walk reaches it and
            // the wrench tag entry is dropped.
            if (!todo.isEmpty() && reachesStorable(todo, entriesOf)) {
                MegaTools.LOGGER.warn("[{}] ignoring '{}': it contains #{} itself, so each tag would contain the other",
                        FILE_NAME, entry, ModTags.STORABLE_ITEM.location());
                continue;
            }
            kept.add(entry);
        }
        return kept;
    }

    /**
     * Depth-first walk over tag references; entriesOf must return a list, empty for unknown tags,
     * since its result is iterated directly.
     */
    private static boolean reachesStorable(Deque<Identifier> todo, Function<Identifier, List<TagEntry>> entriesOf) {
        Set<Identifier> seen = new HashSet<>();
        while (!todo.isEmpty()) {
            Identifier tag = todo.pop();
            // Checked before the seen test, so the target is detected however many paths lead to
            // it.
            if (tag.equals(ModTags.STORABLE_ITEM.location())) return true;
            if (!seen.add(tag)) continue; // visit each tag once, so unrelated loops cannot make this run long
            for (TagEntry inner : entriesOf.apply(tag)) {
                inner.visitRequiredDependencies(todo::push);
                inner.visitOptionalDependencies(todo::push);
            }
        }
        return false;
    }

    /** A missing or unreadable version counts as 1. */
    private static int version(JsonObject root) {
        try {
            // A non-numeric value such as "two" makes getAsInt throw, which lands in the catch and
            // counts as 1, triggering an upgrade.
            return root.has("version") ? root.get("version").getAsInt() : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /**
     * Brings an existing file up to VERSION by merging in entries added in later versions.
     * Additive only: the user's own picks always stay, nothing is ever removed.
     */
    private static void upgrade(JsonObject root) {
        JsonObject defaults = defaultFile();
        // Overwritten unconditionally, unlike the user's lists below.
        root.add("_help", defaults.get("_help")); // refresh the description, too
        root.addProperty("version", VERSION);
        // Only added when absent; an existing "tags" list is not merged with DEFAULT_TAGS.
        if (!root.has("tags")) root.add("tags", defaults.get("tags"));
        // A non-object "items" value is replaced by an empty object, so its old contents are
        // discarded.
        if (!root.has("items") || !root.get("items").isJsonObject()) root.add("items", new JsonObject());

        JsonObject groups = root.getAsJsonObject("items");
        for (Map.Entry<String, JsonElement> group : defaults.getAsJsonObject("items").entrySet()) {
            if (!groups.has(group.getKey())) {
                groups.add(group.getKey(), group.getValue()); // whole new mod group, keep our layout
                continue;
            }
            // Existing group: append only entries the user does not already have, keeping their order.
            List<String> existing = readList(groups.get(group.getKey()));
            JsonArray merged = new JsonArray();
            existing.forEach(merged::add);
            for (String id : readList(group.getValue())) {
                if (!existing.contains(id)) merged.add(id);
            }
            // Replaces the group, so a group written as a single string comes back as an array.
            groups.add(group.getKey(), merged);
        }
    }

    /** Reads one or more ids from a JSON value, normalizing case/whitespace and dropping empty entries. */
    private static List<String> readList(JsonElement value) {
        List<String> result = new ArrayList<>();
        // A single string counts as a one-element list; objects and null give an empty list, while
        // a non-primitive array element makes getAsString throw and aborts the whole load.
        if (value.isJsonPrimitive()) result.add(value.getAsString());
        else if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) result.add(element.getAsString());
        }
        result.replaceAll(s -> s.trim().toLowerCase(Locale.ROOT));
        // Runs after trimming so whitespace-only entries are removed too.
        result.removeIf(String::isEmpty);
        return result;
    }

    private static void addEntry(String entry, boolean tagList, Set<Identifier> itemIds, Set<Identifier> tagIds) {
        // Only a leading '#' is stripped; in the tags list the prefix is optional.
        boolean isTag = tagList || entry.startsWith("#");
        Identifier id = Identifier.tryParse(entry.startsWith("#") ? entry.substring(1) : entry);
        // tryParse returns null for malformed ids, for example one containing a space, so a bad
        // entry is logged and skipped without failing the file.
        if (id == null) {
            MegaTools.LOGGER.warn("[{}] ignoring invalid id '{}'", FILE_NAME, entry);
            return;
        }
        if (!isTag) itemIds.add(id);
        else if (!id.equals(ModTags.STORABLE_ITEM.location())) tagIds.add(id); // a tag cannot contain itself
    }

    private static JsonObject defaultFile() {
        JsonObject root = new JsonObject();
        root.addProperty("_help",
                "Tool storage only accepts items that have the item tag #megatools:storable_item. " +
                "This file gives that tag to more items. " +
                "\"tags\": every item that has one of these item tags also gets the tag. " +
                "\"items\": item ids (or #item_tags) that get the tag, grouped by mod id; " +
                "a group is only used if that mod is installed. Use F3+H in game to see item ids. " +
                "Re-read on /reload.");
        // New files start at the current version, so upgrade never runs on them.
        root.addProperty("version", VERSION);
        JsonArray tags = new JsonArray();
        DEFAULT_TAGS.forEach(tags::add);
        root.add("tags", tags);
        JsonObject groups = new JsonObject();
        // Iterating the LinkedHashMap writes groups in insertion order.
        DEFAULT_ITEMS.forEach((mod, ids) -> {
            JsonArray array = new JsonArray();
            ids.forEach(array::add);
            groups.add(mod, array);
        });
        root.add("items", groups);
        return root;
    }

    private static void write(Path path, JsonObject root) throws Exception {
        // Creates a missing config folder; does nothing when it already exists.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            // newBufferedWriter truncates the existing file, so the whole tree replaces the old
            // contents.
            GSON.toJson(root, writer);
        }
    }

    // Default item tags for the "tags" list; new mod groups in DEFAULT_ITEMS reach existing files
    // through the VERSION upgrade above.
    private static final List<String> DEFAULT_TAGS = List.of(
            "c:tools/wrench");

    /**
     * Keys are mod ids matched against ModList when loading; the static block below fills it
     * during class initialization.
     */
    private static final Map<String, List<String>> DEFAULT_ITEMS = new LinkedHashMap<>();

    static {
        // The key is the base game's mod id, so this group is used in every installation.
        DEFAULT_ITEMS.put("minecraft", List.of("minecraft:flint_and_steel"));
        DEFAULT_ITEMS.put("sfm", List.of("sfm:labelgun", "sfm:network_tool"));
        DEFAULT_ITEMS.put("constructionstick", List.of(
                "constructionstick:wooden_stick", "constructionstick:copper_stick", "constructionstick:iron_stick",
                "constructionstick:diamond_stick", "constructionstick:netherite_stick"));
        DEFAULT_ITEMS.put("buildinggadgets2", List.of(
                "buildinggadgets2:gadget_building", "buildinggadgets2:gadget_exchanging",
                "buildinggadgets2:gadget_copy_paste", "buildinggadgets2:gadget_cut_paste",
                "buildinggadgets2:gadget_destruction"));
        DEFAULT_ITEMS.put("mininggadgets", List.of(
                "mininggadgets:mininggadget_simple", "mininggadgets:mininggadget_fancy", "mininggadgets:mininggadget"));
        DEFAULT_ITEMS.put("ae2", List.of("ae2:memory_card"));
        DEFAULT_ITEMS.put("ae2netanalyser", List.of("ae2netanalyser:network_analyser"));
        DEFAULT_ITEMS.put("extendedae", List.of("extendedae:wireless_tool"));
        DEFAULT_ITEMS.put("advancedperipherals", List.of("advancedperipherals:computer_tool", "advancedperipherals:memory_card"));
        DEFAULT_ITEMS.put("integrateddynamics", List.of("integrateddynamics:labeller"));
        DEFAULT_ITEMS.put("functionalstorage", List.of("functionalstorage:configuration_tool", "functionalstorage:linking_tool"));
        DEFAULT_ITEMS.put("sophisticatedstorage", List.of("sophisticatedstorage:storage_tool"));
        DEFAULT_ITEMS.put("draconicevolution", List.of("draconicevolution:crystal_binder"));
        DEFAULT_ITEMS.put("fluxnetworks", List.of("fluxnetworks:flux_configurator"));
        DEFAULT_ITEMS.put("framedblocks", List.of(
                "framedblocks:framed_hammer", "framedblocks:framed_screwdriver", "framedblocks:framed_key"));
        DEFAULT_ITEMS.put("immersiveengineering", List.of("immersiveengineering:wirecutter", "immersiveengineering:voltmeter"));
        DEFAULT_ITEMS.put("pneumaticcraft", List.of(
                "pneumaticcraft:manometer", "pneumaticcraft:logistics_configurator",
                "pneumaticcraft:gps_tool", "pneumaticcraft:gps_area_tool"));
        DEFAULT_ITEMS.put("enderio", List.of("enderio:conduit_probe"));
        DEFAULT_ITEMS.put("pipez", List.of("pipez:filter_destination_tool"));
        DEFAULT_ITEMS.put("actuallyadditions", List.of("actuallyadditions:laser_wrench"));
        DEFAULT_ITEMS.put("ars_nouveau", List.of("ars_nouveau:dominion_wand"));
        DEFAULT_ITEMS.put("ars_additions", List.of("ars_additions:advanced_dominion_wand"));
        DEFAULT_ITEMS.put("railcraft", List.of("railcraft:signal_tuner", "railcraft:whistle_tuner"));
        DEFAULT_ITEMS.put("oritech", List.of("oritech:target_designator"));
        DEFAULT_ITEMS.put("measurements", List.of("measurements:tape_measure"));
        DEFAULT_ITEMS.put("bibliocraft", List.of("bibliocraft:tape_measure"));
        DEFAULT_ITEMS.put("handcrafted", List.of("handcrafted:hammer"));
        DEFAULT_ITEMS.put("mcwwindows", List.of("mcwwindows:hammer"));
        DEFAULT_ITEMS.put("mcwroofs", List.of("mcwroofs:roofing_hammer"));
        DEFAULT_ITEMS.put("minecolonies", List.of(
                "minecolonies:assistanthammer_iron", "minecolonies:assistanthammer_gold", "minecolonies:assistanthammer_diamond"));
        DEFAULT_ITEMS.put("botania", List.of("botania:twig_wand"));
        DEFAULT_ITEMS.put("logisticsnetworks", List.of("logisticsnetworks:wrench"));
        DEFAULT_ITEMS.put("transfer_labels", List.of("transfer_labels:label_accessor"));
        DEFAULT_ITEMS.put("industrialforegoing", List.of("industrialforegoing:machine_settings_copier"));
        DEFAULT_ITEMS.put("justdirethings", List.of("justdirethings:machinesettingscopier"));
        DEFAULT_ITEMS.put("mekanism", List.of("mekanism:configuration_card"));
        DEFAULT_ITEMS.put("hostilenetworks", List.of("hostilenetworks:fab_directive"));
        DEFAULT_ITEMS.put("crystalix", List.of("crystalix:crystalix_wand"));
        DEFAULT_ITEMS.put("rechiseled", List.of("rechiseled:chisel"));
        DEFAULT_ITEMS.put("chisel", List.of("chisel:chisel"));
        DEFAULT_ITEMS.put("chipped", List.of("chipped:chisel"));
    }
}
