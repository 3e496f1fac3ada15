// Stand-in for Minecraft's Util: a monotonic millisecond clock.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    /** Host: milliseconds the clock was moved on by, so frames can pass without waiting. */
    private static long skipped;

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L + skipped;
    }

    public static void skip(long millis) {
        skipped += millis;
    }
}
