/*
 * Runs the IronSource offerwall for the current user, showing the inherited loading indicator
 * while it opens. init must come first: it sets the user ID, starts the SDK for the offerwall unit
 * only and registers a listener. show opens the wall only when the SDK reports it available, and
 * the listener hides the indicator once the wall opens, fails to show or closes.
 */
package offerwall;

import android.app.Activity;
import android.util.Log;

import com.torveria.mmkinfe.App;
import com.torveria.mmkinfe.ConfigValues;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import ui.LoadingController;
import codec.StringDecoder;

/**
 * IronSource积分墙，负责积分墙初始化和显示
 */
public class IronSourceOfferwall extends LoadingController {

    public IronSourceOfferwall(Activity activity) {
        super(activity);
    }


    @Override
    public void init() {
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + App.UID);
        // Set before init so the SDK starts with this user's ID.
        IronSource.setUserId(App.UID);
        IronSource.init(activity, ConfigValues.ironSourceAppKey, IronSource.AD_UNIT.OFFERWALL);
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean available) {
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + available);
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean creditFlag) {
                // Returning false tells the SDK these credits were not taken here; no credit is
                // granted in this class.
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {

            }

            @Override
            public void onOfferwallOpened() {
                //积分墙打开后隐藏加载框
                hideLoading();

            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getErrorMessage());
                hideLoading();
            }

            @Override
            public void onOfferwallClosed() {
                hideLoading();
            }
        });
    }

    @Override
    public void show() {
        // When the wall is unavailable nothing happens and no loading is shown, so no later
        // callback is needed to hide it.
        if (IronSource.isOfferwallAvailable()) {
            showLoading();
            IronSource.showOfferwall();
        }
    }
}
