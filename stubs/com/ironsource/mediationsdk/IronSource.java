// Stand-in for the IronSource SDK's offerwall: init makes the offerwall available (reported on the main looper);
// a show opens it and closes it again, with no credits.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    public enum AD_UNIT { OFFERWALL }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static OfferwallListener listener;
    private static String userId;
    private static boolean available;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // Always available at once here, whereas the real SDK reports availability after loading.
        available = true;
        main.post(() -> {
            if (listener != null) listener.onOfferwallAvailable(true);
        });
    }

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    public static boolean isOfferwallAvailable() {
        return available;
    }

    public static void showOfferwall() {
        main.post(() -> {
            if (listener == null) return;
            if (!available) {
                listener.onOfferwallShowFailed(new IronSourceError("Offerwall not available"));
                return;
            }
            // No screen or credits here, whereas the real SDK shows its offerwall.
            listener.onOfferwallOpened();
            listener.onOfferwallClosed();
        });
    }
}
