package app.core;

import app.util.StringDecoder;

public class CachedValues {
    public static String getCachedString() {
        return SystemUtils.getString4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static long getCachedLong() {
        return SystemUtils.getLong4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), -1);
    }

    public static String getCachedId() {
        return SystemUtils.getString4(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
