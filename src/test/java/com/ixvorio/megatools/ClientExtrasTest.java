/*
 * Three client-side tests run against the Host harness: the Mega Tool poke animation on another
 * player's arm and on the local first-person hand, the settings popup switching the flat textures
 * resource pack, and the order of items in the mod's creative tab. Config values are static and
 * shared, so each test saves the ones it changes and restores them in a finally block. The
 * animation state carries over from one Render call to the next, so the order and spacing of the
 * calls matters, not only the values checked.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.ixvorio.megatools.client.FlatTextures;
import com.ixvorio.megatools.client.GearButton;
import com.ixvorio.megatools.client.MegaToolArmPose;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.menu.MenuStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;
import standin.Gui;
import standin.Host;
import standin.Mining;
import standin.Render;

class ClientExtrasTest {
    /**
     * Arm pitch of the poke pose at rest: minus a tenth of pi, about -0.314 radians, so the arm
     * reaches slightly forward.
     */
    private static final float REST_PITCH = (float) -Math.PI / 10;

    /**
     * Switches the hotbar slot, then syncs and ticks so that the client sees the new selection
     * before the next hand is rendered.
     */
    private static void select(int slot) {
        Host.player.getInventory().setSelectedSlot(slot);
        Host.sync();
        Host.tick();
    }

    @Test
    void anotherPlayersPokeArrivesAndPosesTheirArmAndTheLocalPokeTiltsTheHand() {
        // Saved first because the setting is static, and later tests expect it restored.
        Config.MegaToolAnimation saved = Config.MEGA_TOOL_ANIMATION.get();
        try {
            Host.start();
            Config.MEGA_TOOL_ANIMATION.set(Config.MegaToolAnimation.POKE);
            // The sheep stands two blocks in front of the spawn point. Both the remote attack and
            // the local attack hit it.
            LivingEntity sheep = new Sheep(Host.server.overworld(), 0.5, 0, 2.5);
            Host.server.overworld().addFreshEntity(sheep);
            ServerPlayer other = Host.join("Other");
            other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MEGA_TOOL.get()));
            // Render.seen gives the client's RemotePlayer for the joined server player. The pose
            // is read from this entity.
            RemotePlayer seen = Render.seen(other);

            // Before a poke: the poke pose reaches forward at rest and leaves the swing alone.
            Render.Frame frame = Render.frame(seen, 0, 0.5F);
            assertSame(MegaToolArmPose.poke(), frame.pose());
            assertEquals(REST_PITCH, frame.arm().xRot, 1e-6);
            // An attackTime of 0.5 that comes back unchanged shows that the resting poke pose does
            // not hold off the vanilla swing.
            assertEquals(0.5F, frame.state().attackTime);

            Mining.remoteAttack(other, sheep);
            Host.tick();
            // The first frame after the attack still shows the swing. The tilt only starts with
            // the frames that follow.
            assertEquals(0.5F, Render.frame(seen, 0, 0.5F).state().attackTime);
            // Tilting: the vanilla swing is held off; fully tilted, the thrust plays and peaks halfway through.
            assertEquals(0F, Render.frame(seen, 60, 0.5F).state().attackTime);
            // This frame only moves the animation state forward. Leaving it out changes what the
            // next frame measures.
            Render.frame(seen, 70, 0.5F);
            frame = Render.frame(seen, 110, 0.5F);
            // At the peak of the thrust the arm pitches 0.5 radians past rest and is pushed to z =
            // -3.
            assertEquals(REST_PITCH - 0.5F, frame.arm().xRot, 0.05);
            assertEquals(-3F, frame.arm().z, 0.1);
            // The thrust ends, the hold runs out and the arm tilts back: the swing shows again.
            assertEquals(0F, Render.frame(seen, 500, 0.5F).arm().z, 1e-6);
            assertEquals(0.5F, Render.frame(seen, 100, 0.5F).state().attackTime);

            // The local player: a freshly drawn Mega Tool rises from below, an attack tilts and thrusts it.
            Host.player.getInventory().setItem(0, new ItemStack(ModItems.MEGA_TOOL.get()));
            // The tool is first held long enough for its draw animation to finish. Switching to
            // the empty slot 1 and back then starts a fresh draw from a known state.
            select(0);
            for (int i = 0; i < 5; i++) Render.hand(1000, 0);
            select(1);
            // Null means the mod applies no hand transform while something other than a Mega Tool
            // is selected.
            assertNull(Render.hand(300, 0));
            select(0);
            // A fresh draw starts 0.6 below the resting height of -0.52. The frame at 150 is
            // halfway up, 0.3 below rest.
            assertEquals(-0.52F - 0.6F, Render.hand(0, 0).y, 0.05);
            assertEquals(-0.52F - 0.3F, Render.hand(150, 0).y, 0.05);
            PoseStack.Pose hand = Render.hand(200, 0);
            assertEquals(-0.52F, hand.y, 1e-6);
            assertEquals(-0.72F, hand.z, 1e-6);
            // At rest the hand is only translated and has no rotation.
            assertTrue(hand.rotations.isEmpty());
            // Press, tick, release, tick: the client sends the attack and then ends it before the
            // frames below are drawn.
            Mining.attack(sheep);
            Host.tick();
            Mining.release();
            Host.tick();
            Render.hand(0, 0);
            Render.hand(60, 0);
            Render.hand(70, 0);
            hand = Render.hand(110, 0);
            // At the peak the hand moves 0.35 further forward and 0.12 up, and the tilt adds two
            // rotations.
            assertEquals(-0.72F - 0.35F, hand.z, 0.02);
            assertEquals(-0.52F + 0.12F, hand.y, 1e-4);
            assertEquals(2, hand.rotations.size());

            // VANILLA: neither the arm pose nor the hand transform is the mod's.
            Config.MEGA_TOOL_ANIMATION.set(Config.MegaToolAnimation.VANILLA);
            // The VANILLA setting takes effect on the very next frame: the arm uses the plain ITEM
            // pose with no pitch, and the hand gets no transform.
            frame = Render.frame(seen, 0, 0.5F);
            assertSame(HumanoidModel.ArmPose.ITEM, frame.pose());
            assertEquals(0F, frame.arm().xRot);
            assertNull(Render.hand(0, 0));
        } finally {
            Config.MEGA_TOOL_ANIMATION.set(saved);
        }
    }

    /**
     * The popup is reached through the gear button in the tool menu, which the R key opens with
     * the CLASSIC menu style.
     */
    @Test
    void theSettingsPopupSwitchesTheFlatTexturesPackAndSavesTheSelection() {
        MenuStyle style = Config.MENU_STYLE.get();
        boolean flat = FlatTextures.isOn();
        try {
            Host.start();
            Config.MENU_STYLE.set(MenuStyle.CLASSIC);
            PackRepository packs = Host.mc.getResourcePackRepository();
            assertNotNull(packs.getPack(FlatTextures.PACK_ID));
            // The pack starts out off, so the first pass of the loop turns it on and the second
            // turns it off.
            FlatTextures.setOn(false);
            Host.player.getInventory().setItem(0, new ItemStack(ModItems.MEGA_TOOL.get()));
            Host.sync();
            Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
            Host.tick();
            // Baseline reload count. Each pass that changes the pack must add exactly one reload.
            int reloads = Host.mc.options.resourceReloads;
            // Each pass opens the popup, clicks "Tool look" to flip the choice, and confirms with
            // Done. The selected packs must then reflect the choice, and the saved options list
            // must equal the repository's selection in the same order.
            for (boolean on : new boolean[] {true, false}) {
                Gui.click(Gui.widgets(GearButton.class).get(0));
                assertTrue(Gui.clickText("Tool look"));
                assertTrue(Gui.clickText("gui.done"));
                assertEquals(on, packs.getSelectedIds().contains(FlatTextures.PACK_ID));
                assertEquals(List.copyOf(packs.getSelectedIds()), Host.mc.options.resourcePacks);
                assertEquals(++reloads, Host.mc.options.resourceReloads);
            }
            // Done without a change reloads nothing.
            Gui.click(Gui.widgets(GearButton.class).get(0));
            // Opening the popup and pressing Done with no toggle must leave the reload count as it
            // was.
            assertTrue(Gui.clickText("gui.done"));
            assertEquals(reloads, Host.mc.options.resourceReloads);
            // After the on and off passes, the flat textures end off again.
            assertFalse(FlatTextures.isOn());
        } finally {
            Config.MENU_STYLE.set(style);
            FlatTextures.setOn(flat);
        }
    }

    /**
     * The tab's items must match this list exactly and in this order: any extra, missing or moved
     * item fails. Only the items are compared, not the stack counts.
     */
    @Test
    void theCreativeTabListsPaxelsMegaToolsPartsThenPlateAndSupportTool() {
        Host.start();
        List<DeferredItem<? extends Item>> order = List.of(ModItems.STONE_PAXEL, ModItems.IRON_PAXEL, ModItems.DIAMOND_PAXEL,
                ModItems.NETHERITE_PAXEL, ModItems.MEGA_TOOL, ModItems.IRON_HEAD, ModItems.DIAMOND_HEAD, ModItems.NETHERITE_HEAD,
                ModItems.MEGA_TOOL_CORE, ModItems.ENCHANTMENT_PLATE, ModItems.SUPPORT_TOOL);
        assertEquals(order.stream().map(DeferredItem::get).toList(),
                Render.creativeTab(MegaTools.id("mega_tools")).stream().map(ItemStack::getItem).toList());
    }
}
