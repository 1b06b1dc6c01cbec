/*
 * Reads the Play install referrer, records it and reports selected query parameters as an
 * analytics event. init opens an InstallReferrerClient. On a successful setup with a recorded
 * install or click timestamp, a non-empty referrer goes to handleReferrer, which sends the event,
 * logs a user record, stores the string and notifies the listener. Every setup result ends the
 * connection. A disconnect triggers reconnection, immediately at first and later through a delayed
 * handler, with static counters shared across calls. trackStoredReferrer can later read back and
 * log the stored referrer.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.core.AnalyticsTracker;
import app.core.AppContext;

import codec.StringDecoder;
import app.util.AnalyticsTimer;
import util.AppUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerTracker {
     public static String TAG =StringDecoder.decode(new byte[]{},
             "");

    // Lazily created singleton holder
    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class loading
         * makes that creation happen once and thread-safely.
         */
        private static final InstallReferrerTracker instance = new InstallReferrerTracker();
    }

    public static InstallReferrerTracker getInstance() {
        return InstanceHolder.instance;
    }

    private InstallReferrerTracker() {
        // The constructor is private to prevent instantiation from external classes.
    }

    private InstallReferrerClient referrerClient;
    private ReferrerListener listener;
    /**
     * Static, so once any connection has handled a referrer, later disconnects no longer reconnect
     * immediately.
     */
    private static boolean referrerHandled = false;
    /**
     * Counts reconnect attempts across all init calls. It is only ever incremented.
     */
    private static int retryCount= 0;
    private Runnable runnable =null;
    /**
     * Created at class load on the loading thread's Looper, so delayed reconnects run on that
     * thread.
     */
    private static final Handler handler = new Handler();

    public void init(final Context context) {
        // A restricted context skips the referrer lookup entirely and leaves the client untouched.
        if (context.isRestricted()) {
            return ;
        }
         // Each init builds a new client and overwrites the field, so the callbacks below act on
         // the most recent client.
         referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        ReferrerDetails details;
                        try {
                            details = referrerClient.getInstallReferrer();
                            long time = details.getInstallBeginTimestampSeconds();
                            long referrerClickTimestampSeconds = details.getReferrerClickTimestampSeconds();
                            // Only referrers with a recorded timestamp are handled
                            if (time>0||referrerClickTimestampSeconds>0){
                                String referrerUrl = details.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrerUrl);
                                if (!TextUtils.isEmpty(referrerUrl)) {
                                    handleReferrer(context.getApplicationContext(), referrerUrl);
                                    // Set only after handleReferrer returns and only for a
                                    // non-empty referrer, so an empty one leaves immediate
                                    // reconnection open.
                                    referrerHandled = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{},
                                ""));
                        break;
                }


                // The connection is ended after every response code, including codes not listed,
                // because the read is one-shot.
                if (referrerClient!=null)
                {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Reconnect right away for the first attempts, then with a delay until the limit is reached.
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (referrerClient!=null)
                {
                    referrerClient.endConnection();
                }
                // Example: while nothing is handled, attempts 1 to 100 reconnect at once. After
                // that, or once a referrer is handled, each disconnect schedules init 180000 ms
                // (three minutes) later, until retryCount reaches 120 and the pending runnable is
                // removed.
                int max_start_retry_times = 100;
                int retryInterval = 180000;

                if (!referrerHandled && retryCount< max_start_retry_times) {
                    retryCount++;
                    init(context.getApplicationContext());
                }else{
                    retryCount++;
                    if (retryCount>= (max_start_retry_times+20)){
                        if (runnable!=null){
                            handler.removeCallbacks(runnable);
                            runnable =null;
                        }
                    }else{
                        // A single runnable is reused, so removeCallbacks at the limit can cancel
                        // whichever post is still pending.
                        if (runnable==null){
                            runnable =new Runnable() {
                                @Override
                                public void run() {
                                    init(context.getApplicationContext() );
                                }
                            };
                        }
                        handler.postDelayed(runnable,retryInterval);
                    }
                }
            }
        });
    }

    public void setListener(ReferrerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the stored referrer through AppUtils using the application-wide context from
     * AppContext, returning the given default when nothing is saved.
     */
    public String getInstallReferrer() {
        return AppUtils.getString(AppContext.getContext(),  StringDecoder.decode(new byte[]{},
                ""), "");
    }

    /**
     * Logs the saved referrer again and does nothing when none is stored. Unlike handleReferrer,
     * it sends no event and notifies no listener.
     */
    public void trackStoredReferrer(){
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            logReferrer(referrer);
        }
    }
    private void logReferrer(String referrerUrl) {
        try {
            AnalyticsTracker.logUserRecord(StringDecoder.decode(new byte[]{}, ""),referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A failure in sendReferrerEvent is caught here, so logging, storing and the listener callback
     * still happen.
     */
    private void handleReferrer(final Context context, String referrerUrl) {
        try {
            sendReferrerEvent(context, referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logReferrer(referrerUrl);
        AppUtils.putString(context,  StringDecoder.decode(new byte[]{}, ""), referrerUrl);

        if (listener != null) {
            listener.onReferrerReceived(referrerUrl);
        }

    }
    private void sendReferrerEvent(Context context, String referrerInfo) {
        // The referrer string is joined to a decoded prefix and the package name, so that Uri can
        // parse it and getQueryParameter can read its fields.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + context.getPackageName() + StringDecoder.decode(new byte[]{}, "")+referrerInfo);
        List<String> paramKeys=Arrays.asList(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));

        // LinkedHashMap keeps the fields in the order of paramKeys, which is the order in which
        // they are logged and sent.
        Map<String, String> paramMap = new LinkedHashMap<>();

        for (String key : paramKeys) {
            collectParam(uri, key, paramMap);
        }

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        // The event carries only those listed keys whose values were non-empty, and it is sent
        // even when the map is empty.
        AnalyticsTimer.onEvent(context, StringDecoder.decode(new byte[]{}, ""), paramMap);



    }

    private void collectParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        // Absent or empty values are dropped, so the map never holds empty strings.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }


}
