/*
 * Wraps one lazily opened private SharedPreferences file with typed setters and getters, plus
 * helpers that put values into a JSONObject. Each setter writes synchronously with commit, so the
 * value is on disk when it returns, and each getter reads through AppUtils.storedValue with the
 * caller's default. A null context makes setters do nothing and getters return the default. The
 * JSON helpers print and swallow any JSONException instead of throwing it.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import codec.StringDecoder;
import util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because every setter calls commit rather than apply, which blocks
 * the calling thread until the write finishes.
 */
@SuppressLint("ApplySharedPref")
public class PrefsHelper {
    /**
     * Cached after the first call to getPrefs. Later contexts are ignored, so all calls share the
     * file named from the first context's package name.
     */
    private static SharedPreferences prefs;
    /**
     * Synchronized so that two threads arriving on first use cannot both open and assign the file.
     * The file name is the package name followed by a decoded suffix.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        // Each set call opens its own editor and commits one key, so writing several keys costs
        // several blocking disk writes.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void setFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        // Lookup and type handling are left to AppUtils.storedValue, which is given the wanted
        // class and the default.
        return AppUtils.storedValue(getPrefs(context), key, Integer.class, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context == null) {
            return defValue;
        }
        return AppUtils.storedValue(getPrefs(context), key, Float.class, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        return AppUtils.storedValue(getPrefs(context), key, Long.class, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return AppUtils.storedValue(getPrefs(context), key, String.class, defValue);
    }

    /**
     * Unlike the other getters, this one takes and returns the boxed Boolean, so callers may pass
     * null as the default.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return AppUtils.storedValue(getPrefs(context), key, Boolean.class, defValue);
    }

    /**
     * Tests the debuggable bit in the application's flags. The context must not be null, because
     * it is dereferenced directly.
     */
    public static boolean isDebug(Context applicationContext) {
        return (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * These helpers all call JSONObject.put. On a JSONException the stack trace is printed and the
     * object is left without the key.
     */
    public static void putJsonValue(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject object, String key, boolean value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException, which is printed here, so
     * such a key is simply not added.
     */
    public static void putJsonDouble(JSONObject object, String key, double value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
