/*
 * Wraps a ResponseListener in a GraphRequest.Callback that forwards each completed GraphResponse
 * unchanged. There is no parsing or error handling, so the listener must check the response for
 * errors itself.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class RawRequest {


    private GraphRequest.Callback callback;


    public RawRequest(final ResponseListener listener) {
        callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                listener.onResponse(response);
            }
        };
    }


    public GraphRequest.Callback getCallback() {
        return callback;
    }


    public interface ResponseListener {
        void onResponse(GraphResponse response);
    }

}
