// Stand-in for Minecraft's Items: the vanilla items the mod and the host's runs use, registered under their vanilla ids.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item TNT = block("tnt", Blocks.TNT);
    public static final Item WHITE_WOOL = block("white_wool", Blocks.WHITE_WOOL);
    /**
     * Torches are plain block items for the standing torch only; in the game they place a wall
     * torch when a wall is clicked, which this stub never does.
     */
    public static final Item TORCH = block("torch", Blocks.TORCH);
    public static final Item SOUL_TORCH = block("soul_torch", Blocks.SOUL_TORCH);
    public static final Item REDSTONE_TORCH = block("redstone_torch", Blocks.REDSTONE_TORCH);
    public static final Item BARRIER = register("barrier", p -> new BlockItem(Blocks.BARRIER, p), new Item.Properties().rarity(Rarity.EPIC));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties().fireResistant());
    public static final Item CLOCK = register("clock", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    /**
     * The diamond block is a plain item here, while in the game it is a block item that places the
     * block.
     */
    public static final Item DIAMOND_BLOCK = register("diamond_block", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties());
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item.Properties());

    public static final Item STONE_SWORD = sword("stone_sword", 131, new Item.Properties());
    public static final Item STONE_SHOVEL = tool("stone_shovel", ToolKind.SHOVEL, BlockTags.INCORRECT_FOR_STONE_TOOL, 4.0F, 131, new Item.Properties());
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", ToolKind.PICKAXE, BlockTags.INCORRECT_FOR_STONE_TOOL, 4.0F, 131, new Item.Properties());
    public static final Item STONE_AXE = tool("stone_axe", ToolKind.AXE, BlockTags.INCORRECT_FOR_STONE_TOOL, 4.0F, 131, new Item.Properties());
    public static final Item STONE_HOE = tool("stone_hoe", ToolKind.HOE, BlockTags.INCORRECT_FOR_STONE_TOOL, 4.0F, 131, new Item.Properties());
    public static final Item IRON_SWORD = sword("iron_sword", 250, new Item.Properties());
    public static final Item IRON_SHOVEL = tool("iron_shovel", ToolKind.SHOVEL, BlockTags.INCORRECT_FOR_IRON_TOOL, 6.0F, 250, new Item.Properties());
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", ToolKind.PICKAXE, BlockTags.INCORRECT_FOR_IRON_TOOL, 6.0F, 250, new Item.Properties());
    public static final Item IRON_AXE = tool("iron_axe", ToolKind.AXE, BlockTags.INCORRECT_FOR_IRON_TOOL, 6.0F, 250, new Item.Properties());
    public static final Item IRON_HOE = tool("iron_hoe", ToolKind.HOE, BlockTags.INCORRECT_FOR_IRON_TOOL, 6.0F, 250, new Item.Properties());
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 1561, new Item.Properties());
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", ToolKind.SHOVEL, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8.0F, 1561, new Item.Properties());
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", ToolKind.PICKAXE, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8.0F, 1561, new Item.Properties());
    public static final Item DIAMOND_AXE = tool("diamond_axe", ToolKind.AXE, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8.0F, 1561, new Item.Properties());
    public static final Item DIAMOND_HOE = tool("diamond_hoe", ToolKind.HOE, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8.0F, 1561, new Item.Properties());
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 2031, new Item.Properties().fireResistant());
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", ToolKind.SHOVEL, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 9.0F, 2031, new Item.Properties().fireResistant());
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", ToolKind.PICKAXE, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 9.0F, 2031, new Item.Properties().fireResistant());
    public static final Item NETHERITE_AXE = tool("netherite_axe", ToolKind.AXE, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 9.0F, 2031, new Item.Properties().fireResistant());
    public static final Item NETHERITE_HOE = tool("netherite_hoe", ToolKind.HOE, BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 9.0F, 2031, new Item.Properties().fireResistant());

    public static final Item SHEARS = register("shears", ShearsItem::new, new Item.Properties().durability(238)
            .component(DataComponents.TOOL, new Tool(List.of(
                    Tool.Rule.minesAndDrops(HolderSet.direct(Block::builtInRegistryHolder, Blocks.COBWEB), 15.0F),
                    Tool.Rule.overrideSpeed(blocks().getOrThrow(BlockTags.LEAVES), 15.0F),
                    Tool.Rule.overrideSpeed(blocks().getOrThrow(BlockTags.WOOL), 5.0F),
                    Tool.Rule.overrideSpeed(HolderSet.direct(Block::builtInRegistryHolder, Blocks.VINE, Blocks.GLOW_LICHEN), 2.0F)),
                    1.0F, 1, true)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new, new Item.Properties().durability(64));
    public static final Item BRUSH = register("brush", BrushItem::new, new Item.Properties().durability(64));

    /** The tool kinds: which block tag each mines. */
    private enum ToolKind {
        PICKAXE(BlockTags.MINEABLE_WITH_PICKAXE, Item::new),
        AXE(BlockTags.MINEABLE_WITH_AXE, AxeItem::new),
        SHOVEL(BlockTags.MINEABLE_WITH_SHOVEL, ShovelItem::new),
        HOE(BlockTags.MINEABLE_WITH_HOE, HoeItem::new);

        private final TagKey<Block> mineable;
        private final Function<Item.Properties, Item> factory;

        ToolKind(TagKey<Block> mineable, Function<Item.Properties, Item> factory) {
            this.mineable = mineable;
            this.factory = factory;
        }
    }

    private static HolderGetter<Block> blocks() {
        return BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
    }

    /**
     * Tools here get only durability, tool and weapon components; the game also gives them attack
     * damage and attack speed modifiers, enchantability and repair materials.
     */
    private static Item tool(String name, ToolKind kind, TagKey<Block> incorrect, float speed, int durability, Item.Properties properties) {
        Tool tool = new Tool(List.of(Tool.Rule.deniesDrops(blocks().getOrThrow(incorrect)),
                Tool.Rule.minesAndDrops(blocks().getOrThrow(kind.mineable), speed)), 1.0F, 1, true);
        return register(name, kind.factory, properties.durability(durability).component(DataComponents.TOOL, tool)
                .component(DataComponents.WEAPON, new Weapon(2)));
    }

    private static Item sword(String name, int durability, Item.Properties properties) {
        // The game's sword tool also speeds up mining of sword-efficient blocks; this stub keeps
        // only the cobweb rule.
        Tool tool = new Tool(List.of(Tool.Rule.minesAndDrops(HolderSet.direct(Block::builtInRegistryHolder, Blocks.COBWEB), 15.0F)),
                1.0F, 2, false);
        return register(name, Item::new, properties.durability(durability).component(DataComponents.TOOL, tool)
                .component(DataComponents.WEAPON, new Weapon(1)));
    }

    private static Item block(String name, Block block) {
        return register(name, p -> new BlockItem(block, p), new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, Item::new, properties);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }
}
