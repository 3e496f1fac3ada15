// Stand-in for Mojang's PoseStack: matrix-free bookkeeping of each pose's translation, scale and rotations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.math.Quaternion;

public class PoseStack {
    /** One pose: the summed translation, the scale, and the rotations in the order applied. */
    public static final class Pose {
        public float x, y, z;
        public float scaleX = 1, scaleY = 1, scaleZ = 1;
        public final List<Quaternion> rotations = new ArrayList<>();

        Pose copy() {
            Pose p = new Pose();
            p.x = x; p.y = y; p.z = z;
            p.scaleX = scaleX; p.scaleY = scaleY; p.scaleZ = scaleZ;
            p.rotations.addAll(rotations);
            return p;
        }
    }

    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose()));

    public Pose last() { return poses.peek(); }

    public void translate(float x, float y, float z) {
        Pose p = last();
        // Summed as given. Mojang's pose matrix first applies the current scale and rotations to
        // it.
        p.x += x;
        p.y += y;
        p.z += z;
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.scaleX *= x;
        p.scaleY *= y;
        p.scaleZ *= z;
    }

    public void mulPose(Quaternion rotation) {
        last().rotations.add(rotation);
    }
}
