/*
 * Reads three stored values through AppUtils using the shared AppContext, so init must run first;
 * the long lookup falls back to -1 and the string lookups to an empty default.
 */
package app.core;

import util.AppUtils;
import codec.StringDecoder;

public class CachedValues {
    public static String getCachedString() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getCachedLong() {
        return AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1);
    }

    public static String getCachedId() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
