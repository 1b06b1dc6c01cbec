// Stand-in for androidx.core's ColorUtils: the two ARGB helpers the app uses, done with plain colour maths.
package androidx.core.graphics;

public class ColorUtils {
    // Draws foreground over background (source-over) and returns the resulting colour.
    public static int compositeColors(int foreground, int background) {
        int fa = foreground >>> 24;
        int ba = background >>> 24;
        int a = 0xFF - (0xFF - fa) * (0xFF - ba) / 0xFF;
        int r = component(foreground >> 16 & 0xFF, fa, background >> 16 & 0xFF, ba, a);
        int g = component(foreground >> 8 & 0xFF, fa, background >> 8 & 0xFF, ba, a);
        int b = component(foreground & 0xFF, fa, background & 0xFF, ba, a);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int component(int fc, int fa, int bc, int ba, int a) {
        if (a == 0) return 0;
        return (0xFF * fc * fa + bc * ba * (0xFF - fa)) / (a * 0xFF);
    }

    // Returns color with its alpha replaced by alpha (0..255).
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
