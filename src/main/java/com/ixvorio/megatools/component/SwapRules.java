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
 * Правила смены инструмента. Правило — это {@code tool → target}: инструмент и то,
 * с чем его сопоставлять при добыче блока.
 *
 * <h3>Два списка, независимо</h3>
 * Каждое правило лежит в своём списке — обычном (whitelist) или чёрном
 * ({@code blacklist}). На один {@code tool} в каждом списке может быть ноль, одно
 * или много правил, с любыми режимами привязки.
 *
 * <h3>Режимы привязки</h3>
 * <ul>
 *   <li>{@code ITEM} — {@code target} это id предмета или блока.</li>
 *   <li>{@code TAG} — совпадение по тегу блоков из {@link Rule#tag}.</li>
 *   <li>{@code MOD} — совпадение по namespace {@code target}.</li>
 * </ul>
 *
 * <h3>Индексы и лимиты</h3>
 * Правила адресуются тройкой {@code (tool, blacklist, index)}, где {@code index}
 * считается внутри своего списка.
 * <ul>
 *   <li>{@link #MAX_PER_TOOL} — потолок правил в одном списке одного инструмента.</li>
 *   <li>{@link #MAX_TOTAL} — потолок длины канона; {@link #CODEC} прогоняет список
 *       через {@link #sanitized()}, {@link #STREAM_CODEC} ограничивает длину списка.</li>
 *   <li>{@link #MAX_APPLIED} — потолок длины списка в {@link #APPLIED_STREAM_CODEC};
 *       {@link #APPLIED_CODEC} список не чистит.</li>
 * </ul>
 */
public record SwapRules(List<Rule> rules) {
    /** Потолок правил в одном списке одного инструмента. */
    public static final int MAX_PER_TOOL = 18;
    /** Потолок КАНОНА: длина {@link #rules}; {@link #sanitized()} обрезает. */
    public static final int MAX_TOTAL = 1024;
    /** Потолок длины списка в {@link #APPLIED_STREAM_CODEC}. */
    public static final int MAX_APPLIED = 2048;

    public static final SwapRules EMPTY = new SwapRules(List.of());

    /** Кэш ключей тегов блоков по их id. */
    private static final Map<Identifier, TagKey<Block>>
        BLOCK_TAGS = new ConcurrentHashMap<>();

    private static TagKey<Block> blockTag(Identifier id) {
        // Не даём кэшу расти без предела.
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

    /** Правила, заведённые на один инструмент, ровно в том порядке, что и в компоненте. */
    public List<Rule> forTool(Identifier tool, boolean blacklist) {
        List<Rule> out = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.tool().equals(tool) && rule.blacklist() == blacklist) out.add(rule);
        }
        return out;
    }

    /** Инструменты, по которым заведено хоть одно правило — в порядке первого упоминания. */
    public Set<Identifier> tools() {
        Set<Identifier> out = new LinkedHashSet<>();
        for (Rule rule : rules) {
            out.add(rule.tool());
        }
        return out;
    }

    /**
     * Поставить {@code target} в строку {@code index} списка {@code (tool, blacklist)}
     * или, если такой строки нет, добавить новое ITEM-правило в конец. Если цель уже
     * есть в этом списке, ничего не меняется.
     *
     * @param index куда именно поставить строку в своём списке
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
            // Строка уже есть — меняем её цель; MOD-режим сохраняется, остальное становится ITEM.
            next.set(globalIndex(tool, blacklist, index),
                mine.get(index).mode() == Mode.MOD
                    ? new Rule(tool, target, Mode.MOD, Optional.empty(), blacklist)
                    : new Rule(tool, target, blacklist));
        } else if (mine.size() >= MAX_PER_TOOL || rules.size() >= MAX_TOTAL) {
            // Лимит исчерпан — добавлять некуда.
            return this;
        } else {
            // Строки с таким индексом нет — обычное добавление.
            next.add(new Rule(tool, target, blacklist));
        }
        return new SwapRules(next);
    }

    /**
     * Цикл {@code ITEM → TAG → MOD → ITEM} по строке {@code (tool, {@code blacklist},
     * index)}.
     * <ul>
     *   <li>Из {@code ITEM} — на {@code TAG} с первым тегом из {@code blockTags}, а если
     *       тегов нет — сразу на {@code MOD}.</li>
     *   <li>Из {@code TAG} — {@code MOD}.</li>
     *   <li>Из {@code MOD} — {@code ITEM}.</li>
     * </ul>
     *
     * @param index индекс строки внутри своего списка
     */
    public SwapRules cycleMode(Identifier tool, boolean blacklist, int index, List<Identifier> blockTags) {
        int g = globalIndex(tool, blacklist, index);
        // An out-of-range or negative index leaves the rules unchanged rather than throwing.
        if (g < 0) return this;
        Rule old = rules.get(g);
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
        copy.set(g, next);
        return new SwapRules(copy);
    }

    /** Задать тег явно. Сворачивается в {@code TAG}-режим. */
    public SwapRules withTag(Identifier tool, boolean blacklist, int index, Identifier tag) {
        int g = globalIndex(tool, blacklist, index);
        if (g < 0) return this;
        Rule old = rules.get(g);
        Rule next = old.withMode(Mode.TAG, Optional.of(tag));
        // Returning this when nothing changed lets callers detect a no-op by identity.
        if (next.equals(old)) return this;
        List<Rule> copy = new ArrayList<>(rules);
        copy.set(g, next);
        return new SwapRules(copy);
    }

    /** Убрать правило с одной строки своего списка. */
    public SwapRules without(Identifier tool, boolean blacklist, int index) {
        int g = globalIndex(tool, blacklist, index);
        if (g < 0) return this;
        List<Rule> next = new ArrayList<>(rules);
        // Removing shifts every later row of the same list down by one in-list index.
        next.remove(g);
        return new SwapRules(next);
    }

    /**
     * Слить {@code extra} в конец этого списка. Уже имеющиеся правила идут первыми,
     * поэтому при дубликатах и переполнении побеждают они. Результат проходит
     * через {@link #sanitized()}.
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
     * Канонизация: выбросить дубликаты {@code (tool, target, blacklist)}, обрезать
     * каждый список до {@link #MAX_PER_TOOL}, а общую длину — до {@link #MAX_TOTAL}.
     * <p>
     * Возвращает сам себя, если править нечего.
     */
    public SwapRules sanitized() {
        List<Rule> clean = new ArrayList<>();
        Set<Rule> seen = new HashSet<>();
        // Независимый счётчик удержанных правил на каждый (tool, blacklist) —
        // списки не делят между собой квоту.
        Map<ListKey, Integer> perList = new HashMap<>();
        for (Rule rule : rules) {
            // Truncation keeps the earliest rules; later ones beyond MAX_TOTAL are dropped without
            // counting.
            if (clean.size() >= MAX_TOTAL) break;
            // Режим и тег в ключ дубликата не входят: одна и та же цель в одном списке
            // считается одной привязкой.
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
     * Индекс правила в {@link #rules} по его {@code (tool, blacklist, index)} —
     * {@code index} считается <i>внутри</i> своего списка. Возвращает -1, если
     * такой строки нет.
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

    /** Режим привязки правила; в кодеке пишется строчным именем, в сети — порядковым номером. */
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
     * Одно правило.
     *
     * @param tool      инструмент, на который заведено правило
     * @param target    цель правила — id предмета/блока; в режиме MOD важен его namespace
     * @param mode      режим привязки
     * @param tag       тег блоков для {@link Mode#TAG}; для прочих режимов — пусто
     * @param blacklist {@code true} — правило в чёрном списке, {@code false} — в обычном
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

        /** Приводит режим и тег к согласованному виду. */
        public Rule {
            // tag живёт только с TAG-режимом: TAG без тега становится ITEM,
            // у остальных режимов тег сбрасывается.
            if (mode == Mode.TAG && tag.isEmpty()) mode = Mode.ITEM;
            else if (mode != Mode.TAG && tag.isPresent()) tag = Optional.empty();
        }

        /** Сокращённый конструктор — правило обычного списка. */
        public Rule(Identifier tool, Identifier target, Mode mode, Optional<Identifier> tag) {
            this(tool, target, mode, tag, false);
        }

        public Rule(Identifier tool, Identifier target) {
            this(tool, target, Mode.ITEM, Optional.empty());
        }

        /** ITEM-правило в указанном списке. */
        public Rule(Identifier tool, Identifier target, boolean blacklist) {
            this(tool, target, Mode.ITEM, Optional.empty(), blacklist);
        }

        /** То же правило, но в другом режиме привязки. {@code blacklist} наследуется как есть. */
        public Rule withMode(Mode mode, Optional<Identifier> tag) {
            return new Rule(tool, target, mode, tag, blacklist);
        }

        /**
         * Матчит ли этот блок условие правила.
         * <ul>
         *   <li>ITEM — {@code target} совпадает с {@code blockItemId}, {@code blockId}
         *       или {@code pickedId}.</li>
         *   <li>TAG — блок несёт тег {@link Rule#tag}.</li>
         *   <li>MOD — namespace блока совпадает с namespace {@code target}.</li>
         * </ul>
         *
         * @param blockId      id блока
         * @param blockItemId  id предмета блока
         * @param pickedId     id предмета, выбранного по блоку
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

    /** Ключ группировки правил по списку. */
    private record ListKey(Identifier tool, boolean blacklist) {}

    /** Кодек канона: список проходит через {@link #sanitized()}. */
    public static final Codec<SwapRules> CODEC = Rule.CODEC.listOf()
        .xmap(l -> new SwapRules(l).sanitized(), SwapRules::rules);

    public static final StreamCodec<ByteBuf, SwapRules> STREAM_CODEC = Rule.STREAM_CODEC
        .apply(ByteBufCodecs.list(MAX_TOTAL))
        .map(SwapRules::new, SwapRules::rules);

    /** Кодеки <b>рабочего</b> списка: без {@link #sanitized()}; поток ограничен {@link #MAX_APPLIED}. */
    public static final Codec<SwapRules> APPLIED_CODEC = Rule.CODEC.listOf()
        .xmap(SwapRules::new, SwapRules::rules);
    public static final StreamCodec<ByteBuf, SwapRules> APPLIED_STREAM_CODEC = Rule.STREAM_CODEC
        .apply(ByteBufCodecs.list(MAX_APPLIED))
        .map(SwapRules::new, SwapRules::rules);
}
