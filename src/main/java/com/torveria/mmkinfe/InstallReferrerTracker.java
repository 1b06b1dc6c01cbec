/*
 * Reads the Play install referrer and passes it to analytics, app preferences and a waiting
 * listener. init opens an InstallReferrerClient connection; on OK the details are read
 * synchronously and, if timestamped and non-empty, go to reportReferrer, which logs selected
 * parameters through trackReferrer, stores a copy capped at 1024 characters and notifies
 * AppGlobals.listener. Every setup result ends the connection. A service disconnect calls init
 * again at once while nothing has been handled and the shared counter is under 100, then
 * reschedules it every three minutes, and stops once the counter reaches 120.
 */
package com.torveria.mmkinfe;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import codec.StringDecoder;
import app.json.AppGlobals;
import app.util.AnalyticsTimer;
import util.AppUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerTracker {

    /**
     * Decoded once at class load and used as the log tag in trackReferrer.
     */
    public static String TAG = StringDecoder.decode(new byte[]{}, "");
    private InstallReferrerClient referrerClient;
    /**
     * Static, so it is shared by every init call in the process; it is set only after a non-empty
     * referrer has been reported.
     */
    private static boolean referrerHandled = false;
    /**
     * Static counter of disconnects across all retries. Example: the first 100 disconnects without
     * a referrer reconnect at once (count 1 to 100); counts 101 to 119 each post a delayed retry;
     * the disconnect that makes it 120 cancels the pending one and stops.
     */
    private static int retryCount = 0;
    /**
     * Built once and reused, so removeCallbacks can later find the same instance that was posted.
     */
    private Runnable retryRunnable = null;
    /**
     * Created with the looper of the thread that first loads this class, so that thread must
     * already have a Looper or class loading fails.
     */
    private static final Handler handler = new Handler();

    public static InstallReferrerTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();
    }

    private InstallReferrerTracker() {
    }

    public void init(final Context context) {

        // A restricted context returns before connecting, so no referrer is read and no retry is
        // scheduled.
        if (context.isRestricted()) return;

        // Each call builds a fresh client and overwrites the field, so the callbacks below always
        // act on the latest client.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                switch (responseCode) {
                    case InstallReferrerResponse.OK:

                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                        // Connection established.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();

                            long clickSec = response.getInstallBeginTimestampSeconds();

                            // An install-begin time of zero or less falls back to the click time;
                            // if both are zero or less the referrer is skipped.
                            if (clickSec <= 0) {
                                clickSec = response.getReferrerClickTimestampSeconds();
                            }

                            // Continue only if either the install-begin or the click timestamp is set.
                            if (clickSec > 0) {
                                String referrer = response.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                                if (!TextUtils.isEmpty(referrer)) {
                                    reportReferrer(context.getApplicationContext(), referrer);
                                    referrerHandled = true;
                                }
                            }

                        } catch (Exception re) {
                            re.printStackTrace();
                        }
                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        // Connection couldn't be established.
                        break;
                    default:
                        break;
                }
                // Runs for every response code; the OK branch has already read its details
                // synchronously, so ending here loses nothing.
                if (referrerClient != null)
                    referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (referrerClient != null)
                    referrerClient.endConnection();

                // InstallReferrer is not responding, try again if needed.
                if ((!referrerHandled) && (retryCount < 100)) {
                    retryCount++;
                    // Recursion builds a new client; the counter has already been raised, so this
                    // path runs at most 100 times.
                    init(context.getApplicationContext());
                    return;
                }

                // Also reached after a referrer was handled, so a handled referrer skips straight
                // to the delayed path.
                retryCount++;
                if (retryCount >= 120) {
                    if (retryRunnable != null) {
                        handler.removeCallbacks(retryRunnable);
                        retryRunnable = null;
                    }
                    return;

                }

                if (retryRunnable == null) {
                    retryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            init(context.getApplicationContext());
                        }
                    };
                }
                // 3 * 60 * 1000 = 180000 ms, three minutes, posted on the shared static handler.
                handler.postDelayed(retryRunnable, 3 * 60 * 1000);
            }
        });
    }

    /**
     * trackReferrer receives the full referrer; only the stored copy is cut to 1024 characters.
     */
    private void reportReferrer(Context context, String referrer) {
        trackReferrer(context, referrer);
        if (referrer.length() > 1024) {
            referrer = referrer.substring(0, 1024);
        }

        AppUtils.putString(context, StringDecoder.decode(new byte[]{}, ""), referrer);

        // The listener runs on the referrer callback's thread and is cleared afterwards, so each
        // assigned listener fires at most once.
        if (AppGlobals.listener != null) {
            AppGlobals.listener.onResult(referrer);
            AppGlobals.listener = null;
        }
    }

    private void trackReferrer(Context context, String referrersParams) {
        // The referrer is joined to a decoded prefix and parsed as a Uri so that named parameters
        // can be read with getQueryParameter.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + referrersParams);
        List<String> keys = Arrays.asList(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        // LinkedHashMap keeps the order of the key list; keys with no value are left out, so the
        // event may carry an empty map.
        Map<String, String> params = new LinkedHashMap<>();
        for (String key : keys) {
            copyQueryParameter(uri, key, params);
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        AnalyticsTimer.onEvent(context, StringDecoder.decode(new byte[]{}, ""), params);
    }

    /**
     * getQueryParameter returns the first decoded value for the key; a null or empty result adds
     * nothing.
     */
    private void copyQueryParameter(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }
}
