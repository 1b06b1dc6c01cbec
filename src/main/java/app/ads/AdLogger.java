/*
 * Reports mediation ad events to several analytics sinks. logAd normalizes the ad's network name
 * and sends one full record to AnalyticsTracker. It then hands an event key built from ad type and
 * event name to AdjustTracker and to a tracker resolved by reflection. For one specific event name
 * it also sends a JSON payload of ad type and revenue to AppLovinInitializer.passUserId. The only
 * state is TAG, set once when the class loads.
 */
package app.ads;

import app.analytics.AdjustTracker;
import app.analytics.AppLovinInitializer;
import app.core.AppContext;
import app.core.AnalyticsTracker;
import codec.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdLogger {
    private static String TAG;

    public AdLogger() {
    }

    // Maps a mediation network name to its reporting name; unknown names are logged and returned unchanged.
    public static String normalizeNetwork(String network) {
        // Two-stage lookup: the hashCode switch selects a candidate, and the equals check confirms
        // it, because different strings can share a hash; index stays -1 when nothing matches.
        int index = -1;
        // A null network throws NullPointerException here, since hashCode is called before any
        // check.
        switch(network.hashCode()) {
            case -2118473762:
                // If the hash matches but equals fails, this case leaves index at -1, so the name
                // falls through to the default branch of the second switch.
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 7;
                }
                break;
            case -2101398755:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 1;
                }
                break;
            case -2101048242:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 8;
                }
                break;
            case -1911674237:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 16;
                }
                break;
            case -1815097323:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 17;
                }
                break;
            case -1797095055:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 19;
                }
                break;
            case -1721428911:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 22;
                }
                break;
            case -1654014959:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 23;
                }
                break;
            case -1164953351:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 12;
                }
                break;
            case -885611305:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 5;
                }
                break;
            case -795510179:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 13;
                }
                break;
            case -792031545:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 4;
                }
                break;
            case -513187163:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 2;
                }
                break;
            case 2336756:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 10;
                }
                break;
            case 2390490:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 11;
                }
                break;
            case 2424269:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 14;
                }
                break;
            case 2581482:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 18;
                }
                break;
            case 149942051:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 9;
                }
                break;
            case 561774310:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 3;
                }
                break;
            case 822154038:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 6;
                }
                break;
            case 1214795319:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 0;
                }
                break;
            case 1536087374:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 15;
                }
                break;
            case 1553154373:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 20;
                }
                break;
            case 2015979731:
                if (network.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 21;
                }
                break;
            default:
                break;
        }

        // The 24 indices 0 to 23 from the first switch each select one decoded reporting name, and
        // any other value, in practice -1, reaches default.
        switch(index) {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");
            case 1:
                return StringDecoder.decode(new byte[]{}, "");
            case 2:
                return StringDecoder.decode(new byte[]{}, "");
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
                return StringDecoder.decode(new byte[]{}, "");
            case 7:
                return StringDecoder.decode(new byte[]{}, "");
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            default:
                // Logs at error level with the unmatched input appended to the message, so an
                // unknown network is visible in the log without stopping the caller.
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + network);
                return network;
        }
    }

    /**
     * Accepts a plain Object and casts it to MaxAd. A non-MaxAd argument throws
     * ClassCastException. A null passes the cast but fails in logAd when getNetworkName is called.
     */
    public static void logMaxAdObject(String eventName, String adType, Object ad) {
        logAd(eventName, adType, (MaxAd)ad);
    }

    /**
     * Order matters: the network is normalized first, so AnalyticsTracker and both trackers in
     * trackAdEvent receive the same normalized name rather than the raw one.
     */
    public static void logAd(String eventName, String adType, MaxAd ad) {
        String network = normalizeNetwork(ad.getNetworkName());
        // The ad unit id is passed in two argument positions. Revenue and placement come straight
        // from the MaxAd, and the other string arguments are decoded constants.
        AnalyticsTracker.logAd(StringDecoder.decode(new byte[]{}, ""), adType, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), eventName, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(), network, ad.getNetworkPlacement());
        trackAdEvent(adType, eventName, network);

        try {
            // TextUtils.equals tolerates a null eventName, so the payload branch is simply skipped
            // for null rather than throwing.
            if (TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject payload = new JSONObject();
                payload.put(StringDecoder.decode(new byte[]{}, ""), adType);
                // JSONObject.put throws JSONException for a NaN or infinite double revenue, and
                // the catch below drops that silently, so no payload is sent for such an ad.
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                // The payload is passed as its serialized JSON string, not as the JSONObject.
                AppLovinInitializer.passUserId(payload.toString());
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Sends the same event key to two trackers in separate try blocks, so a failure in the first
     * never prevents the second.
     */
    private static void trackAdEvent(String adType, String eventName, String network) {
        noOp(eventName, adType);
        // The key is adType, then a decoded separator, then eventName. For example, ad type A and
        // event E give A + separator + E, so one event name yields a distinct key per ad format.
        String eventKey = adType + StringDecoder.decode(new byte[]{}, "") + eventName;

        try {
            // Any exception from AdjustTracker is printed and swallowed, and control continues to
            // the reflective call.
            AdjustTracker.trackEventById(eventKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The tracker class is looked up by name at runtime. If it is not on the classpath, a
            // ClassNotFoundException is printed instead of propagating.
            Class<?> trackerClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            // The target must be a public method taking (Context, String, String). getMethod finds
            // only public methods, and invoke with a null receiver below also requires it to be
            // static.
            Method trackMethod = trackerClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            // Passes the application context from AppContext, the combined event key, and the
            // normalized network name.
            trackMethod.invoke(null, AppContext.getContext(), eventKey, network);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps any exception thrown inside the invoked tracker
            // method itself.
            e.printStackTrace();
        } catch (Exception e) {
            // Catches everything else, for example a NullPointerException or an
            // IllegalArgumentException from invoke, so no reflective failure reaches logAd's
            // caller.
            e.printStackTrace();
        }

    }

    private static void noOp(String eventName, String adType) {
    }

    static {
        // The static block runs at class initialization, before any static method here can
        // execute, so Log.e in normalizeNetwork always sees TAG assigned.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
}
