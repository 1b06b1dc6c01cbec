// Stand-in for the Play Install Referrer library's InstallReferrerClient: stands in for the Play Store, so it
// answers FEATURE_NOT_SUPPORTED unless a test handed it a referrer. Answers on the main looper.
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

    private ReferrerDetails connectedReferrer;

    /** For tests: the referrer the store hands out from now on; null takes it away. */
    public static synchronized void setReferrerForTest(String referrerUrl, long clickSeconds, long installBeginSeconds) {
        handedReferrer = referrerUrl == null ? null
                : new ReferrerDetails(referrerUrl, clickSeconds, installBeginSeconds);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (InstallReferrerClient.class) {
                    connectedReferrer = handedReferrer;
                }
                listener.onInstallReferrerSetupFinished(connectedReferrer != null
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
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
