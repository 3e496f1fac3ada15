// Stand-in for LambDynamicLights's DynamicLightHandlers: light handlers per entity type, kept and asked only while the mod is listed as loaded.
package dev.lambdaurora.lambdynlights.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModList;

public final class DynamicLightHandlers {
    private static final Map<EntityType<?>, List<DynamicLightHandler<?>>> HANDLERS = new HashMap<>();

    private DynamicLightHandlers() {
    }

    public static <T extends Entity> void registerDynamicLightHandler(EntityType<T> type, DynamicLightHandler<T> handler) {
        if (loaded()) HANDLERS.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    /** The light the mod gives the entity: the brightest answer of its type's handlers. */
    @SuppressWarnings("unchecked")
    public static int luminance(Entity entity) {
        int light = 0;
        if (!loaded()) return light;
        for (DynamicLightHandler<?> handler : HANDLERS.getOrDefault(entity.getType(), List.of())) {
            light = Math.max(light, ((DynamicLightHandler<Entity>) handler).getLuminance(entity));
        }
        return light;
    }

    private static boolean loaded() {
        return ModList.get().isLoaded("lambdynlights") || ModList.get().isLoaded("sodiumdynamiclights");
    }
}
