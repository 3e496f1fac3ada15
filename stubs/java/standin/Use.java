// Stand-in host machinery for using items: right clicks on blocks and living entities, held use and its release.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Use {
    private Use() {
    }

    /** A right click on a block face: the player aims at it, the client runs useOn, then the server does. */
    public static void clickBlock(BlockPos pos, Direction face) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        Host.input(() -> {
            if (!useKey()) return;
            useOn(Host.mc.player, pos, face, at);
            Host.toServer(() -> useOn(Host.player, pos, face, at));
        });
    }

    /**
     * A right click on a living entity: the client runs the held items' interaction, then the server does. The
     * stand-in's client has no copies of other entities, so both sides are handed the server's entity.
     */
    public static void clickEntity(LivingEntity target) {
        Host.input(() -> {
            if (!useKey()) return;
            interact(Host.mc.player, target);
            Host.toServer(() -> interact(Host.player, target));
        });
    }

    /** Main hand, then off hand, until one consumes the click. */
    private static void interact(Player player, LivingEntity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // Only the item reacts; the game first lets the entity handle the interaction itself.
            if (!stack.isEmpty() && stack.getItem().interactLivingEntity(stack, player, target, hand).consumesAction()) return;
        }
    }

    /** Letting go of the use key ends the item use on both sides. */
    public static void release() {
        Host.input(() -> {
            Host.mc.player.releaseUsingItem();
            Host.toServer(Host.player::releaseUsingItem);
        });
    }

    /** The use key fires only in the world, not while an item is already in use, and not when a listener cancels it. */
    private static boolean useKey() {
        Minecraft mc = Host.mc;
        if (mc.player == null || mc.screen != null || mc.player.isUsingItem()) return false;
        return !NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.options.keyUse,
                InteractionHand.MAIN_HAND)).isCanceled();
    }

    /** Main hand, then off hand, until one consumes the click. */
    private static void useOn(Player player, BlockPos pos, Direction face, Vec3 at) {
        aim(player, at);
        // Only the item's useOn runs; the game first lets the clicked block react and, when
        // nothing consumes the click, calls the item's use.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).isEmpty()) continue;
            UseOnContext context = new UseOnContext(player, hand, new BlockHitResult(at, face, pos, false));
            InteractionResult result = player.getItemInHand(hand).getItem().useOn(context);
            if (result.consumesAction()) return;
        }
    }

    /** Turns the player's eyes to the point. */
    private static void aim(Player player, Vec3 at) {
        Vec3 look = at.subtract(player.getEyePosition()).normalize();
        player.setXRot((float) Math.toDegrees(-Math.asin(look.y)));
        player.setYRot((float) Math.toDegrees(-Math.atan2(look.x, look.z)));
    }
}
