// Stand-in for the IronSource SDK's IronSourceUtils: the stand-in's own version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        // Returns a fixed string in this stub, whereas the IronSource SDK returns its own version.
        return "1.0.0-standin";
    }
}
