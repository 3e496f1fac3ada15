package com.ixvorio.megatools.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.network.ApplyDefaultRulesPayload;
import com.ixvorio.megatools.tool.ToolData;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The client-side default swap rules for tools with auto swap (paxels and Mega Tools).
 *
 * <p>config/megatools-default-rules.json lists, per mod, which stored tool
 * should be used for which block ({@code tool} and one of {@code block}/{@code tag}/{@code mod},
 * optionally with {@code "blacklist": true} for filter rules).
 * The file is written with a help text when it is missing and is read
 * leniently; it is re-read when joining a world.
 *
 * <p>When a tool is put into tool storage, {@link #offer} asks the server to
 * apply every relevant default that has not been applied before; afterwards
 * the rules live on that tool as ordinary filters.
 */
public final class DefaultSwapRules {

    public static final String FILE_NAME = "megatools-default-rules.json";
    public static final String SAVED_FILE_NAME = "megatools-saved-rules.json";
    /** Format version of the file; older files are migrated on load. */
    private static final int VERSION = 2;

    /**
     * HTML escaping is off so characters such as quotes and '<' in the help text stay readable in
     * the written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static SwapRules rules = SwapRules.EMPTY;
    private static boolean loaded = false;

    private DefaultSwapRules() {
    }

    /** The defaults, read from the file on first use. */
    public static SwapRules get() {
        // Loaded lazily; reload() sets the flag even when reading fails, so a broken file is not
        // re-read on every call until the next join.
        if (!loaded) {
            reload();
        }
        return rules;
    }

    /**
     * Asks the server to apply every default rule for this tool that has not
     * been applied before. Called when the tool is put into tool storage.
     */
    public static void offer(ItemStack held, ItemContainerContents storage) {
        SwapRules defaults = get();
        if (defaults.isEmpty() || storage == null || !(held.getItem() instanceof MultiToolItem tool)
                || !tool.getTier().hasAutoSwap()) {
            return;
        }
        // Rules already applied once to this tool are never offered again, so a filter the player
        // removed does not come back.
        List<SwapRules.Rule> applied = ToolData.getAppliedDefaults(held).rules();
        List<SwapRules.Rule> missing = null;
        for (SwapRules.Rule rule : defaults.rules()) {
            // Only defaults whose tool is stored.
            if (!applied.contains(rule) && isStored(storage, rule.tool())) {
                if (missing == null) {
                    missing = new ArrayList<>();
                }
                // Caps the number of rules sent at once.
                if (missing.size() < SwapRules.MAX_TOTAL && !missing.contains(rule)) {
                    missing.add(rule);
                }
            }
        }
        // Nothing is sent when the applied list plus the new rules would pass MAX_APPLIED; for example
        // 1500 applied and 600 missing sends none at all.
        if (missing == null || applied.size() + missing.size() > SwapRules.MAX_APPLIED) {
            return;
        }
        // Two parallel lists go to the server: the raw default rules, to record as applied, and
        // their filter form, shown in the menu.
        List<SwapRules.Rule> filters = new ArrayList<>(missing.size());
        for (SwapRules.Rule rule : missing) {
            filters.add(asFilter(rule));
        }
        ClientPacketDistributor.sendToServer(new ApplyDefaultRulesPayload(
                new SwapRules(missing), new SwapRules(filters)));
    }

    /**
     * Whether an item whose id is {@code tool} is in the storage.
     */
    private static boolean isStored(ItemContainerContents storage, Identifier tool) {
        // Matches by item id only; components on the stored stack are ignored.
        for (ItemStack stored : storage.nonEmptyItemCopyStream().toList()) {
            if (BuiltInRegistries.ITEM.getKey(stored.getItem()).equals(tool)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rule as it is shown in the filter list: {@code mod:any} and {@code #tag}
     * become a concrete item of the same scope; block rules stay as they are.
     * Results are cached until the next reload.
     */
    private static SwapRules.Rule asFilter(SwapRules.Rule rule) {
        // The MOD case walks the whole item registry, so results are cached; reload() clears the
        // cache.
        return FILTERS.computeIfAbsent(rule, key -> {
            Identifier shown = switch (key.mode()) {
                case ITEM -> null;
                // An unknown or empty tag yields null, and the rule is then shown unchanged.
                case TAG -> BuiltInRegistries.BLOCK.get(TagKey.create(Registries.BLOCK, key.tag().orElseThrow()))
                        .flatMap(tag -> tag.stream().map(block -> block.value().asItem())
                                .filter(item -> item != Items.AIR).findFirst())
                        .map(BuiltInRegistries.ITEM::getKey).orElse(null);
                case MOD -> {
                    String mod = key.target().getNamespace();
                    Identifier any = null;
                    for (Item item : BuiltInRegistries.ITEM) {
                        Identifier id = BuiltInRegistries.ITEM.getKey(item);
                        if (!id.getNamespace().equals(mod)) {
                            continue;
                        }
                        // A block item of the mod is preferred; when the mod has none, the first
                        // item of that namespace is used.
                        if (item instanceof BlockItem) {
                            any = id;
                            break;
                        }
                        if (any == null) {
                            any = id;
                        }
                    }
                    yield any;
                }
            };
            return shown == null ? key : new SwapRules.Rule(
                    key.tool(), shown, key.mode(), key.tag(), key.blacklist());
        });
    }

    private static final Map<SwapRules.Rule, SwapRules.Rule> FILTERS = new HashMap<>();

    /** Reads the default file, writing the documented defaults first if missing. */
    public static void reload() {
        // Set before reading so a failing read does not cause a retry on each get().
        loaded = true;
        FILTERS.clear();
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        try {
            if (Files.notExists(path)) {
                write(path, defaultFile());
            }
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonReader jsonReader = new JsonReader(reader);
                // Lenient parsing accepts hand edits such as comments or trailing commas.
                jsonReader.setLenient(true);
                json = JsonParser.parseReader(jsonReader).getAsJsonObject();
            }
            // An upgraded file is written back at once, so the migration runs only once per file.
            if (version(json) < VERSION) {
                upgrade(json);
                write(path, json);
                MegaTools.LOGGER.info(
                        "[{}] updated to format {}: new default rules were added", FILE_NAME, VERSION);
            }

            List<SwapRules.Rule> loadedRules = new ArrayList<>();
            int skippedMods = 0;
            if (json.has("rules") && json.get("rules").isJsonObject()) {
                for (Map.Entry<String, JsonElement> group : json.getAsJsonObject("rules").entrySet()) {
                    // Groups are keyed by mod id and only used when that mod is loaded; keys are
                    // trimmed and lower-cased before the check.
                    if (!ModList.get().isLoaded(group.getKey().trim().toLowerCase(Locale.ROOT))) {
                        skippedMods++;
                        continue;
                    }
                    if (!group.getValue().isJsonArray()) {
                        continue;
                    }
                    for (JsonElement element : group.getValue().getAsJsonArray()) {
                        SwapRules.Rule rule = element.isJsonObject() ? readRule(element.getAsJsonObject()) : null;
                        if (rule == null) {
                            MegaTools.LOGGER.warn(
                                    "[{}] ignoring invalid rule {}", FILE_NAME, element);
                        } else {
                            loadedRules.add(rule);
                        }
                    }
                }
            }
            rules = new SwapRules(loadedRules);
            MegaTools.LOGGER.info(
                    "[{}] loaded {} default rule(s) ({} mod group(s) skipped, mod not loaded)",
                    FILE_NAME, loadedRules.size(), skippedMods);
        } catch (Exception e) {
            rules = SwapRules.EMPTY;
            MegaTools.LOGGER.error(
                    "[{}] could not be read, default rules disabled until it is fixed", FILE_NAME, e);
        }
    }

    private static SwapRules.Rule readRule(JsonObject json) {
        Identifier tool = id(json, "tool");
        // A rule needs a tool and exactly one matcher; two matchers, or none, make it invalid.
        int matchers = (json.has("block") ? 1 : 0) + (json.has("tag") ? 1 : 0) + (json.has("mod") ? 1 : 0);
        if (tool == null || matchers != 1) {
            return null;
        }
        Boolean blacklist = bool(json, "blacklist");
        if (blacklist == null) {
            return null;
        }
        if (json.has("block")) {
            Identifier block = id(json, "block");
            return block == null ? null : new SwapRules.Rule(tool, block, blacklist);
        }
        if (json.has("tag")) {
            Identifier tag = id(json, "tag");
            return tag == null ? null : new SwapRules.Rule(tool, tag, SwapRules.Mode.TAG, Optional.of(tag), blacklist);
        }
        String mod = string(json, "mod");
        // A mod rule is stored as the identifier mod:any with MOD mode.
        Identifier scope = mod == null ? null : Identifier.tryBuild(mod, "any");
        return scope == null ? null : new SwapRules.Rule(tool, scope, SwapRules.Mode.MOD, Optional.empty(), blacklist);
    }

    /** A rule's boolean field; a missing one means "false", anything else must be a real boolean. */
    private static Boolean bool(JsonObject json, String field) {
        JsonElement element = json.get(field);
        if (element == null) {
            // Absent means false; a string such as "true" is rejected as invalid, not coerced.
            return false;
        }
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()
                ? element.getAsBoolean() : null;
    }

    private static String string(JsonObject json, String field) {
        JsonElement element = json.get(field);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        String value = element.getAsString().trim().toLowerCase(Locale.ROOT);
        return value.isEmpty() ? null : value;
    }

    private static Identifier id(JsonObject json, String field) {
        String value = string(json, field);
        if (value == null) {
            return null;
        }
        // A leading # is stripped so "#c:chests" and "c:chests" name the same tag.
        return Identifier.tryParse(value.startsWith("#") ? value.substring(1) : value);
    }

    private static int version(JsonObject json) {
        try {
            // A missing or non-numeric version is treated as format 1, which triggers an upgrade.
            return json.has("version") ? json.get("version").getAsInt() : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /**
     * Brings an older file up to {@link #VERSION} in a way that keeps the
     * player's own rules: new groups and new rules are appended to the
     * existing file, and everything the player added or changed by hand
     * is kept.
     */
    private static void upgrade(JsonObject json) {
        JsonObject fresh = defaultFile();
        // The help text is always replaced by the current one, while the player's rules are only
        // added to.
        json.add("_help", fresh.get("_help"));
        json.addProperty("version", VERSION);
        if (!json.has("rules") || !json.get("rules").isJsonObject()) {
            json.add("rules", new JsonObject());
        }
        JsonObject old = json.getAsJsonObject("rules");
        for (Map.Entry<String, JsonElement> group : fresh.getAsJsonObject("rules").entrySet()) {
            // A group that is missing or not an array is replaced wholesale with the defaults;
            // otherwise only default rules not already present, by exact JSON equality, are
            // appended.
            if (!old.has(group.getKey()) || !old.get(group.getKey()).isJsonArray()) {
                old.add(group.getKey(), group.getValue());
                continue;
            }
            JsonArray own = old.getAsJsonArray(group.getKey());
            for (JsonElement rule : group.getValue().getAsJsonArray()) {
                if (!own.contains(rule)) {
                    own.add(rule);
                }
            }
        }
    }

    /**
     * Writes the current filter rules to megatools-saved-rules.json, in the
     * default file's own format: the players get a starting point they can
     * rename to megatools-default-rules.json to give the same defaults to
     * new tools - also in another modpack.
     *
     * @return the file that was written
     */
    public static Path save(SwapRules toolRules) throws Exception {
        JsonObject root = new JsonObject();
        JsonObject rules = new JsonObject();
        for (SwapRules.Rule rule : toolRules.rules()) {
            JsonObject json = new JsonObject();
            json.addProperty("tool", rule.tool().toString());
            String group;
            switch (rule.mode()) {
                case ITEM -> {
                    json.addProperty("block", rule.target().toString());
                    group = rule.target().getNamespace();
                }
                case TAG -> {
                    // Falls back to the target when the rule has no tag.
                    json.addProperty("tag", "#" + rule.tag().orElse(rule.target()));
                    // Tag rules are grouped under the tool's namespace, because a tag belongs to
                    // no single mod; such a group is then only read back when the tool's mod is
                    // loaded.
                    group = rule.tool().getNamespace();
                }
                case MOD -> {
                    json.addProperty("mod", rule.target().getNamespace());
                    group = rule.target().getNamespace();
                }
                // The switch covers every mode; this branch only guards against a mode added
                // later.
                default -> throw new MatchException(null, null);
            }
            if (rule.blacklist()) {
                json.addProperty("blacklist", true);
            }
            if (!rules.has(group)) {
                rules.add(group, new JsonArray());
            }
            JsonArray array = rules.getAsJsonArray(group);
            // Equal rules are written once.
            if (!array.contains(json)) {
                array.add(json);
            }
        }
        // Saved files carry the same help text as defaultFile(), plus a note on how to use them.
        root.add("_help", defaultFile().get("_help"));
        root.addProperty("_saved", "Saved with \"Save the file\" in the Custom Rules menu of a"
                + " Mega Tools tool. Rename this file to " + FILE_NAME + " (replacing the old one)"
                + " to give these rules to new tools, also in another modpack.");
        root.addProperty("version", VERSION);
        root.add("rules", rules);
        Path path = FMLPaths.CONFIGDIR.get().resolve(SAVED_FILE_NAME);
        write(path, root);
        MegaTools.LOGGER.info("[{}] saved {} custom rule(s)", SAVED_FILE_NAME, toolRules.rules().size());
        return path;
    }

    private static JsonObject defaultFile() {
        JsonObject root = new JsonObject();
        root.addProperty("_help", "Default custom rules of Mega Tools: which stored tool is pre-selected"
                + " for which block. Rules are grouped by mod id; a group is only used if that mod is"
                + " installed. Each rule has a 'tool' (item id of the stored tool) and exactly one of"
                + " 'block' (a block id, or the item id of a part such as a P2P tunnel), 'tag' (a block"
                + " tag, like #c:chests) or 'mod' (a mod id: every block of that mod)."
                + " Add \"blacklist\": true to a rule to make it a blacklist filter: the tool is then"
                + " NOT pre-selected for those blocks."
                + " A rule is added to a paxel or Mega Tool by itself, once, when the tool is put in its"
                + " tool storage. After that it is a normal filter in the Custom Rules menu and can be"
                + " changed or removed there; a removed one does not come back on that tool."
                + " This file is yours: edit it to set the defaults you like. Use F3+H in game to see ids."
                + " Read when you join a world.");
        root.addProperty("version", VERSION);

        JsonObject commented = new JsonObject();
        JsonObject commentedRule = new JsonObject();
        commentedRule.addProperty("tool", "minecraft:shears");
        commentedRule.addProperty("tag", "#minecraft:leaves");
        JsonArray commentedList = new JsonArray();
        commentedList.add(commentedRule);
        commented.add("minecraft", commentedList);
        // Kept under a key other than "rules", so the example is never loaded as a rule.
        root.add("_example_rules", commented);

        JsonObject rules = new JsonObject();
        rules.add("evilcraft", blockRules("minecraft:flint_and_steel", "evilcraft:hardened_blood"));
        rules.add("ae2", blockRules(
                "ae2:memory_card",
                "ae2:me_p2p_tunnel",
                "ae2:item_p2p_tunnel",
                "ae2:fluid_p2p_tunnel",
                "ae2:fe_p2p_tunnel",
                "ae2:redstone_p2p_tunnel",
                "ae2:light_p2p_tunnel"
        ));
        root.add("rules", rules);
        return root;
    }

    private static JsonArray blockRules(String tool, String... blocks) {
        JsonArray array = new JsonArray();
        for (String block : blocks) {
            JsonObject rule = new JsonObject();
            rule.addProperty("tool", tool);
            rule.addProperty("block", block);
            array.add(rule);
        }
        return array;
    }

    private static void write(Path path, JsonObject json) throws Exception {
        // Creates the config directory if it does not exist yet; the writer truncates and
        // overwrites an existing file.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        }
    }
}
