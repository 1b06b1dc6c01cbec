// Stand-in for the Adjust SDK's Adjust: records each call in Logcat (tag "Adjust"). Adjust's servers can't be had,
// so there is no attribution and no Adjust id, and the attribution listener is never called.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate(" + config + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent(" + event + ")");
    }

    public static void onResume() {
        Log.i(TAG, "onResume()");
    }

    public static void onPause() {
        Log.i(TAG, "onPause()");
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static String getAdid() {
        return null;
    }

    public static String getSdkVersion() {
        return "1.0.0-standin";
    }
}
