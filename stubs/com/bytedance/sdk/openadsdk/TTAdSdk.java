// Stand-in for the Pangle SDK's TTAdSdk: its ad manager only answers its version.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final AdManager manager = new AdManager();

    public static class AdManager {
        public String getSDKVersion() {
            // A fixed string, not the SDK's real version.
            return "1.0.0-standin";
        }
    }

    public static AdManager getAdManager() {
        return manager;
    }
}
