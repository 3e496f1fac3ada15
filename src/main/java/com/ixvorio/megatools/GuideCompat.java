package com.ixvorio.megatools;

import java.lang.reflect.Method;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * GuideME compatibility. The mod is never a compile dependency: every access goes
 * through reflection, so the mod runs fine without it installed.
 */
public final class GuideCompat {
    public static final String MOD_ID = "guideme";

    /** The ID of our guide. */
    public static final Identifier GUIDE = MegaTools.id("guide");

    /**
     * Boxed so null means "not checked yet"; the mod list is asked only once.
     */
    private static Boolean loaded;
    /**
     * Cached reflective handles, looked up on the first successful open and reused afterwards.
     */
    private static Method openGuide;
    private static Method pageAnchor;

    private GuideCompat() {}

    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded(MOD_ID);
        }
        return loaded;
    }

    /**
     * Opens our guide at {@code page} (the index page when {@code null}) with GuideME.
     * Does nothing when GuideME is not installed.
     */
    public static void open(Player player, String page) {
        // Without GuideME its classes cannot be loaded, so return before any reflection.
        if (!isLoaded()) {
            return;
        }
        try {
            // Both methods are set together; if a lookup throws, openGuide stays null and the next
            // call tries again.
            if (openGuide == null) {
                Class<?> guides = Class.forName("guideme.GuidesCommon");
                Class<?> anchor = Class.forName("guideme.PageAnchor");
                pageAnchor = anchor.getMethod("page", Identifier.class);
                openGuide = guides.getMethod("openGuide", Player.class, Identifier.class, anchor);
            }
            // Static methods, so the target is null; a null page opens "index.md".
            Object anchor = pageAnchor.invoke(null, MegaTools.id(page == null ? "index.md" : page));
            openGuide.invoke(null, player, GUIDE, anchor);
        } catch (ReflectiveOperationException | LinkageError e) {
            MegaTools.LOGGER.warn("Couldn't open the Mega Tools guide through GuideME", e);
        }
    }
}
