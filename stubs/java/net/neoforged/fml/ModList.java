// Stand-in for FML's ModList: megatools, minecraft, neoforge and the ids of system property standin.mods (comma-separated).
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.jarcontents.JarContents;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();

    private ModList() {
        add(new ModContainer("megatools", "Mega Tools"));
        add(new ModContainer("minecraft", "Minecraft"));
        add(new ModContainer("neoforge", "NeoForge"));
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            if (!id.isBlank() && !mods.containsKey(id.trim())) add(new ModContainer(id.trim(), id.trim()));
        }
    }

    /**
     * Built on the first call from the fixed ids above and the system property, while FML fills
     * its ModList from the mods it actually discovered.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    private void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** The mod's file: the classpath root holding its assets/ or data/ folder (a missing folder under mods/ if none). */
    public synchronized ModFileInfo getModFileById(String modId) {
        if (!mods.containsKey(modId)) return null;
        // Every listed mod gets a file here, minecraft and neoforge included, found on the
        // classpath or else a folder that does not exist, while FML gives the file each mod was
        // discovered in.
        return files.computeIfAbsent(modId, id -> new ModFileInfo(new ModFile(new JarContents(findRoot(id)))));
    }

    private static Path findRoot(String modId) {
        for (String folder : new String[] {"assets/" + modId, "data/" + modId}) {
            URL url = ModList.class.getClassLoader().getResource(folder);
            if (url == null) continue;
            try {
                if (url.getProtocol().equals("jar")) {
                    String s = url.toString();
                    Path jar = Path.of(new URL(s.substring(4, s.indexOf("!/"))).toURI());
                    return FileSystems.newFileSystem(jar).getPath("/");
                }
                return Path.of(url.toURI()).getParent().getParent();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return FMLPaths.GAMEDIR.get().resolve("mods").resolve(modId);
    }
}
