// Stand-in for NeoForge's ModConfigSpec: typed config values with comments, sections and ranges, kept in a NightConfig TOML file.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * The spec reads and writes its own TOML file through load(Path); NeoForge's spec has no such
 * method, since FML's config tracker loads and corrects mod config files.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the file (created if missing), corrects every missing or invalid value, writes comments, and saves. */
    public synchronized void load(Path file) {
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance())
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).sync().preserveInsertionOrder().build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            Object corrected = value.correct(raw);
            if (!corrected.equals(raw)) loaded.set(value.path, corrected);
            loaded.setComment(value.path, value.fileComment());
            value.cached = null;
        }
        sectionComments.forEach(loaded::setComment);
        config = loaded;
        config.save();
    }

    public synchronized void save() {
        if (config != null) config.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            if (comment.length > 0) sectionComments.put(List.copyOf(path), " " + String.join("\n ", comment));
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(full);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), comment, defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(pathOf(name), comment, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }
    }

    /** One value; reads the default until the spec is loaded, and the set value even before it is saved. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String[] comment;
        private final T defaultValue;
        ModConfigSpec spec;
        T cached;

        ConfigValue(List<String> path, String[] comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            if (cached != null) return cached;
            // Before load the default is returned here, while NeoForge's get throws when the
            // config is not yet loaded.
            if (spec == null || spec.config == null) return defaultValue;
            cached = fromRaw(correct(spec.config.get(path)));
            return cached;
        }

        public void set(T value) {
            cached = value;
            // Before load the value is only cached, while NeoForge's set throws when the config is
            // not loaded.
            if (spec != null && spec.config != null) spec.config.set(path, toRaw(value));
        }

        public void save() {
            if (spec != null) spec.save();
        }

        /** The raw file value if valid, else a corrected one (default, or the range bound it exceeds). */
        Object correct(Object raw) {
            return raw != null && raw.getClass() == toRaw(defaultValue).getClass() ? raw : toRaw(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value;
        }

        String extraComment() {
            return null;
        }

        String fileComment() {
            String extra = extraComment();
            List<String> lines = new ArrayList<>(Arrays.asList(comment));
            if (extra != null) lines.add(extra);
            return lines.stream().map(line -> " " + line).collect(Collectors.joining("\n"));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String[] comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String[] comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != Math.rint(n.doubleValue())) return getDefault();
            return (int) Math.max(min, Math.min(max, n.longValue()));
        }

        @Override
        String extraComment() {
            // Only an unbounded maximum is shortened to "> min"; NeoForge also writes "< max" when
            // the minimum is Integer.MIN_VALUE.
            return max == Integer.MAX_VALUE ? "Range: > " + min : "Range: " + min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String[] comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) return getDefault();
            return Math.max(min, Math.min(max, n.doubleValue()));
        }

        @Override
        String extraComment() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, String[] comment, E defaultValue) {
            super(path, comment, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        Object correct(Object raw) {
            String name = raw instanceof Enum<?> e ? e.name() : String.valueOf(raw);
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) return constant.name();
            }
            return getDefault().name();
        }

        @Override
        E fromRaw(Object raw) {
            return Enum.valueOf(type, (String) raw);
        }

        @Override
        Object toRaw(E value) {
            return value.name();
        }

        @Override
        String extraComment() {
            return "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
        }
    }
}
