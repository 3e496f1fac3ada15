// Stand-in for Minecraft's PackResources: an opened pack's files (root files such as pack.mcmeta, and typed resources).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface PackResources extends AutoCloseable {
    /** A file at the pack root (e.g. "pack.mcmeta"), or null when absent. */
    @Nullable InputStream getRootResource(String... path) throws IOException;

    /** A resource under assets/ or data/, or null when absent. */
    @Nullable InputStream getResource(PackType type, Identifier id) throws IOException;

    String packId();

    @Override
    void close();
}
