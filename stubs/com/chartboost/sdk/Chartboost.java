// Stand-in for the Chartboost SDK: only its version is asked for.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        // A fixed string, not Chartboost's real version.
        return "1.0.0-standin";
    }
}
