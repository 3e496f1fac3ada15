package com.ixvorio.megatools.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.tool.MegaToolMining;
import com.ixvorio.megatools.tool.MegaToolPoke;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class MegaToolClientExtensions {
    /** How far the tool tips forward in the first-person hand at full tilt, in degrees. */
    private static final float TILT_DEGREES = 90F;

    /** How far the tool turns inward about the vertical axis at full tilt, in degrees. */
    private static final float AIM_IN_DEGREES = 8F;

    /** Where the hand holds the Mega Tool along Y, in blocks: the pivot of the tilt. */
    private static final float GRIP_Y = -0.25F;

    /** How far the grip travels forward at full thrust, in blocks. */
    private static final float THRUST_DISTANCE = 0.35F;

    /** How far the grip lifts at full tilt, in blocks. */
    private static final float LIFT = 0.12F;

    /** How long the equip animation takes, in ms. */
    private static final long EQUIP_MS = 300;

    /** How far below its rest position a freshly drawn Mega Tool starts. */
    private static final float EQUIP_DROP = 0.6F;

    /** How recent a selection must be for a newly shown Mega Tool to play the equip animation, in ms. */
    private static final long EQUIP_WINDOW_MS = 1_000;

    /** A gap in rendering longer than this counts as the tool being shown anew, in ms. */
    private static final long SHOWN_GAP_MS = 250;

    /** Sentinel for "never", far enough in the past that `now - x` is always large and cannot overflow. */
    private static final long NEVER = Long.MIN_VALUE / 4;

    /** When the Mega Tool was last selected. */
    private static long selectedAtMs = NEVER;

    /** The previous tick's selection, to notice when it changes. */
    private static int trackedSlot = -1;
    private static boolean trackedMega;

    /** The slot whose stack last rendered in the main hand, and when. */
    private static int shownSlot = -1;
    private static long lastShownMs = NEVER;

    /** When the current equip animation started. */
    private static long equipStartMs = NEVER;

    private MegaToolClientExtensions() { }

    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                // Returning false hands the whole transform back to vanilla.
                if (!Config.pokeAnimation()) return false;
                // Leave the vanilla transform to an item that is being used.
                if (player.isUsingItem() && player.getUseItem() == stack) return false;
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;

                float down = equipDown(player, arm, stack, equipProcess);
                // The vanilla rest position for a held item, lowered further by the equip drop.
                pose.translate(side * 0.56F, -0.52F - EQUIP_DROP * down, -0.72F);

                // Vanilla's attack swing, when the swing came from using the tool.
                if (swingProcess > 0 && arm == player.getMainArm() && MegaToolPoke.isUseSwing()) {
                    applyVanillaSwing(pose, side, swingProcess);
                }

                // Also called from the arm-pose modifier each frame for the local player.
                MegaToolPoke.State state = MegaToolPoke.updateLocal(localWantsTilt());
                float tilt = ease(state.tilt());
                float thrust = state.thrust();
                // Returns true even at rest so vanilla does not apply its own bob on top.
                if (tilt <= 0 && thrust <= 0) return true;

                pose.translate(0F, LIFT * tilt, -THRUST_DISTANCE * thrust);
                // Translating to the grip, rotating, and translating back makes the tilt pivot at
                // the hand instead of the item origin.
                pose.translate(0F, GRIP_Y, 0F);
                pose.mulPose(Axis.YP.rotationDegrees(side * AIM_IN_DEGREES * tilt));
                pose.mulPose(Axis.XP.rotationDegrees(-TILT_DEGREES * tilt));
                pose.translate(0F, -GRIP_Y, 0F);
                return true;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack item) {
                if (!Config.pokeAnimation()) return null;
                // Not while using the item: keep the vanilla use pose.
                if (entity.isUsingItem() && entity.getUseItem() == item) return null;
                return MegaToolArmPose.poke();
            }
        }, ModItems.megaTools().toArray(Item[]::new));
    }

    /**
     * Vanilla's first-person attack swing transform, applied by hand.
     */
    private static void applyVanillaSwing(PoseStack pose, int side, float swingProgress) {
        float root = Mth.sqrt(swingProgress);
        pose.translate(side * -0.4F * Mth.sin(root * (float) Math.PI), 0.2F * Mth.sin(root * (float) Math.PI * 2F),
                -0.2F * Mth.sin(swingProgress * (float) Math.PI));
        float plus = Mth.sin(swingProgress * swingProgress * (float) Math.PI);
        float minus = Mth.sin(root * (float) Math.PI);
        pose.mulPose(Axis.YP.rotationDegrees(side * (45F + plus * -20F)));
        pose.mulPose(Axis.ZP.rotationDegrees(side * minus * -20F));
        pose.mulPose(Axis.XP.rotationDegrees(minus * -80F));
        pose.mulPose(Axis.YP.rotationDegrees(side * -45F));
    }

    /**
     * Track when the Mega Tool was last selected; runs on the client tick. Only a switch onto the
     * Mega Tool, or to another slot holding one, records a selection.
     */
    public static void tickEquip(Minecraft mc) {
        if (mc.player == null) {
            trackedMega = false;
            trackedSlot = -1;
            return;
        }
        boolean mega = MegaToolMining.isMegaTool(mc.player.getMainHandItem());
        int slot = mc.player.getInventory().getSelectedSlot();
        // Records only on switching onto a Mega Tool or to another slot; holding it still never
        // resets the time.
        if (mega && (!trackedMega || slot != trackedSlot)) {
            selectedAtMs = Util.getMillis();
        }
        trackedMega = mega;
        trackedSlot = slot;
    }

    /**
     * Drop this frame: 1.0 fully lowered, 0.0 at rest. Zero for the off-hand side; while the
     * rendered stack is on its way out, vanilla's {@code equipProcess} is used as is.
     */
    private static float equipDown(LocalPlayer player, HumanoidArm arm, ItemStack stack, float equipProcess) {
        if (arm != player.getMainArm()) return 0F;
        long now = Util.getMillis();
        ItemStack held = player.getMainHandItem();
        int slot = player.getInventory().getSelectedSlot();
        // The rendered stack may be a different instance of the same item in the same slot.
        boolean ours = stack == held || ItemStack.isSameItem(stack, held) && slot == shownSlot;
        // Another stack is rendering, so vanilla's equip progress drives the drop.
        if (!ours) {
            lastShownMs = now;
            return equipProcess;
        }
        // A new slot, or a gap in rendering over 250 ms, counts as showing the tool anew.
        boolean shownAnew = slot != shownSlot || now - lastShownMs > SHOWN_GAP_MS;
        shownSlot = slot;
        lastShownMs = now;
        // Only animate when the tool was recently selected.
        if (shownAnew && now - selectedAtMs <= EQUIP_WINDOW_MS) equipStartMs = now;
        float p = (now - equipStartMs) / (float) EQUIP_MS;
        // Example: 150 ms in, p is 0.5, ease is 0.5, drop 0.5; NEVER gives a huge p and a zero
        // drop.
        return p >= 1F ? 0F : 1F - ease(Math.max(0F, p));
    }

    /**
     * Whether the local player is holding attack with a usable Mega Tool and no screen open.
     */
    public static boolean localWantsTilt() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null || !mc.options.keyAttack.isDown()) return false;
        ItemStack held = mc.player.getMainHandItem();
        // A broken Mega Tool asks for nothing.
        return MegaToolMining.isMegaTool(held) && !MultiToolItem.isBroken(held);
    }

    /** Smoothstep. */
    public static float ease(float t) {
        // Expects t in [0, 1]; 0 and 1 map to themselves, 0.5 to 0.5.
        return t * t * (3F - 2F * t);
    }

}
