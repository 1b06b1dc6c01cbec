// Stand-in for the Facebook SDK's ShareApi: there is no Graph server to post to here, so every share reports
// an error to its callback.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        // Always reports an error; the SDK posts the photos through the Graph API.
        if (callback != null) {
            callback.onError(new FacebookException("sharing is not available"));
        }
    }
}
