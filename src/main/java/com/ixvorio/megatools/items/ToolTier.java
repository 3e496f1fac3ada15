package com.ixvorio.megatools.items;

import com.ixvorio.megatools.StartupConfig;

import java.util.function.Consumer;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each tier fixes its base mining speed, its storage slot count, its feature flags, the block tag
 * it cannot harvest, its ARGB accent colour and how its item properties get a repair ingredient.
 * Durability and combat values come from the startup config.
 */
public enum ToolTier {
    STONE(StartupConfig.STONE_PAXEL, 4.0F, 0, true, true, BlockTags.INCORRECT_FOR_STONE_TOOL, -10592674,
            p -> p.repairable(ItemTags.STONE_TOOL_MATERIALS)),
    IRON(StartupConfig.IRON_PAXEL, 6.0F, 9, true, true, BlockTags.INCORRECT_FOR_IRON_TOOL, -9734270,
            p -> p.repairable(Items.IRON_INGOT)),
    DIAMOND(StartupConfig.DIAMOND_PAXEL, 8.0F, 18, true, true, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, -14841210,
            p -> p.repairable(Items.DIAMOND)),
    NETHERITE(StartupConfig.NETHERITE_PAXEL, 9.0F, 27, true, true, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, -11912387,
            p -> p.repairable(Items.NETHERITE_INGOT)),
    MEGA(StartupConfig.MEGA_TOOL, 12.0F, 36, true, true, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, -12705712,
            p -> {}),
    MEGA_ALLTHEMODIUM(StartupConfig.MEGA_TOOL_ALLTHEMODIUM, 12.0F, 36, true, true, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, -6665700,
            p -> {}),
    MEGA_VIBRANIUM(StartupConfig.MEGA_TOOL_VIBRANIUM, 12.0F, 36, true, true, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, -15638171,
            p -> {}),
    MEGA_UNOBTAINIUM(StartupConfig.MEGA_TOOL_UNOBTAINIUM, 12.0F, 36, true, true, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, -12441198,
            p -> {});

    private final StartupConfig.ToolValues config;
    private final float vanillaSpeed;
    private final int storageSlots;
    private final boolean supportTools;
    private final boolean enchantPlates;
    private final TagKey<Block> incorrectBlocksForDrops;
    private final int accentColor;
    private final Consumer<Item.Properties> repairItem;

    ToolTier(StartupConfig.ToolValues config, float vanillaSpeed, int storageSlots, boolean supportTools, boolean enchantPlates, TagKey<Block> incorrectBlocksForDrops, int accentColor, Consumer<Item.Properties> repairItem) {
        this.config = config;
        this.vanillaSpeed = vanillaSpeed;
        this.storageSlots = storageSlots;
        this.supportTools = supportTools;
        this.enchantPlates = enchantPlates;
        this.incorrectBlocksForDrops = incorrectBlocksForDrops;
        this.accentColor = accentColor;
        this.repairItem = repairItem;
    }

    public int durability() {
        return config.durability.get();
    }

    public float miningSpeed() {
        // A config entry without a speed multiplier falls back to 1.2, so diamond mines at 8.0 ×
        // 1.2 = 9.6.
        double multiplier = config.miningSpeedMultiplier != null ? config.miningSpeedMultiplier.get()
                : StartupConfig.ToolValues.DEFAULT_SPEED_MULTIPLIER;
        return (float) (vanillaSpeed * multiplier);
    }

    public float attackDamage() {
        return config.attackDamage.get().floatValue();
    }

    public float attackSpeed() {
        return config.attackSpeed.get().floatValue();
    }

    /** The storage slots this tool carries, fit by the GUI into grid rows of up to nine. */
    public int storageSlots() {
        return storageSlots;
    }

    /** Whether this tier embeds the supporting tools and offers their mode toggles. */
    public boolean supportTools() {
        return supportTools;
    }

    /** Whether this tier has the enchanting plates. */
    public boolean hasEnchantPlates() {
        return enchantPlates;
    }

    /** Whether the mode-toggle layout has a button for this toggle id. */
    public boolean hasToggle(int toggleId) {
        // Toggle ids 3 to 5 need the supporting tools and id 6 is mega-only. Any id not listed has
        // no button.
        return switch (toggleId) {
            case 0, 1, 2, 7, 8, 9, 10 -> true;
            case 3, 4, 5 -> supportTools;
            case 6 -> isMega();
            default -> false;
        };
    }

    /** Number of toggle rows in the classic layout. */
    public int toggleRows() {
        // One top row, two rows with supporting tools or one without, and one last row. That gives
        // 4 or 3 rows.
        return 1 + (supportTools ? 2 : 1) + 1;
    }

    /** Whether this tier's auto-swap has storage slots to hold tools. */
    public boolean hasAutoSwap() {
        // Every tier shown has storage slots, so each of them reports auto-swap.
        return storageSlots > 0;
    }

    /** Blocks whose drops this tool cannot harvest. */
    public TagKey<Block> incorrectBlocksForDrops() {
        return incorrectBlocksForDrops;
    }

    /** The tier's accent colour (ARGB). */
    public int accentColor() {
        return accentColor;
    }

    public void applyRepairItem(Item.Properties properties) {
        repairItem.accept(properties);
    }

    public boolean isMega() {
        // Add any new mega tier here as well, or it loses the mega-only toggle and the mega
        // layout.
        return this == MEGA || this == MEGA_ALLTHEMODIUM || this == MEGA_VIBRANIUM || this == MEGA_UNOBTAINIUM;
    }

    // Each mega tier is too weak for the blocks tagged as needing the next mega tier up.
    public boolean tooWeakFor(BlockState state) {
        // Only MEGA_UNOBTAINIUM and the non-mega tiers are never too weak through this check.
        return switch (this) {
            case MEGA -> state.is(ModTags.NEEDS_ALLTHEMODIUM_MEGA_TOOL);
            case MEGA_ALLTHEMODIUM -> state.is(ModTags.NEEDS_VIBRANIUM_MEGA_TOOL);
            case MEGA_VIBRANIUM -> state.is(ModTags.NEEDS_UNOBTAINIUM_MEGA_TOOL);
            default -> false;
        };
    }
}
