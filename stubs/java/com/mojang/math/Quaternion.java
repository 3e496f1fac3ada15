// Stand-in for JOML's Quaternionf (JOML is not available): a rotation as x, y, z, w.
package com.mojang.math;

public record Quaternion(float x, float y, float z, float w) {
}
