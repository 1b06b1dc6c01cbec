// Stand-in for AppLovin's AppLovinSdk: one instance that keeps what it is given; initialisation completes
// at once (reported on the main looper); there are no mediated networks to debug.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String VERSION = "1.0.0-standin";

    private static final AppLovinSdk instance = new AppLovinSdk();

    private final Settings settings = new Settings();
    private String userIdentifier;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static class Settings {
        private boolean verboseLogging;

        public void setVerboseLogging(boolean verboseLogging) {
            this.verboseLogging = verboseLogging;
        }
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /**
     * Completes on the next main-looper turn with an empty configuration; the library contacts its
     * servers first.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public Settings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * Only logs, whereas the library opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: no mediated networks in the stand-in");
    }
}
