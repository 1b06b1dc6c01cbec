/*
 * Adapts one ShareListener to two completion paths: a GraphRequest.Callback for a share posted
 * through the Graph API, and a FacebookCallback for the share dialog flow. The Graph callback
 * reports success on every completion without inspecting the response. The dialog callback reports
 * success only from onSuccess.
 */
package app.graph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

public class ShareRequest {


    private GraphRequest.Callback callback;

    private FacebookCallback<Sharer.Result> shareCallback;


    public ShareRequest(final ShareListener listener) {
        callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                listener.onShared();
            }
        };

        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onShared();
            }

            // Cancelling or failing the dialog calls nothing on the listener, so callers get no
            // notification for those outcomes.
            @Override
            public void onCancel() { }

            @Override
            public void onError(FacebookException error) { }
        };
    }


    public GraphRequest.Callback getCallback() {
        return callback;
    }

    public FacebookCallback<Sharer.Result> getShareCallback() {
        return shareCallback;
    }


    public interface ShareListener {
        void onShared();
    }

}
