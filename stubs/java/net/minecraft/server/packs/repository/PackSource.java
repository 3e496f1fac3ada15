// Stand-in for Minecraft's PackSource: where a pack comes from, and whether it is selected automatically.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource DEFAULT = create(false);
    PackSource BUILT_IN = create(false);
    PackSource FEATURE = create(false);
    PackSource WORLD = create(true);
    PackSource SERVER = create(true);

    boolean shouldAddAutomatically();

    static PackSource create(boolean addAutomatically) {
        return () -> addAutomatically;
    }
}
