// Stand-in for Minecraft's ShearsItem: shears a shearable entity (a sheep) when the stack can perform shears actions.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * There is no useOn here, while the real shears also stop a growing plant head such as kelp from
 * growing.
 */
public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return ItemAbilities.DEFAULT_SHEARS_ACTIONS.contains(ability);
    }

    /** The shearing happens on the server; the client reports success so the hand swings. */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Shearable shearable) || !shearable.readyForShearing()
                || !stack.getItem().canPerformAction(stack, ItemAbilities.SHEARS_HARVEST)) {
            return InteractionResult.PASS;
        }
        if (player.level() instanceof ServerLevel level) {
            shearable.shear(level, SoundSource.PLAYERS, stack);
            stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
