/*
 * Tests enchantment plates and toggle keys. Key-bound toggles report their state in the action
 * bar, an anvil merges enchanted books into plates within its cost limits, and Alt+R switches a
 * tool between its two plate slots while a hotbar indicator shows which plate is loaded. The
 * helpers build enchantment sets from key and level pairs, make plates with an optional name, read
 * the last action-bar message, and collect the texts drawn over the held tool's hotbar slot. Tests
 * that change key bindings or the plate-indicator config restore them in finally blocks.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvorio.megatools.client.ModKeyMappings;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.EnchantmentPlateItem;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.tool.ToolData;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import standin.Host;

class PlatesTest {
    /** Enchantments from (key, level) pairs. */
    @SuppressWarnings("unchecked")
    private static ItemEnchantments ench(Object... pairs) {
        // Starts from the empty set and adds each pair; the result is made immutable so it can be
        // compared with equals against components read from stacks.
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // pairs alternates a ResourceKey<Enchantment> and an Integer level; an odd length makes
        // pairs[i + 1] throw, and a value of the wrong type throws ClassCastException at its cast.
        for (int i = 0; i < pairs.length; i += 2) {
            // A key given twice keeps the level from its last pair.
            result.set(BuiltInRegistries.ENCHANTMENT.getOrThrow((ResourceKey<Enchantment>) pairs[i]), (Integer) pairs[i + 1]);
        }
        return result.toImmutable();
    }

    private static ItemStack plate(String name, ItemEnchantments enchantments) {
        ItemStack plate = new ItemStack(ModItems.ENCHANTMENT_PLATE.get());
        EnchantmentPlateItem.setStored(plate, enchantments);
        // With a null name the plate has no custom name, which the Alt+R test relies on to show
        // the unnamed plate's enchantment list and slot number.
        if (name != null) plate.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return plate;
    }

    private static String lastMessage(ServerPlayer player) {
        // Reads the newest action-bar message; getLast throws NoSuchElementException when none has
        // been shown yet.
        return player.overlayMessages.getLast().getString();
    }

    /**
     * Each toggle key flips its bit on the held paxel and reports the new state; a Support Tool
     * toggle without a Support Tool only reports why.
     */
    @Test
    void toggleKeysAnswerInTheActionBar() {
        ServerPlayer player = Host.start();
        ItemStack paxel = new ItemStack(ModItems.IRON_PAXEL.get());
        // The paxel is held in the off hand, and the toggles still act on it.
        player.setItemInHand(InteractionHand.OFF_HAND, paxel);
        Host.sync();
        // TOGGLES indices 0, 8 and 3 are the Strip, Auto Light and Shear toggles, as the messages
        // below show.
        KeyMapping strip = ModKeyMappings.TOGGLES[0], light = ModKeyMappings.TOGGLES[8], shear = ModKeyMappings.TOGGLES[3];
        try {
            strip.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G));
            light.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_J));
            shear.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_H));
            // pressKey's three flags are Ctrl, Shift and Alt, in that order; here none is held.
            Host.pressKey(GLFW.GLFW_KEY_G, false, false, false);
            Host.tick();
            // Strip is on by default, so the first press turns it off.
            assertEquals("Strip: Disabled", lastMessage(player));
            assertFalse(ToolData.getSettings(paxel).has(ToolSettings.STRIP));
            // A toggle bound without a modifier fires with Shift held too.
            Host.pressKey(GLFW.GLFW_KEY_G, false, true, false);
            Host.tick();
            assertEquals("Strip: Enabled", lastMessage(player));
            // Light is on by default, so its first press sets the flag and reports it disabled.
            Host.pressKey(GLFW.GLFW_KEY_J, false, false, false);
            Host.tick();
            assertEquals("Auto Light: Disabled", lastMessage(player));
            assertTrue(ToolData.getSettings(paxel).has(ToolSettings.LIGHT_OFF));

            // Snapshot of all flags, so the refused Shear press can be shown to change none of
            // them.
            int flags = ToolData.getSettings(paxel).flags();
            Host.pressKey(GLFW.GLFW_KEY_H, false, false, false);
            Host.tick();
            assertEquals("Shear needs a Support Tool in the tool", lastMessage(player));
            assertEquals(flags, ToolData.getSettings(paxel).flags());
        } finally {
            // Unbinding the three keys keeps G, J and H from firing toggles in later tests on the
            // same client.
            for (KeyMapping key : List.of(strip, light, shear)) key.setKey(InputConstants.UNKNOWN);
        }
    }

    /**
     * Covers anvil rules for plates: conversion of direct enchantments, merging a book with a
     * rename and a cost, refusal when nothing changes, the cost cap, and refusal of multi-tools in
     * the right slot.
     */
    @Test
    void anvilMergesABookIntoAPlate() {
        ServerPlayer player = Host.start();
        // A plate from a command: its direct enchantments are moved to storage and the boots-only one is dropped.
        ItemStack plate = new ItemStack(ModItems.ENCHANTMENT_PLATE.get());
        plate.set(DataComponents.ENCHANTMENTS, ench(Enchantments.EFFICIENCY, 4, Enchantments.SILK_TOUCH, 1, Enchantments.FEATHER_FALLING, 2));
        // The conversion is only checked after the plate has sat in inventory slot 5 through one
        // tick.
        player.getInventory().setItem(5, plate);
        Host.tick();
        assertEquals(ench(Enchantments.EFFICIENCY, 4, Enchantments.SILK_TOUCH, 1), plate.get(DataComponents.STORED_ENCHANTMENTS));
        assertTrue(plate.get(DataComponents.ENCHANTMENTS).isEmpty());
        // The stored enchantments alone are enough to give the plate its glint.
        assertTrue(plate.getItem().isFoil(plate));

        AnvilMenu anvil = new AnvilMenu(1, player.getInventory());
        // Making the anvil the open menu lets clicked() below act on it for this player.
        player.containerMenu = anvil;
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, ench(Enchantments.EFFICIENCY, 4, Enchantments.FORTUNE, 3,
                Enchantments.UNBREAKING, 3, Enchantments.FEATHER_FALLING, 4));
        // removeItemNoUpdate moves the converted plate itself out of inventory slot 5 into the
        // anvil's left input.
        anvil.getSlot(0).set(player.getInventory().removeItemNoUpdate(5));
        anvil.getSlot(1).set(book);
        anvil.setItemName("Digger");
        // Equal levels go up by one, fortune is dropped against silk touch but still charged: 1 + 4 + 3 + 3.
        ItemStack out = anvil.getSlot(2).getItem();
        // Trace: Efficiency 4 meets 4 and becomes 5, Silk Touch 1 stays from the plate, Fortune 3
        // is dropped for clashing with Silk Touch, the boots-only Feather Falling is left out, and
        // Unbreaking 3 is added.
        assertEquals(ench(Enchantments.EFFICIENCY, 5, Enchantments.SILK_TOUCH, 1, Enchantments.UNBREAKING, 3),
                out.get(DataComponents.STORED_ENCHANTMENTS));
        assertEquals("Digger", out.getHoverName().getString());
        assertEquals(11, anvil.getCost());
        // A quick move takes the result into the inventory and must use up both inputs.
        anvil.clicked(2, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(anvil.getSlot(0).getItem().isEmpty() && anvil.getSlot(1).getItem().isEmpty());
        assertTrue(player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(ModItems.ENCHANTMENT_PLATE.get())));

        // Nothing new to add is refused; a costly book is capped below "Too Expensive!".
        anvil.getSlot(0).set(plate(null, ench(Enchantments.EFFICIENCY, 5)));
        book.set(DataComponents.STORED_ENCHANTMENTS, ench(Enchantments.EFFICIENCY, 5));
        anvil.getSlot(1).set(book);
        // Efficiency 5 on both sides cannot go up one past its maximum of 5, so the merge adds
        // nothing and no output appears.
        assertTrue(anvil.getSlot(2).getItem().isEmpty());
        book.set(DataComponents.STORED_ENCHANTMENTS, ench(Enchantments.EFFICIENCY, 50));
        anvil.getSlot(1).set(book);
        // 39 is one below 40, the lowest cost a survival anvil marks as too expensive.
        assertEquals(39, anvil.getCost());
        // The book's level passes straight through, far above Efficiency's usual maximum of 5.
        assertEquals(50, anvil.getSlot(2).getItem().get(DataComponents.STORED_ENCHANTMENTS)
                .getLevel(BuiltInRegistries.ENCHANTMENT.getOrThrow(Enchantments.EFFICIENCY)));

        // Two worn pickaxes combine; a multi-tool in the right slot is refused (AnvilGuard).
        for (ItemStack worn : List.of(new ItemStack(Items.IRON_PICKAXE), new ItemStack(ModItems.IRON_PAXEL.get()))) {
            // Leaves ten durability points on each.
            worn.setDamageValue(worn.getMaxDamage() - 10);
            anvil.getSlot(0).set(worn.copy());
            anvil.getSlot(1).set(worn.copy());
            // Output is expected only for the iron pickaxe pair; for the two paxels the result
            // slot stays empty.
            assertEquals(worn.is(Items.IRON_PICKAXE), !anvil.getSlot(2).getItem().isEmpty());
        }
    }

    /**
     * Alt+R swaps the held tool's enchantments between its two plate slots, saving edits back into
     * the plate being left, and the hotbar slot shows which plate is loaded.
     */
    @Test
    void altRSwitchesThePlateKeepingEditsAndTheSlotShowsIt() {
        ServerPlayer player = Host.start();
        // The indicator config is global; its value is restored in finally.
        boolean indicator = Config.PLATE_INDICATOR.get();
        ItemStack tool = new ItemStack(ModItems.MEGA_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        ItemEnchantments second = ench(Enchantments.SILK_TOUCH, 1, Enchantments.UNBREAKING, 3);
        // Plate 0 is named speed and holds Efficiency 5; plate 1 has no name and holds second.
        ToolData.setPlates(tool, List.of(plate("speed", ench(Enchantments.EFFICIENCY, 5)), plate(null, second)));
        // Loads the active plate onto the tool before the edit below.
        ToolData.applyActivePlate(tool);
        // An edit made to the tool's enchantments belongs to the active plate.
        ItemEnchantments edited = ench(Enchantments.EFFICIENCY, 5, Enchantments.MENDING, 1);
        tool.set(DataComponents.ENCHANTMENTS, edited);
        Host.sync();
        try {
            Config.PLATE_INDICATOR.set(true);
            // Ctrl and Shift off, Alt on: this press is Alt+R.
            Host.pressKey(InputConstants.KEY_R, false, false, true);
            Host.tick();
            assertEquals(second, tool.get(DataComponents.ENCHANTMENTS));
            // The edit was saved back into plate 0 as the tool left it.
            assertEquals(edited, EnchantmentPlateItem.getStoredEnchantments(ToolData.getPlates(tool).get(0)));
            // An unnamed plate is described by its enchantments' translation keys; Silk Touch at
            // level 1 gets no level key, while Unbreaking 3 adds enchantment.level.3.
            assertEquals("Plate loaded: enchantment.minecraft.silk_touch, enchantment.minecraft.unbreaking enchantment.level.3",
                    lastMessage(player));
            // With the indicator on, the unnamed plate shows its slot number, 2.
            assertEquals(List.of("2"), decorations());

            Host.pressKey(InputConstants.KEY_R, false, false, true);
            Host.tick();
            assertEquals(edited, tool.get(DataComponents.ENCHANTMENTS));
            assertEquals("Plate loaded: speed", lastMessage(player));
            // The named plate shows S, from its name speed.
            assertEquals(List.of("S"), decorations());
            Config.PLATE_INDICATOR.set(false);
            // With the indicator off, the slot draws no text.
            assertEquals(List.of(), decorations());

            // Empties the secondary slot and keeps plate 0.
            ToolData.setPlates(tool, List.of(ToolData.getPlates(tool).get(0), ItemStack.EMPTY));
            Host.pressKey(InputConstants.KEY_R, false, false, true);
            Host.tick();
            assertEquals("The secondary plate slot is empty", lastMessage(player));
            // The refused switch leaves plate 0 active and the tool's enchantments as they were.
            assertEquals(0, ToolData.getSettings(tool).activePlate());
            assertEquals(edited, tool.get(DataComponents.ENCHANTMENTS));
        } finally {
            Config.PLATE_INDICATOR.set(indicator);
        }
    }

    /** What the hotbar slot of the held tool shows on top of the item. */
    private static List<String> decorations() {
        // Draws the held stack's decorations at (0, 0) on a GUI-sized surface; texts() returns the
        // strings that were drawn.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Host.mc.guiWidth, Host.mc.guiHeight);
        graphics.itemDecorations(Host.mc.font, Host.mc.player.getMainHandItem(), 0, 0);
        return graphics.texts();
    }
}
