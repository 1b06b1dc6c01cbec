/*
 * Issues a Graph API GET on mePath with the current access token and one query parameter, then
 * delivers the response to the supplied callback.
 */
package app.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import codec.StringDecoder;

public class MeRequest {
    /**
     * Assigned in the static block when the class initializes, so it is set before fetchMe can
     * run.
     */
    private static String mePath = "";

    static {
        mePath = StringDecoder.decode(new byte[]{}, "");
    }

    public static void fetchMe(GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mePath, parameters, HttpMethod.GET, callback);
        request.gt();
    }
}
