// Stand-in host: the mod's config files as a restart re-reads them, and the mod list's Config button.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Configs {
    private Configs() {
    }

    public static ModConfig config(ModConfig.Type type) {
        return Host.mod.getConfigs().stream().filter(c -> c.getType() == type).findFirst().orElseThrow();
    }

    public static Path file(ModConfig.Type type) {
        return config(type).getFullPath();
    }

    public static String read(ModConfig.Type type) {
        try {
            return Files.readString(file(type));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the file's text (if given), as a player edits it while the game is closed, and re-reads it as the next start does. */
    public static void restart(ModConfig.Type type, String toml) {
        try {
            if (toml != null) Files.writeString(file(type), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config(type).getSpec().load(file(type));
    }

    /** The mod list's Config button: opens the mod's config screen over the current one. */
    public static Screen openScreen() {
        IConfigScreenFactory factory = Host.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Host.mc.setScreen(factory.createScreen(Host.mod, Host.mc.screen));
        return Host.mc.screen;
    }
}
