// Stand-in for Minecraft's EntityType: an entity kind with its size and eye height, registered into BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    /**
     * Only these four entity kinds are registered here; the game registers every one of its entity
     * types.
     */
    public static final EntityType<Player> PLAYER = register("player", 0.6F, 1.8F, 1.62F, false);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25F, 0.25F, 0.2125F, false);
    public static final EntityType<Sheep> SHEEP = register("sheep", 0.9F, 1.3F, 1.235F, false);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", 0.5F, 1.975F, 1.7775F, false);

    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;

    public EntityType(float width, float height, float eyeHeight, boolean fireImmune) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, float width, float height, float eyeHeight, boolean fireImmune) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<T>(width, height, eyeHeight, fireImmune));
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public boolean fireImmune() { return fireImmune; }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }
}
