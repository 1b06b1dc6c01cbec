// Stand-in for the Tapjoy SDK: connect succeeds at once (reported on the main looper); placements come from TJPlacement.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean connected;
    private static String userId;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        // Always connects at once here, whereas the Tapjoy SDK contacts its servers and may report
        // onConnectFailure.
        connected = true;
        main.post(() -> {
            if (listener != null) listener.onConnectSuccess();
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
