// Stand-in for the Play Install Referrer library's InstallReferrerClient: stands in for the Play Store, so it
// answers FEATURE_NOT_SUPPORTED unless a test handed it a referrer (or another answer). Answers on the main looper.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    private static ReferrerDetails handedReferrer;

    private static Integer answerForTest;
    private static int openConnections;

    private ReferrerDetails connectedReferrer;
    private boolean open;

    /** For tests: the referrer the store hands out from now on; null takes it away. */
    public static synchronized void setReferrerForTest(String referrerUrl, long clickSeconds, long installBeginSeconds) {
        handedReferrer = referrerUrl == null ? null
                : new ReferrerDetails(referrerUrl, clickSeconds, installBeginSeconds);
    }

    /** For tests: the response code the store answers from now on in place of its own; null gives its own back. */
    public static synchronized void setResponseForTest(Integer responseCode) {
        answerForTest = responseCode;
    }

    /** For tests: how many connections were started and not ended. */
    public static synchronized int openConnectionsForTest() {
        return openConnections;
    }

    /**
     * The context is ignored here, unlike the library, whose client uses it to reach the Play
     * Store's referrer service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        synchronized (InstallReferrerClient.class) {
            if (!open) {
                open = true;
                openConnections++;
            }
        }
        // No service is bound, unlike the library: the answer comes from the test fields, and
        // onInstallReferrerServiceDisconnected is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer answer;
                synchronized (InstallReferrerClient.class) {
                    answer = answerForTest;
                    connectedReferrer = answer == null ? handedReferrer : null;
                }
                listener.onInstallReferrerSetupFinished(answer != null ? answer : connectedReferrer != null
                        ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (connectedReferrer == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return connectedReferrer;
    }

    public void endConnection() {
        connectedReferrer = null;
        synchronized (InstallReferrerClient.class) {
            if (open) {
                open = false;
                openConnections--;
            }
        }
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
