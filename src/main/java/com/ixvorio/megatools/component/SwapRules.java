package com.ixvorio.megatools.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Tool swap rules. A rule is {@code tool → target}: a tool and what to match it against
 * when a block is mined.
 *
 * <h3>Two lists, independent</h3>
 * Each rule lies in its own list: the normal one (whitelist) or the black one
 * ({@code blacklist}). One {@code tool} may have zero, one or many rules in each list,
 * with any binding modes.
 *
 * <h3>Binding modes</h3>
 * <ul>
 *   <li>{@code ITEM} — {@code target} is the id of an item or block.</li>
 *   <li>{@code TAG} — matches by the block tag in {@link Rule#tag}.</li>
 *   <li>{@code MOD} — matches by the namespace of {@code target}.</li>
 * </ul>
 *
 * <h3>Indexes and limits</h3>
 * Rules are addressed by the triple {@code (tool, blacklist, index)}, where {@code index}
 * counts within its own list.
 * <ul>
 *   <li>{@link #MAX_PER_TOOL} — the cap on rules in one list of one tool.</li>
 *   <li>{@link #MAX_TOTAL} — the cap on the canonical list's length; {@link #CODEC} runs the list
 *       through {@link #sanitized()}, {@link #STREAM_CODEC} caps the list's length.</li>
 *   <li>{@link #MAX_APPLIED} — the cap on the list's length in {@link #APPLIED_STREAM_CODEC};
 *       {@link #APPLIED_CODEC} does not clean the list.</li>
 * </ul>
 */
public record SwapRules(List<Rule> rules) {
    /** The cap on rules in one list of one tool. */
    public static final int MAX_PER_TOOL = 18;
    /** The cap on the CANONICAL list: the length of {@link #rules}; {@link #sanitized()} trims it. */
    public static final int MAX_TOTAL = 1024;
    /** The cap on the list's length in {@link #APPLIED_STREAM_CODEC}. */
    public static final int MAX_APPLIED = 2048;

    public static final SwapRules EMPTY = new SwapRules(List.of());

    /** Cache of block tag keys by their id. */
    private static final Map<Identifier, TagKey<Block>>
        BLOCK_TAGS = new ConcurrentHashMap<>();

    private static TagKey<Block> blockTag(Identifier id) {
        // Keep the cache from growing without bound.
        if (BLOCK_TAGS.size() > 512) BLOCK_TAGS.clear();
        // The cache is cleared wholesale once it holds more than 512 entries, so a lookup may
        // rebuild a key; TagKey.create gives an equal key each time, so matching does not change.
        return BLOCK_TAGS.computeIfAbsent(id,
            t -> TagKey.create(Registries.BLOCK, t));
    }

    public SwapRules {
        // Defensive immutable copy: every "with" method builds a new list and a new SwapRules, so
        // instances can be shared freely; List.copyOf also rejects null rules.
        rules = List.copyOf(rules);
    }

    public boolean isEmpty() {
        return rules.isEmpty();
    }

    /** The rules set up for one tool, in exactly the order they have in the component. */
    public List<Rule> forTool(Identifier tool, boolean blacklist) {
        List<Rule> out = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.tool().equals(tool) && rule.blacklist() == blacklist) out.add(rule);
        }
        return out;
    }

    /** The tools that have at least one rule, in order of first mention. */
    public Set<Identifier> tools() {
        Set<Identifier> out = new LinkedHashSet<>();
        for (Rule rule : rules) {
            out.add(rule.tool());
        }
        return out;
    }

    /**
     * Put {@code target} into row {@code index} of the list {@code (tool, blacklist)}
     * or, if there is no such row, add a new ITEM rule at the end. If the target is already
     * in this list, nothing changes.
     *
     * @param index where exactly to put the row within its list
     */
    public SwapRules withTarget(Identifier tool, boolean blacklist, int index, Identifier target) {
        List<Rule> mine = forTool(tool, blacklist);
        for (Rule r : mine) {
            // Duplicate target in the same list is a no-op even when index points at another row,
            // matching the duplicate key used by sanitized().
            if (r.target().equals(target)) return this;
        }
        List<Rule> next = new ArrayList<>(rules);
        // Replacing an existing row is allowed even at MAX_PER_TOOL or MAX_TOTAL, because the
        // length does not grow; only appends are capped.
        if (index >= 0 && index < mine.size()) {
            // The row exists: change its target; MOD mode is kept, anything else becomes ITEM.
            next.set(globalIndex(tool, blacklist, index),
                mine.get(index).mode() == Mode.MOD
                    ? new Rule(tool, target, Mode.MOD, Optional.empty(), blacklist)
                    : new Rule(tool, target, blacklist));
        } else if (mine.size() >= MAX_PER_TOOL || rules.size() >= MAX_TOTAL) {
            // Limit reached: nowhere to add.
            return this;
        } else {
            // No row with this index: a plain add.
            next.add(new Rule(tool, target, blacklist));
        }
        return new SwapRules(next);
    }

    /**
     * Cycles {@code ITEM → TAG → MOD → ITEM} on the row {@code (tool, {@code blacklist},
     * index)}.
     * <ul>
     *   <li>From {@code ITEM} to {@code TAG} with the first tag of {@code blockTags}, or, if
     *       there are no tags, straight to {@code MOD}.</li>
     *   <li>From {@code TAG} to {@code MOD}.</li>
     *   <li>From {@code MOD} to {@code ITEM}.</li>
     * </ul>
     *
     * @param index the row's index within its list
     */
    public SwapRules cycleMode(Identifier tool, boolean blacklist, int index, List<Identifier> blockTags) {
        int ruleIndex = globalIndex(tool, blacklist, index);
        // An out-of-range or negative index leaves the rules unchanged rather than throwing.
        if (ruleIndex < 0) return this;
        Rule old = rules.get(ruleIndex);
        Rule next = switch (old.mode()) {
            // With blockTags empty, ITEM skips TAG entirely, since the Rule constructor would turn
            // a TAG with no tag back into ITEM and the cycle would stick.
            case ITEM -> blockTags.isEmpty()
                ? old.withMode(Mode.MOD, Optional.empty())
                : old.withMode(Mode.TAG, Optional.of(blockTags.getFirst()));
            case TAG -> old.withMode(Mode.MOD, Optional.empty());
            case MOD -> old.withMode(Mode.ITEM, Optional.empty());
        };
        List<Rule> copy = new ArrayList<>(rules);
        copy.set(ruleIndex, next);
        return new SwapRules(copy);
    }

    /** Sets the tag explicitly. Switches to {@code TAG} mode. */
    public SwapRules withTag(Identifier tool, boolean blacklist, int index, Identifier tag) {
        int ruleIndex = globalIndex(tool, blacklist, index);
        if (ruleIndex < 0) return this;
        Rule old = rules.get(ruleIndex);
        Rule next = old.withMode(Mode.TAG, Optional.of(tag));
        // Returning this when nothing changed lets callers detect a no-op by identity.
        if (next.equals(old)) return this;
        List<Rule> copy = new ArrayList<>(rules);
        copy.set(ruleIndex, next);
        return new SwapRules(copy);
    }

    /** Removes the rule from one row of its list. */
    public SwapRules without(Identifier tool, boolean blacklist, int index) {
        int ruleIndex = globalIndex(tool, blacklist, index);
        if (ruleIndex < 0) return this;
        List<Rule> next = new ArrayList<>(rules);
        // Removing shifts every later row of the same list down by one in-list index.
        next.remove(ruleIndex);
        return new SwapRules(next);
    }

    /**
     * Merges {@code extra} onto the end of this list. The rules already here come first,
     * so they win on duplicates and overflow. The result goes
     * through {@link #sanitized()}.
     */
    public SwapRules withAll(SwapRules extra) {
        // Skipping sanitized() here keeps this instance as is even if it is itself over the
        // limits.
        if (extra.isEmpty()) return this;
        List<Rule> merged = new ArrayList<>(rules);
        merged.addAll(extra.rules());
        return new SwapRules(merged).sanitized();
    }

    /**
     * Canonicalisation: drop duplicate {@code (tool, target, blacklist)}, trim
     * each list to {@link #MAX_PER_TOOL} and the total length to {@link #MAX_TOTAL}.
     * <p>
     * Returns itself if there is nothing to fix.
     */
    public SwapRules sanitized() {
        List<Rule> clean = new ArrayList<>();
        Set<Rule> seen = new HashSet<>();
        // A separate count of kept rules for each (tool, blacklist):
        // the lists do not share a quota.
        Map<ListKey, Integer> perList = new HashMap<>();
        for (Rule rule : rules) {
            // Truncation keeps the earliest rules; later ones beyond MAX_TOTAL are dropped without
            // counting.
            if (clean.size() >= MAX_TOTAL) break;
            // Mode and tag are not part of the duplicate key: the same target in one list
            // counts as one binding.
            if (!seen.add(new Rule(rule.tool(), rule.target(), rule.blacklist()))) continue;
            // Counted after the duplicate check, so duplicates do not use up the per-list quota of
            // 18.
            if (perList.merge(new ListKey(rule.tool(), rule.blacklist()), 1, Integer::sum) > MAX_PER_TOOL) {
                continue;
            }
            clean.add(rule);
        }
        // Rules are only ever dropped, never reordered or altered, so equal size means nothing was
        // removed.
        return clean.size() == rules.size() ? this : new SwapRules(clean);
    }

    /**
     * The index in {@link #rules} of the rule at {@code (tool, blacklist, index)};
     * {@code index} counts <i>within</i> its own list. Returns -1 if
     * there is no such row.
     */
    private int globalIndex(Identifier tool, boolean blacklist, int index) {
        if (index < 0) return -1;
        int seen = 0;
        for (int i = 0; i < rules.size(); i++) {
            Rule r = rules.get(i);
            if (!r.tool().equals(tool) || r.blacklist() != blacklist) continue;
            // Post-increment compares before counting: index 0 hits the first matching rule.
            if (seen++ == index) return i;
        }
        return -1;
    }

    /** A rule's binding mode; the codec writes its lower-case name, the network its ordinal. */
    public enum Mode {
        ITEM("item"),
        TAG("tag"),
        MOD("mod");

        private static final Mode[] VALUES = values();
        private final String name;

        Mode(String name) {
            this.name = name;
        }

        static final Codec<Mode> CODEC = Codec.STRING.xmap(Mode::byName, mode -> mode.name);
        static final StreamCodec<ByteBuf, Mode> STREAM_CODEC = ByteBufCodecs.VAR_INT
            .map(Mode::byId, Mode::ordinal);

        static Mode byName(String n) {
            for (Mode m : VALUES) if (m.name.equals(n)) return m;
            // Unknown names fall back to ITEM instead of failing the decode.
            return ITEM;
        }

        static Mode byId(int id) {
            // Out-of-range ordinals from the network fall back to ITEM; the ordinal is the wire
            // value, so reordering the constants changes the protocol.
            return id >= 0 && id < VALUES.length ? VALUES[id] : ITEM;
        }
    }

    /**
     * One rule.
     *
     * @param tool      the tool the rule is set up for
     * @param target    the rule's target: an item/block id; in MOD mode its namespace matters
     * @param mode      the binding mode
     * @param tag       the block tag for {@link Mode#TAG}; empty for the other modes
     * @param blacklist {@code true}: the rule is in the black list, {@code false}: in the normal one
     */
    public record Rule(Identifier tool, Identifier target, Mode mode, Optional<Identifier> tag, boolean blacklist) {
        /**
         * Missing mode and blacklist default to ITEM and false, so a bare tool/target entry
         * decodes as a whitelist ITEM rule.
         */
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(in -> in.group(
            Identifier.CODEC.fieldOf("tool").forGetter(Rule::tool),
            Identifier.CODEC.fieldOf("target").forGetter(Rule::target),
            Mode.CODEC.optionalFieldOf("mode", Mode.ITEM).forGetter(Rule::mode),
            Identifier.CODEC.optionalFieldOf("tag").forGetter(Rule::tag),
            Codec.BOOL.optionalFieldOf("blacklist", false).forGetter(Rule::blacklist)
        ).apply(in, Rule::new));

        public static final StreamCodec<ByteBuf, Rule> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, Rule::tool,
            Identifier.STREAM_CODEC, Rule::target,
            Mode.STREAM_CODEC, Rule::mode,
            ByteBufCodecs.optional(Identifier.STREAM_CODEC), Rule::tag,
            ByteBufCodecs.BOOL, Rule::blacklist,
            Rule::new
        );

        /** Brings mode and tag into agreement. */
        public Rule {
            // tag lives only with TAG mode: TAG without a tag becomes ITEM,
            // the other modes drop their tag.
            if (mode == Mode.TAG && tag.isEmpty()) mode = Mode.ITEM;
            else if (mode != Mode.TAG && tag.isPresent()) tag = Optional.empty();
        }

        /** Short constructor: a rule of the normal list. */
        public Rule(Identifier tool, Identifier target, Mode mode, Optional<Identifier> tag) {
            this(tool, target, mode, tag, false);
        }

        public Rule(Identifier tool, Identifier target) {
            this(tool, target, Mode.ITEM, Optional.empty());
        }

        /** An ITEM rule in the given list. */
        public Rule(Identifier tool, Identifier target, boolean blacklist) {
            this(tool, target, Mode.ITEM, Optional.empty(), blacklist);
        }

        /** The same rule in another binding mode. {@code blacklist} is kept as it is. */
        public Rule withMode(Mode mode, Optional<Identifier> tag) {
            return new Rule(tool, target, mode, tag, blacklist);
        }

        /**
         * Whether this block matches the rule's condition.
         * <ul>
         *   <li>ITEM — {@code target} equals {@code blockItemId}, {@code blockId}
         *       or {@code pickedId}.</li>
         *   <li>TAG — the block has the tag {@link Rule#tag}.</li>
         *   <li>MOD — the block's namespace equals the namespace of {@code target}.</li>
         * </ul>
         *
         * @param blockId      the block's id
         * @param blockItemId  the block's item id
         * @param pickedId     the id of the item picked from the block
         */
        public boolean matches(
            Block block,
            Identifier blockId, Identifier blockItemId,
            Identifier pickedId
        ) {
            return switch (mode) {
                case ITEM -> target.equals(blockItemId)
                    || target.equals(blockId)
                    || target.equals(pickedId);
                case TAG -> block.builtInRegistryHolder()
                    .is(blockTag(tag.orElseThrow()));
                // Only blockId's namespace is compared; blockItemId and pickedId are ignored in
                // MOD mode.
                case MOD -> target.getNamespace().equals(blockId.getNamespace());
            };
        }

    }

    /** The key that groups rules by list. */
    private record ListKey(Identifier tool, boolean blacklist) {}

    /** The canonical codec: the list goes through {@link #sanitized()}. */
    public static final Codec<SwapRules> CODEC = Rule.CODEC.listOf()
        .xmap(l -> new SwapRules(l).sanitized(), SwapRules::rules);

    public static final StreamCodec<ByteBuf, SwapRules> STREAM_CODEC = Rule.STREAM_CODEC
        .apply(ByteBufCodecs.list(MAX_TOTAL))
        .map(SwapRules::new, SwapRules::rules);

    /** Codecs of the <b>working</b> list: without {@link #sanitized()}; the stream is capped at {@link #MAX_APPLIED}. */
    public static final Codec<SwapRules> APPLIED_CODEC = Rule.CODEC.listOf()
        .xmap(SwapRules::new, SwapRules::rules);
    public static final StreamCodec<ByteBuf, SwapRules> APPLIED_STREAM_CODEC = Rule.STREAM_CODEC
        .apply(ByteBufCodecs.list(MAX_APPLIED))
        .map(SwapRules::new, SwapRules::rules);
}
