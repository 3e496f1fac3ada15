// Stand-in for GuideME's PageAnchor: the page of a guide to open.
package guideme;

import net.minecraft.resources.Identifier;

public record PageAnchor(Identifier pageId) {
    public static PageAnchor page(Identifier pageId) {
        return new PageAnchor(pageId);
    }
}
