// Stand-in for Minecraft's Enchantments: a few enchantments, built in here (data-driven in the game), with their item and exclusive-set tags.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", "mining", 5, null);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", "durability", 3, null);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", "mining_loot", 1, "mining");
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", "mining_loot", 3, "mining");
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "sharp_weapon", 5, null);
    public static final ResourceKey<Enchantment> MENDING = register("mending", "durability", 1, null);
    /** Boots only: the stand-in has no armor, so no item in it supports this one. */
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", "foot_armor", 4, null);

    private Enchantments() {
    }

    /** Supported items: item tag enchantable/{items}; excluded: enchantment tag exclusive_set/{exclusive}, or none. */
    private static ResourceKey<Enchantment> register(String name, String items, int maxLevel, String exclusive) {
        Identifier id = Identifier.withDefaultNamespace(name);
        HolderSet<Enchantment> excluded = exclusive == null ? HolderSet.direct(List.of())
                : BuiltInRegistries.ENCHANTMENT.getOrThrow(TagKey.create(Registries.ENCHANTMENT,
                        Identifier.withDefaultNamespace("exclusive_set/" + exclusive)));
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, new Enchantment(Component.translatable("enchantment.minecraft." + name),
                BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("enchantable/" + items))),
                maxLevel, excluded));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
