// Stand-in for Minecraft's client (Minecraft): the one client with its player, level, screen, options and input state.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public MinecraftServer singleplayerServer;
    public ClientPacketListener connection;
    /** The GUI-scaled window size that screens are laid out in. */
    public int guiWidth = 427;
    public int guiHeight = 240;
    /** Modifier keys held right now, and how the player last gave input; set by the host's input. */
    public boolean shiftDown;
    public boolean controlDown;
    public boolean altDown;
    public InputType lastInputType = InputType.NONE;
    private final SoundManager soundManager = new SoundManager();
    private final PackRepository resourcePackRepository = new PackRepository();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance != null ? instance : new Minecraft();
    }

    /** Closes the open screen (its removed() runs) and opens the given one, laid out at the GUI size. */
    public void setScreen(Screen next) {
        Screen old = this.screen;
        // A null screen stays null here; vanilla opens the title or death screen in some states.
        this.screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(guiWidth, guiHeight);
    }

    public boolean hasShiftDown() { return shiftDown; }

    public boolean hasControlDown() { return controlDown; }

    public boolean hasAltDown() { return altDown; }

    public InputType getLastInputType() { return lastInputType; }

    public SoundManager getSoundManager() { return soundManager; }

    public PackRepository getResourcePackRepository() { return resourcePackRepository; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public ClientPacketListener getConnection() { return connection; }
}
