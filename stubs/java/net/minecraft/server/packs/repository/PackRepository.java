// Stand-in for Minecraft's PackRepository: packs found by its sources, and the ordered selection (bottom first).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = Map.of();
    private final List<Pack> selected = new ArrayList<>();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    public void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** Finds the packs again; keeps the still-available selection, and selects newly found auto-added packs. */
    public void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.loadPacks(pack -> found.put(pack.getId(), pack));
        List<String> ids = new ArrayList<>(getSelectedIds());
        for (Pack pack : found.values()) {
            // Selecting newly found auto-added packs here goes beyond Minecraft, whose reload only
            // keeps the previous selection and required packs.
            if (!available.containsKey(pack.getId()) && pack.getPackSource().shouldAddAutomatically()) ids.add(pack.getId());
        }
        available = found;
        setSelected(ids);
    }

    /** Selects these available packs in this order, plus every required pack. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !selected.contains(pack)) selected.add(pack);
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !selected.contains(pack)) insert(pack);
        }
    }

    public boolean addPack(String id) {
        Pack pack = available.get(id);
        if (pack == null || selected.contains(pack)) return false;
        insert(pack);
        return true;
    }

    public boolean removePack(String id) {
        Pack pack = available.get(id);
        if (pack == null || pack.isRequired()) return false;
        return selected.remove(pack);
    }

    /**
     * Ignores fixedPosition: a TOP pack goes last and a BOTTOM pack first, whereas Minecraft
     * places non-fixed packs inside any fixed ones at that end.
     */
    private void insert(Pack pack) {
        if (pack.getDefaultPosition() == Pack.Position.TOP) selected.add(pack);
        else selected.add(0, pack);
    }

    public @Nullable Pack getPack(String id) { return available.get(id); }

    public Collection<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (Pack pack : selected) ids.add(pack.getId());
        return ids;
    }
}
