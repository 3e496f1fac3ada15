package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvorio.megatools.client.ModKeyMappings;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.tool.MegaToolPoke;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import standin.Host;
import standin.Mining;

/**
 * Drives one joined player through the Host harness: breaking by click and hold, and attacking
 * with the Mega Tool and a paxel, checked on both client and server.
 */
class MiningTest {
    /** Joins, stands at (0.5, 0, 0.5) and holds the item; blocks go in the row y = 1, z = 0 in front of the eyes. */
    private static ItemStack start(Supplier<? extends Item> item) {
        // Every test starts with a fresh join, so blocks and entities from an earlier test do not
        // count here.
        ServerPlayer player = Host.start();
        player.setPos(0.5, 0, 0.5);
        ItemStack stack = new ItemStack(item.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The held stack has to reach the client before a click, or the client mines with an empty
        // hand.
        Host.sync();
        return stack;
    }

    private static BlockPos put(int x, Block block) {
        BlockPos pos = new BlockPos(x, 1, 0);
        Host.server.overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    private static boolean gone(BlockPos pos) {
        return Host.server.overworld().getBlockState(pos).isAir();
    }

    /** Ticks until the server removed the block (max + 1: still there after max ticks). */
    private static int ticksToBreak(BlockPos pos, int max) {
        // Counting from 1 makes the returned value the number of ticks that were needed.
        for (int i = 1; i <= max; i++) {
            Host.tick();
            if (gone(pos)) return i;
        }
        // One past the limit means it never broke, so a test can assert on that value directly.
        return max + 1;
    }

    /** Clicks the block and holds: it breaks after ceil(1 / progress per tick) ticks (a float sum may take one more). */
    private static void breaksAfter(double perTick, BlockPos pos) {
        // Progress 1 / 45 a tick gives 45 ticks, and 1 / 150 gives 150. A one-hit break gets no
        // slack for float rounding.
        int expected = (int) Math.ceil(1 / perTick);
        Mining.press(pos);
        // One spare tick is allowed, so a block that never breaks returns expected + 2 and fails
        // the assert.
        int ticks = ticksToBreak(pos, expected + 1);
        Mining.release();
        // The release takes a tick to apply, so the next click starts from idle.
        Host.tick();
        assertTrue(ticks == expected || expected > 1 && ticks == expected + 1, "broke after " + ticks + ", expected " + expected);
    }

    /** The toggle's key, bound for one press. */
    private static void toggle(int bit) {
        KeyMapping key = ModKeyMappings.TOGGLES[bit];
        // Every toggle is pressed on F9, and each binding is cleared after its press. Otherwise
        // one F9 press would also flip an earlier toggle.
        key.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F9));
        Host.pressKey(GLFW.GLFW_KEY_F9, false, false, false);
        Host.tick();
        key.setKey(InputConstants.UNKNOWN);
    }

    private static String lastMessage() {
        return ((MutableComponent) Host.mc.player.overlayMessages.getLast()).getText();
    }

    private static List<ItemEntity> drops() {
        return Host.server.overworld().getAllEntities().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    /** Runs with the block added to the tag, as a data pack would; the loaded tags come back after. */
    private static void withTag(TagKey<Block> tag, Block block, Runnable run) {
        // The loaded set is captured before binding, because it must be bound back in full
        // afterwards.
        Map<TagKey<Block>, List<Holder<Block>>> loaded = new LinkedHashMap<>();
        BuiltInRegistries.BLOCK.getTagNames().forEach(t -> loaded.put(t, BuiltInRegistries.BLOCK.getTagOrEmpty(t)));
        Map<TagKey<Block>, List<Holder<Block>>> with = new LinkedHashMap<>(loaded);
        // Keeps the tag's existing members and adds the block, starting from an empty list if the
        // tag had none.
        with.put(tag, Stream.concat(loaded.getOrDefault(tag, List.of()).stream(), Stream.of(block.builtInRegistryHolder())).toList());
        BuiltInRegistries.BLOCK.bindTags(with);
        try {
            run.run();
        } finally {
            // Restored even when the body fails, so the extra member never reaches another test.
            BuiltInRegistries.BLOCK.bindTags(loaded);
        }
    }

    @Test
    void aMegaToolBreaksInOneTickAndHeldOnlyEachHoldDelay() {
        int delay = Config.MEGA_TOOL_HOLD_DELAY_TICKS.get();
        // A delay of 10 ticks makes the hold spacing visible in the tick counts.
        Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(10);
        try {
            start(ModItems.MEGA_TOOL);
            BlockPos stone = put(1, Blocks.STONE), dirt = put(2, Blocks.DIRT), log = put(3, Blocks.OAK_LOG), last = put(4, Blocks.STONE);
            Mining.press(stone);
            Host.tick();
            // Only the clicked block has broken so far.
            assertEquals(List.of(stone), Mining.clientBroken);
            assertTrue(gone(stone));
            // Held on: the next blocks in line break one each hold delay.
            assertEquals(10, ticksToBreak(dirt, 20));
            assertEquals(10, ticksToBreak(log, 20));
            assertEquals(List.of(stone, dirt, log), Mining.clientBroken);
            // A fresh click breaks at once.
            Host.tick(3);
            // Three ticks into the next 10-tick delay, holding has not reached this block yet.
            assertFalse(gone(last));
            Mining.release();
            Mining.press(last);
            Host.tick();
            assertTrue(gone(last));

            // Without delayed break every held tick breaks.
            Mining.release();
            toggle(6);
            List<BlockPos> row = List.of(put(1, Blocks.STONE), put(2, Blocks.STONE), put(3, Blocks.STONE));
            Mining.press(row.get(0));
            // With at most 1 tick allowed, each block in the row must break on its own tick.
            for (BlockPos pos : row) assertEquals(1, ticksToBreak(pos, 1));

            // The server breaks only inside a permit: another player's break report without one is refused...
            ServerPlayer other = Host.join("Other");
            ItemStack otherTool = new ItemStack(ModItems.MEGA_TOOL.get());
            other.setItemInHand(InteractionHand.MAIN_HAND, otherTool);
            BlockPos near = new BlockPos(0, 0, 3);
            Host.server.overworld().setBlock(near, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // The other player holds a fresh Mega Tool with the default toggles, so delayed break
            // is still on for it.
            Mining.remoteMine(other, near);
            Host.tick();
            assertFalse(gone(near));
            assertNull(MegaToolPoke.peekRemote(other.getId()));
            // ...and without delayed break it breaks, and the player watching sees the poke.
            other.setItemInHand(InteractionHand.MAIN_HAND, Host.player.getMainHandItem().copy());
            Mining.remoteMine(other, near);
            Host.tick();
            assertTrue(gone(near));
            assertNotNull(MegaToolPoke.peekRemote(other.getId()));
        } finally {
            // The config is global, so it goes back to the saved value even when the test fails.
            Config.MEGA_TOOL_HOLD_DELAY_TICKS.set(delay);
        }
    }

    @Test
    void hardBlocksWithoutTheRightToolNotMineableAndTooHardBlocksAreNotOneHit() {
        boolean oneHit = Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.get();
        Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(true);
        try {
            start(ModItems.MEGA_TOOL);
            // With One-Hit Hard Blocks on, this block goes in a single tick.
            breaksAfter(1, put(1, Blocks.REINFORCED_DEEPSLATE));
            // Not mineable: the plain speed of 1 and no drops, so stone takes 1 / 1.5 / 100 a tick.
            withTag(ModTags.NOT_MINEABLE, Blocks.STONE, () -> breaksAfter(1 / 1.5 / 100, put(1, Blocks.STONE)));
            // The not-mineable break must leave nothing on the ground.
            assertEquals(List.of(), drops());
            // A tier too weak: the paxel speed, not correct for drops.
            withTag(ModTags.NEEDS_ALLTHEMODIUM_MEGA_TOOL, Blocks.OBSIDIAN,
                    () -> breaksAfter(ToolTier.MEGA.miningSpeed() / 50.0 / 100, put(1, Blocks.OBSIDIAN)));

            // One-Hit Hard Blocks off reaches the server, and both sides mine at 1 / 55 / 30 a tick.
            Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(false);
            // One tick lets the changed config reach the server before the next click.
            Host.tick();
            // 1 / 55 / 30 is 1 / 1650 a tick, so the block breaks after 1650 ticks.
            breaksAfter(1 / 55.0 / 30, put(1, Blocks.REINFORCED_DEEPSLATE));
            // A paxel-mineable hard block stays one hit.
            breaksAfter(1, put(1, Blocks.OBSIDIAN));
        } finally {
            Config.MEGA_TOOL_ONE_HIT_HARD_BLOCKS.set(oneHit);
        }
    }

    @Test
    void aPaxelMinesAtItsTierSpeedWearsDownAndStopsBroken() {
        ItemStack paxel = start(ModItems.STONE_PAXEL);
        float speed = ToolTier.STONE.miningSpeed();
        // Both blocks have to carry the paxel tag for the / 30 speeds below to hold.
        assertTrue(Blocks.STONE.defaultBlockState().is(ModTags.MINEABLE_WITH_PAXEL));
        assertTrue(Blocks.OAK_LOG.defaultBlockState().is(ModTags.MINEABLE_WITH_PAXEL));
        // Out of pickup reach, so the drops stay on the ground.
        breaksAfter(speed / 1.5 / 30, put(3, Blocks.STONE));
        breaksAfter(speed / 2.0 / 30, put(3, Blocks.OAK_LOG));
        assertEquals(List.of(Blocks.STONE.asItem(), Blocks.OAK_LOG.asItem()), drops().stream().map(e -> e.getItem().getItem()).toList());
        // Each broken block costs one point of durability.
        assertEquals(2, paxel.getDamageValue());
        // Diamond ore needs iron: mined at / 100 and dropped nothing.
        breaksAfter(speed / 3.0 / 100, put(3, Blocks.DIAMOND_ORE));
        // The ore drops nothing because the tier is too low, yet it still costs durability.
        assertEquals(2, drops().size());
        assertEquals(3, paxel.getDamageValue());

        // The last point of durability is never used: the tool is broken, still in hand.
        paxel.setDamageValue(paxel.getMaxDamage() - 2);
        breaksAfter(speed / 1.5 / 30, put(3, Blocks.STONE));
        assertEquals(paxel.getMaxDamage() - 1, paxel.getDamageValue());
        assertEquals(paxel, Host.player.getMainHandItem());
        BlockPos stone = put(1, Blocks.STONE);
        Mining.press(stone);
        // 41 means the broken tool never broke the block within 40 ticks.
        assertEquals(41, ticksToBreak(stone, 40));
        assertEquals("message.megatools.tool_broken", lastMessage());
        Sheep sheep = new Sheep(Host.server.overworld(), 0.5, 0, 2.5);
        Host.server.overworld().addFreshEntity(sheep);
        Mining.attack(sheep);
        Host.tick();
        // A broken tool deals no damage either.
        assertEquals(sheep.getMaxHealth(), sheep.getHealth());
    }

    @Test
    void breakingAndAttackingSwitchedOff() {
        start(ModItems.MEGA_TOOL);
        toggle(9);
        BlockPos stone = put(1, Blocks.STONE);
        Mining.press(stone);
        // Breaking is switched off, so the block is still there after 20 ticks.
        assertEquals(21, ticksToBreak(stone, 20));
        assertEquals("message.megatools.break_disabled", lastMessage());
        Mining.release();
        Host.server.overworld().removeBlock(stone, false);
        // The torch breaks in one tick even with breaking switched off.
        breaksAfter(1, put(1, Blocks.TORCH));

        toggle(10);
        LivingEntity sheep = new Sheep(Host.server.overworld(), 0.5, 0, 2.5), stand = new ArmorStand(Host.server.overworld(), 0.5, 0, -1.5);
        Host.server.overworld().addFreshEntity(sheep);
        Host.server.overworld().addFreshEntity(stand);
        Mining.attack(sheep);
        Host.tick();
        assertEquals(sheep.getMaxHealth(), sheep.getHealth());
        assertEquals("message.megatools.attack_disabled", lastMessage());
        Mining.attack(stand);
        Host.tick();
        // The armor stand still takes damage with attacking switched off. Only the sheep is
        // spared.
        assertTrue(stand.getHealth() < stand.getMaxHealth());

        // Another player's Mega Tool attack pokes the tool in this player's view.
        ServerPlayer other = Host.join("Other");
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MEGA_TOOL.get()));
        Mining.remoteAttack(other, sheep);
        Host.tick();
        // The other player's fresh tool has attacking on, so this player's toggle does not stop
        // its hit.
        assertTrue(sheep.getHealth() < sheep.getMaxHealth());
        assertNotNull(MegaToolPoke.peekRemote(other.getId()));
    }
}
