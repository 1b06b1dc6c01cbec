// Stand-in for the InMobi SDK: only its version is asked for.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        // Returns a fixed string in this stub, whereas the InMobi SDK returns its own version.
        return "1.0.0-standin";
    }
}
