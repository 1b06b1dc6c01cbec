/*
 * Wraps android.util.Log so that every call is dropped unless setDebugEnabled(true) was called;
 * the flag is one static shared by all callers and starts false.
 */
package app.analytics;

import android.util.Log;

public class DebugLog {
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (debugEnabled) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (debugEnabled) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.i(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (debugEnabled) Log.v(tag, msg);
    }

    /**
     * Alias for v(tag, msg), so it obeys the same flag.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.v(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (debugEnabled) Log.w(tag, msg);
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable tr) {
        if (debugEnabled) Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debugEnabled) Log.w(tag, msg, tr);
    }

}
