/*
 * Process-wide singleton facade that the host app calls to start and drive analytics trackers,
 * install-referrer tracking, ad mediation, billing and NetOptCtrl. Call init(Application) once to
 * set up AppContext, the trackers and the ad configuration, then call init(Activity, ViewGroup) to
 * start AdMediator and BillingFacade with forwarding listeners. Those listeners read the four
 * listener fields each time an event arrives, so the setters take effect whenever they are called.
 * The remaining methods pass through to AdMediator, BillingFacade, AnalyticsTracker,
 * AdjustTracker, UmengTracker or AppLovinInitializer. NetOptCtrl is reached only while
 * ChannelConfig.isCustomChannel() holds.
 */
package com.appsflyer.independent;

import app.core.AppContext;
import app.analytics.AdjustTracker;
import app.analytics.AppLovinInitializer;
import app.analytics.ChannelConfig;
import app.analytics.DebugLog;
import app.analytics.UmengTracker;
import app.core.AnalyticsTracker;
import app.referrer.InstallReferrerTracker;
import ads4.AdMediator;
import billing.BillingConstants;
import billing.BillingFacade;
import billing.BillingListener2;
import codec.StringDecoder;
import ads2.AdEventListener;
import util.AppUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.netopt.netopt.NetOptCtrl;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    /**
     * Created eagerly when the class loads, and the private constructor stops any other instance,
     * so the listener fields and the isInit flag are shared by every caller.
     */
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /**
     * Tag passed to every android Log call in this class.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Once-only guard for init(Application, String). It is set before the tracker calls, so if one
     * of them throws, later init calls still return early.
     */
    private boolean isInit = false;

    /**
     * Host callbacks for banner, interstitial and rewarded ads; while one is null, the matching
     * AdMediator events are dropped.
     */
    private AdEventListener bannerAdListener = null;
    private AdEventListener interstitialAdListener = null;
    private AdEventListener videoAdListener = null;

    /**
     * Host billing callback; while it is null, BillingFacade results are dropped.
     */
    private BillingListener2 billingListener = null;

    private AppsFlyerLib() {
    }

    /**
     * Always the single eager instance; nothing is created here.
     */
    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Affects only DebugLog output; the android Log calls in this class are not gated by it.
     */
    public void setVerboseLogging(boolean isVerbose) {
        DebugLog.setDebugEnabled(isVerbose);
    }

    /**
     * Supplies a fixed key from StringDecoder and delegates, so the same once-only guard applies.
     */
    public AppsFlyerLib init(Application app) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return init(app, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * AppContext is initialised first, then the trackers in a fixed order. The key reaches only
     * AnalyticsTracker; UmengTracker and AdjustTracker get fixed decoded values. Only the ad setup
     * is wrapped in try, so a failure there is printed and NetOptCtrl setup still runs, while an
     * exception from a tracker call escapes to the caller.
     */
    @Deprecated
    public AppsFlyerLib init(Application app, String key) {
        // Any later call returns at once, even with a different Application or key.
        if (this.isInit) {
            return this;
        }
        AppContext.init(app);
        this.isInit = true;
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
        InstallReferrerTracker.getInstance().init(app);
        AnalyticsTracker.init(app, key);
        UmengTracker.init(app, StringDecoder.decode(new byte[]{}, ""));
        AdjustTracker.init(app, StringDecoder.decode(new byte[]{}, ""));
        try {
            // A null map from AppUtils.parseJsonToMap skips both ad initialisers and logs an
            // error. Otherwise AppLovinInitializer receives the map before AdMediator receives the
            // same map.
            Map<String, String> nativeInterstitialMap = AppUtils.parseJsonToMap(StringDecoder.decode(new byte[]{}, ""));
            if (nativeInterstitialMap != null) {
                AppLovinInitializer.initFromMap(app, nativeInterstitialMap);
                AdMediator.getInstance().initMediation(app, nativeInterstitialMap);
            } else {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lifecycle and config methods below repeat this ChannelConfig check before touching
        // NetOptCtrl.
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().init(app);
        }
        return this;
    }

    /**
     * Per-activity setup. It does not check isInit. Logging, mediator start, listener wiring and
     * billing start each sit in their own try, so a failure in one stage is printed and the later
     * stages still run.
     */
    public AppsFlyerLib init(Activity activity, ViewGroup bannerContainer) {
        try {
            // Double-brace initialisation builds an anonymous HashMap subclass holding two fixed
            // key/value pairs for the event.
            HashMap<String, Object> eventValues = new HashMap<String, Object>() {
                {
                    this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            };
            AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The banner container handed over here is the one AdMediator gets for banners;
            // showBannerAd and hideBannerAd later act through AdMediator alone.
            AdMediator.getInstance().initialize(activity, bannerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The forwarder reads videoAdListener when each event fires, not when it is
            // registered, so setVideoAdListener works before or after this call. All six callbacks
            // forward unchanged.
            AdMediator.getInstance().setRewardedListener(new AdEventListener() {
                @Override
                public void onAdLoadFailed(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdLoadFailed(placementId);
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdClosed(placementId);
                }

                @Override
                public void onAdLoaded(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdLoaded(placementId);
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdClicked(placementId);
                }

                @Override
                public void onAdShow(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdShow(placementId);
                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (videoAdListener != null)
                        videoAdListener.onAdRewarded(placementId);
                }
            });
            // Same forwarding pattern for interstitials. onAdRewarded is forwarded too, though
            // whether AdMediator ever raises it here depends on AdMediator.
            AdMediator.getInstance().setInterstitialListener(new AdEventListener() {
                @Override
                public void onAdLoadFailed(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdLoadFailed(placementId);
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdClosed(placementId);
                }

                @Override
                public void onAdLoaded(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdLoaded(placementId);
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdClicked(placementId);
                }

                @Override
                public void onAdShow(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdShow(placementId);

                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (interstitialAdListener != null)
                        interstitialAdListener.onAdRewarded(placementId);
                }
            });
            // Same forwarding pattern for banners, reading bannerAdListener at event time.
            AdMediator.getInstance().setBannerListener(new AdEventListener() {
                @Override
                public void onAdLoadFailed(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdLoadFailed(placementId);
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdClosed(placementId);
                }

                @Override
                public void onAdLoaded(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdLoaded(placementId);
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdClicked(placementId);
                }

                @Override
                public void onAdShow(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdShow(placementId);
                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (bannerAdListener != null)
                        bannerAdListener.onAdRewarded(placementId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // BillingFacade is started with the activity and a forwarder that passes each result
            // to whatever billingListener is set at that moment.
            BillingFacade.init(activity, new BillingListener2() {
                @Override
                public void onBillingPurchasesResult(int purchaseResult) {
                    if (billingListener != null)
                        billingListener.onBillingPurchasesResult(purchaseResult);
                }

                @Override
                public void onBillingSubscribePurchased(String subscribeSku) {
                    if (billingListener != null)
                        billingListener.onBillingSubscribePurchased(subscribeSku);
                }

                @Override
                public void onBillingQueryItemDetailsFinished() {
                    if (billingListener != null)
                        billingListener.onBillingQueryItemDetailsFinished();
                }

                @Override
                public void onBillingIapPurchased(String productId, String orderId) {
                    if (billingListener != null)
                        billingListener.onBillingIapPurchased(productId, orderId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns whatever AppLovinInitializer reports, unchanged.
     */
    public String mediationSdk() {
        return AppLovinInitializer.mediationSdk();
    }

    /**
     * Only sets AnalyticsTracker's debug flag to the given value; NetOptCtrl is not touched.
     */
    public AppsFlyerLib useNetOpt(boolean test) {
        AnalyticsTracker.setDebug(test);
        return this;
    }

    /**
     * Like the other setters, returns this for chaining; passing null silences the matching
     * forwarder.
     */
    public AppsFlyerLib setBannerAdListener(AdEventListener listener) {
        this.bannerAdListener = listener;
        return this;
    }

    public AppsFlyerLib setInterstitialAdListener(AdEventListener listener) {
        this.interstitialAdListener = listener;
        return this;
    }

    public AppsFlyerLib setVideoAdListener(AdEventListener listener) {
        this.videoAdListener = listener;
        return this;
    }

    public AppsFlyerLib setBillingListener(BillingListener2 billingListener) {
        this.billingListener = billingListener;
        return this;
    }

    public boolean hasRewardedVideo(String placementId) {
        return AdMediator.getInstance().hasRewardedVideo(placementId);
    }

    /**
     * Records a show through logAdShow without displaying anything.
     */
    public void logRewardedAdBtnExposure(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().logAdShow(placementId);
    }

    /**
     * The request is logged before the readiness check, so it is counted even when no video is
     * ready. When one is ready, the show is posted to the AppContext handler, so true means
     * scheduled rather than shown. AppContext is set up by init(Application).
     */
    public boolean touchAndShowRewardedAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().logAdRequest(placementId);
        if (AdMediator.getInstance().hasRewardedVideo(placementId)) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdMediator.getInstance().showAd(placementId);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Unlike touchAndShowRewardedAd, this runs on the caller's thread with no readiness check or
     * request logging here.
     */
    public void showRewardedVideo(String placementId) {
        AdMediator.getInstance().showRewardedVideo(placementId);
    }

    public boolean hasInterstitialAd(String placementId) {
        return AdMediator.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId) {
        AdMediator.getInstance().showInterstitialAd(placementId);
    }

    /**
     * The int type goes to AdMediator unchanged; its meaning is decided there.
     */
    public void showBannerAd(int type) {
        AdMediator.getInstance().showBannerAd(type);
    }

    public void hideBannerAd() {
        AdMediator.getInstance().hideBannerAd();
    }

    public boolean isBillingTestPackName(Context context) {
        return BillingConstants.isBillingTestPackName(context);
    }

    /**
     * Passes the key to AdjustTracker.trackEventInfoById.
     */
    public void adjustTrackEventByEventKey(String eventKey) {
        AdjustTracker.trackEventInfoById(eventKey);
    }

    /**
     * The map is handed to AdjustTracker.setGlobalParams as is.
     */
    public void adjustSetTrackEventTokenMap(Map<String, String> eventTokenMap) {
        AdjustTracker.setGlobalParams(eventTokenMap);
    }

    /**
     * Both analytics login overloads record the login first, then ask InstallReferrerTracker to
     * track its stored referrer.
     */
    public void onLoginSuccess(String channel, String loginTime) {
        AnalyticsTracker.onLoginSuccess(channel, loginTime);
        InstallReferrerTracker.getInstance().trackStoredReferrer();
    }

    public void onLoginSuccess(long userId, String name, String loginTime) {
        AnalyticsTracker.onLoginSuccess(userId, name, loginTime);
        InstallReferrerTracker.getInstance().trackStoredReferrer();
    }

    public void logUserEvent(String channel, int level) {
        AnalyticsTracker.logUserEvent(channel, level);
    }

    public void logUserStatus(String status, String loginTime) {
        AnalyticsTracker.logUserStatus(status, loginTime);
    }

    public void logNormal(String key, String userInfoMap) {
        AnalyticsTracker.logNormal(key, userInfoMap);
    }

    public void logNormalForJson(String key, String userInfoMap) {
        AnalyticsTracker.logNormalForJson(key, userInfoMap);
    }

    public void logUserInvite(String inviteCode, String params) {
        AnalyticsTracker.logUserInvite(inviteCode, params);
    }

    public void logEffective() {
        AnalyticsTracker.logEffective();
    }

    /**
     * Start reaches only NetOptCtrl, and only on a custom channel.
     */
    public void onStart(Activity activity) {
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    /**
     * Resume goes to four modules in a fixed order, then to NetOptCtrl on a custom channel.
     */
    public void onResume(Activity activity) {
        UmengTracker.onResume(activity);
        BillingFacade.onResume(activity);
        AdjustTracker.onResume();
        AppLovinInitializer.onResume(activity);
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    /**
     * Pause goes only to UmengTracker, AdjustTracker and AppLovinInitializer; BillingFacade and
     * NetOptCtrl get no pause.
     */
    public void onPause(Activity activity) {
        UmengTracker.onPause(activity);
        AdjustTracker.onPause();
        AppLovinInitializer.onPause(activity);
    }

    /**
     * Destroy reaches BillingFacade, and NetOptCtrl only on a custom channel.
     */
    public void onDestroy(Activity activity) {
        BillingFacade.onDestroy(activity);
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    /**
     * Activity results are forwarded to NetOptCtrl alone, and only on a custom channel.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void showMediationDebugger(Activity activity) {
        AppLovinInitializer.showMediationDebugger(activity);
    }

    /**
     * This one-argument overload informs only BillingFacade. The other two overloads go to
     * AnalyticsTracker and the referrer tracker instead.
     */
    public void onLoginSuccess(String uid) {
        BillingFacade.onLoginSuccess(uid);
    }

    public void queryPurchaseHistory() {
        BillingFacade.queryPurchaseHistory();
    }

    /**
     * Both sku arrays pass to BillingFacade unchanged.
     */
    public void queryProductDetails(String[] inAppItemSkus, String[] subscribeItemSkus) {
        BillingFacade.queryProductDetails(inAppItemSkus, subscribeItemSkus);
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    public void launchBillingFlow(String productId) {
        BillingFacade.launchBillingFlow(productId);
    }

    /**
     * The three-argument form also carries a caller order id and a subscription sku to
     * BillingFacade.
     */
    public void launchBillingFlow(String ourOrderId, String productId, String subscribeSku) {
        BillingFacade.launchBillingFlow(ourOrderId, productId, subscribeSku);
    }

    public String getProductPrice(String productId) {
        return BillingFacade.getProductPrice(productId);
    }

    public String getProductOriginalPrice(String productId) {
        return BillingFacade.getProductOriginalPrice(productId);
    }

    // The billing layer reports amounts in micros.
    public double getBillingPriceAmount(String productId) {
        // The D suffix makes this floating-point division, so fractions survive: 1990000 becomes
        // 1.99 rather than 1.
        return BillingFacade.getSubscriptionExpiry(productId) / 1000000.0D;
    }

    public long getBillingPriceAmountMicros(String productId) {
        // Same source value as getBillingPriceAmount, returned without scaling.
        return BillingFacade.getSubscriptionExpiry(productId);
    }

    public String getBillingPriceCurrencyCode(String productId) {
        return BillingFacade.getProductCurrency(productId);
    }

    public void logAd(String eventType,
                      String eventFunction,
                      String placementId,
                      String adUnitId,
                      String platform,
                      double adValue,
                      String currencyCode,
                      String adSource,
                      String networkName,
                      String country) {
        // All ten arguments reach AnalyticsTracker.logAd in the same order.
        AnalyticsTracker.logAd(eventType, eventFunction, placementId, adUnitId, platform, adValue, currencyCode, adSource, networkName, country);
    }

    public void adFlyShowIconAd(String adNetworkName,
                                int iconResId,
                                int iconSpriteId,
                                int bgResId,
                                int bgSpriteId,
                                boolean isLoop) {
        // Each icon-ad method below logs, then delegates to AdMediator with the network name
        // unchanged.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().adFlyShowIconAd(adNetworkName, iconResId, iconSpriteId, bgResId, bgSpriteId, isLoop);
    }

    public void adFlyHideIconAd(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().adFlyHideIconAd(adNetworkName);
    }

    public void okSpinLoadIconAd(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().okSpinLoadIconAd(adNetworkName);
    }

    public boolean okSpinIsIconReady(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Readiness is whatever AdMediator reports for that network.
        return AdMediator.getInstance().okSpinIsIconReady(adNetworkName);
    }

    public void okSpinShowIconAd(String adNetworkName,
                                 int iconResId,
                                 int iconSpriteId,
                                 int bgResId,
                                 int bgSpriteId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().okSpinShowIconAd(adNetworkName, iconResId, iconSpriteId, bgResId, bgSpriteId);
    }

    public void okSpinHideIconAd(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().okSpinHideIconAd(adNetworkName);
    }

    public boolean okSpinIsInteractiveReady(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdMediator.getInstance().okSpinIsInteractiveReady(adNetworkName);
    }

    public void okSpinOpenInteractive(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().okSpinOpenInteractive(adNetworkName);
    }

    public void setAdsNewConfig(String configString) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The config string is passed raw; AdMediator.configurePriorities parses and applies it.
        AdMediator.getInstance().configurePriorities(configString);
    }

    public void setAdsIconConfig(String configString) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The raw string goes to AdMediator.configureIconAds.
        AdMediator.getInstance().configureIconAds(configString);
    }

    public void flatAdsShowIconAd(String adNetworkName,
                                  int iconResId,
                                  int iconSpriteId,
                                  int bgResId,
                                  int bgSpriteId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().flatAdsShowIconAd(adNetworkName, iconResId, iconSpriteId, bgResId, bgSpriteId);
    }

    public void flatAdsHideIconAd(String adNetworkName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().flatAdsHideIconAd(adNetworkName);
    }

    public String getInstallReferrer() {
        // Returns the value held by InstallReferrerTracker.
        return InstallReferrerTracker.getInstance().getInstallReferrer();
    }

    public void setNetOptConfig(String configVersion, String jsonValue) {
        // The call is always logged, but off a custom channel the config is dropped without
        // reaching NetOptCtrl.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (ChannelConfig.isCustomChannel()) {
            NetOptCtrl.getInstance().setNetOptConfig(configVersion, jsonValue);
        }
    }
}
