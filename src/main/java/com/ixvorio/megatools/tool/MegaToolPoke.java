package com.ixvorio.megatools.tool;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Util;

/**
 * Animation state for the mega tool's mining pose: a tilt that eases in and out,
 * and a short thrust played once the tool is fully tilted. The local player and
 * remote players keep separate states; the local one is driven by its own breaks
 * ({@link #triggerLocal}) and presses ({@link #pressLocal}), remote ones by pokes
 * from the server ({@link #triggerRemote}). All timing is in milliseconds.
 */
public final class MegaToolPoke {

    /** Duration of one tilt direction ({@code 0→1} or {@code 1→0}). */
    public static final long TILT_MS = 120;
    /** Duration of one thrust. */
    public static final long THRUST_MS = 220;
    /** Thrust progress from which a new trigger may queue another thrust. */
    private static final float RESTART_AT = 0.6f;
    /** How long a local press keeps the tool tilted. */
    private static final long CLICK_HOLD_MS = 420;
    /** How long after a remote poke the remote tool stays tilted. */
    private static final long REMOTE_HOLD_MS = 700;
    /** A time far in the past, meaning "never". */
    private static final long NEVER = -0x2000_0000_0000_0000L;
    /** Remote states without a poke for this long are pruned. */
    private static final long REMOTE_FORGET_MS = 30_000;
    /** Last time the remote states were pruned. */
    private static long lastPrune;
    /** A swing within this time after a use input counts as a use swing. */
    private static final long USE_SWING_WINDOW_MS = 150;

    /** Tilt and thrust state of one player. */
    public static final class State {
        /** Tilt from {@code 0} (rest) to {@code 1} (fully tilted). */
        private float tilt;
        /** Time of the last update, or {@code -1} before the first. */
        private long lastUpdate = -1;
        /** Start time of the current thrust, or {@link #NEVER}. */
        private long thrustStart = NEVER;
        /** A thrust waits to start once the tool is fully tilted. */
        private boolean jabPending;
        /** Remote only: time of the last poke. */
        private long lastPoke = NEVER;
        /** Local only: the tool stays tilted until this time ({@link #pressLocal}). */
        private long holdUntil = NEVER;

        /** {@code 0} (rest) to {@code 1} (fully tilted). */
        public float tilt() {
            return tilt;
        }

        /** The thrust offset: {@code 0} (rest) → {@code 1} (max) → {@code 0}. */
        public float thrust() {
            float progress = thrustProgress(Util.getMillis());
            // Sine over 0..1 gives 0 at the ends and 1 at the middle: at progress 0.5 the thrust
            // is at its maximum.
            return progress < 0 ? 0 : (float) Math.sin(Math.PI * progress);
        }

        /** Thrust progress {@code 0→1}, or {@code -1} when no thrust is playing. */
        private float thrustProgress(long now) {
            if (thrustStart == NEVER)
                return -1;
            long elapsed = now - thrustStart;
            return elapsed >= THRUST_MS ? -1 : elapsed / (float) THRUST_MS;
        }

        private void trigger(long now) {
            // At most one thrust is queued; further triggers are dropped until it starts.
            if (jabPending)
                return;
            float running = thrustProgress(now);
            // A thrust under 60% done swallows the trigger; past that another thrust may queue.
            // Example: with 220 ms, from 132 ms on.
            if (running >= 0 && running < RESTART_AT)
                return;
            jabPending = true;
        }

        private void update(long now, boolean wantTilt) {
            // The first update moves nothing, and a gap over 100 ms is capped so a stall can't
            // jump the tilt.
            long dt = lastUpdate < 0 ? 0 : Math.min(now - lastUpdate, 100);
            lastUpdate = now;

            // Tilt toward 1 while wanted, a thrust is pending or playing, or a press
            // is held; otherwise back toward 0. A pending thrust starts once fully tilted.
            boolean jabPlaying = thrustProgress(now) >= 0;
            float target = wantTilt || jabPending || jabPlaying || now < holdUntil ? 1 : 0;
            // Example: 60 ms at 120 ms per direction moves the tilt by 0.5.
            float step = dt / (float) TILT_MS;
            tilt = target > tilt ? Math.min(target, tilt + step) : Math.max(target, tilt - step);
            // A pending thrust only starts once the tilt reaches 1, so it always plays from the
            // fully tilted pose.
            if (jabPending && tilt >= 1) {
                jabPending = false;
                thrustStart = now;
            }
        }
    }

    private static long useInputAt = NEVER;
    private static boolean useSwing;

    private static final State LOCAL = new State();
    private static final Map<Integer, State> REMOTE = new HashMap<>();

    private MegaToolPoke() {
    }

    /** Triggers a thrust on the local state; called by {@link MegaToolMining} on a permitted break. */
    public static void triggerLocal() {
        LOCAL.trigger(Util.getMillis());
    }

    /** Keeps the local tool tilted for {@link #CLICK_HOLD_MS}. */
    public static void pressLocal() {
        LOCAL.holdUntil = Util.getMillis() + CLICK_HOLD_MS;
    }

    /** Advances the local state to now and returns it. */
    public static State updateLocal(boolean wantTilt) {
        LOCAL.update(Util.getMillis(), wantTilt);
        return LOCAL;
    }

    /** Records the time of a use input. */
    public static void markUseInput() {
        useInputAt = Util.getMillis();
    }

    /** An attack input clears the use-swing mark. */
    public static void markAttackInput() {
        useSwing = false;
    }

    /** Marks the local swing as a use swing when it closely follows a use input. */
    public static void onLocalSwing() {
        // Example: a swing 100 ms after a use input is a use swing; one 200 ms after is not.
        useSwing = Util.getMillis() - useInputAt <= USE_SWING_WINDOW_MS;
    }

    /** Whether the last local swing came from a use input. */
    public static boolean isUseSwing() {
        return useSwing;
    }

    /** The local state without advancing it. */
    public static State peekLocal() {
        return LOCAL;
    }

    /** Triggers a thrust for a remote player; prunes stale remote states at most every 5 seconds. */
    public static void triggerRemote(int entityId) {
        long now = Util.getMillis();
        // Pruning is rate-limited to once per 5 seconds and only runs on a remote poke.
        if (now - lastPrune > 5_000) {
            lastPrune = now;
            REMOTE.values().removeIf(s -> now - s.lastPoke > REMOTE_FORGET_MS);
        }
        State state = REMOTE.computeIfAbsent(entityId, id -> new State());
        state.lastPoke = now;
        state.trigger(now);
    }

    /**
     * Advances a remote state to now and returns it, or {@code null} if there is
     * none; the state is dropped once untilted and without a poke for 5 seconds.
     */
    public static State updateRemote(int entityId) {
        State state = REMOTE.get(entityId);
        if (state == null)
            return null;
        long now = Util.getMillis();
        state.update(now, now - state.lastPoke < REMOTE_HOLD_MS);
        // Untilted alone isn't enough: a state is kept for 5 seconds after its last poke.
        if (state.tilt <= 0 && now - state.lastPoke > 5_000)
            REMOTE.remove(entityId);
        return state;
    }

    /** The remote state without advancing it, or {@code null}. */
    public static State peekRemote(int entityId) {
        return REMOTE.get(entityId);
    }

    /** Drops all remote states. */
    public static void clearRemote() {
        REMOTE.clear();
    }
}
