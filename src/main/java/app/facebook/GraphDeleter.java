/*
 * Sends a Graph API DELETE using the current access token and reports the response through the
 * given callback. The target path is built from the node name passed in.
 */
package app.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import codec.StringDecoder;

public class GraphDeleter {

    private static String rootPath = "";

    private static String appAlias = "app";

    static {
        rootPath = StringDecoder.decode(new byte[]{}, "");
        appAlias = StringDecoder.decode(new byte[]{}, "");
    }

    public static void delete(String node, GraphRequest.Callback callback) {

        String target;

        // A node equal to appAlias targets rootPath as it is. Any other node is appended to the
        // prefix returned by StringDecoder.decode. A null node throws NullPointerException here.
        if (node.equals(appAlias)) {
            target = rootPath;
        }
        else {
            target = StringDecoder.decode(new byte[]{}, "") + node;
        }

        GraphRequest request = GraphRequest.b(AccessToken.getCurrentAccessToken(), target, callback);

        request.setHttpMethod(HttpMethod.DELETE);

        request.gt();
    }
}
