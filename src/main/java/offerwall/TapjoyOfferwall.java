/*
 * Connects to Tapjoy with the app user ID and opens the offerwall placement on request. init
 * starts an asynchronous connect whose result is only logged. show acts only once the SDK reports
 * a connection: it shows the loading indicator, creates a placement with a listener and requests
 * its content. The listener hides the indicator and shows the content on success, or just hides it
 * on failure.
 */
package offerwall;

import android.app.Activity;
import android.util.Log;

import com.torveria.mmkinfe.App;
import com.torveria.mmkinfe.ConfigValues;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import ui.LoadingController;
import codec.StringDecoder;

/**
 * tapjoy积分墙集成
 */
public class TapjoyOfferwall extends LoadingController {

    public TapjoyOfferwall(Activity activity) {
        super(activity);

    }


    @Override
    public void init() {
        try {
            // Hashtable rejects null values, so a null App.UID throws here; the catch below
            // swallows it and connect is never called.
            Hashtable<String, String> connectFlags = new Hashtable<String, String>();
            connectFlags.put(StringDecoder.decode(new byte[]{}, ""), App.UID);
            // The connect is asynchronous; a show that runs before it succeeds finds isConnected
            // false and does nothing.
            Tapjoy.connect(activity,
                    ConfigValues.tapjoySdkKey,
                    connectFlags, new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        }

                        @Override
                        public void onConnectFailure() {
                            Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception from building the flags or connecting is printed and dropped, leaving
            // the SDK unconnected without telling the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + Tapjoy.isConnected());
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + Tapjoy.isConnected());
        // The user ID is set again on each show, before the connection check, so the current
        // App.UID is used even if it changed after init.
        Tapjoy.setUserID(App.UID);
        if (Tapjoy.isConnected()) {
            showLoading();
            //requesting a tapjoy placement
            TJPlacement offerwallPlacement = Tapjoy.getPlacement(StringDecoder.decode(new byte[]{}, ""), new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    // Loading is hidden before showContent so the indicator does not stay over the
                    // offerwall.
                    hideLoading();
                    //if there is content loaded,show content
                    placement.showContent();
                }

                // On failure only the indicator is hidden; the user gets no other feedback.
                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.message);
                    hideLoading();
                }

                // The remaining callbacks only log; reward and purchase requests are not acted on
                // in this class.
                @Override
                public void onContentReady(TJPlacement placement) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + placement.getName());
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onClick(TJPlacement placement) {

                }
            });

            offerwallPlacement.requestContent();
        }


    }
}
