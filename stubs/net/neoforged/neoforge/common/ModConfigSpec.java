// Stand-in for NeoForge's ModConfigSpec: values by key, read from the loaded TOML or else their defaults.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private UnmodifiableConfig config;

    public void acceptConfig(UnmodifiableConfig config) { this.config = config; }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        public Builder comment(String... comment) { return this; }

        /**
         * min and max are ignored here, whereas NeoForge corrects out-of-range values on load.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return new IntValue(read(path, defaultValue)); }

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(read(path, defaultValue)); }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The element validator is ignored, whereas NeoForge checks each entry.
            return new ConfigValue<>(read(path, defaultValue));
        }

        public ModConfigSpec build() { return spec; }

        private <T> Supplier<T> read(String path, T defaultValue) {
            // Gives defaults before loading, where NeoForge's get throws.
            return () -> spec.config == null ? defaultValue : spec.config.getOrElse(path, defaultValue);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> read;

        ConfigValue(Supplier<T> read) { this.read = read; }

        public T get() { return read.get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> read) { super(read); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> read) { super(read); }
    }
}
