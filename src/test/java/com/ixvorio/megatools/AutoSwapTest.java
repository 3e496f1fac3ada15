/*
 * Drives auto-swap end to end through Host: which stored tool is pre-selected for the block the
 * player looks at, swapping with R and Shift+R, a swapped tool breaking, and editing rules on the
 * screen. Each test calls Host.start, builds a Mega tool with chosen storage, puts it in hotbar
 * slot 0 facing a block, then presses keys, clicks and ticks. After a stack is changed directly on
 * the server player, Host.sync and then a tick come before the next check.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvorio.megatools.client.AutoSwapClient;
import com.ixvorio.megatools.client.SwapRulesScreen;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.network.SetSwapRulesPayload;
import com.ixvorio.megatools.network.SwapToolPayload;
import com.ixvorio.megatools.tool.ToolData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import standin.Gui;
import standin.Host;
import standin.Looking;
import standin.Render;
import standin.Use;
import standin.World;

class AutoSwapTest {
    /**
     * With yaw 0 the player faces +z, so from (0.5, 0, 0.5) at pitch 0 this block at z 2, row y 1,
     * lies straight ahead.
     */
    private static final BlockPos AHEAD = new BlockPos(0, 1, 2);
    /**
     * Ids in the create namespace, so the mod matching and the create alias group apply to them.
     */
    private static final Identifier GEARBOX = Identifier.fromNamespaceAndPath("create", "gearbox");
    private static final Identifier WRENCH = Identifier.fromNamespaceAndPath("create", "wrench");
    private static final Identifier SHEARS = BuiltInRegistries.ITEM.getKey(Items.SHEARS);

    /** A plain item of another mod, registered once per JVM. */
    private static Item item(String mod) {
        // Every mod's item is named wrench, so only the namespace tells them apart.
        Identifier id = Identifier.fromNamespaceAndPath(mod, "wrench");
        // Registries stay filled between tests in the same JVM, so a second registration under an
        // existing id is skipped.
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        }
        return BuiltInRegistries.ITEM.getValue(id);
    }

    private static ItemStack megaTool(ItemStack... stored) {
        ItemStack mega = new ItemStack(ModItems.MEGA_TOOL.get());
        // Storage slot numbers follow the argument order; an ItemStack.EMPTY argument leaves its
        // slot empty.
        ToolData.setStorage(mega, List.of(stored));
        return mega;
    }

    /** The player holds the tool in hotbar slot 0 and looks straight at the block ahead. */
    private static void holdAndLook(ItemStack tool, Block block) {
        Host.player.getInventory().setItem(0, tool);
        Host.player.getInventory().setSelectedSlot(0);
        // Flag 3 notifies neighbours and sends the change to clients.
        Host.server.overworld().setBlock(AHEAD, block.defaultBlockState(), 3);
        Host.player.setPos(0.5, 0, 0.5);
        // Rotation is set on Host.mc.player while position is set on Host.player; sync and tick
        // follow before any check.
        Host.mc.player.setYRot(0);
        Host.mc.player.setXRot(0);
        Host.sync();
        Host.tick();
    }

    /** R, or Shift+R, for one tick. */
    private static void press(boolean shift) {
        Host.pressKey(GLFW.GLFW_KEY_R, false, shift, false);
        Host.tick();
    }

    private static boolean isMega(ItemStack stack) {
        return stack.is(ModItems.MEGA_TOOL.get());
    }

    private static ItemStack held() {
        return Host.player.getMainHandItem();
    }

    private static SwapRules rules() {
        return ToolData.getSwapRules(held());
    }

    private static Button button(String key) {
        // Finds a button by the key text of its message; throws if none on screen carries that
        // key.
        return Gui.widgets(Button.class).stream().filter(b -> key.equals(key(b.getMessage()))).findFirst().orElseThrow();
    }

    private static String key(Component message) {
        // The cast throws for any message that is not a MutableComponent.
        return ((MutableComponent) message).getText();
    }

    private static SwapRules.Rule rule(Item tool, Block block) {
        return new SwapRules.Rule(BuiltInRegistries.ITEM.getKey(tool), BuiltInRegistries.BLOCK.getKey(block));
    }

    private static List<Item> hudItems(GuiGraphicsExtractor hud) {
        // Keeps only item draws, in draw order, so the list shows which tools the HUD shows and in
        // what order.
        return hud.drawn.stream().filter(d -> d.kind().equals("item")).map(d -> d.stack().getItem()).toList();
    }

    @Test
    void preselectsStoredToolsByRuleThenModAndCyclesWithShiftScroll() throws Exception {
        Path config = FMLPaths.CONFIGDIR.get();
        // Deleting both files first means the asserts below check files Host.start has just
        // written, not leftovers from an earlier run.
        Files.deleteIfExists(config.resolve("megatools-default-rules.json"));
        Files.deleteIfExists(config.resolve("megatools-tool-aliases.json"));
        Host.start();
        assertTrue(Files.readString(config.resolve("megatools-default-rules.json")).contains("\"ae2\""));
        assertTrue(Files.readString(config.resolve("megatools-tool-aliases.json")).contains("\"createaddition\""));
        Item wrench = item("create");
        Item addonWrench = item("createaddition");
        if (!BuiltInRegistries.BLOCK.containsKey(GEARBOX)) {
            Registry.register(BuiltInRegistries.BLOCK, GEARBOX, new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, GEARBOX))));
        }
        // Storage: pickaxe 0, addon wrench 1, create wrench 2, shears 3.
        ItemStack mega = megaTool(new ItemStack(Items.IRON_PICKAXE), new ItemStack(addonWrench), new ItemStack(wrench), new ItemStack(Items.SHEARS));
        ToolData.setSwapRules(mega, new SwapRules(List.of(new SwapRules.Rule(SHEARS, GEARBOX))));
        holdAndLook(mega, BuiltInRegistries.BLOCK.getValue(GEARBOX));

        // The rule's shears first, then the create tools in slot order (the addon one through the aliases' create group).
        GuiGraphicsExtractor hud = Looking.drawHud();
        // Rule match first, shears in slot 3, then create tools by slot, 1 before 2; so slot 3 is
        // pre-selected and the counter reads 1 of 3.
        assertEquals(List.of(Items.SHEARS, addonWrench, wrench), hudItems(hud));
        assertEquals(List.of("R (1/3)"), hud.texts());
        assertEquals(3, AutoSwapClient.getPreselectedSlot());

        // A plain scroll is not consumed and changes nothing; a shift-scroll of -1 from the first
        // entry wraps to the third, the wrench in slot 2.
        assertFalse(Looking.scroll(1, false));
        assertEquals(3, AutoSwapClient.getPreselectedSlot());
        assertTrue(Looking.scroll(-1, true));
        assertEquals(2, AutoSwapClient.getPreselectedSlot());
        assertEquals(List.of("R (3/3)"), Looking.drawHud().texts());

        // A blacklisted tool is left out of the mod matches.
        ToolData.setSwapRules(held(), new SwapRules(List.of(
                new SwapRules.Rule(WRENCH, GEARBOX, SwapRules.Mode.MOD, Optional.empty(), true))));
        // The new list replaces the old rules, so the shears no longer match and only the addon
        // wrench in slot 1 is left.
        Host.sync();
        Host.tick();
        assertEquals(List.of(addonWrench), hudItems(Looking.drawHud()));
        assertEquals(1, AutoSwapClient.getPreselectedSlot());

        // A vanilla block with no rule for it: nothing is pre-selected, and R says so.
        holdAndLook(held(), Blocks.STONE);
        // With no match nothing is drawn at all, not even the counter.
        assertTrue(Looking.drawHud().drawn.isEmpty());
        press(false);
        // The overlay message is compared by its key, not by translated text.
        assertEquals("message.megatools.no_tool_selected", key(Host.mc.player.overlayMessages.getLast()));
    }

    @Test
    void rSwapsTheSelectedToolInAndBackAndShiftRSwapsTheLastOne() {
        Host.start();
        // Storage: pickaxe 0, empty 1, shears 2.
        ItemStack mega = megaTool(new ItemStack(Items.IRON_PICKAXE), ItemStack.EMPTY, new ItemStack(Items.SHEARS));
        ToolData.setSwapRules(mega, new SwapRules(List.of(rule(Items.SHEARS, Blocks.STONE))));
        holdAndLook(mega, Blocks.STONE);

        press(false);
        SwapOrigin origin = held().get(ModDataComponents.SWAP_ORIGIN.get());
        assertTrue(held().is(Items.SHEARS));
        assertEquals(2, origin.slot());
        // The origin's copy of the Mega tool has slot 2 emptied while the shears are out.
        assertTrue(ToolData.getStorage(origin.tool(), 36).get(2).isEmpty());
        // While a swapped tool is held, the HUD shows the Mega tool, the item R brings back.
        assertEquals(List.of(ModItems.MEGA_TOOL.get()), hudItems(Looking.drawHud()));
        assertTrue(Render.tooltip(held()).contains("Swapped in for Mega Tool, press R to swap back"));

        press(false);
        ItemStack back = held();
        assertTrue(isMega(back));
        ItemStack stored = ToolData.getStorage(back, 36).get(2);
        // The shears go back into slot 2 without their SwapOrigin.
        assertTrue(stored.is(Items.SHEARS) && !stored.has(ModDataComponents.SWAP_ORIGIN.get()));

        // Shift+R takes the last tool again, from wherever it now is, and puts it back.
        ToolData.setStorage(back, List.of(new ItemStack(Items.SHEARS), new ItemStack(Items.IRON_PICKAXE)));
        Host.sync();
        // After the rewrite the shears sit in slot 0, and Shift+R finds them there rather than in
        // the recorded slot 2.
        press(true);
        assertEquals(0, held().get(ModDataComponents.SWAP_ORIGIN.get()).slot());
        press(true);
        assertTrue(isMega(held()));

        // With no shears left in storage, Shift+R has nothing to fetch and reports last_tool_gone.
        ToolData.setStorage(held(), List.of(new ItemStack(Items.IRON_PICKAXE)));
        Host.sync();
        press(true);
        assertEquals("message.megatools.last_tool_gone", key(Host.player.overlayMessages.getLast()));

        // Empty, out-of-range and negative slot requests change nothing.
        ItemStack before = held().copy();
        // Slot 1 is empty, 36 and 99 are out of range and -5 is negative; afterwards the held
        // stack must match the copy in item, count and components.
        for (int slot : new int[] {1, 36, 99, -5}) ClientPacketDistributor.sendToServer(new SwapToolPayload(slot));
        Host.tick();
        assertTrue(ItemStack.matches(before, held()));

        // A fresh Mega tool has no recorded last swap, so Shift+R reports no_last_tool.
        holdAndLook(megaTool(new ItemStack(Items.SHEARS)), Blocks.STONE);
        press(true);
        assertEquals("message.megatools.no_last_tool", key(Host.player.overlayMessages.getLast()));
    }

    @Test
    void aSwappedToolThatBreaksGivesItsMegaToolBackOnceOnTheNextTickOrAtLogout() {
        Host.start();
        ItemStack shovel = new ItemStack(Items.IRON_SHOVEL);
        // One point from breaking, so a single use wears it through.
        shovel.setDamageValue(shovel.getMaxDamage() - 1);
        // Slots: pickaxe 0, shovel 1, a second shovel 2.
        ItemStack mega = megaTool(new ItemStack(Items.IRON_PICKAXE), shovel, shovel.copy());
        ToolData.setSwapRules(mega, new SwapRules(List.of(rule(Items.IRON_SHOVEL, Blocks.GRASS_BLOCK))));
        holdAndLook(mega, Blocks.GRASS_BLOCK);
        press(false);
        assertTrue(held().is(Items.IRON_SHOVEL));

        // Making a path wears the shovel through.
        Use.clickBlock(AHEAD, Direction.UP);
        Host.tick();
        // The broken shovel is not put back: slot 1 stays empty, and exactly one swap_restored
        // message is shown.
        assertTrue(isMega(held()) && ToolData.getStorage(held(), 36).get(1).isEmpty());
        assertEquals(List.of("message.megatools.swap_restored"), Host.player.overlayMessages.stream().map(AutoSwapTest::key).toList());

        // The second shovel breaks as the player leaves: the Mega tool comes back at once, and only then.
        Host.server.overworld().setBlock(AHEAD, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        // Shift+R brings the last-swapped kind back in, here the second shovel from slot 2.
        press(true);
        Use.clickBlock(AHEAD, Direction.UP);
        ServerPlayer player = Host.player;
        boolean[] atLogout = new boolean[1];
        // The logout and the read of the held item run in the same server task, so the check sees
        // the hand before any later tick.
        Host.input(() -> Host.toServer(() -> {
            World.logOut(player);
            atLogout[0] = isMega(player.getMainHandItem());
        }));
        Host.tick();
        assertTrue(atLogout[0]);
        Host.tick();
        // Two messages in all, one per break, so the break at logout restored the tool only once
        // and not again on the next tick.
        assertEquals(2, player.overlayMessages.size());
    }

    @Test
    void rulesSetThroughTheScreenReachTheToolSanitisedAndDefaultsAreOfferedOnce() throws Exception {
        Path defaults = FMLPaths.CONFIGDIR.get().resolve("megatools-default-rules.json");
        Path saved = FMLPaths.CONFIGDIR.get().resolve("megatools-saved-rules.json");
        // The old defaults file is kept and put back in finally; if there was none, the test's
        // file is deleted.
        String oldDefaults = Files.exists(defaults) ? Files.readString(defaults) : null;
        MenuStyle oldStyle = Config.MENU_STYLE.get();
        try {
            Files.createDirectories(defaults.getParent());
            // A version 2 defaults file with a single minecraft rule: shears for oak log.
            Files.writeString(defaults, "{\"version\": 2, \"rules\": {\"minecraft\": [{\"tool\": \"minecraft:shears\", \"block\": \"minecraft:oak_log\"}]}}");
            Config.MENU_STYLE.set(MenuStyle.CLASSIC);
            Host.start();
            Host.player.getInventory().setItem(9, new ItemStack(Items.WHITE_WOOL));
            holdAndLook(megaTool(new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.SHEARS)), Blocks.STONE);
            // The default rule is already on the new tool by the time the checks run.
            assertEquals(List.of(rule(Items.SHEARS, Blocks.OAK_LOG)), rules().rules());

            Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
            Host.tick();
            Gui.click(button("gui.megatools.swap_rules.button"));
            Host.tick();
            SwapRulesScreen screen = (SwapRulesScreen) Host.mc.screen;
            int left = screen.getGuiLeft();
            int top = screen.getGuiTop();
            int filterY = top + screen.getMenu().filterY() + 8;
            Gui.click(left + 8 + 18 + 8, top + 30 + 8, 0, false);
            Gui.click(left + 16, filterY, 1, false);
            // A left click at the top of the screen, then a right click on the first filter, leave
            // the tool with no rules.
            Host.tick(2);
            assertTrue(rules().isEmpty());

            // Shift-clicking the wool adds an ITEM filter; clicks on it cycle it to TAG, then MOD.
            Gui.click(screen.getMenu().slots.getFirst(), 0, true);
            Host.tick(2);
            assertEquals(SwapRules.Mode.ITEM, rules().rules().getFirst().mode());
            Gui.click(left + 16, filterY, 0, false);
            Host.tick(2);
            assertEquals(Optional.of(Identifier.withDefaultNamespace("wool")), rules().rules().getFirst().tag());
            Gui.click(left + 16, filterY, 0, false);
            Gui.click(button("gui.megatools.swap_rules.whitelist"));
            Gui.click(screen.getMenu().slots.getFirst(), 0, true);
            Host.tick(2);
            Identifier wool = BuiltInRegistries.ITEM.getKey(Items.WHITE_WOOL);
            // Final list: the first filter, cycled to MOD with no tag and flag false, then a
            // second filter from the new shift-click with flag true.
            assertEquals(List.of(new SwapRules.Rule(SHEARS, wool, SwapRules.Mode.MOD, Optional.empty(), false),
                    new SwapRules.Rule(SHEARS, wool, true)), rules().rules());

            Gui.click(button("gui.megatools.swap_rules.save"));
            // Saving writes the rules to megatools-saved-rules.json with a mod field naming
            // minecraft.
            assertTrue(Files.readString(saved).contains("\"mod\": \"minecraft\""));
            assertEquals("message.megatools.rules_saved", key(Host.mc.player.systemMessages.getLast()));

            // Closed again, the MOD filter pre-selects the shears for dirt, and the removed default is not offered again.
            Host.pressKey(GLFW.GLFW_KEY_ESCAPE, false, false, false);
            holdAndLook(held(), Blocks.DIRT);
            // Dirt is a minecraft-namespace block, so the MOD filter matches and the shears in
            // slot 1 are pre-selected.
            assertEquals(1, AutoSwapClient.getPreselectedSlot());
            // Still two rules: the removed oak log default was not added back when the tool was
            // held again.
            assertEquals(2, rules().rules().size());

            // A client sending more than the screen allows: duplicates dropped, 18 filters per list kept.
            List<SwapRules.Rule> flood = new ArrayList<>();
            // i % 19 makes entries 0 and 19 both block_0; dropping that duplicate leaves 19 rules,
            // and the cap of 18 keeps entries 0 to 17, which is exactly flood.subList(0, 18).
            for (int i = 0; i < 20; i++) flood.add(new SwapRules.Rule(SHEARS, Identifier.withDefaultNamespace("block_" + i % 19)));
            ClientPacketDistributor.sendToServer(new SetSwapRulesPayload(new SwapRules(flood)));
            Host.tick();
            assertEquals(flood.subList(0, 18), rules().rules());
        } finally {
            // Restores the menu style and the config files even when an assertion fails.
            Config.MENU_STYLE.set(oldStyle);
            if (oldDefaults == null) Files.deleteIfExists(defaults);
            else Files.writeString(defaults, oldDefaults);
            Files.deleteIfExists(saved);
        }
    }
}
