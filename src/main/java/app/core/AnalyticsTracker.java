/*
 * Routes the app's analytics calls into one shared backend reporter through a static facade,
 * choosing that reporter once during init. init stores the uid and a timestamp, then registers a
 * session listener. The listener passes session start and pause to the backend and reports
 * session-end and heartbeat values through MobclickAgent and sendEvent. init then picks
 * EventReporter2 or EventReporter and sends startup events. Every logging method drops its call
 * with an error log while backend is null, and otherwise wraps the payload in an AnalyticsEvent
 * subclass that enqueueWithFlag hands to backend.report.
 */
package app.core;

import util.AppUtils;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AdjustTracker;
import app.analytics.DebugLog;
import app.event.AdRevenueEvent;
import app.event.AnalyticsEvent;
import app.event.EffectiveEvent;
import app.event.JsonEvent;
import app.event.MapEvent;
import app.event.NormalEvent;
import app.event.UserEvent;
import app.event.UserInviteEvent;
import app.event.UserRecordEvent;
import app.event.UserStatusEvent;
import app.filter.EventFilter;
import app.session.SessionListener;
import app.session.SessionTracker;
import codec.StringDecoder;

public class AnalyticsTracker {

    /**
     * The single reporter every event goes to; it stays null until init assigns it, and a non-null
     * value also stops init from running its setup again.
     */
    private static AppLifecycleListener backend;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Forwards an event id to AdjustTracker; an Exception thrown there is printed and swallowed,
     * so callers continue after a tracker failure.
     */
    private static void trackEvent(String eventId) {
        try {
            AdjustTracker.trackEventById(eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so either case falls back to the fixed
     * decoded default uid.
     */
    public static void init(Application application) {
        String uid = ReportConfig.getUid();
        init(application, TextUtils.isEmpty(uid) ? StringDecoder.decode(new byte[]{}, "") : uid);
    }

    /**
     * AppContext.init runs before the guard, so every call refreshes the context; if an exception
     * left backend null below, a later call repeats the whole setup.
     */
    public static void init(Application application, String uid) {
        AppContext.init(application);
        if (backend != null) {
            return;
        }
        // The uid is saved before the backend is chosen, because isSdkEnabled reads ReportConfig
        // and decides which reporter is created.
        ReportConfig.setUid(uid);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);

        // Stores the current time in milliseconds through AppUtils under a fixed key.
        AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
        try {
            // A failure while setting up session tracking is swallowed, so init still goes on to
            // choose a backend and send the startup events.
            new SessionTracker().init(application, new SessionListener() {
                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                // The listener is registered before backend is assigned below, so this null check
                // covers a session start that arrives before that point.
                @Override
                public void onSessionStart() {
                    if (backend != null) {
                        backend.onStart();
                    }
                }

                @Override
                public void reportActivity(String sessionId, long sessionBegin, String name, long start, long length) {

                }

                @Override
                public void onPauseDone() {
                    // Goes through the private onPause, which logs an error instead of calling the
                    // backend when none exists.
                    AnalyticsTracker.onPause();
                }

                @Override
                public void reportSessionEnd(String sessionId, long sessionBegin, long length) {
                    try {
                        // Narrowing the long length to int wraps values beyond the int range, for
                        // example 2147483648 becomes -2147483648.
                        MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void reportHeartbeat(String sessionId, long sessionBegin, long start, long length) {
                    try {
                        MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                    } catch (Exception e) {
                    }


                    try {
                        Map<String, Object> map = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
                        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionBegin);
                        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), start);
                        // Converts milliseconds to fractional seconds, for example 90500 becomes
                        // 90.5.
                        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), length / 1000.0);
                        map.put(StringDecoder.decode(new byte[]{}, ""), jsonObject);
                        // Sent immediately and with checkFilter false, so EventFilter cannot drop
                        // the heartbeat.
                        AnalyticsTracker.sendEvent(StringDecoder.decode(new byte[]{}, ""), map, true, false);
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + length / 1000.0);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }

        // isSdkEnabled selects EventReporter2, otherwise EventReporter; if construction throws,
        // backend stays null and every later log call is dropped.
        try {
            if (isSdkEnabled()) {
                backend = new EventReporter2();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);

            } else {
                backend = new EventReporter();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);

            }
        } catch (Exception e) {
        }

        try {
            // The double-brace initializer creates an anonymous HashMap subclass holding two fixed
            // entries; the event is queued without the immediately flag and bypasses the filter.
            HashMap<String, Object> o = new HashMap<String, Object>() {
                {
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            };
            sendEvent(StringDecoder.decode(new byte[]{}, ""), o, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second startup event with no properties, sent immediately and unfiltered.
        sendEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);
        try {
            // A MobclickAgent count event is sent after the backend events; its failure is only
            // printed.
            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing and never sets backend, so logging after calling only this overload is still
     * dropped.
     */
    public static void init() {
    }

    public static void logAdRevenue(String platform, String adType, String countryCode, String mediaSource, String adUnitId, double revenue) {
        // All four custom fields are passed as null.
        logAd(platform, adType, countryCode, mediaSource, adUnitId, revenue, null, null, null, null);
    }

    public static void logAdRevenueFloat(String platform, String adType, String countryCode, String mediaSource, String adUnitId, float revenue) {
        // The float is widened to double for logAd, so its binary value shows, for example 0.1f
        // arrives as 0.10000000149011612.
        logAd(platform, adType, countryCode, mediaSource, adUnitId, revenue, null, null, null, null);
    }

    /**
     * Each ad impression is reported twice: as a JSON event through reportAdEvent, which is not
     * immediate, and as an AdRevenueEvent through enqueue, which is immediate.
     */
    public static void logAd(String platform, String adType, String countryCode, String mediaSource, String adUnitId, double revenue, String customField1, String customField2, String customField3, String customField4) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + platform + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + adUnitId + StringDecoder.decode(new byte[]{}, "") + revenue);
        reportAdEvent(adType, adUnitId, revenue, customField1, customField2, customField3, customField4, null, null);
        enqueue(StringDecoder.decode(new byte[]{}, ""), new AdRevenueEvent(platform, adType, countryCode, mediaSource, adUnitId, revenue, customField1, customField2, customField3, customField4));

    }


    /**
     * Same flow as logAd, but with two more custom fields, which also reach the JSON detail and
     * the twelve-argument AdRevenueEvent constructor.
     */
    public static void logAdWithExtras(String platform, String adType, String countryCode, String mediaSource, String adUnitId, double revenue,
                                       String customField1, String customField2, String customField3, String customField4,
                                       String customField5, String customField6) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + platform + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + adUnitId + StringDecoder.decode(new byte[]{}, "") + revenue + StringDecoder.decode(new byte[]{}, "") + customField1 + StringDecoder.decode(new byte[]{}, "") + customField5);
        reportAdEvent(adType, adUnitId, revenue, customField1, customField2, customField3, customField4, customField5, customField6);
        enqueue(StringDecoder.decode(new byte[]{}, ""), new AdRevenueEvent(platform, adType, countryCode, mediaSource, adUnitId, revenue,
                customField1, customField2, customField3, customField4, customField5, customField6));
    }


    /**
     * Builds an outer JSON object holding a fixed string entry plus a nested detail object with
     * the ad unit, type, revenue and custom fields.
     */
    private static void reportAdEvent(String adType, String adUnitId, double revenue, String customField1, String customField2, String customField3,
                                      String customField4, String customField5, String customField6) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject detailInfo = new JSONObject();
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), adUnitId);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), adType);
            // org.json removes a key when put is given a null value, so custom fields passed as
            // null are absent from the detail object.
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField1);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField2);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField3);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField4);
            // JSONObject.put rejects NaN or infinite doubles with an exception; it is printed here
            // and only the JSON event is skipped, while the caller still enqueues the
            // AdRevenueEvent.
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), revenue);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField5);
            detailInfo.put(StringDecoder.decode(new byte[]{}, ""), customField6);
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), detailInfo);
            // Goes through logEventJson, so this event is queued without the immediately flag and
            // is never checked by EventFilter.
            logEventJson(StringDecoder.decode(new byte[]{}, ""), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUserEvent(String eventId, int eventValue) {
        logUserEventWithFlag(eventId, eventValue, false);
    }

    /**
     * The backend check and verbose log come before the empty-id check, so an empty id is logged
     * and then dropped.
     */
    public static void logUserEventWithFlag(String eventId, int eventValue, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new UserEvent(eventId, eventValue), immediately);
        // AdjustTracker receives the same id only after the event has been handed to the backend.
        trackEvent(eventId);
    }

    public static void logUserStatus(String key, String value) {
        logUserStatusWithFlag(key, value, false);
    }

    public static void logUserStatusWithFlag(String key, String value, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new UserStatusEvent(key, value), immediately);
        // Only status keys ending with the fixed decoded suffix are also forwarded to
        // AdjustTracker.
        if (key.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            trackEvent(key);
        }
    }

    /**
     * add event with map properties
     */
    public static void logEventMap(String eventId, Map<String, Object> properties) {
        logEventMapWithFlag(eventId, properties, false);
    }

    /**
     * add event with map properties
     */
    public static void logEventMapWithFlag(String eventId, Map<String, Object> properties, boolean immediately) {
        // Public map events always pass checkFilter true, unlike the heartbeat and startup events
        // inside init.
        sendEvent(eventId, properties, immediately, true);
    }

    /**
     * When checkFilter is set, the event is dropped unless the event filter accepts it.
     */
    public static void sendEvent(String eventId, Map<String, Object> properties, boolean immediately, boolean checkFilter) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // An empty id is dropped before EventFilter is consulted, so the filter never sees it.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The properties map is passed to the filter as given, and may be null.
        if (checkFilter && !EventFilter.getInstance().accepts(eventId, properties)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
            return;
        }
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new MapEvent(eventId, properties), immediately);
    }

    /**
     * add event with json properties
     */
    public static void logEventJson(String eventId, JSONObject properties) {
        sendEventJson(eventId, properties, false);
    }

    /**
     * add event with json properties
     */
    public static void sendEventJson(String eventId, JSONObject properties, boolean immediately) {
        // Has no empty-id or filter check, so the id and properties go to JsonEvent exactly as
        // received.
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new JsonEvent(eventId, properties), immediately);
    }

    /**
     * add event with key value
     */
    public static void logNormal(String eventId, String value) {
        logNormalWithFlag(eventId, value, false);
    }

    /**
     * add event with key value
     */
    public static void logNormalWithFlag(String eventId, String value, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Key-value events are always filtered, through acceptsValue rather than the map-based
        // accepts.
        if (!EventFilter.getInstance().acceptsValue(eventId, value)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
            return;
        }

        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new NormalEvent(eventId, value), immediately);
    }

    /**
     * add event with json properties
     */
    public static void logNormalForJson(String eventId, String properties) {
        logNormalJsonWithFlag(eventId, properties, false);
    }

    /**
     * add event with json properties
     */
    public static void logNormalJsonWithFlag(String eventId, String properties, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Malformed JSON text makes the JSONObject constructor throw; the error is printed and
            // the event is dropped.
            sendEventJson(eventId, new JSONObject(properties), immediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUserRecord(String key, String value) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // User records are always sent immediately.
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new UserRecordEvent(key, value), true);
    }

    public static void logUserInvite(String key, String value) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Invites are likewise always sent immediately.
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new UserInviteEvent(key, value), true);
    }


    public static void logEffective() {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // EffectiveEvent carries no payload and is sent immediately.
        enqueueWithFlag(StringDecoder.decode(new byte[]{}, ""), new EffectiveEvent(), true);
    }

    /**
     * Defaults immediately to true; the two ad revenue paths use it.
     */
    private static void enqueue(String method, AnalyticsEvent event) {
        enqueueWithFlag(method, event, true);
    }

    /**
     * The single point where events reach the backend; the method string is passed to report
     * unchanged.
     */
    private static void enqueueWithFlag(String method, AnalyticsEvent event, boolean immediately) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.report(method, event, immediately);
    }

    /**
     * Unlike the logging methods, this returns silently when no backend exists.
     */
    public static void flush() {
        if (backend == null) {
            return;
        }
        backend.onStop();
    }

    /**
     * call when user login success
     */
    public static void onLoginSuccess(String userId, final String serverUrl) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The work is posted to AppContext's handler, so the preference writes and
        // backend.onDestroy happen later, not before this method returns.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + serverUrl);
                String tidy = serverUrl;
                // Only one trailing slash is removed, for example "a//" becomes "a/"; the empty
                // check above makes charAt safe.
                if (tidy.charAt(tidy.length() - 1) == '/') {
                    tidy = tidy.substring(0, tidy.length() - 1);
                }
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), tidy);

                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + serverUrl);

                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                // Runs only after both the server address and the user id have been stored.
                backend.onDestroy();

                try {
                    // MobclickAgent receives the raw serverUrl, not the trimmed value stored
                    // above.
                    MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), serverUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * call when user login success
     */
    public static void onLoginSuccess(long userId, final String token, final String serverUrl) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // A zero or negative numeric id, or an empty token or server address, rejects the login
        // without posting anything.
        if (userId <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The token is not included in this debug line, only the id and server address.
                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + StringDecoder.decode(new byte[]{}, "") + serverUrl);

                String tidy = serverUrl;
                if (tidy.charAt(tidy.length() - 1) == '/') {
                    tidy = tidy.substring(0, tidy.length() - 1);
                }

                // The first replacement deletes every match of one fixed substring, and the second
                // runs on that result and swaps another fixed substring.
                tidy = tidy.replace(StringDecoder.decode(new byte[]{}, ""), "");
                tidy = tidy.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + tidy);
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), tidy);
                // The id is stored twice, as a long and as its decimal string, for example 42 and
                // "42".
                AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId + "");
                AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), token);
                // backend.onDestroy runs after the address, both id forms and the token are
                // stored.
                backend.onDestroy();
            }
        });
    }


    public static void setEnabled(boolean enable) {
        // The requested value is logged before the null check, so it appears in the log even when
        // the call is dropped.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enable);
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.setEnabled(enable);
    }

    /**
     * Accepts the flag and does nothing with it.
     */
    public static void setTestMode(boolean enable) {
    }

    public static void setDebug(boolean flag) {
        // Writes Flags.enabled directly without touching backend, so it works before init.
        Flags.enabled = flag;
    }

    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (backend != null) {
            backend.onResume();
            return;
        }

    }

    /**
     * Reached from the session listener's onPauseDone callback.
     */
    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        backend.onPause();
    }

    /**
     * Reads ReportConfig.isUidUnset; init calls this right after setUid, so the answer reflects
     * the uid just stored.
     */
    public static boolean isSdkEnabled() {
        return ReportConfig.isUidUnset();
    }


}
