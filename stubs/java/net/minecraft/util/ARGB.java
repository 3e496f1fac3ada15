// Stand-in for Minecraft's ARGB: packed 0xAARRGGBB colors.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /** White with the given alpha (0..1). */
    public static int white(float alpha) {
        return color(Math.round(Mth.clamp(alpha, 0f, 1f) * 255f), 255, 255, 255);
    }
}
