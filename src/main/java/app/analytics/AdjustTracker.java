/*
 * Wraps the Adjust SDK for install attribution and event tracking. init configures Adjust with a
 * token and installs an attribution callback. The callback stores the network in preferences and
 * reports it once as a user status. It then forwards the attribution to an optional caller
 * listener and sends a JSON event with the attribution fields and the time since init. init itself
 * then reports a stored or current network and re-sends the current attribution. The tracking
 * methods map an event name to an Adjust token through the map held by SdkState and return false
 * when no token is configured.
 */
package app.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.core.AnalyticsTracker;
import app.core2.PrefsHelper;
import app.core2.SdkState;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;
import org.json.JSONObject;

public class AdjustTracker{
    /**
     * Shared log tag for this class, assigned once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Optional caller listener, read at callback time rather than at init, so it can be set before
     * or after init; null means nothing is forwarded.
     */
    private static OnAttributionChangedListener onAttributionChangedListener = null;

    /**
     * Builds one AdjustEvent for the resolved token and sends it; returns true whenever it
     * completes, so callers only get false from the lookup step in trackEvent or trackEventInfo.
     */
    private static boolean trackEventInternal(String event, String token, double revenue, String revenueType, String orderId) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        // Revenue is attached only when it is non-negative and has a type, so the -1 passed by the
        // ById variants leaves it off, while 0 with a non-empty type is still set.
        if(revenue >= 0 && !TextUtils.isEmpty(revenueType))
            adjustEvent.setRevenue(revenue, revenueType);

        if (!TextUtils.isEmpty(orderId)) {
            adjustEvent.setOrderId(orderId);
        }
        Adjust.trackEvent(adjustEvent);
        // The verbose line is written only when PrefsHelper reports debug for the application that
        // SdkState holds.
        if(PrefsHelper.isDebug(SdkState.getApplication())){
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, "") + revenue + StringDecoder.decode(new byte[]{}, "") + revenueType + StringDecoder.decode(new byte[]{}, "") + orderId);
        }
        return true;
    }

    @SuppressWarnings("all")
    public static void init(final Application application, String token){
        // Taken before any SDK setup so the attribution callback can measure how long attribution
        // took to arrive after init began.
        final long initStartTime = System.currentTimeMillis();
        // Must run first: the callback, getStoredNetwork and the tracking methods all read the
        // application or parameters through SdkState.
        SdkState.init(application);
        AnalyticsTracker.init(application);

        // A null token skips all Adjust configuration, but the rest of init still runs, including
        // the Adjust.getAttribution calls below.
        if(token != null) {
            boolean debug = PrefsHelper.isDebug(application);
            String environment = debug ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            AdjustConfig config = new AdjustConfig(application, token, environment);
            if (debug) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // The callback body has two independent try blocks, so a failure while storing or
            // forwarding the network does not stop the attribution report from being sent.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + attribution.network);
                    try {
                        if(!TextUtils.isEmpty(attribution.network)) {
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + attribution.network);
                            // The network is overwritten on every callback where it is non-empty,
                            // so this preference always holds the latest network.
                            PrefsHelper.setString(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), attribution.network);
                            String key = attribution.network.toLowerCase();
                            if(!TextUtils.isEmpty(key) && !TextUtils.equals(key, StringDecoder.decode(new byte[]{}, ""))) {
                                // This second preference is written only while it is still empty,
                                // which makes the user-status report below fire at most once per
                                // install.
                                if(TextUtils.isEmpty(PrefsHelper.getString(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
                                    PrefsHelper.setString(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), attribution.network);
                                    AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), attribution.network, true);
                                }
                            }
                        }
                        // The caller listener is forwarded every attribution, including ones with
                        // an empty network.
                        if(onAttributionChangedListener != null) {
                            onAttributionChangedListener.onAttributionChanged(attribution);
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject attr = new JSONObject();
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.creative);

                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
                        PrefsHelper.putJsonValue(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);
                        PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency);

                        // Milliseconds from the start of init to this callback, e.g. start 1000
                        // and callback at 4500 give 3500; it is stored only when positive.
                        long elapsed = System.currentTimeMillis() - initStartTime;
                        if(elapsed > 0)
                            PrefsHelper.setLong(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), elapsed);

                        // The event JSON nests the attribution object alongside the elapsed time.
                        JSONObject json = new JSONObject();
                        PrefsHelper.putJsonLong(json, StringDecoder.decode(new byte[]{}, ""), elapsed);
                        PrefsHelper.putJsonValue(json, StringDecoder.decode(new byte[]{}, ""), attr);
                        AnalyticsTracker.sendEventJson(StringDecoder.decode(new byte[]{}, ""), json, true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // Starts the SDK with the finished config; without this call the attribution callback
            // is never registered.
            Adjust.onCreate(config);
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // A network stored by an earlier callback takes priority; otherwise the current
        // attribution is queried, and a null attribution becomes "" and is skipped.
        String network = getStoredNetwork();
        if(!TextUtils.isEmpty(network)){
            AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), network, true);
        }else {
            try {
                AdjustAttribution attribution = Adjust.getAttribution();
                String attributionNetwork = attribution != null ? attribution.network : "";
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+ attributionNetwork);
                if (!TextUtils.isEmpty(attributionNetwork) && !TextUtils.equals(attributionNetwork.toLowerCase(), StringDecoder.decode(new byte[]{}, ""))) {
                    AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), attributionNetwork, true);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // report the current attribution together with the stored cost
        try {
            // Reads a long preference that defaults to 0; nothing is sent unless it is positive
            // and the attribution has a non-empty network, so on a first launch before any
            // callback this block sends nothing.
            AdjustAttribution attribution  = Adjust.getAttribution();
            long cost = PrefsHelper.getLong(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0L);
            if(attribution != null && !TextUtils.isEmpty(attribution.network) && cost > 0) {
                JSONObject attr = new JSONObject();
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.creative);

                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
                PrefsHelper.putJsonValue(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);
                PrefsHelper.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency);

                JSONObject json = new JSONObject();
                PrefsHelper.putJsonLong(json, StringDecoder.decode(new byte[]{}, ""), cost);
                PrefsHelper.putJsonValue(json, StringDecoder.decode(new byte[]{}, ""), attr);
                AnalyticsTracker.sendEventJson(StringDecoder.decode(new byte[]{}, ""), json, true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Double-brace initialisation makes an anonymous HashMap subclass filled with two fixed
        // entries before logging.
        final Map<String, Object> params = new HashMap<String, Object>(){
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), params);

        final Map<String, Object> info = new HashMap<String, Object>(){
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // The second map carries the Adjust SDK version reported at run time.
                put(StringDecoder.decode(new byte[]{}, ""), Adjust.getSdkVersion());
            }
        };
        AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), info);
    }

    /**
     * Returns "" when no network has been stored yet.
     */
    public static String getStoredNetwork(){
        return PrefsHelper.getString(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Same lookup pattern as getStoredNetwork under a different preference key, also defaulting to
     * "".
     */
    public static String getStoredAttributionId(){
        return PrefsHelper.getString(SdkState.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }
    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public static void setOnAttributionChangedListener(OnAttributionChangedListener onAttributionChangedListener) {
        AdjustTracker.onAttributionChangedListener = onAttributionChangedListener;
    }

    /**
     * The event name is looked up in the SdkState parameter map; an unknown name is logged at
     * debug level, returns false and makes no Adjust call.
     */
    public static boolean trackEvent(String event, double revenue, String revenueType, String orderId){
        if(SdkState.getParams().containsKey(event)) {
            return trackEventInternal(event, SdkState.getParams().get(event), revenue, revenueType, orderId);
        }else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + event);
        }
        return false;
    }
    public static boolean trackEvent(String event, double revenue, String revenueType){
        return trackEvent(event, revenue, revenueType, null);
    }
    public static boolean trackEventById(String event){
        return trackEvent(event, -1, null, null);
    }

    public static void setGlobalParams(Map<String, String> globalParams) {
        // A null map is replaced by an empty one so later containsKey calls cannot throw; with an
        // empty map every tracking call returns false.
        SdkState.setParams((globalParams == null) ? new HashMap<String, String>() : globalParams);
    }

    /**
     * Same lookup as trackEvent, except that a missing token is logged at info level instead of
     * debug.
     */
    public static boolean trackEventInfo(String event, double revenue, String revenueType, String orderId){
        if(SdkState.getParams().containsKey(event)) {
            return trackEventInternal(event, SdkState.getParams().get(event), revenue, revenueType, orderId);
        }else {
            Log.i(TAG, StringDecoder.decode(new byte[]{}, "") + event);
        }
        return false;
    }
    public static boolean trackEventInfo(String event, double revenue, String revenueType){
        return trackEventInfo(event, revenue, revenueType, null);
    }
    public static boolean trackEventInfoById(String event){
        return trackEventInfo(event, -1, null, null);
    }
}
