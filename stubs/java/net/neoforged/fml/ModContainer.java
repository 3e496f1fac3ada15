// Stand-in for FML's ModContainer: a loaded mod's id and info, its configs (loaded when registered) and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final ModInfo info;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, String displayName) {
        this.info = new ModInfo(modId, displayName);
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** Registers and loads config/<modid>-<type>.toml: missing or invalid values are corrected and written back. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Every type is loaded at once here, but NeoForge loads only STARTUP configs on
        // registration.
        ModConfig config = new ModConfig(type, spec, this, getModId() + "-" + type.extension() + ".toml");
        configs.add(config);
        spec.load(config.getFullPath());
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
