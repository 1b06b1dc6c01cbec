// Stand-in for Umeng's MobclickAgent: records each call in Logcat (tag "Umeng"); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "setScenarioType(" + type + ")");
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "onEvent(" + event + ")");
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i(TAG, "onEvent(" + event + ", " + label + ")");
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        Log.i(TAG, "onEvent(" + event + ", " + map + ")");
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
        Log.i(TAG, "onEventValue(" + event + ", " + map + ", " + value + ")");
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "reportError(" + error + ")");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume(" + (context == null ? null : context.getClass().getName()) + ")");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause(" + (context == null ? null : context.getClass().getName()) + ")");
    }
}
