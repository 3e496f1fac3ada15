/*
 * Drives a crafting table through client-side inventory clicks and checks how the mod's recipes
 * handle the data a tool carries. Upgrades keep the name, torches, support tool, settings, storage
 * and swap rules. A grid whose contents cannot fit is refused, heads repair a damaged paxel, and a
 * recipe that keeps no data returns the contents to the inventory or drops them. Crafting away a
 * swapped-in tool gives back its Mega Tool, and every item has a recipe. grid builds the nine
 * cells, craft opens a fresh table and places each cell by a hotbar swap, and take clicks result
 * slot 0. The player field set by each test is the one these helpers act on.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.tool.ToolData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.ItemLike;
import standin.Host;

class CraftingTest {
    private ServerPlayer player;

    /**
     * Each upgrade takes the tool from the centre cell (index 4) below three heads, and the result
     * must hold everything set on the input.
     */
    @Test
    void anUpgradeKeepsTheToolsContents() {
        player = Host.start();
        ItemStack stone = new ItemStack(ModItems.STONE_PAXEL.get());
        stone.set(DataComponents.CUSTOM_NAME, Component.literal("Digger"));
        ToolData.setTorches(stone, new ItemStack(Items.TORCH, 20));
        ToolData.setSupportTool(stone, new ItemStack(ModItems.SUPPORT_TOOL.get()));
        ToolData.setSettings(stone, new ToolSettings(ToolSettings.STRIP, 0));
        craft(grid("HHH T    ", 'H', ModItems.IRON_HEAD, 'T', stone));
        // Result slot 0 must already show the iron paxel before anything is taken.
        assertTrue(Host.mc.player.containerMenu.getSlot(0).getItem().is(ModItems.IRON_PAXEL.get()));
        ItemStack iron = take();
        assertEquals("Digger", iron.getHoverName().getString());
        assertEquals(20, ToolData.getTorches(iron).getCount());
        assertTrue(ToolData.getSupportTool(iron).is(ModItems.SUPPORT_TOOL.get()));
        assertEquals(ToolSettings.STRIP, ToolData.getSettings(iron).flags());
        // No overlay message, because nothing had to be returned.
        assertTrue(player.overlayMessages.isEmpty());

        // Dirt sits at storage index 8, and swap rules are added before the next upgrade.
        store(iron, 8, new ItemStack(Items.DIRT, 7));
        SwapRules rules = new SwapRules(List.of(new SwapRules.Rule(Identifier.parse("minecraft:stone_pickaxe"), Identifier.parse("minecraft:stone"))));
        ToolData.setSwapRules(iron, rules);
        craft(grid("HHH T    ", 'H', ModItems.DIAMOND_HEAD, 'T', iron));
        ItemStack diamond = take();
        assertTrue(diamond.is(ModItems.DIAMOND_PAXEL.get()));
        // The diamond paxel's storage is read as 18 slots, and the dirt is still at index 8.
        assertEquals(7, ToolData.getStorage(diamond, 18).get(8).getCount());
        assertEquals(rules, ToolData.getSwapRules(diamond));
    }

    @Test
    void aGridWhoseContentsCannotCarryOverIsRefused() {
        player = Host.start();
        // testpack:paxel_merging, a carry-over recipe: two diamond paxels make an iron paxel (9 slots).
        ItemStack full = storing(10);
        craft(full, new ItemStack(ModItems.DIAMOND_PAXEL.get()));
        assertTrue(Host.mc.player.containerMenu.getSlot(0).getItem().isEmpty());

        ItemStack lit = new ItemStack(ModItems.DIAMOND_PAXEL.get());
        ToolData.setTorches(lit, new ItemStack(Items.TORCH, 3));
        // Two stacks would fit, but the torches are on the other input, and this grid is also
        // refused.
        craft(storing(2), lit);
        assertTrue(Host.mc.player.containerMenu.getSlot(0).getItem().isEmpty());

        // A single stack at storage index 15 still fits the nine-slot result and lands at index 0.
        craft(store(new ItemStack(ModItems.DIAMOND_PAXEL.get()), 15, new ItemStack(Items.DIRT, 6)), new ItemStack(ModItems.DIAMOND_PAXEL.get()));
        assertEquals(6, ToolData.getStorage(take(), 9).get(0).getCount());
    }

    @Test
    void aDamagedToolIsRepairedByItsMaterials() {
        player = Host.start();
        ItemStack worn = new ItemStack(ModItems.IRON_PAXEL.get());
        worn.setDamageValue(1000);
        ToolData.setTorches(worn, new ItemStack(Items.TORCH, 8));
        // Each head restores a third of the maximum durability, rounded up, so one head takes 1000
        // damage down by that share.
        int share = (int) Math.ceil(worn.getMaxDamage() / 3.0);
        craft(grid("H   T    ", 'H', ModItems.IRON_HEAD, 'T', worn));
        ItemStack repaired = take();
        assertEquals(1000 - share, repaired.getDamageValue());
        assertEquals(8, ToolData.getTorches(repaired).getCount());
        assertTrue(player.overlayMessages.isEmpty());

        ItemStack scratched = new ItemStack(ModItems.IRON_PAXEL.get());
        scratched.setDamageValue(300);
        // Three heads for 300 damage: one is enough to reach 0. The loop over grid slots 1 to 9
        // counts the two heads left behind.
        craft(grid("HHH T    ", 'H', ModItems.IRON_HEAD, 'T', scratched));
        assertEquals(0, take().getDamageValue());
        int left = 0;
        for (int i = 1; i <= 9; i++) left += player.containerMenu.getSlot(i).getItem().is(ModItems.IRON_HEAD.get()) ? 1 : 0;
        assertEquals(2, left);

        ItemStack wrong = new ItemStack(ModItems.IRON_PAXEL.get());
        wrong.setDamageValue(300);
        // A diamond head does not repair an iron paxel, so there is no result.
        craft(grid("H   T    ", 'H', ModItems.DIAMOND_HEAD, 'T', wrong));
        assertTrue(Host.mc.player.containerMenu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void aRecipeKeepingNoDataGivesTheContentsBack() {
        player = Host.start();
        // testpack:paxel_recycling, a plain recipe: an iron paxel makes four iron ingots.
        ItemStack paxel = new ItemStack(ModItems.IRON_PAXEL.get());
        // Inventory slots 1 to 35 are filled with stone. Slot 0 is free again once the paxel has
        // been swapped into the grid, so the cobblestone goes there and the logs and torches are
        // dropped as item entities.
        ToolData.setStorage(paxel, List.of(new ItemStack(Items.COBBLESTONE, 10), new ItemStack(Items.OAK_LOG, 5)));
        ToolData.setTorches(paxel, new ItemStack(Items.TORCH, 16));
        for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        craft(paxel);
        assertTrue(take().is(Items.IRON_INGOT));
        assertTrue(player.getInventory().getItem(0).is(Items.COBBLESTONE));
        List<ItemStack> dropped = player.level().getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertTrue(dropped.stream().anyMatch(s -> s.is(Items.OAK_LOG) && s.getCount() == 5));
        assertTrue(dropped.stream().anyMatch(s -> s.is(Items.TORCH) && s.getCount() == 16));
        // The last overlay message tells the player their contents came back.
        assertEquals("message.megatools.contents_returned", key(player.overlayMessages.getLast()));
    }

    @Test
    void aSwappedOutToolCraftedAwayGivesItsMegaToolBack() {
        player = Host.start();
        ItemStack pickaxe = new ItemStack(Items.STONE_PICKAXE);
        // The pickaxe carries a SWAP_ORIGIN holding a Mega Tool. Crafting it away must put exactly
        // one Mega Tool in the inventory.
        pickaxe.set(ModDataComponents.SWAP_ORIGIN.get(), new SwapOrigin(new ItemStack(ModItems.MEGA_TOOL.get()), 4));
        craft(grid("PASHW    ", 'P', pickaxe, 'A', Items.STONE_AXE, 'S', Items.STONE_SHOVEL, 'H', Items.STONE_HOE, 'W', Items.STONE_SWORD));
        assertTrue(take().is(ModItems.STONE_PAXEL.get()));
        assertEquals(1, megaTools());
        assertEquals("message.megatools.swap_restored", key(player.overlayMessages.getLast()));

        // A repair keeps the stamp on the result, so the swap goes on.
        ItemStack swapped = new ItemStack(ModItems.IRON_PAXEL.get());
        // A repair keeps the stamp, so no Mega Tool is given back and no second overlay message is
        // added.
        swapped.setDamageValue(100);
        swapped.set(ModDataComponents.SWAP_ORIGIN.get(), new SwapOrigin(new ItemStack(ModItems.MEGA_TOOL.get()), 2));
        craft(grid("H   T    ", 'H', ModItems.IRON_HEAD, 'T', swapped));
        assertTrue(take().has(ModDataComponents.SWAP_ORIGIN.get()));
        assertEquals(1, megaTools());
        assertEquals(1, player.overlayMessages.size());
    }

    /**
     * Each case is an expected item supplier followed by its grid. Recipes are looked up in the
     * server's recipe manager directly, not through a menu.
     */
    @Test
    void everyItemIsCraftableFromItsRecipe() {
        player = Host.start();
        Object[][] cases = {
                {ModItems.STONE_PAXEL, grid("PASHW    ", 'P', Items.STONE_PICKAXE, 'A', Items.STONE_AXE, 'S', Items.STONE_SHOVEL, 'H', Items.STONE_HOE, 'W', Items.STONE_SWORD)},
                {ModItems.IRON_HEAD, grid("III I    ", 'I', Items.IRON_INGOT)},
                {ModItems.IRON_PAXEL, grid("HHH T    ", 'H', ModItems.IRON_HEAD, 'T', ModItems.STONE_PAXEL)},
                {ModItems.DIAMOND_HEAD, grid("DDD D    ", 'D', Items.DIAMOND)},
                {ModItems.DIAMOND_PAXEL, grid("HHH T    ", 'H', ModItems.DIAMOND_HEAD, 'T', ModItems.IRON_PAXEL)},
                {ModItems.NETHERITE_HEAD, grid("NNNNHN   ", 'N', Items.NETHERITE_INGOT, 'H', ModItems.DIAMOND_HEAD)},
                {ModItems.MEGA_TOOL_CORE, grid("BSBNHNBSB", 'B', Items.DIAMOND_BLOCK, 'S', Items.NETHER_STAR, 'N', Items.NETHERITE_INGOT, 'H', ModItems.NETHERITE_HEAD)},
                {ModItems.MEGA_TOOL, grid("C  T     ", 'C', ModItems.MEGA_TOOL_CORE, 'T', ModItems.NETHERITE_PAXEL)},
                {ModItems.SUPPORT_TOOL, grid("SFB      ", 'S', Items.SHEARS, 'F', Items.FLINT_AND_STEEL, 'B', Items.BRUSH)},
                {ModItems.ENCHANTMENT_PLATE, grid("GLGLBLGLG", 'G', Items.GOLD_INGOT, 'L', Items.LAPIS_LAZULI, 'B', Items.BOOK)}};
        for (Object[] c : cases) {
            CraftingInput input = CraftingInput.of(3, 3, Arrays.asList((ItemStack[]) c[1]));
            Item crafted = Host.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, player.level())
                    .map(r -> r.value().assemble(input).getItem()).orElse(Items.AIR);
            // c[0] is a DeferredItem, which supplies the expected Item when called.
            assertEquals(((Supplier<?>) c[0]).get(), crafted);
        }
        // The netherite paxel comes from the smithing table: template, diamond paxel and netherite
        // ingot.
        SmithingRecipeInput smithing = new SmithingRecipeInput(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                new ItemStack(ModItems.DIAMOND_PAXEL.get()), new ItemStack(Items.NETHERITE_INGOT));
        assertTrue(Host.server.getRecipeManager().getRecipeFor(RecipeType.SMITHING, smithing, player.level())
                .map(r -> r.value().assemble(smithing).is(ModItems.NETHERITE_PAXEL.get())).orElse(false));
    }

    /** Nine cells, row by row: a space is empty, a letter the key's stack (an ItemStack as given, else a new one). */
    private static ItemStack[] grid(String cells, Object... key) {
        // key alternates letter and value. indexOf finds the letter's boxed Character, and the
        // value is the entry after it. Cells beyond the string's length are empty. An ItemStack is
        // used as the same instance, an ItemLike becomes a new stack, and any other value is
        // called as a Supplier for its Item.
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            Object v = i < cells.length() && cells.charAt(i) != ' ' ? key[Arrays.asList(key).indexOf(cells.charAt(i)) + 1] : null;
            grid[i] = v == null ? ItemStack.EMPTY : v instanceof ItemStack s ? s
                    : new ItemStack(v instanceof ItemLike l ? l.asItem() : (Item) ((Supplier<?>) v).get());
        }
        return grid;
    }

    /** Opens a crafting table and puts each stack in its grid cell as the player does (hotbar key over the cell). */
    private void craft(ItemStack... cells) {
        // Opens a new table each call. Slot 0 is the result and slots 1 to 9 are the grid, so cell
        // i is slot i + 1.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new CraftingMenu(id, inventory), Component.literal("Crafting")));
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].isEmpty()) continue;
            // Scans from slot 0 for the first empty inventory slot. The SWAP click below empties
            // that slot again, so each cell usually reuses slot 0.
            int hotbar = 0;
            while (!player.getInventory().getItem(hotbar).isEmpty()) hotbar++;
            // The sync lets the client's copy of the inventory match before the client sends the
            // swap.
            player.getInventory().setItem(hotbar, cells[i]);
            Host.sync();
            click(i + 1, hotbar, ContainerInput.SWAP);
        }
    }

    /** Clicks the result slot; returns what the cursor then holds. */
    private ItemStack take() {
        // Left-clicks the result slot. The copy keeps the returned stack apart from later changes
        // to the cursor.
        click(0, 0, ContainerInput.PICKUP);
        return player.containerMenu.getCarried().copy();
    }

    private static void click(int slot, int button, ContainerInput input) {
        // The click goes through the client's game mode to the server, and the tick lets the
        // server handle it.
        Host.mc.gameMode.handleInventoryMouseClick(Host.mc.player.containerMenu.containerId, slot, button, input, Host.mc.player);
        Host.tick();
    }

    /**
     * Builds a storage list of slot + 1 entries, empty except for the given item at index slot.
     */
    private static ItemStack store(ItemStack tool, int slot, ItemStack item) {
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(slot + 1, ItemStack.EMPTY));
        items.set(slot, item);
        ToolData.setStorage(tool, items);
        return tool;
    }

    /**
     * The n stacks hold 1 to n cobblestone, so each stack has a different count.
     */
    private static ItemStack storing(int stacks) {
        ItemStack paxel = new ItemStack(ModItems.DIAMOND_PAXEL.get());
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < stacks; i++) items.add(new ItemStack(Items.COBBLESTONE, i + 1));
        ToolData.setStorage(paxel, items);
        return paxel;
    }

    /**
     * Counts Mega Tools in the 36 main inventory slots only.
     */
    private int megaTools() {
        int n = 0;
        for (int slot = 0; slot < 36; slot++) n += player.getInventory().getItem(slot).is(ModItems.MEGA_TOOL.get()) ? 1 : 0;
        return n;
    }

    /**
     * Returns the plain text of an overlay message, which the tests compare with translation keys.
     */
    private static String key(Component message) {
        return ((MutableComponent) message).getText();
    }
}
