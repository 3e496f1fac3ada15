// Stand-in for Minecraft's ResourceManager: the files of the selected packs, by id.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The top-most pack's file with this id. */
    Optional<Resource> getResource(Identifier id);

    /** Every pack's file with this id, bottom pack first. */
    List<Resource> getResourceStack(Identifier id);

    /** Files under the directory (e.g. "tags/item") whose id passes the filter, top-most pack's copy each. */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);

    /** Like listResources, but with every pack's copy, bottom pack first. */
    Map<Identifier, List<Resource>> listResourceStacks(String directory, Predicate<Identifier> filter);
}
