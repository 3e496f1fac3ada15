/*
 * Registers a built-in client resource pack from the mod's resourcepacks/flat_textures folder and
 * lets client code query or flip whether it is selected. onAddPackFinders puts the pack in the
 * repository at the top position, and isOn and setOn then find it there by PACK_ID.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * The optional "flat textures" look, shipped as a built-in client resource pack.
 */
public final class FlatTextures {
    private static final String PACK_FOLDER = "resourcepacks/flat_textures";
    /**
     * The id the pack repository lists this pack under; isOn and setOn both look the pack up by
     * it, so it is built from PACK_FOLDER.
     */
    public static final String PACK_ID = "mod/megatools:" + PACK_FOLDER;

    private FlatTextures() { }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        event.addPackFinders(MegaTools.id(PACK_FOLDER), PackType.CLIENT_RESOURCES,
                Component.translatable("pack.megatools.flat_textures"),
                PackSource.BUILT_IN, false, Pack.Position.TOP);
    }

    public static boolean isOn() {
        return Minecraft.getInstance().getResourcePackRepository().getSelectedIds().contains(PACK_ID);
    }

    public static void setOn(boolean on) {
        Minecraft minecraft = Minecraft.getInstance();
        PackRepository repository = minecraft.getResourcePackRepository();
        // The boolean from addPack or removePack is taken as whether the selection changed, so
        // asking for the state it already has changes nothing.
        boolean changed = on ? repository.addPack(PACK_ID) : repository.removePack(PACK_ID);
        // Only reload resources when the selection actually changed.
        if (changed) {
            minecraft.options.updateResourcePacks(repository);
        }
    }
}
