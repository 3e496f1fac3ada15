/*
 * Defines one item class for a combined digging tool whose behaviour depends on its tier and on
 * per-stack settings read through ToolData. The constructor folds the tier into the item
 * properties: tool mining rules, weapon wear, attack attributes, durability, fire resistance and
 * rarity. Wear is clamped by setDamage and damageItem so a stack stops one point short of its
 * maximum, where isBroken turns true and most actions refuse to work. Right-clicking a block runs
 * useOn, which tries brush, TNT ignition, torch placement, strip, path/till, shear and ignite in a
 * fixed order by calling the matching vanilla items. The first action that consumes the click
 * wins.
 */
package com.ixvorio.megatools.items;

import com.ixvorio.megatools.KeyNames;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.tool.Ignitables;
import com.ixvorio.megatools.tool.LightSources;
import com.ixvorio.megatools.tool.MegaToolPoke;
import com.ixvorio.megatools.tool.ToolData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.jspecify.annotations.Nullable;

public class MultiToolItem extends Item {
    /**
     * Fixed for each registered item and consulted by mining, drop, tooltip and swing logic.
     */
    private final ToolTier tier;
    /**
     * The registered TOOL component includes shear speed rules whenever the tier supports tools,
     * so this second rule set without them lets getDestroySpeed drop those speeds per stack.
     */
    private final Tool toolWithoutShears;

    public MultiToolItem(ToolTier tier, Properties properties) {
        // The call to super must come first, so the tier is applied to the properties by a static
        // helper that returns them.
        super(applyTier(tier, properties));
        this.tier = tier;
        this.toolWithoutShears = createToolComponent(tier, false);
    }

    public ToolTier getTier() {
        return tier;
    }

    /**
     * A damageable tool counts as broken once its damage reaches max minus one, the ceiling kept
     * by setDamage and damageItem. For example, with max 250 a damage of 249 is broken. Tiers
     * without durability are never broken.
     */
    public static boolean isBroken(ItemStack stack) {
        if (!(stack.getItem() instanceof MultiToolItem)) {
            return false;
        }
        return stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage() - 1;
    }

    /**
     * Returns the wear actually to apply, capped at the points left before the broken state. For
     * example, with max 250, damage 247 and amount 5, usable is 2 and 2 is returned. An already
     * broken stack yields 0. Non-positive amounts and undamageable stacks are returned unchanged.
     */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<Item> onBroken) {
        if (amount <= 0 || !stack.isDamageableItem()) {
            return amount;
        }
        int usable = stack.getMaxDamage() - 1 - stack.getDamageValue();
        return Math.max(0, Math.min(amount, usable));
    }

    @Override
    public void setDamage(ItemStack stack, int damage) {
        int max = stack.getMaxDamage();
        // The clamp applies only when the stack has a maximum; with max 0 the value is passed
        // through as given.
        super.setDamage(stack, max > 0 ? Math.min(damage, max - 1) : damage);
    }

    public static boolean isMegaTool(ItemStack stack) {
        return stack.getItem() instanceof MultiToolItem tool && tool.getTier().isMega();
    }

    public static void showBrokenMessage(Player player) {
        // Sent only on the client side, so a server-side call shows nothing.
        if (player.level().isClientSide()) {
            player.sendOverlayMessage(
                    Component.translatable("message.megatools.tool_broken").withStyle(ChatFormatting.RED));
        }
    }

    private static Properties applyTier(ToolTier tier, Properties properties) {
        // Shear rules go into the registered component only for tiers with support tools.
        // Weapon(1) costs one durability point per attack, and setNoCombineRepair stops two tools
        // from being merged to repair.
        properties.component(DataComponents.TOOL, createToolComponent(tier, tier.supportTools()))
                  .component(DataComponents.WEAPON, new Weapon(1))
                  .attributes(createAttributes(tier))
                  .setNoCombineRepair();
        tier.applyRepairItem(properties);

        // Tiers with zero durability are unbreakable but still limited to one item per stack.
        if (tier.durability() > 0) {
            properties.durability(tier.durability());
        } else {
            properties.stacksTo(1);
        }

        // Mega tiers are fire resistant and epic; netherite is only fire resistant.
        if (tier.isMega()) {
            properties.fireResistant().rarity(Rarity.EPIC);
        } else if (tier == ToolTier.NETHERITE) {
            properties.fireResistant();
        }
        return properties;
    }

    private static Tool createToolComponent(ToolTier tier, boolean withShears) {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        List<Tool.Rule> rules = new ArrayList<>();
        // Rules are matched in order, so this deny rule, added only for non-mega tiers, stops
        // drops from blocks in the tier's incorrect tag before later rules can allow them. Mega
        // tiers decide drops in isCorrectToolForDrops instead.
        if (!tier.isMega()) {
            rules.add(Tool.Rule.deniesDrops(blocks.getOrThrow(tier.incorrectBlocksForDrops())));
        }
        // Cobwebs mine at 15 and drop, as with a sword or shears.
        rules.add(Tool.Rule.minesAndDrops(HolderSet.direct(Block::builtInRegistryHolder, Blocks.COBWEB), 15.0F));
        if (withShears) {
            rules.add(Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.LEAVES), 15.0F));
            rules.add(Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.WOOL), 5.0F));
            rules.add(Tool.Rule.overrideSpeed(
                    HolderSet.direct(Block::builtInRegistryHolder, Blocks.VINE, Blocks.GLOW_LICHEN), 2.0F));
        }
        // The broad mineable tag comes last so the more specific speeds above take precedence.
        rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(ModTags.MINEABLE_WITH_PAXEL), tier.miningSpeed()));
        // Default speed 1.0 for unmatched blocks. Mega tools take no wear per mined block while
        // others take 1, and the final flag allows breaking blocks in creative.
        return new Tool(rules, 1.0F, tier.isMega() ? 0 : 1, true);
    }

    private static ItemAttributeModifiers createAttributes(ToolTier tier) {
        // The player's base attack damage of 1 and speed of 4 are subtracted so the totals match
        // the tier. For example, an attack speed of 1.2 gives a modifier of -2.8.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID, tier.attackDamage() - 1.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID, tier.attackSpeed() - 4.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /**
     * Component changes such as wear or settings do not replay the equip animation; only a slot
     * change or a different item does.
     */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }

    /**
     * Gives full light level 15 while LightSources reports the stack as a light source, otherwise
     * none.
     */
    public int getLightEmission(Player player, ItemStack stack) {
        return LightSources.givesLight(stack) ? 15 : 0;
    }

    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        // Only a main-hand swing of a mega tool by the local player notifies MegaToolPoke.
        // Returning false lets the swing go ahead normally.
        if (tier.isMega() && hand == InteractionHand.MAIN_HAND
                && entity instanceof Player player && player.isLocalPlayer()) {
            MegaToolPoke.onLocalSwing();
        }
        return false;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Blocks in NOT_MINEABLE get bare hand speed from mega tools, and isCorrectToolForDrops
        // also denies their drops.
        if (tier.isMega() && state.is(ModTags.NOT_MINEABLE)) {
            return 1.0F;
        }
        // With the support tool present but shears not unlocked, the shear-free tool is
        // used, so leaves, wool, vines and glow lichen lose their shear speeds.
        if (tier.supportTools() && !ToolData.supportAbility(stack, ToolSettings.SHEAR)) {
            return toolWithoutShears.getMiningSpeed(state);
        }
        return super.getDestroySpeed(stack, state);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Broken tools never count as correct, so blocks that need a tool drop nothing.
        if (isBroken(stack)) {
            return false;
        }
        if (tier.isMega()) {
            // Mega tiers ignore the component's rules here and decide by the exclusion tag and
            // tooWeakFor.
            return !state.is(ModTags.NOT_MINEABLE) && !tier.tooWeakFor(state);
        }
        return super.isCorrectToolForDrops(stack, state);
    }

    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        // Normalises the instance to a stack; a template is turned into a new stack, and any other
        // kind becomes empty and is refused.
        ItemStack stack;
        if (instance instanceof ItemStack itemStack) {
            stack = itemStack;
        } else if (instance instanceof ItemStackTemplate template) {
            stack = template.create();
        } else {
            stack = ItemStack.EMPTY;
        }
        if (stack.isEmpty() || isBroken(stack)) {
            return false;
        }
        ToolSettings settings = ToolData.getSettings(stack);

        // Axe, shovel and hoe transforms check the user's toggle bits. Shears, brush and flint
        // instead check the support abilities.
        if (ability == ItemAbilities.AXE_STRIP || ability == ItemAbilities.AXE_SCRAPE
                || ability == ItemAbilities.AXE_WAX_OFF) {
            return settings.has(ToolSettings.STRIP);
        }
        if (ability == ItemAbilities.SHOVEL_FLATTEN) {
            return settings.has(ToolSettings.PATH);
        }
        if (ability == ItemAbilities.HOE_TILL) {
            return settings.has(ToolSettings.TILL);
        }
        if (ItemAbilities.DEFAULT_SHEARS_ACTIONS.contains(ability)) {
            return ToolData.supportAbility(stack, ToolSettings.SHEAR);
        }
        if (ItemAbilities.DEFAULT_BRUSH_ACTIONS.contains(ability)) {
            return ToolData.supportAbility(stack, ToolSettings.BRUSH);
        }
        if (ItemAbilities.DEFAULT_FLINT_ACTIONS.contains(ability)) {
            return ToolData.supportAbility(stack, ToolSettings.IGNITE);
        }

        // Other axe, shovel and hoe actions and sword sweep are always granted while the tool is
        // not broken.
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(ability)
                || ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(ability)
                || ItemAbilities.DEFAULT_HOE_ACTIONS.contains(ability)
                || ability == ItemAbilities.SWORD_SWEEP;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // The message is only shown client-side; PASS lets other handlers take the click.
        if (isBroken(stack)) {
            if (context.getPlayer() != null) {
                showBrokenMessage(context.getPlayer());
            }
            return InteractionResult.PASS;
        }

        ToolSettings settings = ToolData.getSettings(stack);
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        boolean support = ToolData.hasSupportTool(stack);

        // Brushing only starts the use here; onUseTick then drives the vanilla brush each tick.
        if (support && settings.has(ToolSettings.BRUSH) && player != null && isBrushable(level, pos)) {
            player.startUsingItem(context.getHand());
            return InteractionResult.CONSUME;
        }
        // TNT is tried before the generic flint-and-steel path at the end, so clicking TNT lights
        // it instead of placing fire.
        if (support && settings.has(ToolSettings.IGNITE)) {
            InteractionResult result = tryIgniteTnt(context, stack);
            if (result.consumesAction()) {
                return result;
            }
        }
        // Torches are tried before stripping, so a click on a log with torches stored places a
        // torch.
        if (settings.has(ToolSettings.PLACE_TORCH)) {
            InteractionResult result = tryPlaceTorch(context, stack);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (settings.has(ToolSettings.STRIP)) {
            // The vanilla axe acts on the same context, so it reads, wears and changes the
            // multitool held in hand.
            InteractionResult result = Items.IRON_AXE.useOn(context);
            if (result.consumesAction()) {
                return result;
            }
        }

        // Sneaking swaps the order to hoe first, so a shift-click on grass tills it instead of
        // making a path.
        boolean sneaking = player != null && player.isSecondaryUseActive();
        Item first = sneaking ? Items.IRON_HOE : Items.IRON_SHOVEL;
        Item second = sneaking ? Items.IRON_SHOVEL : Items.IRON_HOE;

        InteractionResult result = tryDigAction(first, settings, context);
        if (result.consumesAction()) {
            return result;
        }
        result = tryDigAction(second, settings, context);
        if (result.consumesAction()) {
            return result;
        }

        // Shear and ignite are last resorts, tried only after every digging action passed.
        if (support && settings.has(ToolSettings.SHEAR)) {
            InteractionResult shearResult = Items.SHEARS.useOn(context);
            if (shearResult.consumesAction()) {
                return shearResult;
            }
        }
        if (support && settings.has(ToolSettings.IGNITE)) {
            InteractionResult igniteResult = Items.FLINT_AND_STEEL.useOn(context);
            if (igniteResult.consumesAction()) {
                return igniteResult;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Lights TNT with the tool directly, without going through flint and steel.
     */
    private static InteractionResult tryIgniteTnt(UseOnContext context, ItemStack tool) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!Ignitables.isTnt(state)) {
            return InteractionResult.PASS;
        }
        Player player = context.getPlayer();
        // Only the server changes the world; the client returns SUCCESS as well so the hand
        // swings.
        if (!level.isClientSide()) {
            if (!state.onCaughtFire(level, pos, context.getClickedFace(), player)) {
                // FAIL stops useOn from trying any later action on this block.
                return InteractionResult.FAIL;
            }
            // Updates neighbours and clients, and re-renders at once.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            if (player != null) {
                // Costs one point of wear and records a flint-and-steel use for statistics.
                tool.hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
                player.awardStat(Stats.ITEM_USED.get(Items.FLINT_AND_STEEL));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Places one torch from the tool's stored torch stack through the torch's own BlockItem
     * placement.
     */
    private static InteractionResult tryPlaceTorch(UseOnContext context, ItemStack tool) {
        ItemStack torches = ToolData.getTorches(tool);
        if (torches.isEmpty() || !(torches.getItem() instanceof BlockItem blockItem)) {
            return InteractionResult.PASS;
        }
        // The hit result is rebuilt from the original click so placement uses the same face and
        // position.
        BlockHitResult hit = new BlockHitResult(
                context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), context.isInside());
        BlockPlaceContext placeContext = new BlockPlaceContext(
                context.getLevel(), context.getPlayer(), context.getHand(), torches.copyWithCount(1), hit);
        InteractionResult result = blockItem.place(placeContext);
        Player player = context.getPlayer();
        // Only the server deducts, and creative players keep their torches. For example, 12 stored
        // becomes 11, and 1 becomes an empty stack.
        if (result.consumesAction() && !context.getLevel().isClientSide()
                && (player == null || !player.getAbilities().instabuild)) {
            ToolData.setTorches(tool, torches.copyWithCount(torches.getCount() - 1));
        }
        return result;
    }

    /**
     * Migrates the legacy light component: its stack is merged into the tool's torch storage
     * when it is a matching torch that fits, otherwise it is handed back to the player.
     */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // The legacy component is removed before its contents are handled, so the migration runs
        // once per stack.
        if (!stack.has(ModDataComponents.TOOL_LIGHT.get())) {
            return;
        }
        ItemStack legacy = ToolData.getLegacyLight(stack);
        stack.remove(ModDataComponents.TOOL_LIGHT.get());
        if (legacy.isEmpty()) {
            return;
        }
        ItemStack current = ToolData.getTorches(stack);
        // Merging needs a torch of the same kind and components and a total of at most 256. For
        // example, 200 stored plus 64 is 264, so the stack goes back to the player.
        boolean fits = LightSources.isTorch(legacy)
                && (current.isEmpty() || ItemStack.isSameItemSameComponents(current, legacy))
                && current.getCount() + legacy.getCount() <= 256;
        if (fits) {
            ToolData.setTorches(stack, legacy.copyWithCount(current.getCount() + legacy.getCount()));
        } else if (entity instanceof Player player && !player.getInventory().add(legacy)) {
            player.drop(legacy, false);
        }
    }

    /**
     * Runs the vanilla shovel or hoe click only when the matching setting is on; otherwise it
     * passes.
     */
    private static InteractionResult tryDigAction(Item vanillaTool, ToolSettings settings, UseOnContext context) {
        if (vanillaTool == Items.IRON_SHOVEL && !settings.has(ToolSettings.PATH)) {
            return InteractionResult.PASS;
        }
        if (vanillaTool == Items.IRON_HOE && !settings.has(ToolSettings.TILL)) {
            return InteractionResult.PASS;
        }
        return vanillaTool.useOn(context);
    }

    private static boolean isBrushable(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Counts as brushable by block class, by the BRUSHABLE tag, or by a brushable block entity
        // at the position.
        return state.getBlock() instanceof BrushableBlock
                || state.is(ModTags.BRUSHABLE)
                || level.getBlockEntity(pos) instanceof BrushableBlockEntity;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // A long use window of 200 ticks lets brushing continue; 0 means the item has no held use
        // without a support tool.
        return ToolData.hasSupportTool(stack) ? 200 : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ToolData.hasSupportTool(stack) ? ItemUseAnimation.BRUSH : ItemUseAnimation.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // Each tick passes the work to the vanilla brush, and use stops at once if brushing is
        // unavailable or the tool broke mid-use.
        if (ToolData.supportAbility(stack, ToolSettings.BRUSH) && !isBroken(stack)) {
            Items.BRUSH.onUseTick(level, entity, stack, remainingUseDuration);
        } else {
            entity.releaseUsingItem();
        }
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Without the shear ability the click passes silently, before the broken check, so no
        // message is shown.
        if (!ToolData.supportAbility(stack, ToolSettings.SHEAR)) {
            return InteractionResult.PASS;
        }
        if (isBroken(stack)) {
            showBrokenMessage(player);
            return InteractionResult.PASS;
        }
        return Items.SHEARS.interactLivingEntity(stack, player, target, hand);
    }

    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        // No enchantment is ever accepted on this item.
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        if (isBroken(stack)) {
            // Only these four tiers name a repair material for the hint; other tiers show just the
            // broken line.
            Item material = switch (tier) {
                case STONE -> Items.COBBLESTONE;
                case IRON -> Items.IRON_INGOT;
                case DIAMOND -> Items.DIAMOND;
                case NETHERITE -> Items.NETHERITE_INGOT;
                default -> null;
            };
            tooltip.accept(Component.translatable("tooltip.megatools.broken").withStyle(ChatFormatting.RED));
            if (material != null) {
                tooltip.accept(Component.translatable("tooltip.megatools.repair_hint",
                        new ItemStack(material).getHoverName()).withStyle(ChatFormatting.RED));
            }
        }
        tooltip.accept(Component.translatable("tooltip.megatools.open_gui", Component.keybind(KeyNames.OPEN_GUI))
                .withStyle(ChatFormatting.GRAY));
        // Shows used and total slots only for tiers that have storage.
        if (tier.storageSlots() > 0) {
            int used = ToolData.countStoredItems(stack);
            tooltip.accept(Component.translatable("tooltip.megatools.storage", used, tier.storageSlots())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (tier.isMega()) {
            // Mega tools say whether this stack can wear out.
            tooltip.accept(Component.translatable(stack.isDamageableItem()
                    ? "tooltip.megatools.mega_breakable" : "tooltip.megatools.mega").withStyle(ChatFormatting.GOLD));
        }
        // The mega and allthemodium lines are shown only while the allthemodium flag in ModItems
        // is set; the other two tiers always get their line.
        if (ModItems.ALLTHEMODIUM && tier == ToolTier.MEGA) {
            tooltip.accept(Component.translatable("tooltip.megatools.mega_tier.mega").withStyle(ChatFormatting.DARK_GRAY));
        } else if (ModItems.ALLTHEMODIUM && tier == ToolTier.MEGA_ALLTHEMODIUM) {
            tooltip.accept(Component.translatable("tooltip.megatools.mega_tier.allthemodium").withStyle(ChatFormatting.DARK_GRAY));
        } else if (tier == ToolTier.MEGA_VIBRANIUM) {
            tooltip.accept(Component.translatable("tooltip.megatools.mega_tier.vibranium").withStyle(ChatFormatting.DARK_GRAY));
        } else if (tier == ToolTier.MEGA_UNOBTAINIUM) {
            tooltip.accept(Component.translatable("tooltip.megatools.mega_tier.all").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
