// Stand-in for NeoForge's JarContentsPackResources: a resource pack read from a folder inside a mod's files.
package net.neoforged.neoforge.resource;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.jarcontents.JarContents;

public class JarContentsPackResources implements PackResources {
    private final PackLocationInfo location;
    private final JarContents contents;
    private final String prefix;

    public JarContentsPackResources(PackLocationInfo location, JarContents contents, String prefix) {
        this.location = location;
        this.contents = contents;
        this.prefix = prefix.isEmpty() || prefix.endsWith("/") ? prefix : prefix + "/";
    }

    private InputStream open(String relative) throws IOException {
        return contents.findFile(prefix + relative).isPresent() ? contents.openFile(prefix + relative) : null;
    }

    /**
     * This and getResource open the stream at once and return it, where Minecraft's PackResources
     * returns a supplier that opens it later; a missing file gives null either way.
     */
    @Override
    public InputStream getRootResource(String... path) throws IOException {
        return open(String.join("/", path));
    }

    @Override
    public InputStream getResource(PackType type, Identifier id) throws IOException {
        return open(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
    }

    @Override
    public String packId() {
        return location.id();
    }

    @Override
    public void close() {
    }

    /** Opens the folder prefix of the contents as a pack. */
    public static class JarContentsResourcesSupplier implements Pack.ResourcesSupplier {
        private final JarContents contents;
        private final String prefix;

        public JarContentsResourcesSupplier(JarContents contents, String prefix) {
            this.contents = contents;
            this.prefix = prefix;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new JarContentsPackResources(location, contents, prefix);
        }
    }
}
