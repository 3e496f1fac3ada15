// Stand-in for Minecraft's Pack: a found resource/data pack with its location, type, selection rules and opener.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import org.jspecify.annotations.Nullable;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final PackSelectionConfig selectionConfig;
    private final boolean hidden;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig, boolean hidden) {
        this.location = location;
        this.resources = resources;
        this.type = type;
        this.selectionConfig = selectionConfig;
        this.hidden = hidden;
    }

    /** Opens the pack to check it has a pack.mcmeta; null when it cannot be read. */
    public static @Nullable Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        // Only checks that pack.mcmeta exists; Minecraft also parses its metadata and records
        // version compatibility, giving null when that metadata cannot be read.
        try (PackResources opened = resources.openPrimary(location); InputStream meta = opened.getRootResource("pack.mcmeta")) {
            return meta == null ? null : new Pack(location, resources, type, selection, false);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public PackLocationInfo location() { return location; }
    public String getId() { return location.id(); }
    public Component getTitle() { return location.title(); }
    public PackSource getPackSource() { return location.source(); }
    public PackType getType() { return type; }
    public boolean isRequired() { return selectionConfig.required(); }
    public Position getDefaultPosition() { return selectionConfig.defaultPosition(); }
    public boolean isHidden() { return hidden; }
    /**
     * Opens only the primary resources; Minecraft opens the full pack, overlays included.
     */
    public PackResources open() { return resources.openPrimary(location); }

    /** The same pack, kept out of the pack selection screen. */
    public Pack hidden() {
        return new Pack(location, resources, type, selectionConfig, true);
    }

    public enum Position { TOP, BOTTOM }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
