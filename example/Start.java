/*
 * Starts Host, runs it for twenty ticks, then prints what the run left behind: every item, block
 * and menu id in the megatools namespace, every payload id in both directions, every key mapping
 * name and every file in the config directory. All printing happens after the ticks and before
 * Host.stop, so it reads the state those calls produced.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Host;

/** Loads the mod through the stand-in host, joins one player, runs a few ticks and prints what got registered. */
public final class Start {
    public static void main(String[] args) throws IOException {
        Host.start();
        Host.tick(20);
        // Only ids whose namespace is exactly megatools pass the filter, and sorting them keeps
        // the output order the same from run to run.
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("megatools")).sorted()
                .forEach(id -> System.out.println("item " + id));
        BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals("megatools")).sorted()
                .forEach(id -> System.out.println("block " + id));
        BuiltInRegistries.MENU.keySet().stream().filter(id -> id.getNamespace().equals("megatools")).sorted()
                .forEach(id -> System.out.println("menu " + id));
        // Payload ids are neither filtered by namespace nor sorted, so they print in the map's own
        // order.
        PayloadRegistrar.TO_SERVER.keySet().forEach(id -> System.out.println("payload to server " + id));
        PayloadRegistrar.TO_CLIENT.keySet().forEach(id -> System.out.println("payload to client " + id));
        Host.KEYS.mappings.forEach(key -> System.out.println("key " + key.getName()));
        // Files.list keeps the directory open until its stream is closed, so try-with-resources
        // closes it; a missing config directory throws IOException out of main.
        try (Stream<Path> files = Files.list(FMLPaths.CONFIGDIR.get())) {
            files.sorted().forEach(file -> System.out.println("config " + file));
        }
        Host.stop();
    }
}
