/*
 * Thin wrapper over android.util.Log in which every method writes only when DEBUG is true.
 */
package app.util;

import android.util.Log;

import codec.StringDecoder;

public class Logger {

    /**
     * Private and never assigned in this class, so it keeps its default false and no method below
     * writes to Log.
     */
    private static boolean DEBUG;

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void v(final String msg) {
        if (DEBUG) Log.v(TAG, msg);
    }

    public static void v(final String tag, final String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    public static void d(final String tag, final String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    /**
     * The one-argument d and e pass an empty tag, while v(msg) uses TAG instead.
     */
    public static void d(final String msg) {
        if (DEBUG) Log.d("", msg);
    }

    public static void e(final String msg) {
        if (DEBUG) Log.e("", msg);
    }

    public static void e(final String tag, final String msg) {
        if (DEBUG) Log.e(tag, msg);
    }
}
