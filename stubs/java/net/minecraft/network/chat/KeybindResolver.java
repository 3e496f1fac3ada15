// Stand-in for Minecraft's KeybindResolver: how keybind components name their key (the client sets the resolver).
package net.minecraft.network.chat;

import java.util.function.Function;
import java.util.function.Supplier;

public final class KeybindResolver {
    private static Function<String, Supplier<Component>> resolver = name -> () -> Component.translatable(name);

    private KeybindResolver() {
    }

    public static Component resolve(String keyName) {
        return resolver.apply(keyName).get();
    }
}
