/*
 * Tests the tool menu opened with Ctrl+R: the style chooser and both menu styles, toggle buttons
 * and the Support Tool gate, slots that write items onto the tool, renaming through the name box,
 * the settings popup, and the swap key over filled slots. The hold helper records the menu style
 * once, sets the requested style, fills inventory slots from 0 upward and syncs; restoreStyle puts
 * the recorded style back and saves it after each test. Most steps act on the client screen
 * through Gui and then tick, and tool data is read only after that tick.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import guideme.GuidesCommon;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.ixvorio.megatools.client.FlatTextures;
import com.ixvorio.megatools.client.GearButton;
import com.ixvorio.megatools.client.IconToggleButton;
import com.ixvorio.megatools.client.MenuStyleScreen;
import com.ixvorio.megatools.client.ToolScreen;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.menu.GuiLayout;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.tool.ToolData;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import standin.Gui;
import standin.Host;

class ToolGuiTest {
    /**
     * The menu style found before the first hold call in a test; null means the test never changed
     * the style.
     */
    private MenuStyle savedStyle;

    @AfterEach
    void restoreStyle() {
        // Skipped when hold was never called, so the config is left alone.
        if (savedStyle == null) return;
        Config.MENU_STYLE.set(savedStyle);
        // Also saved, because the style is written to the config file, which the Ctrl+R test
        // reads.
        Config.MENU_STYLE.save();
    }

    private void hold(MenuStyle style, ItemStack... inventory) {
        // Only the first call records the style, so a second hold in one test cannot replace the
        // original with a test value.
        if (savedStyle == null) savedStyle = Config.MENU_STYLE.get();
        Config.MENU_STYLE.set(style);
        // Slot 0 is filled first and is the tool in hand in these tests.
        for (int i = 0; i < inventory.length; i++) Host.player.getInventory().setItem(i, inventory[i]);
        Host.sync();
    }

    private static Object openMenu() {
        // Ctrl+R followed by one tick; the result is the open screen, or null when none opened.
        Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
        Host.tick();
        return Gui.screen();
    }

    private static ItemStack tool() {
        // Read fresh on each call rather than kept, since the main-hand stack can be replaced, as
        // the swap test shows.
        return Host.player.getMainHandItem();
    }

    private static ItemStack mega() {
        return stack(ModItems.MEGA_TOOL.get());
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    /**
     * Finds the open menu's slot backed by the given player-inventory index; orElseThrow fails the
     * test if the menu has none.
     */
    private static Slot invSlot(int index) {
        return Host.mc.player.containerMenu.slots.stream()
                .filter(s -> s.container == Host.mc.player.getInventory() && s.getContainerSlot() == index).findFirst().orElseThrow();
    }

    private static void key(int key) {
        Host.pressKey(key, false, false, false);
        Host.tick();
    }

    @Test
    void ctrlROpensTheMenuInTheChosenStyle() throws Exception {
        Host.start();
        // In ASK style a vanilla pickaxe opens nothing, and the player stays in the inventory
        // menu.
        hold(MenuStyle.ASK, stack(Items.IRON_PICKAXE));
        assertNull(openMenu());
        assertSame(Host.player.inventoryMenu, Host.player.containerMenu);

        Host.player.getInventory().setItem(0, mega());
        Host.sync();
        // A Mega Tool in the same style first asks which style to use.
        assertInstanceOf(MenuStyleScreen.class, openMenu());
        // Compact picks ICONS, which lands in config and in megatools-common.toml, and then the
        // tool menu opens in that style.
        assertTrue(Gui.clickText("Compact"));
        Host.tick();
        assertEquals(MenuStyle.ICONS, Config.MENU_STYLE.get());
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("megatools-common.toml")).contains("menuStyle = \"ICONS\""));
        ToolScreen icons = assertInstanceOf(ToolScreen.class, Gui.screen());
        assertInstanceOf(ToolMenu.class, Host.player.containerMenu);
        assertEquals(GuiLayout.ofIcons(ToolTier.MEGA), icons.getMenu().getLayout());
        // Escape closes the menu and puts the player back in their inventory menu.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Gui.screen());
        assertSame(Host.player.inventoryMenu, Host.player.containerMenu);

        Config.MENU_STYLE.set(MenuStyle.CLASSIC);
        Host.player.getInventory().setItem(0, stack(ModItems.IRON_PAXEL.get()));
        Host.sync();
        // The classic layout depends on the tool's tier: the iron paxel uses createLayout(IRON).
        ToolScreen classic = assertInstanceOf(ToolScreen.class, openMenu());
        assertEquals(ToolScreen.createLayout(ToolTier.IRON), classic.getMenu().getLayout());
        // GuideME is listed as loaded: the "?" button opens the guide at the tool menu's page.
        GuidesCommon.OPENED.clear();
        // OPENED was cleared first, so entry 0 is the page opened by this click.
        assertTrue(Gui.clickText("?"));
        assertEquals(MegaTools.id("tool_menu.md"), GuidesCommon.OPENED.get(0).anchor().pageId());
    }

    @Test
    void toggleButtonsFlipTheirBitsAndSupportTogglesWaitForASupportTool() {
        Host.start();
        hold(MenuStyle.CLASSIC, mega(), stack(ModItems.SUPPORT_TOOL.get()));
        openMenu();
        // Starting flags; the values expected below are these with single bits flipped.
        int flags = ToolData.getSettings(tool()).flags();
        assertTrue(Gui.clickText("Strip"));
        Host.tick();
        // Strip is bit 1.
        assertEquals(flags ^ 1, ToolData.getSettings(tool()).flags());
        // The classic style draws no Shear control while the tool has no Support Tool.
        assertFalse(Gui.frame(-1, -1).texts().stream().anyMatch(t -> t.contains("Shear")));

        key(GLFW.GLFW_KEY_ESCAPE);
        Config.MENU_STYLE.set(MenuStyle.ICONS);
        openMenu();
        IconToggleButton shear = Gui.widgets(IconToggleButton.class).stream()
                .filter(b -> b.getMessage().getString().equals("Shear")).findFirst().orElseThrow();
        // The icons style shows Shear, but inactive without a Support Tool.
        assertFalse(shear.active);

        // This click moves the Support Tool from inventory slot 1 into the tool, after which the
        // same button becomes active without the menu being reopened.
        Gui.click(invSlot(1), 0, true);
        Host.tick();
        assertTrue(ToolData.hasSupportTool(tool()));
        assertTrue(shear.active);
        Gui.click(shear);
        Host.tick();
        // Shear is bit 8, so both bits are now flipped from the start.
        assertEquals(flags ^ 1 ^ 8, ToolData.getSettings(tool()).flags());
    }

    @Test
    void slotsWriteOntoTheToolAndStorageTakesOnlyStorableItems() {
        Host.start();
        // An iron axe marked with a SwapOrigin, as if swapped out of a paxel, used to check that
        // it is refused as storage.
        ItemStack swappedOut = stack(Items.IRON_AXE);
        swappedOut.set(ModDataComponents.SWAP_ORIGIN.get(), new SwapOrigin(stack(ModItems.IRON_PAXEL.get()), 0));
        // Inventory slots 0 to 6 hold the Mega Tool, a plate, a Support Tool, a pickaxe, a paxel,
        // the swapped-out axe and dirt.
        hold(MenuStyle.CLASSIC, mega(), stack(ModItems.ENCHANTMENT_PLATE.get()),
                stack(ModItems.SUPPORT_TOOL.get()), stack(Items.IRON_PICKAXE), stack(ModItems.IRON_PAXEL.get()),
                swappedOut, stack(Items.DIRT));
        // Five full stacks of torches in slots 9 to 13, 320 torches in all.
        for (int i = 9; i < 14; i++) Host.player.getInventory().setItem(i, new ItemStack(Items.TORCH, 64));
        Host.sync();
        ToolScreen screen = (ToolScreen) openMenu();
        ToolMenu menu = screen.getMenu();
        // These clicks move the plate, the Support Tool, the pickaxe and the torch stacks into the
        // tool's own slots.
        for (int i : new int[] {1, 2, 3, 9, 10, 11, 12, 13}) Gui.click(invSlot(i), 0, true);
        Host.tick();
        ItemStack tool = tool();
        assertTrue(ToolData.getPlates(tool).get(0).is(ModItems.ENCHANTMENT_PLATE.get()));
        assertTrue(ToolData.getSupportTool(tool).is(ModItems.SUPPORT_TOOL.get()));
        assertTrue(ToolData.getStorage(tool, 36).get(0).is(Items.IRON_PICKAXE));
        // The torch store stops at 256, four stacks, so the fifth stack stays whole in slot 13.
        assertEquals(256, ToolData.getTorches(tool).getCount());
        assertEquals(64, Host.player.getInventory().getItem(13).getCount());

        // Menu slot 5 is the second storage slot, index 1.
        Slot storage1 = menu.getSlot(5);
        // The paxel, the swapped-out axe and the dirt are each picked up and dropped on that
        // storage slot, must stay on the cursor, and are then put back in their inventory slot.
        for (int i : new int[] {4, 5, 6}) {
            Item refused = Host.player.getInventory().getItem(i).getItem();
            Gui.click(invSlot(i), 0, false);
            Gui.click(storage1, 0, false);
            Host.tick();
            assertSame(refused, Host.player.containerMenu.getCarried().getItem());
            assertTrue(ToolData.getStorage(tool(), 36).get(1).isEmpty());
            Gui.click(invSlot(i), 0, false);
            Host.tick();
        }

        // Clicking the slot that holds the open tool picks nothing up and leaves the same stack
        // there.
        Gui.click(invSlot(0), 0, false);
        Host.tick();
        assertTrue(Host.player.containerMenu.getCarried().isEmpty());
        assertSame(tool, Host.player.getInventory().getItem(0));
        // Hotbar key 1 over slot 6 would swap in hotbar slot 0, the tool itself; both the tool and
        // the dirt stay put.
        Gui.hover(invSlot(6));
        key(GLFW.GLFW_KEY_1);
        assertSame(tool, Host.player.getInventory().getItem(0));
        assertTrue(Host.player.getInventory().getItem(6).is(Items.DIRT));
        // Menu slot 4 is storage index 0, the pickaxe; hotbar key 2 sends it to hotbar slot 1,
        // which was emptied when the plate moved into the tool.
        Gui.hover(menu.getSlot(4));
        key(GLFW.GLFW_KEY_2);
        assertTrue(Host.player.getInventory().getItem(1).is(Items.IRON_PICKAXE));
        assertTrue(ToolData.getStorage(tool(), 36).get(0).isEmpty());
    }

    /**
     * Each entry is typed into a cleared name box and confirmed with Enter. Surrounding spaces are
     * trimmed, 60 characters are cut to 50, and the tool's own name or an empty box clears the
     * custom name.
     */
    @Test
    void enterRenamesTheTool() {
        Host.start();
        hold(MenuStyle.CLASSIC, mega());
        String ownName = tool().getHoverName().getString();
        openMenu();
        EditBox name = Gui.widgets(EditBox.class).get(0);
        String[] typed = {"  Digger  ", "x".repeat(60), ownName, "Digger", ""};
        String[] expected = {"Digger", "x".repeat(50), null, "Digger", null};
        for (int i = 0; i < typed.length; i++) {
            Gui.click(name);
            // Ctrl+A then Backspace empties the box before each entry.
            Host.pressKey(GLFW.GLFW_KEY_A, true, false, false);
            Host.pressKey(GLFW.GLFW_KEY_BACKSPACE, false, false, false);
            Host.tick();
            Gui.type(typed[i]);
            key(GLFW.GLFW_KEY_ENTER);
            // Enter renames without closing the menu.
            assertInstanceOf(ToolScreen.class, Gui.screen());
            // A null expected value means no custom name, so the hover name falls back to the
            // tool's own.
            assertEquals(expected[i] == null ? ownName : expected[i], tool().getHoverName().getString());
            assertEquals(expected[i] != null, tool().has(DataComponents.CUSTOM_NAME));
        }
    }

    @Test
    void settingsPopupWritesTheConfigOnDoneAndReopensInANewStyle() {
        // Every setting the popup changes is saved here and restored in finally.
        Config.MegaToolAnimation animation = Config.MEGA_TOOL_ANIMATION.get();
        int delay = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
        boolean oneHit = Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get();
        boolean indicator = Config.PLATE_INDICATOR.get();
        boolean flat = FlatTextures.isOn();
        try {
            Host.start();
            hold(MenuStyle.CLASSIC, mega());
            Config.MEGA_TOOL_ANIMATION.set(Config.MegaToolAnimation.POKE);
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(10);
            FlatTextures.setOn(false);
            ToolScreen classic = (ToolScreen) openMenu();
            Gui.click(Gui.widgets(GearButton.class).get(0));
            // Each button is clicked once, so each setting moves one step from the values set
            // above.
            for (String button : new String[] {"Tool menu", "Mega Tool animation", "Delayed break", "One-hit hard blocks",
                    "Plate indicator", "Tool look"}) {
                assertTrue(Gui.clickText(button), button);
            }
            // The label reads "Delayed break: " followed by the ticks; splitting on spaces puts
            // the ticks at index 2.
            String label = Gui.frame(-1, -1).texts().stream().filter(t -> t.startsWith("Delayed break: ")).findFirst().orElseThrow();
            int ticks = Integer.parseInt(label.split(" ")[2]);
            // Nothing is written before Done: the style and the animation still hold their old
            // values.
            assertEquals(MenuStyle.CLASSIC, Config.MENU_STYLE.get());
            assertEquals(Config.MegaToolAnimation.POKE, Config.MEGA_TOOL_ANIMATION.get());

            assertTrue(Gui.clickText("gui.done"));
            Host.tick();
            // After Done every change is in place: CLASSIC became ICONS, POKE became VANILLA, the
            // delay moved off 10, both flags flipped and the flat look came on.
            assertEquals(MenuStyle.ICONS, Config.MENU_STYLE.get());
            assertEquals(Config.MegaToolAnimation.VANILLA, Config.MEGA_TOOL_ANIMATION.get());
            assertTrue(ticks != 10);
            assertEquals(ticks, Config.MEGA_TOOL_HOLD_DELAY_TICKS.get());
            assertEquals(!oneHit, Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get());
            assertEquals(!indicator, Config.PLATE_INDICATOR.get());
            assertTrue(FlatTextures.isOn());
            ToolScreen icons = assertInstanceOf(ToolScreen.class, Gui.screen());
            // The menu reopens as a new screen in the icons style.
            assertNotSame(classic, icons);
            assertTrue(icons.getMenu().getLayout().icons());
        } finally {
            Config.MEGA_TOOL_ANIMATION.set(animation);
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(delay);
            Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(oneHit);
            Config.PLATE_INDICATOR.set(indicator);
            FlatTextures.setOn(flat);
            Config.MEGA_TOOL_ANIMATION.save();
        }
    }

    @Test
    void swapKeyOverAFilledSlotLoadsThatPlateOrSwapsThatToolIn() {
        Host.start();
        hold(MenuStyle.CLASSIC, mega(), stack(ModItems.ENCHANTMENT_PLATE.get()),
                stack(ModItems.ENCHANTMENT_PLATE.get()), stack(Items.IRON_PICKAXE));
        ToolScreen screen = (ToolScreen) openMenu();
        ToolMenu menu = screen.getMenu();
        // Both plates go into the plate slots and the pickaxe into storage index 0.
        for (int i = 1; i < 4; i++) Gui.click(invSlot(i), 0, true);
        Host.tick();
        assertEquals(0, ToolData.getSettings(tool()).activePlate());

        // Menu slot 1 is the second plate slot, so R over it loads that plate.
        Gui.hover(menu.getSlot(1));
        key(GLFW.GLFW_KEY_R);
        assertEquals(1, ToolData.getSettings(tool()).activePlate());
        // R over the empty storage slot 5 changes nothing.
        Gui.hover(menu.getSlot(5));
        key(GLFW.GLFW_KEY_R);
        // Shift+R over the pickaxe in storage does not swap, and the same screen stays open.
        Gui.hover(menu.getSlot(4));
        Host.pressKey(GLFW.GLFW_KEY_R, false, true, false);
        Host.tick();
        assertSame(screen, Gui.screen());

        // Plain R over the pickaxe swaps it into the hand and closes the screen.
        key(GLFW.GLFW_KEY_R);
        assertNull(Gui.screen());
        assertTrue(tool().is(Items.IRON_PICKAXE));
        // The pickaxe's SwapOrigin holds the Mega Tool it came from, and that tool no longer has
        // the pickaxe in storage.
        SwapOrigin origin = tool().get(ModDataComponents.SWAP_ORIGIN.get());
        assertTrue(origin.tool().is(ModItems.MEGA_TOOL.get()));
        assertTrue(ToolData.getStorage(origin.tool(), 36).get(0).isEmpty());
    }
}
