// Stand-in for Minecraft's Options: the client options and vanilla key mappings the mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.server.packs.repository.PackRepository;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_E, KeyMapping.Category.GAMEPLAY);
    public boolean hideGui;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    /** The selected resource pack ids, as last saved by updateResourcePacks. */
    public final List<String> resourcePacks = new ArrayList<>();
    public int resourceReloads;

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }

    /** Saves the repository's selection into the options and counts a resource reload. */
    public void updateResourcePacks(PackRepository repository) {
        // Only counts the reload; the real method also saves the options and reloads resources.
        resourcePacks.clear();
        resourcePacks.addAll(repository.getSelectedIds());
        resourceReloads++;
    }
}
