// Stand-in host machinery for what the client sees: the looked-at block (hitResult), Shift+scroll and the HUD layers.
package standin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;

public final class Looking {
    /** How far the player reaches blocks, and the ray's step. */
    public static final double REACH = 4.5;
    private static final double STEP = 0.01;

    private Looking() {
    }

    /** Each client tick: the first non-air block along the local player's view from the eye, else a miss. */
    public static void pick() {
        Minecraft mc = Host.mc;
        if (mc.player == null || mc.level == null) {
            mc.hitResult = null;
            return;
        }
        Vec3 eye = mc.player.getEyePosition();
        Vec3 view = mc.player.getViewVector(1.0F);
        BlockPos last = BlockPos.containing(eye);
        // Stops at any non-air state in the whole cell, fluids included, with reach fixed at 4.5;
        // the game traces outline shapes, skips fluids, gives creative players 5 and also picks
        // entities.
        for (double t = 0; t <= REACH; t += STEP) {
            Vec3 at = new Vec3(eye.x + view.x * t, eye.y + view.y * t, eye.z + view.z * t);
            BlockPos pos = BlockPos.containing(at);
            if (!mc.level.getBlockState(pos).isAir()) {
                mc.hitResult = new BlockHitResult(at, face(last, pos, mc.player.getDirection()), pos, false);
                return;
            }
            last = pos;
        }
        Vec3 end = new Vec3(eye.x + view.x * REACH, eye.y + view.y * REACH, eye.z + view.z * REACH);
        mc.hitResult = BlockHitResult.miss(end, mc.player.getDirection().getOpposite(), BlockPos.containing(end));
    }

    /** The face the ray entered through: the side of {@code pos} that {@code from} lies on. */
    private static Direction face(BlockPos from, BlockPos pos, Direction facing) {
        if (from.getY() != pos.getY()) return from.getY() < pos.getY() ? Direction.DOWN : Direction.UP;
        if (from.getX() != pos.getX()) return from.getX() < pos.getX() ? Direction.WEST : Direction.EAST;
        if (from.getZ() != pos.getZ()) return from.getZ() < pos.getZ() ? Direction.NORTH : Direction.SOUTH;
        return facing.getOpposite();
    }

    /** A mouse wheel turn outside screens, with Shift held or not; true when a listener took it (cancelled). */
    public static boolean scroll(double deltaY, boolean shift) {
        Host.mc.shiftDown = shift;
        InputEvent.MouseScrollingEvent event = new InputEvent.MouseScrollingEvent(0, deltaY, 0, 0);
        NeoForge.EVENT_BUS.post(event);
        Host.mc.shiftDown = false;
        return event.isCanceled();
    }

    /** One HUD frame: every layer registered through RegisterGuiLayersEvent, bottom to top, into a recording graphics. */
    public static GuiGraphicsExtractor drawHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Host.mc.guiWidth, Host.mc.guiHeight);
        DeltaTracker delta = new DeltaTracker() {
        };
        for (Identifier id : Host.GUI_LAYERS.order) {
            GuiLayer layer = Host.GUI_LAYERS.layers.get(id);
            if (layer != null) layer.render(graphics, delta);
        }
        return graphics;
    }
}
