// Stand-in for the host class ModConfigSpec (not the real one).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A config layout (values in definition order) bound to one TOML file once loaded. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(Builder b) {
        values = List.copyOf(b.values);
        sectionComments = b.sectionComments;
        values.forEach(v -> v.spec = this);
    }

    public List<ConfigValue<?>> getValues() { return values; }

    public boolean isLoaded() { return file != null; }

    /** Reads the file; missing, mistyped or out-of-range values get their default and the file is rewritten. */
    public synchronized void load(Path file) {
        CommentedConfig in = TomlFormat.newConfig();
        boolean fix = !Files.exists(file);
        if (!fix) {
            try (Reader r = Files.newBufferedReader(file)) {
                new TomlParser().parse(r, in, ParsingMode.REPLACE);
            } catch (ParsingException e) {
                fix = true;
                in = TomlFormat.newConfig();
                try { Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING); }
                catch (IOException io) { throw new UncheckedIOException(io); }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) fix |= v.load(in.get(v.path));
        this.file = file;
        if (fix) save();
    }

    /** Writes every value with its comment; sections become TOML tables. */
    public synchronized void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file)) { new TomlWriter().write(out, w); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** Applies to the next push or define. */
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        public BooleanValue define(String key, boolean def) { return new BooleanValue(this, key, def); }

        public ConfigValue<String> define(String key, String def) {
            return new ConfigValue<>(this, key, def, null, o -> o instanceof String s ? s : null);
        }

        public IntValue defineInRange(String key, int def, int min, int max) { return new IntValue(this, key, def, min, max); }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return new DoubleValue(this, key, def, min, max);
        }

        /**
         * newElement is ignored here; the host uses it to make entries added in its config screen.
         */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> def,
                Supplier<T> newElement, Predicate<Object> ok) {
            return new ConfigValue<>(this, key, def, null,
                    o -> o instanceof List<?> l && l.stream().allMatch(ok) ? (List<? extends T>) List.copyOf(l) : null);
        }

        public ModConfigSpec build() { return new ModConfigSpec(this); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private final Function<Object, T> fix;
        private ModConfigSpec spec;
        private T value;

        /** fix turns a raw file value into T, or null when it has the wrong type or is out of range. */
        ConfigValue(Builder b, String key, T def, String range, Function<Object, T> fix) {
            List<String> p = new ArrayList<>(b.path);
            p.add(key);
            this.path = List.copyOf(p);
            this.def = def;
            this.comment = range == null ? b.comment : b.comment == null ? range : b.comment + "\n" + range;
            this.fix = fix;
            b.comment = null;
            b.values.add(this);
        }

        private boolean load(Object raw) {
            T v = raw == null ? null : fix.apply(raw);
            value = v == null ? def : v;
            return v == null;
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T v) {
            get();
            value = v;
            // Rewrites the whole file on each set; the host's set only changes the value and
            // leaves writing to a separate save.
            spec.save();
        }

        /** The value as the screen shows it; lists as "a, b". */
        public String getAsString() {
            return get() instanceof List<?> l ? String.join(", ", l.stream().map(String::valueOf).toList()) : String.valueOf(get());
        }

        /** Parses text by the value's type and range and sets it; false (nothing changed) if invalid. */
        public boolean setFromString(String s) {
            Object raw = s;
            try {
                if (def instanceof Boolean) raw = s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null;
                else if (def instanceof Integer) raw = Long.parseLong(s.trim());
                else if (def instanceof Double) raw = Double.parseDouble(s.trim());
                else if (def instanceof List) raw = s.isBlank() ? List.of() : Arrays.stream(s.split(",")).map(String::trim).toList();
            } catch (NumberFormatException e) {
                return false;
            }
            T v = raw == null ? null : fix.apply(raw);
            if (v == null) return false;
            set(v);
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String key, boolean def) { super(b, key, def, null, o -> o instanceof Boolean x ? x : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String key, int def, int min, int max) {
            super(b, key, def, "Range: " + min + " ~ " + max, o -> (o instanceof Integer || o instanceof Long)
                    && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String key, double def, double min, double max) {
            super(b, key, def, "Range: " + min + " ~ " + max, o -> o instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
