/*
 * Entry point of the ad layer. initialize starts InneractiveAdManager with the app id, stores the
 * platform string in IAConfigManager.K.v, sets IAlog.a from the verbose flag, and returns the one
 * shared instance. The abstract methods on that instance then load banners, interstitials and
 * rewarded ads, each with its matching load listener, and supply bid tokens, mute state and
 * request data.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

public abstract class AdSdk {

    /**
     * This is created eagerly when the class loads, so it is non-null even before initialize runs;
     * initialize only configures the library and returns this same object.
     */
    public static final AdSdk instance = new app.ads.sdk.internal.impl.AdSdkImpl();

    public static AdSdk initialize(Context rootContext, String appId, String platform, boolean verbose) {
        InneractiveAdManager.initialize(rootContext, appId);
        IAConfigManager.K.v = platform;
        IAlog.a = verbose ? Log.VERBOSE : Log.WARN;
        return instance;
    }

    public static String getVersion(){
        return InneractiveAdManager.getVersion();
    }

    public abstract boolean isMuted();

    public abstract void setMuted(boolean muted);

    public abstract String getBidToken(TokenReceiver callback);

    public abstract void loadBanner(String adUnitId, JSONObject bid, Map<String, String> targetingParams, BannerLoadListener loadListener);

    public abstract void loadInterstitial(String adUnitId, JSONObject bid, Map<String, String> targetingParams, InterstitialLoadListener loadListener);

    public abstract void loadRewarded(String adUnitId, JSONObject bid, Map<String, String> targetingParams, RewardedLoadListener loadListener);

    public abstract AdRequestData createRequestData(String adUnitId);

    public abstract AdRequestData getDefaultRequestData();

}
