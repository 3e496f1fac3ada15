// Stand-in for Minecraft's Shapes: the empty and full-block shapes, and boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Corners given in reverse order are swapped by the AABB constructor here, while
        // Minecraft's Shapes.box throws IllegalArgumentException when a min value exceeds its max.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** The face of box whose plane the hit point lies on, preferring faces that look toward from. */
    static Direction face(AABB box, Vec3 hit, Vec3 from) {
        double[][] planes = {{box.minX, hit.x, -1}, {box.maxX, hit.x, 1}, {box.minY, hit.y, -1}, {box.maxY, hit.y, 1},
                {box.minZ, hit.z, -1}, {box.maxZ, hit.z, 1}};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        double[] fromAxis = {from.x, from.x, from.y, from.y, from.z, from.z};
        Direction best = Direction.UP;
        double bestGap = Double.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            double gap = Math.abs(planes[i][0] - planes[i][1]);
            boolean facing = (fromAxis[i] - planes[i][0]) * planes[i][2] >= 0;
            if (facing && gap < bestGap) { bestGap = gap; best = faces[i]; }
        }
        return best;
    }
}
