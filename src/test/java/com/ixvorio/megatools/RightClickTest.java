/*
 * Tests right-click use of paxels and the Mega Tool on blocks and entities. It covers stripping,
 * path-making and tilling under the toggles and sneaking, refusal when the tool is broken, Support
 * Tool actions (priming TNT, shearing and brushing) only when one is installed, and torch
 * placement from the tool's own torch store. The helpers put an item in the main hand and set a
 * block in the overworld. click uses a block's top face, runs one tick and returns the block left
 * there.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.tool.ToolData;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import standin.Host;
import standin.Use;

class RightClickTest {
    /**
     * Returns the very stack put in the hand, so later damage and settings changes made through it
     * apply to the held tool.
     */
    private static ItemStack hold(ServerPlayer player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private static BlockPos put(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        Host.server.overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    /**
     * Clicks the top face and runs a tick; the block left at pos shows whether the use changed it.
     */
    private static Block click(BlockPos pos) {
        Host.sync();
        Use.clickBlock(pos, Direction.UP);
        Host.tick();
        return Host.server.overworld().getBlockState(pos).getBlock();
    }

    @Test
    void stripPathAndTillFollowTheTogglesAndSneakingAndABrokenToolDoesNothing() {
        ServerPlayer player = Host.start();
        ItemStack paxel = hold(player, ModItems.IRON_PAXEL.get());
        // One successful strip costs one durability point.
        assertEquals(Blocks.STRIPPED_OAK_LOG, click(put(2, 0, 0, Blocks.OAK_LOG)));
        assertEquals(1, paxel.getDamageValue());
        assertEquals(Blocks.DIRT_PATH, click(put(3, 0, 0, Blocks.GRASS_BLOCK)));
        // Sneaking turns the grass-block action from path-making to tilling.
        player.setShiftKeyDown(true);
        assertEquals(Blocks.FARMLAND, click(put(4, 0, 0, Blocks.GRASS_BLOCK)));

        // A switched-off toggle passes on: sneaking without till makes a path, strip off leaves the log.
        ToolData.setSettings(paxel, ToolSettings.DEFAULT.toggle(ToolSettings.TILL | ToolSettings.STRIP));
        // TILL and STRIP are both off here, so sneaking on grass falls through to making a path.
        assertEquals(Blocks.DIRT_PATH, click(put(5, 0, 0, Blocks.GRASS_BLOCK)));
        BlockPos log = put(6, 0, 0, Blocks.OAK_LOG);
        assertEquals(Blocks.OAK_LOG, click(log));

        ToolData.setSettings(paxel, ToolSettings.DEFAULT);
        // One durability point left counts as broken: the use is refused and the log stays.
        paxel.setDamageValue(paxel.getMaxDamage() - 1);
        assertEquals(Blocks.OAK_LOG, click(log));
        // The client player's last action-bar message must be the broken-tool notice.
        assertEquals("This tool is broken. Repair it to use it again.", Host.mc.player.overlayMessages.getLast().getString());
    }

    @Test
    void supportToolPrimesTntShearsAndBrushesOnlyWhenInstalled() {
        ServerPlayer player = Host.start();
        ServerLevel level = player.level();
        player.setPos(0.5, 0, 0.5);
        ItemStack mega = hold(player, ModItems.MEGA_TOOL.get());
        BlockPos tnt = put(2, 0, 0, Blocks.TNT);
        // Suspicious sand under the player with a diamond in its block entity; it is clicked on
        // its top face below.
        BlockPos sand = put(0, -1, 0, Blocks.SUSPICIOUS_SAND);
        ((BrushableBlockEntity) level.getBlockEntity(sand)).setItem(new ItemStack(Items.DIAMOND));
        Sheep sheep = new Sheep(level, 1.5, 0, 1.5);
        level.addFreshEntity(sheep);

        // The same TNT, sheep and sand are reused, so the pass without the tool must leave them
        // untouched for the pass with it.
        for (boolean installed : new boolean[] {false, true}) {
            if (installed) ToolData.setSupportTool(mega, new ItemStack(ModItems.SUPPORT_TOOL.get()));
            // Priming removes the TNT block and records its position in primedTnt.
            assertEquals(installed ? Blocks.AIR : Blocks.TNT, click(tnt));
            assertEquals(installed, level.primedTnt.contains(tnt));
            Use.clickEntity(sheep);
            Host.tick();
            assertEquals(installed, sheep.isSheared());
            // Brushing is slow: after 50 ticks the sand is still suspicious, and only after 100
            // has it turned to plain sand.
            click(sand);
            Host.tick(50);
            assertEquals(Blocks.SUSPICIOUS_SAND, level.getBlockState(sand).getBlock());
            Host.tick(50);
            assertEquals(installed ? Blocks.SAND : Blocks.SUSPICIOUS_SAND, level.getBlockState(sand).getBlock());
        }
        // The uncovered diamond lies there or has been picked up.
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(Items.DIAMOND))
                || player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(Items.DIAMOND)));
        // Releasing use must end the item use that the brushing started.
        Use.release();
        Host.tick();
        assertFalse(player.isUsingItem());
    }

    @Test
    void aBrokenPaxelShowsItsMessageOnASheepAndAWorkingOneShearsItOnce() {
        ServerPlayer player = Host.start();
        ServerLevel level = player.level();
        ItemStack paxel = hold(player, ModItems.DIAMOND_PAXEL.get());
        ToolData.setSupportTool(paxel, new ItemStack(ModItems.SUPPORT_TOOL.get()));
        Sheep sheep = new Sheep(level, 1.5, 0, 1.5);
        level.addFreshEntity(sheep);
        // Broken first, so the sheep is still unsheared when the working paxel is tried.
        for (boolean broken : new boolean[] {true, false}) {
            // Damage at max - 1 leaves one point, which counts as broken; 0 means fully repaired.
            paxel.setDamageValue(broken ? paxel.getMaxDamage() - 1 : 0);
            Host.sync();
            Use.clickEntity(sheep);
            Host.tick();
            assertEquals(!broken, sheep.isSheared());
        }
        // The broken pass's message is still the last one, so the successful shear adds no
        // message.
        assertEquals("This tool is broken. Repair it to use it again.", Host.mc.player.overlayMessages.getLast().getString());
        // Reset to 0 before the working pass, the paxel ends at 1 from the single shear.
        assertEquals(1, paxel.getDamageValue());
    }

    @Test
    void placingATorchTakesOneFromStorageButNotInCreative() {
        ServerPlayer player = Host.start();
        ItemStack paxel = hold(player, ModItems.IRON_PAXEL.get());
        // PLACE_TORCH is flipped from the default settings, which turns torch placing on for this
        // test.
        ToolData.setSettings(paxel, ToolSettings.DEFAULT.toggle(ToolSettings.PLACE_TORCH));
        ToolData.setTorches(paxel, new ItemStack(Items.TORCH, 3));
        // The torch comes before stripping: the log stays and gets a torch on top.
        BlockPos log = put(2, 0, 0, Blocks.OAK_LOG);
        assertEquals(Blocks.OAK_LOG, click(log));
        assertEquals(Blocks.TORCH, player.level().getBlockState(log.above()).getBlock());
        // One torch comes out of the store: 3 becomes 2.
        assertEquals(2, ToolData.getTorches(paxel).getCount());

        player.setGameMode(GameType.CREATIVE);
        BlockPos stone = put(4, 0, 0, Blocks.STONE);
        click(stone);
        assertEquals(Blocks.TORCH, player.level().getBlockState(stone.above()).getBlock());
        // In creative mode the store keeps its 2.
        assertEquals(2, ToolData.getTorches(paxel).getCount());
    }
}
