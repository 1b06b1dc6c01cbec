/*
 * Static-only; the private constructor keeps the class from being instantiated.
 */
package codec;

/**
 * The app's hidden strings go through here. This build decodes none of them:
 * decode returns an empty string for every input, holds no key and no table.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * Both arguments are ignored, so null data or a null key gives the same result.
     */
    public static String decode(byte[] data, String key) {
        return "";
    }
}
