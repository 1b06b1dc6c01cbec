/*
 * Sets up AppLovin ad mediation and reports on it to analytics. init hands the Application to
 * AppContext and AnalyticsTracker, stores the three ad unit ids on the rewarded, interstitial and
 * banner manager singletons, then sends one event per mediated SDK version. initializeAppLovin is
 * called separately with an Activity; it starts the SDK and applies the cached user id, or
 * schedules userIdRetryTask on AppContext's handler, so init should come first. retryCount and
 * userIdListener are static state shared by all callers.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import app.core.AnalyticsTracker;
import app.core.CachedValues;
import app.ads.AdLogger;
import codec.StringDecoder;
import app.core.AppContext;
import app.core2.PrefsHelper;
import ads4.AdRewardListener;
import ads4.BannerAdManager;
import ads4.InterstitialAdManager;
import ads4.RewardedAdManager;

import java.util.HashMap;
import java.util.Map;

public class AppLovinInitializer {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared by every scheduling of userIdRetryTask and never reset, so later initializeAppLovin
     * calls draw on whatever attempts remain.
     */
    private static int retryCount = 0;
    // Keeps retrying until a cached user id is available, giving up after a few attempts.
    private static final Runnable userIdRetryTask = new Runnable() {
        @Override
        public void run() {
            // Counted before the check, so runs one to seven look up the id and the eighth returns
            // without rescheduling, which puts lookups about 2 to 14 seconds after the first post.
            retryCount++;
            if (retryCount >= 8) return;
            String userId = CachedValues.getCachedString();
            if (!TextUtils.isEmpty(userId)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(userId);
            } else {
                AppContext.getHandler().postDelayed(userIdRetryTask, 2000);
            }
        }
    };

    /**
     * Takes the three unit ids from the map in rewarded, interstitial, banner order; an absent key
     * gives null, and the last two arguments are always null.
     */
    public static void initFromMap(Application application, Map<String, String> args) {
        init(application,
                args.get(StringDecoder.decode(new byte[]{}, "")),
                args.get(StringDecoder.decode(new byte[]{}, "")),
                args.get(StringDecoder.decode(new byte[]{}, "")),
                null, null);
    }

    public static void init(Application application, String rewardedUnitId, String interstitialUnitId, String bannerUnitId, String cpDryName, String cpAuthToken) {
        boolean isDebug = PrefsHelper.isDebug(application);
        AppContext.init(application);
        AnalyticsTracker.init(application);

        // Ids are stored as given, null or empty included; nothing here checks them.
        RewardedAdManager.getInstance().setAdUnitId(rewardedUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(interstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(bannerUnitId);

        Log.v(TAG,
                StringDecoder.decode(new byte[]{}, ""));
        // Only the debug branch logs all five arguments, which is the only use of cpDryName and
        // cpAuthToken, and it also turns on verbose SDK logging.
        if (isDebug) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, "") + rewardedUnitId +
                            StringDecoder.decode(new byte[]{}, "") + interstitialUnitId +
                            StringDecoder.decode(new byte[]{}, "") + bannerUnitId +
                            StringDecoder.decode(new byte[]{}, "") + cpDryName +
                            StringDecoder.decode(new byte[]{}, "") + cpAuthToken);
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else {
            // Logs just the first five characters, and only for ids longer than six: a
            // seven-character id prints characters 0 to 4, while a six-character id prints
            // nothing.
            if (!TextUtils.isEmpty(rewardedUnitId) && rewardedUnitId.length() > 6) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + rewardedUnitId.substring(0, 5));
            }
        }
        // Runs on every init call, so each call emits the full set of version events again.
        logSdkVersions();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Any exception in the body is caught and dropped, so a failure silently skips the remaining
     * steps.
     */
    public static void initializeAppLovin(Activity context) {
        try {
            // The provider is set before initializeSdk so it is in place when initialization
            // starts.
            AppLovinSdk.getInstance(context).setMediationProvider(StringDecoder.decode(new byte[]{}, ""));
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    Log.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                }
            });

            // Does not wait for onSdkInitialized; the user id is applied right after
            // initialization is requested.
            String userId = CachedValues.getCachedString();
            if (!TextUtils.isEmpty(userId)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                AppLovinSdk.getInstance(context).setUserIdentifier(userId);
            } else {
                AppContext.getHandler().postDelayed(userIdRetryTask, 2000);
            }
        } catch (Exception ignored) {
        }
    }

    // Reports the name and version of each mediated ad SDK.
    private static void logSdkVersions() {
        // Fourteen calls, one analytics event each; values come from SDK version getters,
        // AppLovinSdk.VERSION twice, or StringDecoder results.
        reportVersion(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), IronSourceUtils.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), UnityAds.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AdColony.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), InneractiveAdManager.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), Tapjoy.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), Chartboost.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), InMobiSdk.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), TTAdSdk.getAdManager().getSDKVersion());
    }

    private static void reportVersion(final String name, final String value) {
        // The anonymous subclass's initializer block runs both puts as the map is built, giving a
        // two-entry map of name and value.
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), name);
                put(StringDecoder.decode(new byte[]{}, ""), value);
            }
        };
        AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), params);
    }

    public static void showMediationDebugger(Activity context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    public static String mediationSdk() {
        // Decodes the string again on every call rather than caching it.
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static void forwardLog(String eventName, String adType, Object ad) {
        AdLogger.logMaxAdObject(eventName, adType, ad);
    }

    /**
     * Holds one listener; a new setUserIdListener call replaces it and passing null clears it.
     */
    private static AdRewardListener userIdListener = null;

    public static void setUserIdListener(AdRewardListener listener) {
        userIdListener = listener;
    }

    public static void passUserId(String userId) {
        // Without a listener the id is dropped; userId is not checked for null, and AppLovin's
        // user identifier is not set here.
        if (userIdListener != null) userIdListener.onEvent(userId);
    }
}
