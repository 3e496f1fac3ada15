// Stand-in for Minecraft's ClickEvent: what clicking a chat component does.
package net.minecraft.network.chat;

import java.nio.file.Path;

public interface ClickEvent {
    record OpenFile(String path) implements ClickEvent {
        public OpenFile(Path path) {
            this(path.toString());
        }
    }
}
