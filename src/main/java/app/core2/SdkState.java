/*
 * Keeps process-wide static state: the Application handed to init, a replaceable map of string
 * parameters and a set of known keys. It also offers a helper that strips a decoded marker from a
 * key.
 */
package app.core2;

import android.app.Application;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkState {
    /**
     * Removes every occurrence of a fixed marker string.
     * @param key
     * @return
     */
    public static String removePrefix(String key) {
        return key.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    private static Application application;
    /**
     * setParams swaps in the caller's own map instance instead of copying it, and it ignores null,
     * so this field is never null.
     */
    private static Map<String, String> params = new HashMap<>();
    private static Set<String> knownKeys = new HashSet<>();

    public static void init(Application application) {
        SdkState.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setParams(Map<String, String> params) {
        if (params != null) {
            SdkState.params = params;
        }
    }

    public static Map<String, String> getParams() {
        return params;
    }

    public static Set<String> getKnownKeys() {
        return knownKeys;
    }
}
