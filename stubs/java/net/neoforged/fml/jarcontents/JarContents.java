// Stand-in for FML's JarContents: a mod's files, read here from a root folder or jar (the mod's classpath root).
package net.neoforged.fml.jarcontents;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class JarContents {
    private final Path root;

    public JarContents(Path root) {
        this.root = root;
    }

    /** The file at a path relative to the root ("/"-separated), if present. */
    public Optional<Path> findFile(String relativePath) {
        Path file = root.resolve(relativePath);
        return Files.exists(file) ? Optional.of(file) : Optional.empty();
    }

    public InputStream openFile(String relativePath) throws IOException {
        return Files.newInputStream(root.resolve(relativePath));
    }
}
