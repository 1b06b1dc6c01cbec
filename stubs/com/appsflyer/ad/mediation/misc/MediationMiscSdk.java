// Stand-in for the mediation add-on SDK behind MediationMiscSdk: keeps its configuration, logs what it is asked,
// and has icon ads ready once loaded; it shows nothing on screen and has no interactive content.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class MediationMiscSdk {
    private static final String TAG = "MediationMiscSdk";
    private static final Set<String> loadedIcons = new HashSet<>();
    private static JSONArray sdkPriority;
    private static JSONArray iconAdConfig;

    public static void init(Application application, Map<String, String> providers, boolean debug) {
        Log.v(TAG, "init " + providers);
    }

    public static void init(Activity activity) {
        Log.v(TAG, "init activity");
    }

    public static void setSdkPriority(JSONArray priority) {
        sdkPriority = priority;
    }

    public static void setIconAdConfig(JSONArray config) {
        iconAdConfig = config;
    }

    /** Test hook: the SDK priority last set. */
    public static JSONArray sdkPriorityForTest() {
        return sdkPriority;
    }

    /** Test hook: the icon ad configuration last set. */
    public static JSONArray iconAdConfigForTest() {
        return iconAdConfig;
    }

    public static void adFlyShowIconAd(String placementId, int x, int y, int width, int height, boolean level2) {
        Log.v(TAG, "adFly show " + placementId);
    }

    public static void adFlyHideIconAd(String placementId) {
        Log.v(TAG, "adFly hide " + placementId);
    }

    public static synchronized void okSpinLoadIconAd(String spotKey) {
        loadedIcons.add(spotKey);
    }

    public static synchronized boolean okSpinIsIconReady(String spotKey) {
        return loadedIcons.contains(spotKey);
    }

    public static void okSpinShowIconAd(String spotKey, int x, int y, int width, int height) {
        Log.v(TAG, "okSpin show " + spotKey);
    }

    public static void okSpinHideIconAd(String spotKey) {
        Log.v(TAG, "okSpin hide " + spotKey);
    }

    public static boolean okSpinIsInteractiveReady(String spotKey) {
        return false;
    }

    public static void okSpinOpenInteractive(String spotKey) {
        Log.v(TAG, "okSpin interactive " + spotKey + ": none");
    }

    public static void flatAdsShowIconAd(String spotId, int x, int y, int width, int height) {
        Log.v(TAG, "flatAds show " + spotId);
    }

    public static void flatAdsHideIconAd(String spotId) {
        Log.v(TAG, "flatAds hide " + spotId);
    }
}
