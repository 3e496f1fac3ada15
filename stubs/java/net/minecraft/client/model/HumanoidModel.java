// Stand-in for Minecraft's HumanoidModel: the arm parts and the arm pose type (extensible through NeoForge's EnumProxy).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends HumanoidRenderState> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    public enum ArmPose {
        /**
         * Two poses only, flags dropped; Minecraft has more and keeps them.
         */
        EMPTY(false, false), ITEM(false, false);

        private final IArmPoseTransformer forgeArmPose;

        ArmPose(boolean twoHanded, boolean affectsOffhandPose) {
            this(twoHanded, affectsOffhandPose, null);
        }

        ArmPose(boolean twoHanded, boolean affectsOffhandPose, IArmPoseTransformer forgeArmPose) {
            this.forgeArmPose = forgeArmPose;
        }

        /** Runs the NeoForge transform of an extended pose on the arm. */
        public <S extends HumanoidRenderState> void applyTransform(HumanoidModel<S> model, S state, HumanoidArm arm) {
            if (forgeArmPose != null) forgeArmPose.applyTransform(model, state, arm);
        }
    }
}
