// Stand-in for GuideME's GuidesCommon: records each guide opened for a player, while guideme is listed as loaded.
package guideme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

public final class GuidesCommon {
    public record Opened(Player player, Identifier guide, PageAnchor anchor) {
    }

    public static final List<Opened> OPENED = new ArrayList<>();

    private GuidesCommon() {
    }

    public static void openGuide(Player player, Identifier guide, PageAnchor anchor) {
        // Only records the call; no guide is shown.
        if (ModList.get().isLoaded("guideme")) OPENED.add(new Opened(player, guide, anchor));
    }
}
