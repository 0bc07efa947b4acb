// Stand-in for Forge's ForgeConfigSpec: values with defaults, ranges and comments, read from a TOML file with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Every value by its dotted path, e.g. "solaris.attack_damage". */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the values from the file as Forge does when it loads a config: one that is missing or of the wrong type
     * takes its default, one outside its range the nearest bound, and then the file is written back with the
     * corrections and the comments (a missing file is so written with every default). */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values.values()) {
                Object raw = config.get(value.path);
                Object correct = value.correct(raw);
                if (!correct.equals(raw)) {
                    if (raw != null) LOGGER.warn("{}: {} = {} is not correct, set to {}", file.getFileName(), value.getPath(), raw, correct);
                    config.set(value.path, correct);
                    corrected = true;
                }
                if (value.comment != null) config.setComment(value.path, value.comment);
                value.accept(correct);
            }
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        @Nullable private String comment;

        /** The comment of the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws IndexOutOfBoundsException here, whereas Forge
            // reports it with an IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, @Nullable String range) {
            ((ConfigValue<?>) value).comment = comment == null ? range : range == null ? comment : comment + "\n" + range;
            comment = null;
            values.put(value.getPath(), value);
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(pathOf(name), defaultValue, null, null), null);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue), null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        @Nullable private final Comparable<T> min, max;
        @Nullable private String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, @Nullable Comparable<T> min, @Nullable Comparable<T> max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public String getPath() {
            return String.join(".", path);
        }

        /**
         * Before load, this stub gives the default, whereas Forge throws IllegalStateException
         * when a value is read before its config is loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            // Only the held value changes here, whereas Forge's set also writes the value into the
            // loaded config.
            this.value = value;
        }

        /** The value as read, or the default when it is missing or of another type, or the bound it passed. */
        @SuppressWarnings("unchecked")
        private T correct(@Nullable Object raw) {
            if (raw instanceof Integer i && defaultValue instanceof Double) raw = i.doubleValue(); // a whole number for a decimal
            if (raw == null || !defaultValue.getClass().isInstance(raw)) return defaultValue;
            T read = (T) raw;
            if (min != null && min.compareTo(read) > 0) return (T) min;
            if (max != null && max.compareTo(read) < 0) return (T) max;
            return read;
        }

        @SuppressWarnings("unchecked")
        private void accept(Object correct) {
            value = (T) correct;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) {
            super(path, defaultValue, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }
    }
}
