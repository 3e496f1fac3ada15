// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names and runs need, hardness as data, registered at class init.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().replaceable().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F));
    /**
     * A plain Block here, as are farmland, leaves and vine, so its random ticks do nothing, unlike
     * Minecraft, where these blocks spread, dry out, decay or grow.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F).randomTicks());
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Properties.of().strength(0.65F));
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of().strength(0.6F).randomTicks());
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F));
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of().strength(0.6F));
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", p -> new BrushableBlock(SAND, p), Properties.of().strength(0.25F).pushReaction(PushReaction.DESTROY));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", p -> new BrushableBlock(GRAVEL, p), Properties.of().strength(0.25F).pushReaction(PushReaction.DESTROY));
    /**
     * No axis property here, unlike Minecraft's logs, whose state records the axis they lie along.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().strength(2.0F));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, Properties.of().strength(2.0F));
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new, Properties.of().strength(0.2F).noOcclusion().randomTicks());
    public static final Block WHITE_WOOL = register("white_wool", Block::new, Properties.of().strength(0.8F));
    public static final Block IRON_ORE = register("iron_ore", Block::new, Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", Block::new, Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block COBWEB = register("cobweb", Block::new, Properties.of().strength(4.0F).noCollision().requiresCorrectToolForDrops());
    public static final Block VINE = register("vine", Block::new, Properties.of().strength(0.2F).noCollision().replaceable().randomTicks());
    public static final Block GLOW_LICHEN = register("glow_lichen", Block::new, Properties.of().strength(0.2F).noCollision().replaceable().lightLevel(s -> 7));
    public static final Block TORCH = register("torch", BaseTorchBlock::new, Properties.of().instabreak().noCollision().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY));
    /**
     * No facing property here, unlike Minecraft's wall torch, whose state records the wall it
     * hangs on.
     */
    public static final Block WALL_TORCH = register("wall_torch", BaseTorchBlock::new, Properties.of().instabreak().noCollision().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY));
    public static final Block SOUL_TORCH = register("soul_torch", BaseTorchBlock::new, Properties.of().instabreak().noCollision().lightLevel(s -> 10).pushReaction(PushReaction.DESTROY));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().strength(100.0F).noCollision().replaceable().noLootTable().pushReaction(PushReaction.DESTROY));
    public static final Block FIRE = register("fire", BaseFireBlock::new, Properties.of().instabreak().noCollision().replaceable().noLootTable().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY));
    public static final Block TNT = register("tnt", TntBlock::new, Properties.of().instabreak());
    public static final Block NETHER_PORTAL = register("nether_portal", Block::new, Properties.of().strength(-1.0F).noCollision().noLootTable().lightLevel(s -> 11).pushReaction(PushReaction.BLOCK));
    public static final Block BARRIER = register("barrier", Block::new, Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion());
    /**
     * Always emits 7 and has no lit property, unlike Minecraft, where only a lit redstone torch
     * gives light.
     */
    public static final Block REDSTONE_TORCH = register("redstone_torch", BaseTorchBlock::new, Properties.of().instabreak().noCollision().lightLevel(s -> 7).pushReaction(PushReaction.DESTROY));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", Block::new, Properties.of().strength(55.0F, 1200.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    /**
     * Emits no light and has no level property, unlike Minecraft's light block, whose level sets
     * its light.
     */
    public static final Block LIGHT = register("light", Block::new, Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noCollision().replaceable());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable().lightLevel(s -> 1));
    public static final Block END_PORTAL = register("end_portal", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noCollision().noLootTable().lightLevel(s -> 15));
    public static final Block END_GATEWAY = register("end_gateway", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noCollision().noLootTable().lightLevel(s -> 15));
    public static final Block COMMAND_BLOCK = register("command_block", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block STRUCTURE_BLOCK = register("structure_block", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block JIGSAW = register("jigsaw", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());

    private Blocks() {}

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
