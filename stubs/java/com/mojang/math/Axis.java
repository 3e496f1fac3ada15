// Stand-in for Mojang's Axis: rotations about the positive X, Y and Z axes.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XP = radians -> about(1, 0, 0, radians);
    Axis YP = radians -> about(0, 1, 0, radians);
    Axis ZP = radians -> about(0, 0, 1, radians);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    private static Quaternion about(float x, float y, float z, float radians) {
        float s = (float) Math.sin(radians / 2);
        return new Quaternion(x * s, y * s, z * s, (float) Math.cos(radians / 2));
    }
}
