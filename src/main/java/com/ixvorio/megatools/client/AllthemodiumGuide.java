/*
 * Adds a client resource pack, stored inside this mod's own jar, but only when a mod with id
 * allthemodium is loaded. onAddPackFinders handles AddPackFindersEvent and returns early for
 * server data packs. It builds the pack from the jar folder and registers it hidden, so it never
 * shows in the pack list. Its selection config marks it required and placed at the top, so its
 * assets take priority over packs below it.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.resource.JarContentsPackResources;

public final class AllthemodiumGuide {

    private static final String PACK_FOLDER = "resourcepacks/allthemodium_guide";

    private AllthemodiumGuide() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        if (!ModList.get().isLoaded("allthemodium")) return;

        // The pack id joins "mod/" with the namespaced folder id, so it cannot clash with a user
        // pack that has the same folder name.
        Pack pack = Pack.readMetaAndCreate(
                new PackLocationInfo(
                        "mod/" + MegaTools.id(PACK_FOLDER),
                        Component.literal("Mega Tools: Allthemodium guide"),
                        PackSource.BUILT_IN,
                        Optional.empty()),
                new JarContentsPackResources.JarContentsResourcesSupplier(
                        ModList.get().getModFileById(MegaTools.MODID).getFile().getContents(), PACK_FOLDER),
                PackType.CLIENT_RESOURCES,
                new PackSelectionConfig(true, Pack.Position.TOP, false));

        // readMetaAndCreate gives null when the pack metadata cannot be read, so the handler logs
        // a warning and adds nothing rather than failing the event.
        if (pack == null) {
            MegaTools.LOGGER.warn("The built-in Allthemodium guide pack could not be read");
            return;
        }
        // The hidden copy keeps the pack out of the pack selection screen, and the repository
        // source only ever supplies this one prepared pack.
        Pack hidden = pack.hidden();
        event.addRepositorySource(consumer -> consumer.accept(hidden));
    }
}
