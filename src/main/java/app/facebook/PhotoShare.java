/*
 * Wraps three Facebook calls that all use the current session. fetchNode does a GET and
 * postMessage does a POST on the same graphPath, and both report to a GraphRequest.Callback.
 * sharePhoto publishes a photo through ShareApi and reports to a FacebookCallback instead.
 */
package app.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import codec.StringDecoder;

public class PhotoShare {
    private static String graphPath = "";

    static {
        graphPath = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Sends a GET to graphPath with a single parameter pair and hands the result to callback.
     */
    public static void fetchNode(GraphRequest.Callback callback) {
        Bundle params = new Bundle();

        params.putString(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath,
                params, HttpMethod.GET, callback);

        request.gt();
    }

    /**
     * The message goes out as the value of a single parameter in a POST to graphPath. Nothing
     * checks it for null or length before sending.
     */
    public static void postMessage(String message, GraphRequest.Callback callback) {
        Bundle params = new Bundle();

        params.putString(StringDecoder.decode(new byte[]{}, ""), message);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath,
                params, HttpMethod.POST, callback);

        request.gt();
    }

    /**
     * Builds content holding exactly one photo, referenced by its URI as an image URL, and shares
     * it. Success, cancel or error is reported to callback.
     */
    public static void sharePhoto(Uri photoUri, FacebookCallback<Sharer.Result> callback) {
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(photoUri).build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        ShareApi.share(content, callback);
    }

}
