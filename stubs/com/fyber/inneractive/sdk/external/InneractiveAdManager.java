// Stand-in for the Fyber (DT Exchange) SDK's InneractiveAdManager: initialisation completes at once.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
    }

    public static String getVersion() {
        // Returns a fixed string in this stub, whereas the real method returns the SDK's version.
        return "1.0.0-standin";
    }
}
