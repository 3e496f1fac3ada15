package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.tool.LightSources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * Lets the optional dynamic-lights mods own held-tool light while they're
 * installed.
 *
 * When one of them is loaded and accepts our handler, Mega Tools switches its own
 * held light off and lets theirs drive.
 *
 * The mod itself is never referenced directly: it is reached entirely through
 * reflection, from code paths guarded by {@code ModList.isLoaded}, so Mega Tools has
 * no compile-time dependency on it.
 */
public final class DynamicLightsCompat {

    /**
     * The dynamic-lights mods we know: their mod id, and the package holding their
     * API.
     */
    private static final String[][] MODS = {
            {"sodiumdynamiclights", "dev.lambdaurora.lambdynlights.api"},
            {"lambdynlights", "dev.lambdaurora.lambdynlights.api"},
            {"ryoamiclights", "org.thinkingstudio.ryoamiclights.api"},
    };

    /**
     * Set once any provider registers and never cleared; a later provider that fails leaves it
     * true.
     */
    private static boolean active;

    private DynamicLightsCompat() {}

    /**
     * True if a lighting mod is handling held-tool light, so Mega Tools has stood down.
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * Registers with each mod that is present, independently: a failure with one provider
     * does not stop the others.
     */
    public static void init() {
        // Every listed mod that is loaded gets a handler, so two installed providers both
        // register.
        for (String[] mod : MODS) {
            if (ModList.get().isLoaded(mod[0])) {
                try {
                    register(mod[1]);
                    // Set only after register returns, so a provider that throws part-way never
                    // switches Mega Tools' own light off.
                    active = true;
                    MegaTools.LOGGER.info("{} found: it lights held tools, Mega Tools places no light blocks for this player", mod[0]);
                } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                    // LinkageError: the API jar is present but does not match what this code expects.
                    MegaTools.LOGGER.warn("{} is installed but its light API could not be used; keeping Mega Tools' own held light", mod[0], e);
                }
            }
        }
    }

    /**
     * Register a handler for player entities with mod `apiPackage`'s
     * {@code DynamicLightHandlers} / {@code DynamicLightHandler} API.
     *
     * @param apiPackage The mod's API package.
     * @throws ReflectiveOperationException The API is present but does not look the way this was
     *                                      written against: class or method removed, renamed or re-signed.
     */
    private static void register(String apiPackage) throws ReflectiveOperationException {
        Class<?> handlers = Class.forName(apiPackage + ".DynamicLightHandlers");
        Class<?> handler = Class.forName(apiPackage + ".DynamicLightHandler");

        // The handler interface is implemented through a proxy, so nothing here links against the API.
        InvocationHandler logic = (proxy, method, args) -> switch (method.getName()) {
            case "getLuminance" -> {
                // A non-player entity, or a call with an unexpected argument list, gives no light
                // rather than throwing.
                boolean lit = args != null && args.length == 1
                        && args[0] instanceof Player player
                        && LightSources.isHoldingLight(player);
                // 15 is the full light level; the handler is either fully lit or dark, with no
                // partial values.
                yield lit ? 15 : 0;
            }
            // Proxies compare by identity, so two registrations are never equal to each other.
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            case "toString" -> "MegaToolsHeldLight";
            // Player light stays on underwater.
            case "isWaterSensitive" -> false;
            // Default methods keep the API's own behaviour; only abstract methods we do not know
            // fall back to a zero value.
            default -> method.isDefault()
                    ? InvocationHandler.invokeDefault(proxy, method, args)
                    : neutral(method.getReturnType());
        };

        // One handler for the player entity type.
        Object playerLight = Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler}, logic);
        // Static method, hence the null receiver; a missing or re-signed method throws
        // NoSuchMethodException into init's catch.
        handlers.getMethod("registerDynamicLightHandler", EntityType.class, handler)
                .invoke(null, EntityType.PLAYER, playerLight);
    }

    /**
     * The neutral answer for an interface method this handler does not implement, for every type
     * an interface method can return.
     */
    private static Object neutral(Class<?> type) {
        // A proxy must not return null for a primitive return type or the call throws, so each
        // primitive gets its own zero.
        if (type == boolean.class) return false;
        if (type == char.class) return (char) 0;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0F;
        if (type == double.class) return 0D;
        return null;
    }
}
