package com.ixvorio.megatools.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.ixvorio.megatools.MegaTools;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Decides whether a tool may be pre-selected for a block of a given mod, based
 * on {@code megatools-tool-aliases.json}.
 *
 * <p>Two lookups are combined:
 * <ol>
 *   <li>The tool's item id listed under {@code "items"} matches the blocks of
 *       the listed mods.</li>
 *   <li>The tool's namespace, as configured under {@code "mods"} or linked via
 *       {@code "groups"}, matches the blocks of the mods it is mapped to.</li>
 * </ol>
 *
 * <p>The file is loaded lazily on first use and again on every {@link #reload()}.
 */
public final class ToolAliases {

    private static final String FILE_NAME = "megatools-tool-aliases.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static Map<Identifier, Set<String>> itemAliases = Map.of();
    private static Map<String, Set<String>> modAliases = Map.of();
    private static Set<EntityType<?>> attachmentEntities = Set.of();
    private static boolean loaded = false;

    private ToolAliases() {}

    /** Does {@code toolId} qualify for a block of mod {@code blockMod}? */
    public static boolean matches(Identifier toolId, String blockMod) {
        // Loading happens on first use of either accessor; after that only an explicit reload()
        // re-reads the file, even if the file changes on disk.
        if (!loaded) reload();

        // 1) Explicitly listed mapping id -> mods.
        var forItem = itemAliases.get(toolId);
        // A null set means the item has no entry; an item entry only ever widens the match, and
        // the namespace lookup below still applies if it fails.
        if (forItem != null && forItem.contains(blockMod)) return true;

        // 2) Aliases configured for the tool's mod (including groups).
        var forMod = modAliases.get(toolId.getNamespace());
        // blockMod is compared as given, while every stored mod id is trimmed and lowercased, so
        // callers must pass a lowercase namespace for a match.
        return forMod != null && forMod.contains(blockMod);
    }

    /**
     * The entity types that other mods attach to blocks in the world. Ids that
     * don't resolve to a registered entity type are ignored.
     */
    public static Set<EntityType<?>> attachmentEntities() {
        if (!loaded) reload();
        return attachmentEntities;
    }

    /** (Re)loads the config file, writing the default one if it is missing. */
    public static void reload() {
        // Set before parsing: on a broken JSON, we don't want to retry on every hit,
        // instead we log a single ERROR and disable the aliases until the file is
        // fixed and reloaded.
        loaded = true;

        // The path is resolved on every reload, so the file is always read from the config
        // directory as it is at that moment.
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        try {
            // A missing file is written with the defaults and then read back through the same
            // parser, so the first run exercises the normal load path.
            if (Files.notExists(path)) writeDefault(path);

            JsonObject root;
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // lenient: tolerates comments and other relaxed JSON syntax.
                var jsonReader = new JsonReader(reader);
                jsonReader.setLenient(true);
                // getAsJsonObject throws when the top level isn't an object, such as an array or a
                // bare string; the catch below then disables all aliases.
                root = JsonParser.parseReader(jsonReader).getAsJsonObject();
            }

            // New maps are built locally and only assigned once parsing has finished, so a failure
            // halfway never leaves a mix of old and new aliases.
            Map<Identifier, Set<String>> items = new HashMap<>();
            if (root.has("items") && root.get("items").isJsonObject()) {
                for (var entry : root.getAsJsonObject("items").entrySet()) {
                    // Keys are trimmed and lowercased before parsing, so " Mod:Wrench " and
                    // "mod:wrench" land on the same entry and their mod lists merge.
                    Identifier id = Identifier.tryParse(entry.getKey().trim().toLowerCase(Locale.ROOT));
                    if (id == null) {
                        MegaTools.LOGGER.warn("[{}] ignoring invalid item id '{}'", FILE_NAME, entry.getKey());
                        continue;
                    }
                    // computeIfAbsent with addAll unions the lists, so two keys that normalise to
                    // the same id combine instead of one overwriting the other.
                    items.computeIfAbsent(id, k -> new HashSet<>()).addAll(readModList(entry.getValue()));
                }
            }

            Map<String, Set<String>> mods = new HashMap<>();
            if (root.has("mods") && root.get("mods").isJsonObject()) {
                for (var entry : root.getAsJsonObject("mods").entrySet()) {
                    // Mod keys are normalised the same way as item keys; an empty key is kept as
                    // the empty namespace, and no tool namespace is empty.
                    mods.computeIfAbsent(entry.getKey().trim().toLowerCase(Locale.ROOT), k -> new HashSet<>())
                            .addAll(readModList(entry.getValue()));
                }
            }

            // Mod-suite groups: a tool from any mod of a group may be pre-selected for
            // blocks of EVERY mod in that group (cross-mod families). The group name
            // is only a label; every listed mod simply gets linked to all the others.
            int groups = 0;
            if (root.has("groups") && root.get("groups").isJsonObject()) {
                for (var entry : root.getAsJsonObject("groups").entrySet()) {
                    Set<String> members = readModList(entry.getValue());
                    for (String namespace : members) {
                        // Each member is linked to the whole member set, itself included, and
                        // unioned into any existing "mods" entry. For a group of ["a", "b", "c"],
                        // a tool from "b" matches blocks of "a", "b" and "c".
                        mods.computeIfAbsent(namespace, k -> new HashSet<>()).addAll(members);
                    }
                    // The count covers group entries, not distinct mods; an empty or non-list
                    // group value still adds to it.
                    groups++;
                }
            }

            // Entity types other mods attach to blocks. The config entry replaces
            // the default list if these ever need to be removed.
            Set<String> attachmentIds = root.has("attachments")
                    ? readModList(root.get("attachments"))
                    : new HashSet<>(DEFAULT_ATTACHMENTS);
            Set<EntityType<?>> attachments = new HashSet<>();
            for (String raw : attachmentIds) {
                // Attachment ids aren't lowercased beyond what readModList already did; an id that
                // parses but isn't registered is skipped silently with no warning.
                Identifier id = Identifier.tryParse(raw);
                if (id == null) {
                    MegaTools.LOGGER.warn("[{}] ignoring invalid entity id '{}'", FILE_NAME, raw);
                    continue;
                }
                BuiltInRegistries.ENTITY_TYPE.getOptional(id).ifPresent(attachments::add);
            }

            itemAliases = items;
            modAliases = mods;
            // The entity set is copied into an immutable set, so callers of attachmentEntities()
            // can't change it; the two maps and their inner sets are stored as built.
            attachmentEntities = Set.copyOf(attachments);
            MegaTools.LOGGER.info("[{}] loaded {} item alias(es), {} mod alias(es), {} group(s) and {} attachment entity type(s)",
                    FILE_NAME, items.size(), mods.size(), groups, attachments.size());
        } catch (Exception e) {
            // Any failure, including I/O errors, malformed JSON or a non-string array element,
            // clears all three tables, so matches() returns false and no attachments are reported
            // until a reload succeeds.
            itemAliases = Map.of();
            modAliases = Map.of();
            attachmentEntities = Set.of();
            MegaTools.LOGGER.error("[{}] could not be read, tool aliases disabled until it is fixed", FILE_NAME, e);
        }
    }

    /** Reads a string or an array of strings into a lowercase set. */
    private static Set<String> readModList(JsonElement value) {
        Set<String> result = new HashSet<>();
        // A number or boolean primitive is read as its string form; null, objects and other shapes
        // give an empty set.
        if (value.isJsonPrimitive()) {
            result.add(value.getAsString().trim().toLowerCase(Locale.ROOT));
        } else if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                // getAsString throws on a nested object or array element, which aborts the whole
                // reload and clears every alias through the catch in reload().
                result.add(element.getAsString().trim().toLowerCase(Locale.ROOT));
            }
        }
        // Blank entries are dropped after trimming, so "" or "  " never becomes a mod id that
        // could match.
        result.removeIf(String::isEmpty);
        return result;
    }

    /** Writes the default config file. */
    private static void writeDefault(Path path) throws Exception {
        JsonObject root = new JsonObject();
        root.addProperty("_help", "Tool auto-swap aliases. 'items': a tool's item id -> "
                + "mod ids whose blocks it should be pre-selected for. 'mods': every "
                + "tool from a mod -> extra mod ids. 'groups': mod families; a tool "
                + "from any mod in a group is pre-selected for blocks of every mod in "
                + "that group (the group name is only a label). 'attachments': entity "
                + "types that other mods attach to a block (like Logistics Network's "
                + "node); while one sits on the block you look at, the tools of its "
                + "mod are pre-selected as well. Values can be a string or a list. "
                + "Mods that aren't installed are ignored. Use F3+H in game to see "
                + "item ids. Applied when you join a world.");

        // Documentation of the per-item format, written on every default file;
        // the loader ignores the underscore-prefixed keys ("_help", "_example_*").
        JsonObject exampleItems = new JsonObject();
        JsonArray wrenchMods = new JsonArray();
        wrenchMods.add("mekanism");
        exampleItems.add("modern_industrialization:wrench", wrenchMods);
        root.add("_example_items", exampleItems);

        // The empty "items" and "mods" objects give users the keys to fill in, and they load as no
        // aliases.
        root.add("items", new JsonObject());
        root.add("mods", new JsonObject());

        JsonObject groups = new JsonObject();
        // DEFAULT_GROUPS is a LinkedHashMap, so the groups appear in the file in insertion order.
        DEFAULT_GROUPS.forEach((name, members) -> {
            JsonArray array = new JsonArray();
            members.forEach(array::add);
            groups.add(name, array);
        });
        root.add("groups", groups);

        JsonArray attachments = new JsonArray();
        DEFAULT_ATTACHMENTS.forEach(attachments::add);
        root.add("attachments", attachments);

        // The config directory may not exist yet on a fresh install; writing would fail without
        // it.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Entity types other mods attach to a block in the world, used when the
     * config file has no {@code "attachments"} entry and written to the default file.
     */
    private static final List<String> DEFAULT_ATTACHMENTS =
            List.of("logisticsnetworks:logistics_node");

    /**
     * Default mod families written to the config file. Membership is all-to-all.
     * Like the rest of the JSON, this is only used when the config file is written;
     * delete it to receive an updated file. Mods that aren't installed are ignored.
     */
    private static final Map<String, List<String>> DEFAULT_GROUPS = new LinkedHashMap<>();

    static {
        // A mod may sit in several groups, such as "immeng" or "arseng"; the loader merges its
        // links from every group it appears in.
        DEFAULT_GROUPS.put("applied_energistics", List.of(
                "ae2", "ae2wtlib", "advanced_ae", "extendedae", "expandedae",
                "megacells", "appflux", "appmek", "arseng", "merequester", "ae2ct",
                "ae2importexportcard", "ae2netanalyser", "aeinfinitybooster",
                "polyeng", "soulplied_energistics", "enderdrives", "immeng",
                "ae2things", "appbot"));
        DEFAULT_GROUPS.put("create", List.of(
                "create", "createaddition", "create_enchantment_industry",
                "create_aquatic_ambitions", "create_dragons_plus", "create_hypertube",
                "rechiseledcreate", "bellsandwhistles",
                "sophisticatedbackpackscreateintegration",
                "sophisticatedstoragecreateintegration", "createdeco",
                "create_connected", "railways", "create_new_age", "createbigcannons",
                "create_sa", "create_jetpack", "createoreexcavation",
                "create_central_kitchen", "copycats"));
        DEFAULT_GROUPS.put("mekanism", List.of(
                "mekanism", "mekanismgenerators", "mekanismtools", "mekanismcovers",
                "evolvedmekanism", "mekmm", "mekanisticrouters", "mekanism_extras",
                "mekaturbines"));
        DEFAULT_GROUPS.put("refined_storage", List.of(
                "refinedstorage", "cabletiers", "extrastorage", "extradisks",
                "refinedtypes", "universalgrid", "refinedstorage_mekanism_integration",
                "refinedstorage_quartz_arsenal", "refinedstorage_curios_integration"));
        DEFAULT_GROUPS.put("rftools", List.of(
                "rftoolsbase", "rftoolsbuilder", "rftoolspower", "rftoolsstorage",
                "rftoolsutility", "rftoolscontrol", "rftoolsdim", "xnet",
                "deepresonance"));
        DEFAULT_GROUPS.put("integrated_dynamics", List.of(
                "integrateddynamics", "integratedterminals", "integratedtunnels",
                "integratedcrafting", "integratedscripting",
                "integrateddynamicscompat", "integratedterminalscompat",
                "integratedtunnelscompat"));
        DEFAULT_GROUPS.put("ender_io", List.of(
                "enderio", "enderio_machines", "enderio_conduits",
                "enderio_conduits_modded", "enderio_modded_conduits",
                "enderio_armory"));
        DEFAULT_GROUPS.put("industrial_foregoing", List.of(
                "industrialforegoing", "industrialforegoingsouls"));
        DEFAULT_GROUPS.put("modern_industrialization", List.of(
                "modern_industrialization", "extended_industrialization",
                "industrialization_overdrive"));
        DEFAULT_GROUPS.put("immersive_engineering", List.of(
                "immersiveengineering", "immersivepetroleum", "immersiveposts",
                "immeng"));
        DEFAULT_GROUPS.put("thermal", List.of(
                "thermal", "thermal_expansion", "thermal_dynamics",
                "thermal_innovation", "thermal_integration", "thermal_cultivation",
                "thermal_locomotion", "redstone_arsenal"));
        DEFAULT_GROUPS.put("ars_nouveau", List.of(
                "ars_nouveau", "ars_additions", "ars_controle", "ars_creo",
                "ars_elemancy", "ars_elemental", "ars_ocultas", "ars_polymorphia",
                "ars_technica", "ars_unification", "not_enough_glyphs",
                "starbunclemania", "toomanyglyphs", "arseng"));
        DEFAULT_GROUPS.put("mystical_agriculture",
                List.of("mysticalagriculture", "mysticalagradditions"));
        DEFAULT_GROUPS.put("silent_gear",
                List.of("silentgear", "silentgems", "sgearmetalworks"));
        DEFAULT_GROUPS.put("productive_bees",
                List.of("productivebees", "productivetrees",
                        "productivemetalworks"));
        DEFAULT_GROUPS.put("sophisticated", List.of(
                "sophisticatedstorage", "sophisticatedbackpacks",
                "sophisticatedcore", "sophisticatedstorageinmotion",
                "sophisticatedbackpackscreateintegration",
                "sophisticatedstoragecreateintegration"));
        DEFAULT_GROUPS.put("xycraft", List.of(
                "xycraft_core", "xycraft_machines", "xycraft_world", "xycraft_override"));
        DEFAULT_GROUPS.put("draconic_evolution",
                List.of("draconicevolution", "brandonscore"));
        DEFAULT_GROUPS.put("extreme_reactors",
                List.of("bigreactors", "zerocore"));
        DEFAULT_GROUPS.put("botany_pots", List.of(
                "botanypots", "botanytrees", "botanypotsmystical"));
        DEFAULT_GROUPS.put("computercraft",
                List.of("computercraft", "advancedperipherals"));
        DEFAULT_GROUPS.put("modular_routers",
                List.of("modularrouters", "mekanisticrouters"));
        DEFAULT_GROUPS.put("minecolonies",
                List.of("minecolonies", "structurize", "domum_ornamentum"));
        DEFAULT_GROUPS.put("evilcraft",
                List.of("evilcraft", "evilcraftcompat"));
        DEFAULT_GROUPS.put("macaws", List.of(
                "mcwbridges", "mcwdoors", "mcwfences", "mcwfurnitures",
                "mcwholidays", "mcwlights", "mcwpaths", "mcwroofs", "mcwstairs",
                "mcwtrpdoors", "mcwwindows"));
    }
}
