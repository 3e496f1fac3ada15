// Stand-in host: the resource manager over the data/ folders of every classpath root (the mod's and the stand-in's).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClasspathResources implements ResourceManager {
    /** Each classpath root's data/ folder, in classpath order (the first is the bottom pack). */
    private final List<Path> roots = new ArrayList<>();

    public ClasspathResources() {
        try {
            // The packs here are the data folders found on the classpath, stacked in classpath
            // order, where Minecraft's manager stacks the enabled data packs in the pack list's
            // order.
            for (URL url : Collections.list(ClasspathResources.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // Opened by an earlier manager.
                    }
                }
                roots.add(Paths.get(uri));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't list the classpath's data folders", e);
        }
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (Path root : roots) {
            Path file = root.resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) stack.add(resource(root, file));
        }
        return stack;
    }

    @Override
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> top = new LinkedHashMap<>();
        listResourceStacks(directory, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }

    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String directory, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new TreeMap<>();
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = ns.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path);
                            if (filter.test(id)) found.computeIfAbsent(id, k -> new ArrayList<>()).add(resource(root, file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    private static Resource resource(Path root, Path file) {
        // The resource's source is named by the root's path, where Minecraft's Resource holds the
        // pack it came from.
        return new Resource(root.toString(), () -> Files.newInputStream(file));
    }
}
