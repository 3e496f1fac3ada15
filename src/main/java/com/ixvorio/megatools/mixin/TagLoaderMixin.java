/*
 * Adds the entries of the storage whitelist config to the storable-item tag while tag files are
 * loaded, before the tags are built. The hook edits the returned map in place. It first filters
 * out entries that would form a reference loop, then inserts the rest ahead of the existing
 * entries, each labelled with the whitelist file name.
 */
package com.ixvorio.megatools.mixin;

import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.tool.StorageWhitelist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TagLoader.class)
public abstract class TagLoaderMixin {
    /**
     * This loader's tag directory, compared below to tell item tag loading apart from other
     * registries.
     */
    @Shadow
    @Final
    private String directory;

    /**
     * After the item tags are loaded, adds the entries of the storage whitelist config to the
     * storable-item tag.
     */
    @Inject(method = "load", at = @At("RETURN"))
    private void megatools$addStorableItems(ResourceManager resourceManager, CallbackInfoReturnable<Map<Identifier, List<TagLoader.EntryWithSource>>> cir) {
        // A loader for any other registry returns untouched, so the whitelist only reaches item
        // tags.
        if (!Registries.tagsDirPath(Registries.ITEM).equals(this.directory)) {
            return;
        }
        // The returned map is changed directly, so the caller receives the additions without a new
        // map being built.
        Map<Identifier, List<TagLoader.EntryWithSource>> tags = cir.getReturnValue();
        // Drop whitelist entries that would make the tag reference itself through the loaded tags.
        List<TagEntry> entries = StorageWhitelist.withoutLoops(
                StorageWhitelist.loadTagEntries(),
                id -> tags.getOrDefault(id, List.of()).stream()
                        .map(TagLoader.EntryWithSource::entry).toList());
        // Creates the storable tag's list when no loaded data defines it, so the whitelist alone
        // can fill the tag.
        List<TagLoader.EntryWithSource> tag = tags.computeIfAbsent(ModTags.STORABLE_ITEM.location(), id -> new ArrayList<>());
        List<TagLoader.EntryWithSource> withSource = new ArrayList<>();
        for (TagEntry entry : entries) {
            // Each entry is labelled with the whitelist file name as its source.
            withSource.add(new TagLoader.EntryWithSource(entry, StorageWhitelist.FILE_NAME));
        }
        // Config entries go before the loaded ones.
        tag.addAll(0, withSource);
    }
}
