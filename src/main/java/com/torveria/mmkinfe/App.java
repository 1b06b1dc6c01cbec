/*
 * Runs app-wide startup in order. It publishes the singleton, installs a crash filter, runs the
 * flavor module's init, registers for activity callbacks, forces a flag override, starts the
 * advertising-ID lookup, and then starts install-referrer and AppsFlyer setup. The ID lookup runs
 * on its own thread and sets the static isfetchedIDFA when it ends, which AppActivity polls before
 * leaving the launch screen. Of the activity callbacks, only pause and resume do anything; both
 * are forwarded to the flavor module.
 */
package com.torveria.mmkinfe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import ads2.UnityAdsBridge;
import codec.StringDecoder;
import app.util.AnalyticsEvents;
import app.util.AnalyticsTimer;
import util.AppUtils;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs. The ID thread reads it to log its analytics event.
     */
    public static App instance;
    private static Gson gson = new Gson();
    public static String UID = "";
    public static String INVITE_CODE = "";
    /**
     * Becomes true when the ID lookup finishes, whether or not an ID was found, so waiters are
     * released even on failure.
     */
    public static boolean isfetchedIDFA = false;
    private AppLifecycleModule mLifeCycleListenerFlavor = new DefaultAppLifecycleModule();

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so everything started later in onCreate can reach App.instance.
        instance = this;
        // Installed before the rest of setup, so crashes on worker threads during that setup
        // already go through the filter.
        fixGMSException();
        mLifeCycleListenerFlavor.onAppInit(this);
        registerActivityLifecycleCallbacks(this);
        AppUtils.forceFlagOverride();
        fetchIDFA();
        InstallReferrerTracker.getInstance().init(this);
        UnityAdsBridge.getInstance().initAppsFlyer(this);
    }

    private void fixGMSException() {
        // Errors while installing the handler are ignored so that startup continues.
        try {
            handleGMSException();
        } catch (Exception e) {
        }
    }

    /**
     * Swallows matching exceptions thrown off the main thread and passes all others
     * to the previously installed handler.
     */
    private void handleGMSException() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // A matching crash is dropped without reaching the previous handler, so the
                // process keeps running while the crashed thread ends.
                if (isGMSException(thread, throwable)) {
                    return;
                }
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    private boolean isGMSException(Thread thread, Throwable throwable) {
        // Thread id 1 is treated as the main thread and is never filtered. A crash matches only if
        // both the top stack frame's text and the message contain their decoded markers.
        if (throwable != null && thread.getId() != 1) {
            return throwable.getStackTrace() != null && throwable.getStackTrace().length > 0 &&
                    throwable.getStackTrace()[0].toString().contains(StringDecoder
                            .decode(new byte[]{}, "")) &&
                    throwable.getMessage() != null && throwable.getMessage().contains(StringDecoder.decode(new byte[]{}, ""));
        }
        return false;
    }

    private void fetchIDFA() {
        Thread AdIDThread = new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // getAdvertisingIdInfo blocks and must not run on the main thread, hence the
                    // separate thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    String adId = adInfo.getId();

                    if (!TextUtils.isEmpty(adId)) {
                        AppUtils.putString(App.this, StringDecoder.decode(new byte[]{}, ""), adId);
                        success = true;
                    }
                    Log.d(StringDecoder.decode(new byte[]{}, ""), adId);
                } catch (Exception e) {
                }
                isfetchedIDFA = true;
                // Logs the outcome as "true" or "false". success is true only when a non-empty ID
                // was stored.
                AnalyticsTimer.onEvent(App.instance, AnalyticsEvents.deviceModelKey, success + "");
            }
        };
        AdIDThread.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLifeCycleListenerFlavor.onActivityPaused(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mLifeCycleListenerFlavor.onActivityResumed(activity);
    }

}
