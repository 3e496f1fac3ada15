// Stand-in for Minecraft's BuiltInRegistries: one Registry per built-in registry; vanilla and mod content register into them.
package net.minecraft.core.registries;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /** Every registry below, under its key's location. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = create(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    /**
     * Not defaulted in this stub, so an unknown entity type id gives null, whereas the game's
     * entity type registry falls back to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    /** Data-driven in the game; built-in here so that damage types and enchantments have holders, keys and tags. */
    public static final Registry<DamageType> DAMAGE_TYPE = create(Registries.DAMAGE_TYPE, null);
    public static final Registry<Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT, null);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        return Registry.register(REGISTRY, key.location(), new Registry<>(key, defaultKey));
    }

    /** The built-in registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRY.getValue(key.location());
    }

    public static <T> HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) {
        return registry;
    }
}
