/*
 * A singleton that connects the game's Unity layer to the ad, billing, analytics and social-login
 * services. Most public methods forward directly to the AdManager, AppsFlyerLib or
 * SocialLoginManager singletons. Results come back through listeners that turn events into
 * messages for Unity. initAppsFlyer should run first because it stores the Context that debug
 * logging and the purchase listener read; initAds then registers the listeners and builds the
 * default login callback. Messages sent through the private UnitySendMessage are dropped until
 * enableUnity is called, while those sent through UnityPlayerActivity.UnitySendMessage skip that
 * gate.
 */
package ads2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewGroup;

import app.login.LoginListener;
import app.login.SocialLoginManager;
import app.util.Logger;

import com.appsflyer.independent.AppsFlyerLib;
import billing.BillingListener2;
import com.torveria.mmkinfe.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import codec.StringDecoder;

public class UnityAdsBridge {
    /**
     * Gate for the private UnitySendMessage: while false, messages are only debug-logged and then
     * dropped. Nothing in this class sets it back to false after enableUnity.
     */
    private boolean unityEnabled = false;
    // Set once the rewarded video grants its reward; checked when the ad closes.
    private boolean rewardGranted = false;
    private static final UnityAdsBridge INSTANCE;
    private static String TAG = "";
    /**
     * Null until initAds runs initCallbacks, so calling login(null) before that passes null on to
     * SocialLoginManager.
     */
    private LoginListener defaultCallback;
    static {
        // TAG is assigned before INSTANCE is built, so the tag is already set when the instance
        // first exists.
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new UnityAdsBridge();
    }

    private UnityAdsBridge() {
    }

    public static UnityAdsBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's flags, so the result is true only for
     * debuggable builds. A null context throws NullPointerException here.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Set only by initAppsFlyer and null until then; isDebug(getContext()) in UnitySendMessage
     * would throw on a null value.
     */
    private Context context;
    private Context getContext() {
        return this.context;
    }

    /**
     * Logs every message on debuggable builds, even ones the gate then drops. After that it
     * returns early unless unityEnabled is set.
     */
    private void UnitySendMessage(String methodName, String parameter) {
        if (isDebug(getContext())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + methodName + " " + parameter);
        }
        if (!unityEnabled) {
            return;
        }
        // Any exception from delivery is swallowed, so a failed send never propagates into the ad
        // or login callback that triggered it.
        try {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), methodName, parameter);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Verbose logging follows the debuggable flag, so release builds get quiet logging. The
     * Application is stored as this bridge's context only after init returns.
     */
    public void initAppsFlyer(Application application) {
        AppsFlyerLib.getInstance().setVerboseLogging(isDebug(application));
        AppsFlyerLib.getInstance().init(application);
        this.context = application;
    }

    /**
     * All three ad listeners and the billing listener are registered before AdManager.init is
     * called. initCallbacks then replaces the default login callback, so each call to initAds
     * builds a new one.
     */
    public void initAds(final Activity activity, ViewGroup layout) {
        AdManager.getInstance().setVideoAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String id) {
            }

            @Override
            public void onAdLoadFailed(String id) {
            }

            @Override
            public void onAdShow(String id) {
                // Clears any reward left over from an earlier ad before reporting that this one is
                // showing.
                rewardGranted = false;
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), id);
            }

            @Override
            public void onAdClicked(String id) {
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), id);
            }

            @Override
            public void onAdRewarded(String id) {
                // Only records the reward here; the reward message is sent later, when the ad
                // closes.
                rewardGranted = true;
            }

            @Override
            public void onAdClosed(String id) {
                // A rewarded close sends two messages: the reward message first, then the close
                // message. An unrewarded close sends only the close message. The flag is not
                // cleared here; it is cleared by the next onAdShow or showRewardedVideo.
                if (rewardGranted) {
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), id);
                }
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), id);
            }
        });
        // Of the interstitial events, only closing is reported. That message goes through
        // UnityPlayerActivity, so it does not depend on unityEnabled.
        AdManager.getInstance().setInterstitialAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String id) {
            }

            @Override
            public void onAdLoadFailed(String id) {
            }

            @Override
            public void onAdShow(String id) {
            }

            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdRewarded(String id) {
            }

            @Override
            public void onAdClosed(String id) {
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
        // Every banner event is ignored.
        AdManager.getInstance().setBannerAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String id) {
            }

            @Override
            public void onAdLoadFailed(String id) {
            }

            @Override
            public void onAdShow(String id) {
            }

            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdRewarded(String id) {
            }

            @Override
            public void onAdClosed(String id) {
            }
        });

        // Billing results go to Unity through UnityPlayerActivity, so they skip both the
        // unityEnabled gate and the debug log.
        AppsFlyerLib.getInstance().setBillingListener(new BillingListener2() {
            @Override
            public void onBillingPurchasesResult(int result) {
                // The int result is turned into text by concatenation, for example 7 becomes "7".
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), "" + result);
            }

            @Override
            public void onBillingSubscribePurchased(String subscriptionId) {
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), subscriptionId);
            }
            @Override
            public void onBillingQueryItemDetailsFinished() {

            }

            @Override
            public void onBillingIapPurchased(String orderId, String productId) {
                // Builds a JSON object holding the order id, the product id and this app's package
                // name. If initAppsFlyer has not run, context is null and the NullPointerException
                // is caught below, so no message is sent.
                JSONObject object = new JSONObject();
                try {
                    object.put(StringDecoder.decode(new byte[]{}, ""), orderId);
                    object.put(StringDecoder.decode(new byte[]{}, ""), productId);
                    object.put(StringDecoder.decode(new byte[]{}, ""), context.getPackageName());
                    UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdManager.getInstance().init(activity, layout);
        initCallbacks();
    }

    /**
     * A one-way switch: after this call, queued calls to the private UnitySendMessage reach
     * UnityPlayer.
     */
    public void enableUnity() {
        unityEnabled = true;
    }

    public boolean hasRewardedVideo(String id) {
        return AdManager.getInstance().hasRewardedVideo(id);
    }

    public void logRewardedAdBtnExposure(String id) {
        AppsFlyerLib.getInstance().logRewardedAdBtnExposure(id);
    }

    /**
     * Returns whatever AppsFlyerLib reports for this id; this class adds no checks.
     */
    public boolean touchAndShowRewardedAd(String id) {
        return AppsFlyerLib.getInstance().touchAndShowRewardedAd(id);
    }

    /**
     * Clearing the flag first stops a stale reward from an earlier ad from sending a reward
     * message. Example: ad A rewards and closes, which leaves the flag true. If ad B were then
     * closed early without this reset, onAdClosed would still send the reward message.
     */
    public void showRewardedVideo(String id) {
        rewardGranted = false;
        AdManager.getInstance().showRewardedVideo(id);
    }

    public boolean hasInterstitialAd(String id) {
        return AdManager.getInstance().hasInterstitialAd(id);
    }

    public void showInterstitialAd(String id) {
        AdManager.getInstance().showInterstitialAd(id);
    }

    public void showBannerAd() {
        AdManager.getInstance().showBannerAd(1);
    }

    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }

    public void onStart(Activity activity) {
        AppsFlyerLib.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        AppsFlyerLib.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        AppsFlyerLib.getInstance().onDestroy(activity);
    }

    /**
     * The same activity result goes to AppsFlyerLib first and then to SocialLoginManager. Only
     * AppsFlyerLib receives the activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppsFlyerLib.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        SocialLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isBillingTestPackName(Context context) {
        return AppsFlyerLib.getInstance().isBillingTestPackName(context);
    }

    public void trackEventByKey(String key) {
        AppsFlyerLib.getInstance().adjustTrackEventByEventKey(key);
    }

    public void setTrackEventTokenMap(java.util.Map<String,String> map) {
        AppsFlyerLib.getInstance().adjustSetTrackEventTokenMap(map);
    }

    public void onLoginSuccess(String userId, String extendedInfo) {
        AppsFlyerLib.getInstance().onLoginSuccess(userId, extendedInfo);
    }

    public void onLoginSuccess(long duration, String account, String extendedInfo) {
        AppsFlyerLib.getInstance().onLoginSuccess(duration, account, extendedInfo);
    }

    public void logUserEvent(String eventName, int eventValue) {
        AppsFlyerLib.getInstance().logUserEvent(eventName, eventValue);
    }

    public void logUserStatus(String key, String value) {
        AppsFlyerLib.getInstance().logUserStatus(key, value);
    }

    public void logNormal(String eventName, String params) {
        AppsFlyerLib.getInstance().logNormal(eventName, params);
    }

    public void logNormalForJson(String eventName, String englishJsonString) {
        AppsFlyerLib.getInstance().logNormalForJson(eventName, englishJsonString);
    }

    /**
     * Both onLoginSuccess and onError build a JSON object with a boolean success field, the login
     * mode and a token field, so Unity receives the same shape in both cases.
     */
    private void initCallbacks() {

        defaultCallback = new LoginListener() {
            @Override
            public void onLoginSuccess(String mode, String token) {
                try {
                    JSONObject obj = new JSONObject();
                    // true marks success; the token is passed through as received.
                    obj.put(StringDecoder.decode(new byte[]{}, ""), true);
                    obj.put(StringDecoder.decode(new byte[]{}, ""), mode);
                    obj.put(StringDecoder.decode(new byte[]{}, ""), token);
                    String mess = obj.toString();
                    Logger.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + mess);
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), mess);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String mode, String error) {
                try {
                    JSONObject obj = new JSONObject();
                    // false marks failure. The error argument is not put into the message, only
                    // the mode.
                    obj.put(StringDecoder.decode(new byte[]{}, ""), false);
                    obj.put(StringDecoder.decode(new byte[]{}, ""), mode);
                    obj.put(StringDecoder.decode(new byte[]{}, ""), "");
                    String mess = obj.toString();
                    Logger.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + mess);
                    UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), mess);
                } catch (Exception e) {
                }
            }

            @Override
            public void onUserInfo(JSONObject userInfo) {
                // userInfo is used unguarded outside any try, so a null value throws
                // NullPointerException here.
                Logger.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + userInfo.toString());
                UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), userInfo.toString());
            }
        };
    }

    /**
     * A null callback falls back to the default listener, which reports results to Unity through
     * the gated UnitySendMessage.
     */
    public void login(LoginListener callback) {
        if (callback == null) {
            callback = defaultCallback;
        }
        SocialLoginManager.getInstance().login(callback);
    }

    public boolean isLoggedIn() {
        return SocialLoginManager.getInstance().isLoggedIn();
    }

    public void fetchProfile() {
        SocialLoginManager.getInstance().fetchProfile();
    }

    /**
     * A single-argument overload, separate from the two- and three-argument onLoginSuccess methods
     * above.
     */
    public void onLoginSuccess(String uid) {
        AppsFlyerLib.getInstance().onLoginSuccess(uid);
    }

    public void queryPurchaseHistory() {
        AppsFlyerLib.getInstance().queryPurchaseHistory();
    }

    /**
     * Both arrays are forwarded unchanged; this class does not check that they are the same
     * length.
     */
    public void queryProductDetails(String[] skuIds, String[] skuTypes) {
        AppsFlyerLib.getInstance().queryProductDetails(skuIds, skuTypes);
    }

    public boolean isBillingInitSuccess() {
        return AppsFlyerLib.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String skuId) {
        AppsFlyerLib.getInstance().launchBillingFlow(skuId);
    }

    /**
     * This overload adds the product type and payment type to the sku id and forwards all three
     * unchanged.
     */
    public void launchBillingFlow(String skuId, String skuType, String paymentType) {
        AppsFlyerLib.getInstance().launchBillingFlow(skuId, skuType, paymentType);
    }

    public String getProductPrice(String skuId) {
        return AppsFlyerLib.getInstance().getProductPrice(skuId);
    }

    public String getProductOriginalPrice(String skuId) {
        return AppsFlyerLib.getInstance().getProductOriginalPrice(skuId);
    }

    public double getBillingPriceAmount(String skuId) {
        return AppsFlyerLib.getInstance().getBillingPriceAmount(skuId);
    }

    public String getBillingPriceCurrencyCode(String skuId) {
        return AppsFlyerLib.getInstance().getBillingPriceCurrencyCode(skuId);
    }

    /**
     * The position, size and button flag are forwarded unchanged; this class does no bounds
     * checks.
     */
    public void adFlyShowIconAd(String tagId, int x, int y, int width, int height, boolean showOkBtn) {
        AppsFlyerLib.getInstance().adFlyShowIconAd(tagId, x, y, width, height, showOkBtn);
    }

    public void adFlyHideIconAd(String tagId) {
        AppsFlyerLib.getInstance().adFlyHideIconAd(tagId);
    }

    public void okSpinLoadIconAd(String tagId) {
        AppsFlyerLib.getInstance().okSpinLoadIconAd(tagId);
    }

    public boolean okSpinIsIconReady(String tagId) {
        return AppsFlyerLib.getInstance().okSpinIsIconReady(tagId);
    }

    /**
     * The same pattern as the icon method above, without the button flag.
     */
    public void okSpinShowIconAd(String tagId, int x, int y, int width, int height) {
        AppsFlyerLib.getInstance().okSpinShowIconAd(tagId, x, y, width, height);
    }

    public void okSpinHideIconAd(String tagId) {
        AppsFlyerLib.getInstance().okSpinHideIconAd(tagId);
    }

    public boolean okSpinIsInteractiveReady(String tagId) {
        return AppsFlyerLib.getInstance().okSpinIsInteractiveReady(tagId);
    }

    public void okSpinOpenInteractive(String tagId) {
        AppsFlyerLib.getInstance().okSpinOpenInteractive(tagId);
    }

    /**
     * Both config setters pass the raw string through; this class does not parse it.
     */
    public void setAdsNewConfig(String config) {
        AppsFlyerLib.getInstance().setAdsNewConfig(config);
    }

    public void setAdsIconConfig(String config) {
        AppsFlyerLib.getInstance().setAdsIconConfig(config);
    }

    public void flatAdsShowIconAd(String tagId, int x, int y, int width, int height) {
        AppsFlyerLib.getInstance().flatAdsShowIconAd(tagId, x, y, width, height);
    }

    public void flatAdsHideIconAd(String tagId) {
        AppsFlyerLib.getInstance().flatAdsHideIconAd(tagId);
    }

    /**
     * The version and the JSON value are forwarded as separate strings, and this class does not
     * check the JSON.
     */
    public void setNetOptConfig(String configVersion, String jsonValue) {
        AppsFlyerLib.getInstance().setNetOptConfig(configVersion, jsonValue);
    }
}
