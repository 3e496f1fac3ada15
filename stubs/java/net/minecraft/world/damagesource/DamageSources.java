// Stand-in for Minecraft's DamageSources: ready-made damage sources looked up in BuiltInRegistries.DAMAGE_TYPE.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(BuiltInRegistries.DAMAGE_TYPE.getOrThrow(key), direct, causing);
    }

    /**
     * The game returns cached sources, but here each call builds a new one.
     */
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
}
