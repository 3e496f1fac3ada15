// Stand-in for Minecraft's VoxelShape: a block-local shape made of boxes, with ray clipping.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The nearest hit of the segment from..to on this shape placed at pos, or null. */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB placed = box.move(pos);
            var hit = placed.clip(from, to);
            if (hit.isEmpty()) continue;
            double dist = hit.get().distanceToSqr(from);
            if (dist < bestDist) {
                bestDist = dist;
                best = new BlockHitResult(hit.get(), Shapes.face(placed, hit.get(), from), pos, placed.contains(from));
            }
        }
        return best;
    }
}
