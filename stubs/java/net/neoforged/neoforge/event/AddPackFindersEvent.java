// Stand-in for NeoForge's AddPackFindersEvent: collects the pack sources added for one pack type.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.resource.JarContentsPackResources;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final List<RepositorySource> sources = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public void addRepositorySource(RepositorySource source) {
        sources.add(source);
    }

    public List<RepositorySource> getSources() {
        return Collections.unmodifiableList(sources);
    }

    /** Adds the pack in folder packLocation.getPath() of mod packLocation.getNamespace(), with id "mod/" + packLocation. */
    public void addPackFinders(Identifier packLocation, PackType packType, Component title, PackSource source,
                               boolean alwaysActive, Pack.Position position) {
        if (packType != this.packType) return;
        Pack pack = Pack.readMetaAndCreate(
                new PackLocationInfo("mod/" + packLocation, title, source, Optional.empty()),
                new JarContentsPackResources.JarContentsResourcesSupplier(
                        ModList.get().getModFileById(packLocation.getNamespace()).getFile().getContents(), packLocation.getPath()),
                packType,
                new PackSelectionConfig(alwaysActive, position, false));
        if (pack != null) addRepositorySource(consumer -> consumer.accept(pack));
    }
}
