// Stand-in for the Facebook SDK's GraphRequest (obfuscated members: b = a request for a path with the default
// method, gt = execute asynchronously). No Graph server can be reached here, so path and parameters go nowhere: every request answers on the main
// looper with a GraphResponse that has no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    /** Test hook: the last request executed (gt), so a test can see what a helper asked the Graph for. */
    public static GraphRequest lastExecutedForTest;

    private final AccessToken accessToken;

    private final String graphPath;

    private final Bundle parameters;

    private HttpMethod httpMethod;

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest b(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, null, callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    public void gt() {
        lastExecutedForTest = this;
        // No request is sent: the callback gets a response with no JSON on the next main-looper
        // turn, where the SDK would call the Graph API.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(null));
                }
            }
        });
    }

    public AccessToken accessTokenForTest() {
        return accessToken;
    }

    public String graphPathForTest() {
        return graphPath;
    }

    public Bundle parametersForTest() {
        return parameters;
    }

    public HttpMethod httpMethodForTest() {
        return httpMethod;
    }

    public Callback callbackForTest() {
        return callback;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
