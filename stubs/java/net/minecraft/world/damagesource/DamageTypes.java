// Stand-in for Minecraft's DamageTypes: the damage types used here, registered into BuiltInRegistries.DAMAGE_TYPE at class init.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");

    private DamageTypes() {}

    /**
     * The game's DamageTypes only creates keys, and damage types come from a data-driven registry
     * rather than being filled in here.
     */
    private static ResourceKey<DamageType> register(String name, String msgId) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.DAMAGE_TYPE, id, new DamageType(msgId));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
