/*
 * Sends Umeng analytics events through MobclickAgent and times events in-process. startTimer
 * stores a wall-clock start per event id in a map guarded by its own lock; a later stop for that
 * id measures elapsed milliseconds, reports them through onEventValue when under the limit,
 * removes the entry and returns the duration.
 */
package app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng事件定时器
 */

public class AnalyticsTimer {

    public static void onEvent(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        MobclickAgent.onEvent(context, event, map);
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int duration) {
        MobclickAgent.onEventValue(context, event, map, duration);
    }

    /**
     * A repeated startTimer with the same id overwrites the earlier start.
     */
    private static final Map<String, Long> eventStartTimes = new HashMap<>();

    public static void startTimer(Context context, String eventId) {
        synchronized (eventStartTimes) {
            eventStartTimes.put(eventId, System.currentTimeMillis());
        }
    }

    public static long stopTimer(Context context, String eventId) {
        // 2147483 seconds is just under Integer.MAX_VALUE milliseconds, so nearly every int
        // duration passes the limit check.
        return stopTimerWithLimit(context, eventId, 2147483);
    }

    public static long stopTimerWithLimit(Context context, String eventId, int seconds) {
        try {
            synchronized (eventStartTimes) {
                Long eventStartTime = eventStartTimes.get(eventId);
                if (eventStartTime != null) {
                    int duration = (int) (System.currentTimeMillis() - eventStartTime);
                    // Example: 3500 ms against a 5-second limit gives 3500 / 1000 = 3 < 5, so it
                    // is reported; non-positive durations are skipped but still returned.
                    if (duration > 0 && (duration / 1000) < seconds) {
                        onEventValue(context, eventId, null, duration);
                    }
                    eventStartTimes.remove(eventId);
                    return duration;
                }
            }
        } catch (Exception ignore) {
        }
        // 0 when no start was recorded for the id or an exception was swallowed.
        return 0;
    }
}
