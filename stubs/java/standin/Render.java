// Stand-in host: what the client computes before drawing (avatar render states, arm poses, hand transforms, creative tabs, tooltips).
package standin;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.jspecify.annotations.Nullable;

public final class Render {
    /** One frame of an avatar: its render state after the modifiers, its main hand's arm pose and that arm after the pose. */
    public record Frame(AvatarRenderState state, HumanoidModel.ArmPose pose, ModelPart arm) {
    }

    private Render() {
    }

    /** The client's copy of another player, as entity tracking keeps it: same id, position and held items. */
    public static RemotePlayer seen(ServerPlayer other) {
        RemotePlayer copy = null;
        for (var entity : Host.mc.level.getAllEntities()) {
            if (entity instanceof RemotePlayer remote && remote.getId() == other.getId()) copy = remote;
        }
        if (copy == null) {
            copy = new RemotePlayer(Host.mc.level, other.getScoreboardName());
            copy.setId(other.getId());
            Host.mc.level.addFreshEntity(copy);
        }
        copy.setPos(other.getX(), other.getY(), other.getZ());
        for (EquipmentSlot slot : List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)) {
            copy.setItemSlot(slot, other.getItemBySlot(slot).copy());
        }
        return copy;
    }

    /** After {@code millis}, a frame of the avatar swinging at {@code attackTime}: the modifiers fill its state, then its model is posed. */
    public static <T extends Avatar & ClientAvatarEntity> Frame frame(T avatar, long millis, float attackTime) {
        Util.skip(millis);
        AvatarRenderState state = new AvatarRenderState();
        state.attackTime = attackTime;
        // Only attackTime and the modifiers fill the state; the game's renderer first extracts the
        // entity's position, pose and held items.
        for (AvatarRenderStateModifier modifier : Host.RENDER_STATE_MODIFIERS.avatarModifiers) modifier.accept(avatar, state);
        ItemStack stack = avatar.getMainHandItem();
        IClientItemExtensions extensions = Host.CLIENT_EXTENSIONS.items.get(stack.getItem());
        HumanoidModel.ArmPose pose = extensions == null ? null : extensions.getArmPose(avatar, InteractionHand.MAIN_HAND, stack);
        if (pose == null) pose = stack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        HumanoidModel<AvatarRenderState> model = new HumanoidModel<>();
        HumanoidArm arm = avatar.getMainArm();
        pose.applyTransform(model, state, arm);
        return new Frame(state, pose, arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm);
    }

    /** After {@code millis}, the local player's first-person main hand: the item's own transform, or null when vanilla's applies. */
    public static PoseStack.@Nullable Pose hand(long millis, float swing) {
        Util.skip(millis);
        LocalPlayer player = Host.mc.player;
        ItemStack stack = player.getMainHandItem();
        IClientItemExtensions extensions = Host.CLIENT_EXTENSIONS.items.get(stack.getItem());
        PoseStack pose = new PoseStack();
        boolean own = extensions != null && extensions.applyForgeHandTransform(pose, player, player.getMainArm(), stack, 0, 0, swing);
        return own ? pose.last() : null;
    }

    /** The creative inventory opening a tab: its contents are built for a player without operator rights. */
    public static List<ItemStack> creativeTab(Identifier id) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        return tab.getDisplayItems();
    }

    /** A stack's tooltip as the client shows it: name, the item's lines, then ItemTooltipEvent's listeners. */
    public static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        // Only the name and the item's own lines; the game's tooltip also lists component lines
        // such as enchantments and attribute modifiers.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Host.mc.player, lines));
        return lines.stream().map(Component::getString).toList();
    }
}
