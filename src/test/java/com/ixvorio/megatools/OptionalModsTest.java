/*
 * Tests how the mod behaves when the optional integrations named in the class Javadoc are present.
 * It covers the Allthemodium-tier Mega Tool variants: their creative-tab order, tooltips,
 * tag-driven mining gate and bundled guide pack. It also covers light supplied by a dynamic-lights
 * mod in place of placed light blocks, auto-swap preselection from Transfer Labels labels and
 * alias-listed attachment entities, and the poke animation seen on another player. Each test
 * begins with Host.start(), which hands back the server-side player, and then moves the game
 * forward through Host.sync() and Host.tick() calls. The tier test rebinds the block registry's
 * tags and restores a snapshot taken beforehand in a finally block, so later tests in the same JVM
 * see the loaded tags again.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.buuz135.transfer_labels.storage.client.LabelClientStorage;
import com.ixvorio.megatools.client.AutoSwapClient;
import com.ixvorio.megatools.client.ToolAliases;
import com.ixvorio.megatools.client.DynamicLightsCompat;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.tool.ToolData;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import standin.Host;
import standin.Mining;
import standin.Render;

/** Runs in its own JVM with standin.mods listing allthemodium, guideme, transfer_labels, lambdynlights and ryoamiclights. */
class OptionalModsTest {
    /**
     * Covers the four Mega Tool tiers in one run: registry names, tab placement, tooltips, the
     * tag-driven mining gate, a one-hit break and the guide resource pack.
     */
    @Test
    void allthemodiumVariantsJoinTheTabInTierOrderAreGatedByTierAndBringTheGuidePack() {
        ServerPlayer player = Host.start();
        List<Item> megas = List.of(ModItems.MEGA_TOOL.get(), ModItems.MEGA_TOOL_ALLTHEMODIUM.get(),
                ModItems.MEGA_TOOL_VIBRANIUM.get(), ModItems.MEGA_TOOL_UNOBTAINIUM.get());
        // The registry paths pin the order every later index depends on: 0 is the plain Mega Tool,
        // 1 Allthemodium, 2 Vibranium and 3 Unobtainium.
        assertEquals(List.of("mega_tool", "mega_tool_allthemodium", "mega_tool_vibranium", "mega_tool_unobtainium"),
                megas.stream().map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList());
        // Entries 4 to 7 of the Mega Tools tab must be exactly these tools in tier order;
        // subList(4, 8) ignores whatever comes before index 4 or after index 7.
        assertEquals(megas, Render.creativeTab(MegaTools.id("mega_tools")).stream().map(ItemStack::getItem).toList().subList(4, 8));
        List<String> labels = List.of("Cannot mine Allthemodium-tier blocks", "Cannot mine Vibranium-tier blocks",
                "Cannot mine Unobtainium-tier blocks", "Mines every tier of block");
        // The last tooltip line names the tier one above the tool's own that it cannot mine; the
        // Unobtainium tool, at index 3, has no higher tier and says so instead.
        for (int i = 0; i < 4; i++) assertEquals(labels.get(i), Render.tooltip(new ItemStack(megas.get(i))).getLast());

        // Each tier is too weak only for the blocks tagged as needing a higher one.
        List<TagKey<Block>> tags = List.of(ModTags.NEEDS_ALLTHEMODIUM_MEGA_TOOL, ModTags.NEEDS_VIBRANIUM_MEGA_TOOL,
                ModTags.NEEDS_UNOBTAINIUM_MEGA_TOOL);
        List<Block> blocks = List.of(Blocks.IRON_ORE, Blocks.DIAMOND_ORE, Blocks.OBSIDIAN);
        // Every tag currently bound on the block registry, kept unchanged so the finally block can
        // put it back.
        Map<TagKey<Block>, List<Holder<Block>>> loaded = new LinkedHashMap<>();
        BuiltInRegistries.BLOCK.getTagNames().forEach(t -> loaded.put(t, BuiltInRegistries.BLOCK.getTagOrEmpty(t)));
        // The bindings under test start as a copy of all loaded tags, so tags other than the three
        // tier tags keep their blocks while the test runs.
        Map<TagKey<Block>, List<Holder<Block>>> tagged = new LinkedHashMap<>(loaded);
        // Each tag also holds the higher tiers' blocks: a tier checks only the tag of the next one up.
        for (int i = 0; i < 3; i++) tagged.put(tags.get(i), blocks.subList(i, 3).stream().<Holder<Block>>map(Block::builtInRegistryHolder).toList());
        // With these bindings the Allthemodium tag holds iron ore, diamond ore and obsidian, the
        // Vibranium tag holds diamond ore and obsidian, and the Unobtainium tag holds obsidian
        // only.
        BuiltInRegistries.BLOCK.bindTags(tagged);
        // The try keeps the restore in finally running even when an assertion below fails, so
        // other tests are not left with the test tags.
        try {
            for (int tool = 0; tool < 4; tool++) {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(megas.get(tool)));
                for (int tier = 0; tier < 3; tier++) {
                    // A tool can take a block exactly when its index is greater than the block's.
                    // Trace: the Vibranium tool, index 2, checks only the Unobtainium tag; diamond
                    // ore, index 1, is not in it, so true is expected, while obsidian, index 2, is
                    // in it, so false. The plain Mega Tool, index 0, finds all three blocks in the
                    // Allthemodium tag and takes none. The message names the pair on failure.
                    assertEquals(tool > tier, player.hasCorrectToolForDrops(blocks.get(tier).defaultBlockState()), tool + " on " + tier);
                }
            }
            // The Allthemodium Mega Tool breaks an Allthemodium-tier block in one hit.
            player.setPos(0.5, 0, 0.5);
            // Iron ore is in the Allthemodium tag while these bindings hold, so the tool held
            // here, index 1, is allowed to mine it.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(megas.get(1)));
            Host.sync();
            BlockPos pos = new BlockPos(1, 1, 0);
            Host.server.overworld().setBlock(pos, Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_ALL);
            // Press, a single tick, then release: the block must be gone after that one tick,
            // which is what one hit means here.
            Mining.press(pos);
            Host.tick();
            Mining.release();
            assertTrue(Host.server.overworld().getBlockState(pos).isAir());
        } finally {
            // Restores the snapshot from before the test bindings; without it the three tier tags
            // would keep holding the test blocks for later tests in this JVM.
            BuiltInRegistries.BLOCK.bindTags(loaded);
        }

        // The guide pack: active and hidden from the pack screen.
        PackRepository packs = Host.mc.getResourcePackRepository();
        // The guide ships as a built-in resource pack under the mod's resourcepacks folder;
        // getPack gives null when no pack has that id, which assertNotNull catches.
        Pack guide = packs.getPack("mod/megatools:resourcepacks/allthemodium_guide");
        assertNotNull(guide);
        // Hidden keeps the pack off the pack selection screen, and required keeps it from being
        // switched off there.
        assertTrue(guide.isHidden() && guide.isRequired());
        // Being among the selected ids means the pack is actually applied, not just available.
        assertTrue(packs.getSelectedIds().contains(guide.getId()));
    }

    /**
     * Both dynamic-lights APIs must report the held tool's light level, and Mega Tools must not
     * place a light block of its own for this player.
     */
    @Test
    void aDynamicLightsModLightsTheHeldToolInsteadOfMegaToolsLightBlocks() {
        ServerPlayer player = Host.start();
        // The compat layer must detect one of the dynamic-lights mods loaded for this JVM; the
        // rest of the test depends on that.
        assertTrue(DynamicLightsCompat.isActive());
        ItemStack lamp = new ItemStack(ModItems.MEGA_TOOL.get());
        ToolData.setTorches(lamp, new ItemStack(Items.TORCH, 64));
        // Slot 0 is treated as the selected hotbar slot, since the tool counts as held until slot
        // 1 is selected below.
        player.getInventory().setItem(0, lamp);
        Host.sync();
        Host.tick(3);
        // 15 is the highest light level; the lambdynlights and ryoamiclights handler APIs are both
        // checked for the same client player.
        assertEquals(15, dev.lambdaurora.lambdynlights.api.DynamicLightHandlers.luminance(Host.mc.player));
        assertEquals(15, org.thinkingstudio.ryoamiclights.api.DynamicLightHandlers.luminance(Host.mc.player));
        // Mega Tools places no light block of its own for this player.
        assertTrue(player.level().getBlockState(new BlockPos(0, 1, 0)).isAir());
        // Selecting the empty slot 1 takes the tool out of the hand, so luminance must drop to 0;
        // only the lambdynlights API is rechecked.
        player.getInventory().setSelectedSlot(1);
        Host.sync();
        assertEquals(0, dev.lambdaurora.lambdynlights.api.DynamicLightHandlers.luminance(Host.mc.player));
    }

    /**
     * The preselection is a storage index in the Mega Tool, or -1 when nothing applies. It is
     * chosen from a Transfer Labels label on the looked-at block, or from an alias-listed entity
     * inside that block.
     */
    @Test
    void aTransferLabelOrAnAttachmentOnTheLookedAtBlockPreselectsThatModsTool() {
        ServerPlayer player = Host.start();
        ItemStack mega = new ItemStack(ModItems.MEGA_TOOL.get());
        // Both items are registered on the spot under other mods' ids; the label accessor is
        // storage index 0 and the wrench index 1, the values expected below.
        ToolData.setStorage(mega, List.of(item("transfer_labels", "label_accessor"), item("logisticsnetworks", "wrench")));
        player.getInventory().setItem(0, mega);
        BlockPos ahead = new BlockPos(0, 1, 2);
        Host.server.overworld().setBlock(ahead, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Standing in the middle of block (0, 0, 0) with yaw 0 and pitch 0, the player looks south
        // along +Z at eye height, straight at the stone at (0, 1, 2).
        player.setPos(0.5, 0, 0.5);
        Host.mc.player.setYRot(0);
        Host.mc.player.setXRot(0);
        Host.sync();
        Host.tick();
        // Plain stone with no label gives -1, meaning no preselection.
        assertEquals(-1, AutoSwapClient.getPreselectedSlot());
        // A label behind the block is hidden by it; one on the face toward the player makes the block Transfer Labels'.
        LabelClientStorage.getStorage(Host.mc.level).place(ahead, Direction.SOUTH);
        Host.tick(10);
        assertEquals(-1, AutoSwapClient.getPreselectedSlot());
        LabelClientStorage.getStorage(Host.mc.level).place(ahead, Direction.NORTH);
        Host.tick(10);
        // 0 is the storage index of the label accessor.
        assertEquals(0, AutoSwapClient.getPreselectedSlot());

        // The tool-aliases file lists logisticsnetworks:logistics_node as an attachment: one centered in the block counts.
        Identifier nodeId = Identifier.fromNamespaceAndPath("logisticsnetworks", "logistics_node");
        // A bare entity type registered under the id that the aliases file names.
        EntityType<?> node = Registry.register(BuiltInRegistries.ENTITY_TYPE, nodeId, new EntityType<>(0.5F, 0.5F, 0.25F, false));
        // Reloaded only after the type is registered, so the aliases are resolved against a
        // registry that now holds it.
        ToolAliases.reload();
        BlockPos side = new BlockPos(2, 1, 0);
        Host.server.overworld().setBlock(side, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Yaw -90 faces east along +X toward the stone at (2, 1, 0); that block spans z 0 to 1,
        // which includes the player's z of 0.5.
        Host.mc.player.setYRot(-90);
        Host.tick(10);
        // The stone alone still gives -1 before the entity is added.
        assertEquals(-1, AutoSwapClient.getPreselectedSlot());
        // An anonymous subclass because Entity is abstract; hurtServer returning false ignores
        // every hit.
        Entity attached = new Entity(node, Host.mc.level) {
            @Override
            public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
                return false;
            }
        };
        // x 2.5 and z 0.5 are the centre of block (2, 1, 0) on those axes, and y 1.25 lies inside
        // its vertical span from 1 to 2.
        attached.setPos(2.5, 1.25, 0.5);
        Host.mc.level.addFreshEntity(attached);
        Host.tick(10);
        // 1 is the storage index of the logisticsnetworks wrench.
        assertEquals(1, AutoSwapClient.getPreselectedSlot());
    }

    /**
     * Another player's Vibranium Mega Tool, as drawn on this client, must show the poke
     * animation's arm thrust once its block breaks.
     */
    @Test
    void anotherPlayersVibraniumMegaToolThrustsTheirArmWhenItBreaksABlock() {
        Host.start();
        // The animation setting is global config; the saved value is written back in finally.
        Config.MegaToolAnimation saved = Config.MEGA_TOOL_ANIMATION.get();
        try {
            Config.MEGA_TOOL_ANIMATION.set(Config.MegaToolAnimation.POKE);
            // A second player named Other joins; Render.seen gives the RemotePlayer this client
            // draws for them.
            ServerPlayer other = Host.join("Other");
            ItemStack tool = new ItemStack(ModItems.MEGA_TOOL_VIBRANIUM.get());
            ToolData.setSettings(tool, ToolSettings.DEFAULT.toggle(ToolSettings.DELAYED_BREAK));
            other.setItemInHand(InteractionHand.MAIN_HAND, tool);
            RemotePlayer seen = Render.seen(other);
            BlockPos pos = new BlockPos(0, 0, 3);
            Host.server.overworld().setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // First frame at time 0, before any break happens.
            Render.frame(seen, 0, 0.5F);
            Mining.remoteMine(other, pos);
            Host.tick();
            // The stone at (0, 0, 3) must be gone after one tick.
            assertTrue(Host.server.overworld().getBlockState(pos).isAir());
            // Frames at 0, 60 and 70 ms lead up to the one measured at 110 ms.
            for (long millis : new long[] {0, 60, 70}) Render.frame(seen, millis, 0.5F);
            // At 110 ms the arm's z must be -3 within a tolerance of 0.1, so between -3.1 and
            // -2.9.
            assertEquals(-3F, Render.frame(seen, 110, 0.5F).arm().z, 0.1);
        } finally {
            Config.MEGA_TOOL_ANIMATION.set(saved);
        }
    }

    /**
     * Registers a new item under the given id and returns a one-item stack of it; the properties
     * carry the item's own registry key, matching the id it is registered under.
     */
    private static ItemStack item(String namespace, String path) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, path);
        return new ItemStack(Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }
}
