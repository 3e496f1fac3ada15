package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.network.ShaderLightPayload;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Tells the server whether the client has a handheld light active, either through
 * {@link DynamicLightsCompat} or an Iris shader pack in use, via {@link ShaderLightPayload}.
 *
 * <p>The state is checked every {@link #CHECK_TICKS} ticks and sent only when it changed and
 * the server has the channel. The Iris API is reached reflectively, so Iris stays optional.</p>
 */
public final class ShaderLightClient {
    /** Ticks between checks. */
    private static final int CHECK_TICKS = 20;

    /**
     * Iris lookup runs once; these hold its result.
     */
    private static boolean irisLookedUp;
    private static @Nullable Object irisApi;
    private static @Nullable Method isShaderPackInUse;
    /** The last state sent this connection; {@code null} forces a send. */
    private static @Nullable Boolean lastSent;
    private static int cooldown;

    private ShaderLightClient() {}

    /** Forgets the sent state so the next check sends again. */
    public static void reset() {
        lastSent = null;
        cooldown = 0;
    }

    public static void tick(final Minecraft mc) {
        // Pre-decrement: after reset (cooldown 0) the first tick checks at once, then every 20
        // ticks.
        if (mc.player == null || mc.getConnection() == null || --cooldown > 0) {
            return;
        }
        cooldown = CHECK_TICKS;
        boolean active = DynamicLightsCompat.isActive() || isShaderPackActive();
        // A null lastSent always sends, even when the state is false.
        if (lastSent == null || lastSent != active) {
            // Only sent once the server has the channel; otherwise retried on a later check
            if (mc.getConnection().hasChannel(ShaderLightPayload.TYPE)) {
                // Recorded only when actually sent, so a state blocked by a missing channel is
                // tried again at the next check.
                lastSent = active;
                ClientPacketDistributor.sendToServer(new ShaderLightPayload(active));
            }
        }
    }

    private static boolean isShaderPackActive() {
        if (!irisLookedUp) {
            irisLookedUp = true;
            try {
                // Loaded by name so the mod runs without Iris present.
                final Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisApi = api.getMethod("getInstance").invoke(null);
                isShaderPackInUse = api.getMethod("isShaderPackInUse");
            } catch (final ClassNotFoundException expected) {
                // A missing Iris is normal and not logged.
                irisApi = null; // Iris isn't installed
            } catch (final Throwable unexpected) {
                irisApi = null;
                MegaTools.LOGGER.warn("Couldn't access the Iris API; shader handheld light detection is off", unexpected);
            }
        }
        if (irisApi == null) {
            return false;
        }
        try {
            return (boolean) isShaderPackInUse.invoke(irisApi);
        } catch (final Throwable unexpected) {
            // Clearing the API disables detection for the rest of the session, since the lookup is
            // not repeated.
            irisApi = null; // stop calling the API after a failure
            return false;
        }
    }
}
