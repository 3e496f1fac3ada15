package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.tool.MegaToolMining;
import com.ixvorio.megatools.tool.MegaToolPoke;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * The poke arm pose: arm reaching forward. The animation is a raw transform applied to the vanilla
 * arm-model part (`xRot`, `yRot`, pivot `z`) in [ #POKE_PARAMS]'s hook.
 *
 * <p>The poke state is computed per avatar by a render-state modifier and stored in the render
 * state, where the arm transform reads it back.
 */
public final class MegaToolArmPose {
    /** How far the arm moves forward at full thrust, in model pixels. */
    private static final float THRUST_PIXELS = 3F;
    /** How much of the incoming arm pitch is kept, and the extra pitch at full thrust. */
    private static final float REACH_RADIANS = 0.5F;

    /**
     * The custom arm pose, returned for a held Mega Tool by its client item extensions.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> POKE_PARAMS = new EnumProxy<>(
            HumanoidModel.ArmPose.class,
            false,
            false,
            (IArmPoseTransformer) MegaToolArmPose::applyTransform);

    private MegaToolArmPose() {}

    public static HumanoidModel.ArmPose poke() {
        return POKE_PARAMS.getValue();
    }

    /** The pose state a modifier computes and an arm transform reads back. */
    private static final ContextKey<MegaToolPoke.State> POKE_STATE =
            new ContextKey<>(MegaTools.id("poke_state"));

    public static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState renderState) {
                // Either hand, not only the main one.
                MegaToolPoke.State state = null;
                // Either hand counts; the state is always written, null when no Mega Tool is held,
                // so a stale state is never read back.
                if (MegaToolMining.isMegaTool(avatar.getMainHandItem())
                        || MegaToolMining.isMegaTool(avatar.getOffhandItem())) {
                    // The local player's state comes from its own attack key; other players are
                    // tracked by entity id.
                    state = avatar == Minecraft.getInstance().player
                            ? MegaToolPoke.updateLocal(MegaToolClientExtensions.localWantsTilt())
                            : MegaToolPoke.updateRemote(avatar.getId());
                }
                renderState.setRenderData(POKE_STATE, state);
            }
        });
    }

    /**
     * Runs inside the vanilla arm pose dispatch, before the arm is drawn.
     */
    private static void applyTransform(HumanoidModel<?> model, HumanoidRenderState renderState, HumanoidArm arm) {
        ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        MegaToolPoke.State state = renderState.getRenderData(POKE_STATE);
        // No state means no thrust, but the arm still takes the reach pose below.
        float thrust = state == null ? 0F : state.thrust();
        boolean poking = state != null && (state.tilt() > 0F || thrust > 0F);

        // Halve the incoming pitch, raise the arm forward, and pitch further with the thrust.
        part.xRot = Mth.lerp(REACH_RADIANS, part.xRot, 0F) - (float) (Math.PI / 10) - REACH_RADIANS * thrust;
        // The vanilla yaw from head turning is dropped so the arm points straight ahead.
        part.yRot = 0F;
        // Positive z is back.
        part.z -= THRUST_PIXELS * thrust;

        // Keep the vanilla swing from layering onto the poke.
        if (poking) renderState.attackTime = 0F;
    }
}
