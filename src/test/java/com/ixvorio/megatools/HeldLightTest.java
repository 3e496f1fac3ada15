/*
 * Tests the held light. A Mega Tool that carries torches makes the server keep a TOOL_LIGHT block
 * of light level 15 at its holder's head, which moves as the holder walks. A vacated light stays
 * four ticks before it is cleared, and light updates are sent to the client. The tests also cover
 * a portal frame, a block in the way, water, and removal on toggle, drop, config off, shader use,
 * dimension change, logout, death and stop. A last test checks that torches picked up from the
 * ground fill the tools' torch storage. The helpers lamp, lit, fades and lightUpdates are shared
 * by all tests.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.ixvorio.megatools.block.ModBlocks;
import com.ixvorio.megatools.block.ToolLightBlock;
import com.ixvorio.megatools.client.ModKeyMappings;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.tool.ToolData;
import com.mojang.blaze3d.platform.InputConstants;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import standin.Host;
import standin.Use;
import standin.World;

class HeldLightTest {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    /**
     * The spawned player stands at the origin, so the light goes one block up, at head height.
     * NEXT is the same spot one block east.
     */
    private static final BlockPos HEAD = new BlockPos(0, 1, 0);
    private static final BlockPos NEXT = new BlockPos(1, 1, 0);

    private static ItemStack lamp(Item torch, int count) {
        ItemStack tool = new ItemStack(ModItems.MEGA_TOOL.get());
        ToolData.setTorches(tool, new ItemStack(torch, count));
        return tool;
    }

    private static boolean lit(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Both conditions are needed: the mod's block alone, or any level 15 light alone, does not
        // count.
        return state.is(ModBlocks.TOOL_LIGHT.get()) && state.getLightEmission() == 15;
    }

    /** A vacated light stays four ticks, then is cleared. */
    private static void fades(Level level, BlockPos pos) {
        // Called right after the light was vacated: still lit after four ticks, air after the
        // fifth.
        Host.tick(4);
        assertTrue(lit(level, pos));
        Host.tick();
        assertEquals(AIR, level.getBlockState(pos));
    }

    private static List<ClientboundLightUpdatePacket> lightUpdates(ServerPlayer player) {
        // Reads the light update packets recorded on the player's connection.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundLightUpdatePacket)
                .map(p -> (ClientboundLightUpdatePacket) p).toList();
    }

    @Test
    void theLightFollowsThePlayerAndFades() {
        ServerPlayer player = Host.start();
        ServerLevel level = player.level();
        // A very high random tick speed makes the ownerless light at (8,1,8) get its random tick
        // within one tick. It is reset to 3 in finally.
        World.randomTickSpeed = 4096;
        try {
            BlockPos leftover = new BlockPos(8, 1, 8);
            level.setBlock(leftover, ModBlocks.TOOL_LIGHT.get().defaultBlockState(), 3);
            player.getInventory().setItem(0, lamp(Items.TORCH, 64));
            Host.tick();
            assertTrue(lit(level, HEAD));
            assertEquals(AIR, level.getBlockState(leftover), "left over: cleared by a random tick");

            // No light packet is sent in the first four ticks. The fifth sends four: the light at
            // (0,1,0) lies on a chunk corner, so its neighbours span chunks -1 and 0 on both axes.
            Host.tick(4);
            assertEquals(List.of(), lightUpdates(player));
            Host.tick();
            List<ClientboundLightUpdatePacket> updates = lightUpdates(player);
            assertEquals(Set.of(new ChunkPos(-1, -1), new ChunkPos(-1, 0), new ChunkPos(0, -1), new ChunkPos(0, 0)),
                    updates.stream().map(ClientboundLightUpdatePacket::getPos).collect(Collectors.toSet()));
            assertEquals(4, updates.size());
            BitSet sections = new BitSet();
            // set(4, 6) sets bits 4 and 5, the two block-light sections sent. No sky light is
            // sent.
            sections.set(4, 6);
            assertEquals(sections, updates.get(0).getBlockYMask());
            assertTrue(updates.get(0).getSkyYMask().isEmpty());

            // At x = 1.2 the player is already in column 1, yet the light stays at HEAD. It only
            // moves at x = 1.8, and HEAD then fades.
            World.moveTo(player, 1.2, 0, 0.5);
            Host.tick();
            assertTrue(lit(level, HEAD));
            assertEquals(AIR, level.getBlockState(NEXT));
            World.moveTo(player, 1.8, 0, 0.5);
            fades(level, HEAD);
            assertTrue(lit(level, NEXT));

            // Stone fills the head spot at x = 3, so the light goes one lower, to y = 0.
            level.setBlock(new BlockPos(3, 1, 0), Blocks.STONE.defaultBlockState(), 3);
            World.moveTo(player, 3.5, 0, 0.5);
            Host.tick();
            assertTrue(lit(level, new BlockPos(3, 0, 0)));

            // An obsidian ring 4 wide and 5 tall at z = 4, with an open 2 by 3 inside.
            for (int x = 9; x <= 12; x++) {
                for (int y = 0; y <= 4; y++) {
                    if (x == 9 || x == 12 || y == 0 || y == 4) level.setBlock(new BlockPos(x, y, 4), Blocks.OBSIDIAN.defaultBlockState(), 3);
                }
            }
            // The lamp moves to the offhand, which still gives light, and the main hand takes
            // flint and steel.
            player.getInventory().setItem(Inventory.SLOT_OFFHAND, player.getInventory().removeItemNoUpdate(0));
            player.getInventory().setItem(0, new ItemStack(Items.FLINT_AND_STEEL));
            World.moveTo(player, 10.5, 1, 4.5);
            Host.tick();
            // At z = 5.8 the light is still inside the frame, at (10,2,4). Using flint and steel
            // on the frame's floor leaves fire and moves the light out of the frame to z = 5.
            World.moveTo(player, 10.5, 1, 5.8);
            Host.tick();
            BlockPos inFrame = new BlockPos(10, 2, 4);
            assertTrue(lit(level, inFrame));
            Use.clickBlock(new BlockPos(11, 0, 4), Direction.UP);
            Host.tick();
            assertTrue(level.getBlockState(new BlockPos(11, 1, 4)).is(Blocks.FIRE));
            assertEquals(AIR, level.getBlockState(inFrame));
            assertTrue(lit(level, new BlockPos(10, 2, 5)));

            Host.tick(301);
            int sent = lightUpdates(player).size();
            World.moveTo(player, 10.5, 1, 7.5);
            Host.tick(10);
            assertEquals(sent, lightUpdates(player).size());
        } finally {
            World.randomTickSpeed = 3;
        }
    }

    @Test
    void theLightGoesWhenNoLongerHeld() {
        ServerPlayer player = Host.start();
        ServerLevel level = player.level();
        // Binds toggle 8 to L for this test only. It is unbound again in finally.
        ModKeyMappings.TOGGLES[8].setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_L));
        try {
            player.getInventory().setItem(0, lamp(Items.TORCH, 64));
            Host.tick();
            assertTrue(lit(level, HEAD));

            // The first press turns the light off, so it fades; the second turns it back on.
            Host.pressKey(GLFW.GLFW_KEY_L, false, false, false);
            fades(level, HEAD);
            Host.pressKey(GLFW.GLFW_KEY_L, false, false, false);
            Host.tick();
            assertTrue(lit(level, HEAD));

            World.drop(player);
            fades(level, HEAD);
            Host.tick(40);
            assertTrue(lit(level, HEAD));

            Config.HELD_LIGHT.set(false);
            fades(level, HEAD);
            Config.HELD_LIGHT.set(true);
            Host.tick();
            assertTrue(lit(level, HEAD));

            // While a shader pack is in use the light is gone within 25 ticks, and it comes back
            // within 21 ticks after the shader pack is turned off.
            IrisApi.getInstance().shaderPackInUse = true;
            Host.tick(25);
            assertEquals(AIR, level.getBlockState(HEAD));
            IrisApi.getInstance().shaderPackInUse = false;
            Host.tick(21);
            assertTrue(lit(level, HEAD));

            // A dimension change clears the light at once, with no tick. In the Nether the next
            // tick lights the same coordinates.
            World.changeDimension(player, Level.NETHER);
            assertEquals(AIR, level.getBlockState(HEAD));
            Host.tick();
            assertTrue(lit(player.level(), HEAD));
            World.changeDimension(player, Level.OVERWORLD);
            Host.tick();
            assertTrue(lit(level, HEAD));

            ServerPlayer alex = Host.join("Alex");
            alex.getInventory().setItem(0, lamp(Items.TORCH, 1));
            World.moveTo(alex, 20.5, 0, 0.5);
            Host.tick();
            BlockPos alexHead = new BlockPos(20, 1, 0);
            assertTrue(lit(level, alexHead));
            // Logout removes Alex's light at once, with no tick.
            World.logOut(alex);
            assertEquals(AIR, level.getBlockState(alexHead));

            World.moveTo(player, 1.8, 0, 0.5);
            Host.tick();
            // Death clears the light at NEXT at once, and it is not put back. The next tick lights
            // HEAD. Stopping the harness clears that light too.
            World.kill(player);
            assertEquals(AIR, level.getBlockState(NEXT));
            Host.tick();
            assertEquals(AIR, level.getBlockState(NEXT));
            assertTrue(lit(level, HEAD));
            Host.stop();
            assertEquals(AIR, level.getBlockState(HEAD));
        } finally {
            ModKeyMappings.TOGGLES[8].setKey(InputConstants.UNKNOWN);
            Config.HELD_LIGHT.set(true);
            IrisApi.getInstance().shaderPackInUse = false;
        }
    }

    @Test
    void inAWaterSourceTheLightIsWaterlogged() {
        ServerPlayer player = Host.start();
        ServerLevel level = player.level();
        BlockState water = Blocks.WATER.defaultBlockState();
        // Source water at HEAD and under both spots, and flowing water of level 1 at NEXT.
        for (BlockPos pos : List.of(HEAD, HEAD.below(), NEXT.below())) level.setBlock(pos, water, 3);
        level.setBlock(NEXT, water.setValue(LiquidBlock.LEVEL, 1), 3);
        player.getInventory().setItem(0, lamp(Items.TORCH, 64));
        Host.tick();
        assertTrue(lit(level, HEAD));
        // In a source block the light is waterlogged, and its fluid is still a source.
        assertTrue(level.getBlockState(HEAD).getValue(ToolLightBlock.WATERLOGGED));
        assertTrue(level.getBlockState(HEAD).getFluidState().isSource());

        World.moveTo(player, 1.8, 0, 0.5);
        Host.tick();
        // The flowing water at NEXT is left alone at level 1, and the light takes the source block
        // below it. When HEAD fades it becomes plain source water again.
        assertTrue(lit(level, NEXT.below()));
        assertEquals(1, level.getBlockState(NEXT).getValue(LiquidBlock.LEVEL));
        Host.tick(4);
        assertEquals(water, level.getBlockState(HEAD));
    }

    @Test
    void walkingOverTorchesFillsTheTools() {
        ServerPlayer player = Host.start();
        // CLASSIC makes R open a ToolMenu inside pickUp. ASK is set back afterwards.
        Config.MENU_STYLE.set(MenuStyle.CLASSIC);
        try {
            pickUp(player);
        } finally {
            Config.MENU_STYLE.set(MenuStyle.ASK);
        }
    }

    private static void pickUp(ServerPlayer player) {
        ServerLevel level = player.level();
        Inventory inventory = player.getInventory();
        // Tools in slots 0, 5 and 6 hold 250 torches, 200 torches and 10 soul torches.
        inventory.setItem(0, lamp(Items.TORCH, 250));
        inventory.setItem(5, lamp(Items.TORCH, 200));
        inventory.setItem(6, lamp(Items.SOUL_TORCH, 10));
        ServerPlayer alex = Host.join("Alex");

        ItemEntity claimed = drop(level, 10.5, new ItemStack(Items.TORCH, 10));
        // The item is targeted to Alex, so the player walks over it for 11 ticks and takes
        // nothing.
        claimed.setTarget(alex.getUUID());
        World.moveTo(player, 10.5, 0, 0.5);
        Host.tick(11);
        assertFalse(claimed.isRemoved());
        assertEquals(List.of(250, 200, 10), stored(inventory));

        ItemEntity torches = drop(level, 14.5, new ItemStack(Items.TORCH, 10));
        World.moveTo(player, 14.5, 0, 0.5);
        Host.tick();
        // Nothing is picked up during the pickup delay. Ten ticks later the 10 torches are gone: 6
        // take the first tool to 256 and 4 go to the second (204). The soul torch tool is left
        // alone.
        assertEquals(List.of(250, 200, 10), stored(inventory));
        Host.tick(10);
        assertTrue(torches.isRemoved());
        assertEquals(List.of(256, 204, 10), stored(inventory));

        // With the tool menu open, the soul torches walked over do not go into the tools.
        Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
        Host.tick();
        assertInstanceOf(ToolMenu.class, player.containerMenu);
        drop(level, 18.5, new ItemStack(Items.SOUL_TORCH, 5));
        World.moveTo(player, 18.5, 0, 0.5);
        Host.tick(11);
        assertEquals(List.of(256, 204, 10), stored(inventory));
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE, false, false, false);
        Host.tick();
        assertSame(player.inventoryMenu, player.containerMenu);

        // Every empty inventory slot is filled with stone, so torches can only go into the tools.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            if (inventory.getItem(slot).isEmpty()) inventory.setItem(slot, new ItemStack(Items.STONE, 64));
        }
        ItemEntity pile = drop(level, 22.5, new ItemStack(Items.TORCH, 60));
        World.moveTo(player, 22.5, 0, 0.5);
        Host.tick(11);
        // Of 60 torches, 52 take the second tool from 204 to 256. The 8 left stay on the ground.
        assertEquals(List.of(256, 256, 10), stored(inventory));
        assertFalse(pile.isRemoved());
        assertEquals(8, pile.getItem().getCount());
    }

    private static ItemEntity drop(ServerLevel level, double x, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, x, 0, 0.5, stack);
        // Sets the standard pickup delay of 10 ticks, which is why the tests wait 11.
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    private static List<Integer> stored(Inventory inventory) {
        // Torch counts of the tools in slots 0, 5 and 6, in that order.
        return List.of(0, 5, 6).stream().map(slot -> ToolData.getTorches(inventory.getItem(slot)).getCount()).toList();
    }
}
