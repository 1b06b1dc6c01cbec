/*
 * A single shared mediator that sends ad calls from the app to the rewarded, interstitial and
 * banner managers and to MediationMiscSdk, and passes their callbacks on to three app-set
 * AdEventListener fields. initMediation sets up the rewarded router and the application-level SDK,
 * and initialize then wires the callbacks and the banner for an activity. The interstitialFallback
 * flag links the two paths: showing an interstitial in place of a rewarded video sets it, and the
 * interstitial callbacks then report extra events and give the reward to the rewarded listener.
 * Server JSON applied through configurePriorities and configureIconAds takes effect only on the
 * ALL channel, and each is latched so it applies once.
 */
package ads4;

import app.analytics.AppLovinInitializer;
import app.analytics.ChannelConfig;
import app.analytics.DebugLog;
import app.core.AnalyticsTracker;
import codec.StringDecoder;
import ads2.AdEventListener;
import pacing.CapCallback;
import pacing.FrequencyCap;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ads mediator singleton.
 */
public class AdMediator {

    /**
     * Assigned in the static block before INSTANCE is built, so the constructor and every later
     * log call see the decoded tag.
     */
    private static String TAG = "";

    /**
     * Created eagerly during class initialization, so getInstance needs no locking and returns the
     * same object on every call.
     */
    private static final AdMediator INSTANCE;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new AdMediator();
    }

    public static AdMediator getInstance() {
        return INSTANCE;
    }

    private AdMediator() {
    }

    /**
     * Set only after a non-empty rewarded priority array is applied, so a config that carries only
     * SDK priorities leaves it false and can be applied again on a later call.
     */
    private boolean priorityConfigured = false;
    /**
     * Set only after a non-empty icon array reaches MediationMiscSdk; until then every
     * configureIconAds call retries.
     */
    private boolean iconConfigured = false;
    /**
     * True after showAd or showRewardedVideo falls back to an interstitial, and false after
     * showInterstitialAd; the interstitial onAdShow and onAdClosed callbacks read it, and it keeps
     * its value until the next show call.
     */
    private boolean interstitialFallback = false;

    /**
     * Each may be null, and every forward checks for that; the callbacks read these fields when
     * they fire, so a listener set after initialize still receives events.
     */
    private AdEventListener bannerListener         = null;
    private AdEventListener interstitialListener  = null;
    private AdEventListener rewardedListener      = null;

    public void setBannerListener(AdEventListener adListener) {
        this.bannerListener = adListener;
    }

    public void setInterstitialListener(AdEventListener adListener) {
        this.interstitialListener = adListener;
    }

    public void setRewardedListener(AdEventListener adListener) {
        this.rewardedListener = adListener;
    }

    // Builds an ad event payload and hands it to the analytics tracker
    private void reportEvent(final String eventType,
                             final String network,
                             final String zone,
                             final String adId) {
        // The data object always holds the event type and holds network, zone and ad id only when
        // they are non-empty, so passing null leaves out the key instead of storing a blank; the
        // outer event object wraps data next to one fixed entry.
        try {
            JSONObject event = new JSONObject();
            JSONObject data = new JSONObject();

            data.put(StringDecoder.decode(new byte[]{}, ""), eventType);
            if (!TextUtils.isEmpty(network)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), network);
            }
            if (!TextUtils.isEmpty(zone)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), zone);
            }
            if (!TextUtils.isEmpty(adId)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), adId);
            }
            
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), data);
                      
            // Every payload goes out under the same event name, and the event type inside data
            // tells the kinds apart.
            AnalyticsTracker.logEventJson(StringDecoder.decode(new byte[]{}, ""), event);
        } catch (Exception e) {
            // Failures while building or sending the payload are swallowed, so reporting never
            // throws into ad callbacks or show calls.
            e.printStackTrace();
        }
    }

    /**
     * The router is initialized on every channel, but the application-level SDK init, with the
     * DebugLog debug flag, runs only on the ALL channel; initialize later makes a separate
     * activity-based MediationMiscSdk.init call.
     */
    public void initMediation(final Application application, final Map<String, String> providerList) {
        RewardedAdRouter.getInstance().init();
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.init(application, providerList, DebugLog.isDebugEnabled());
        }
    }
    /**
     * Configure mediation ad provider priorities based on server configuration.
     * @param json JSON string with the priority configuration
     */
    public void configurePriorities(String json) {
        // The raw JSON is logged before any check, so it shows up even when it is empty or later
        // ignored.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + json);
        // Null or empty input returns without touching the latch, so a valid config can still be
        // applied later.
        if (TextUtils.isEmpty(json)) return;

        // Apply priorities only once
        if (priorityConfigured) return;

        try {
            // Invalid JSON is caught below and ignored; the channel check comes after parsing, so
            // bad JSON and a wrong channel both end silently.
            JSONObject config = new JSONObject(json);

            if (!ChannelConfig.isAllChannel()) {
                // Apply priority configuration only on the ALL channel
                return;
            }
            // Both keys must be present; if either is missing, nothing is applied, even when the
            // other holds a usable array.
            if (!config.has(StringDecoder.decode(new byte[]{}, "")) || !config.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }

            JSONArray rewardedPriorities = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            JSONArray sdkPriorities = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));

            // For example, a config with two rewarded entries and an empty SDK array configures
            // the router and sets the latch but skips the SDK priority.
            if (rewardedPriorities != null && rewardedPriorities.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                RewardedAdRouter.getInstance().configure(rewardedPriorities);
                priorityConfigured = true;
            }

            // Applied whether or not the rewarded block ran, and it does not set the latch.
            if (sdkPriorities != null && sdkPriorities.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                MediationMiscSdk.setSdkPriority(sdkPriorities);
            }

        } catch (Exception e) {
            // Malformed configuration is ignored
        }
    }

    /**
     * Configure icon ads based on server configuration.
     * @param json JSON string containing icon ads config
     */
    public void configureIconAds(String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + json);
        // Null or empty input leaves iconConfigured false.
        if (TextUtils.isEmpty(json)) return;

        // Apply icon config only once
        if (iconConfigured) return;

        try {
            JSONObject config = new JSONObject(json);

            // As in configurePriorities, invalid JSON and a non-ALL channel are both ignored
            // without a log.
            if (!ChannelConfig.isAllChannel()) {
                // Apply icon configuration only on the ALL channel
                return;
            }
            // Without this key the call returns and the latch stays unset, so a later call can
            // still apply it.
            if(!config.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }

            JSONArray iconConfig = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            // An empty array is treated like a missing one: nothing is applied and the call can be
            // retried.
            if (iconConfig != null && iconConfig.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                MediationMiscSdk.setIconAdConfig(iconConfig);
                iconConfigured = true;
            }

        } catch (Exception e) {
            // Malformed configuration is ignored
        }
    }

    /**
     * The network SDK is started first, then the rewarded and interstitial callbacks are wired and
     * the banner is created; the activity-based mediation init runs last, and only on the ALL
     * channel.
     */
    public void initialize(final Activity activity, final ViewGroup parentViewGroup) {
        AppLovinInitializer.initializeAppLovin(activity);

        setupRewardedCallbacks(activity);

        setupInterstitialCallbacks(activity);

        initBanner(activity, parentViewGroup);

        // Initialize mediation SDKs only on ALL channel
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.init(activity);
        }
    }
    
    /**
     * Reports an ad as available if either a rewarded video or an interstitial is ready, which
     * matches the fallback in showAd and showRewardedVideo.
     */
    public boolean hasRewardedVideo(final String adUnitId) {
        return RewardedAdRouter.getInstance().hasRewardedVideo(adUnitId) || hasInterstitialAd(adUnitId);
    }

    /**
     * Network and zone are null, so the payload carries only the event type and the ad unit id.
     */
    public void logAdRequest(final String adUnitId) {
        reportEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }
    
    public void logAdShow(final String adUnitId) {
        reportEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }

    /**
     * Takes the same route as showRewardedVideo but reports no event first. When no rewarded video
     * is ready it shows an interstitial without checking that one is loaded.
     */
    public void showAd(final String adUnitId) {
        if (RewardedAdRouter.getInstance().hasRewardedVideo(adUnitId)) {
            RewardedAdRouter.getInstance().showRewardedVideo(adUnitId);
        } else {
            interstitialFallback = true;
            InterstitialAdManager.getInstance().showInterstitialAd(adUnitId);
        }
    }
    
    public void showRewardedVideo(final String adUnitId) {
        // Reported before the route is chosen, so it is logged whether a rewarded video or a
        // fallback interstitial is shown.
        reportEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
        if (RewardedAdRouter.getInstance().hasRewardedVideo(adUnitId)) {
            RewardedAdRouter.getInstance().showRewardedVideo(adUnitId);
        } else {
            interstitialFallback = true;
            InterstitialAdManager.getInstance().showInterstitialAd(adUnitId);
        }
    }

    public boolean hasInterstitialAd(final String adUnitId) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(adUnitId);
    }

    public void showInterstitialAd(final String adUnitId) {
        // Clearing the flag means a direct interstitial neither reports fallback events nor grants
        // a reward when it closes.
        interstitialFallback = false;
        InterstitialAdManager.getInstance().showInterstitialAd(adUnitId);
    }

    public void showBannerAd(int viewId) {
        BannerAdManager.getInstance().showBannerAd(viewId);
    }
    
    public void hideBannerAd() {
        BannerAdManager.getInstance().hideBannerAd();
    }

    private void setupRewardedCallbacks(final Activity activity)
    {
        // The rewarded manager is initialized with the activity before the router's callback is
        // registered.
        RewardedAdManager.getInstance().init(activity);

        // Each callback gets a FrequencyCap, and its ad type is what the app listener receives as
        // the ad id.
        RewardedAdRouter.getInstance().setListener(new CapCallback() {
            @Override
            public void onAdShown(FrequencyCap cap) {
                // In reportEvent's order, the network slot gets a fixed decoded value, the zone
                // slot gets cap.getNetwork() and the ad id slot gets cap.getAdType().
                reportEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        cap.getNetwork(),
                        cap.getAdType());
                if (rewardedListener != null) rewardedListener.onAdShow(cap.getAdType());
            }

            @Override
            public void onAdRewarded(FrequencyCap cap) {
                reportEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        cap.getNetwork(),
                        cap.getAdType());
                if (rewardedListener != null) rewardedListener.onAdRewarded(cap.getAdType());
            }

            @Override 
            public void onAdClicked(FrequencyCap cap) { 
                if (rewardedListener != null) rewardedListener.onAdClicked(cap.getAdType()); 
            }
            
            @Override
            public void onAdClosed(FrequencyCap cap) {
                if (rewardedListener != null) rewardedListener.onAdClosed(cap.getAdType());
                
                // Every rewarded close also calls InterstitialAdManager.recordShowTime, after the
                // app listener has been told.
                InterstitialAdManager.getInstance().recordShowTime();
            }
        });
    }

    private void setupInterstitialCallbacks(final Activity activity) {
        // setListener returns the manager, and init is chained on it, so the listener is in place
        // before init runs.
        InterstitialAdManager.getInstance().setListener(new AdListener2() {
            @Override 
            public void onAdLoaded(String placementId) {
                if (interstitialListener != null) interstitialListener.onAdLoaded(placementId);
            }
            
            @Override 
            public void onAdLoadFailed(String placementId) {
                if (interstitialListener != null) interstitialListener.onAdLoadFailed(placementId);
            }
            
            @Override 
            public void onAdShow(String placementId) {
                // The extra analytics event is sent only when this interstitial stands in for a
                // rewarded video.
                if (interstitialFallback) {
                    reportEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        placementId);
                }
                
                if (interstitialListener != null) interstitialListener.onAdShow(placementId);
            }
            
            @Override 
            public void onAdClicked(String placementId) {
                if (interstitialListener != null) interstitialListener.onAdClicked(placementId);
            }
            
            @Override 
            public void onAdRewarded(String placementId) {
                if (interstitialListener != null) interstitialListener.onAdRewarded(placementId);
            }
            
            @Override 
            public void onAdClosed(String placementId) {
                if (interstitialFallback) {
                    reportEvent(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        placementId);

                    // Interstitial shown in place of a rewarded video: grant the reward
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(placementId);
                        rewardedListener.onAdClosed(placementId);
                    }
                }
                
                if (interstitialListener != null) interstitialListener.onAdClosed(placementId);
            }
        }).init(activity);
    }
    
    private void initBanner(final Activity activity, final ViewGroup parentViewGroup) {
        // All six banner events pass through unchanged; init receives the parent view group the
        // banner is attached to.
        BannerAdManager.getInstance().setListener(new AdListener2() {
            @Override 
            public void onAdLoaded(String placementId) {
                if (bannerListener != null) bannerListener.onAdLoaded(placementId);
            }
            
            @Override 
            public void onAdLoadFailed(String placementId) {
                if (bannerListener != null) bannerListener.onAdLoadFailed(placementId);
            }
            
            @Override 
            public void onAdShow(String placementId) {
                if (bannerListener != null) bannerListener.onAdShow(placementId);
            }
            
            @Override 
            public void onAdClicked(String placementId) {
                if (bannerListener != null) bannerListener.onAdClicked(placementId);
            }
            
            @Override 
            public void onAdRewarded(String placementId) {
                if (bannerListener != null) bannerListener.onAdRewarded(placementId);
            }
            
            @Override 
            public void onAdClosed(String placementId) {
                if (bannerListener != null) bannerListener.onAdClosed(placementId);
            }
        }).init(activity, parentViewGroup);
    }
    
    /**
     * This and each icon or interactive method below do nothing off the ALL channel.
     */
    public void adFlyShowIconAd(String placementId, int x, int y, int width, int height, boolean level2) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.adFlyShowIconAd(placementId, x, y, width, height, level2);
        }
    }
    
    public void adFlyHideIconAd(String placementId) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.adFlyHideIconAd(placementId);
        }
    }
    
    public void okSpinLoadIconAd(String spotKey) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.okSpinLoadIconAd(spotKey);
        }
    }
    
    /**
     * Returns false on any channel other than ALL, so callers see no icon as ready there.
     */
    public boolean okSpinIsIconReady(String spotKey) {
        if (ChannelConfig.isAllChannel()) {
            return MediationMiscSdk.okSpinIsIconReady(spotKey);
        }
        return false;
    }
    
    public void okSpinShowIconAd(String spotKey, int x, int y, int width, int height) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.okSpinShowIconAd(spotKey, x, y, width, height);
        }
    }
    
    public void okSpinHideIconAd(String spotKey) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.okSpinHideIconAd(spotKey);
        }
    }
    
    /**
     * Returns false off the ALL channel, the same as okSpinIsIconReady.
     */
    public boolean okSpinIsInteractiveReady(String spotKey) {
        if (ChannelConfig.isAllChannel()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(spotKey);
        }
        return false;
    }
    
    public void okSpinOpenInteractive(String spotKey) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.okSpinOpenInteractive(spotKey);
        }
    }
    
    public void flatAdsShowIconAd(String spotId, int x, int y, int width, int height) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.flatAdsShowIconAd(spotId, x, y, width, height);
        }
    }
    
    public void flatAdsHideIconAd(String spotId) {
        if (ChannelConfig.isAllChannel()) {
            MediationMiscSdk.flatAdsHideIconAd(spotId);
        }
    }
}
