/*
 * Decides from configuration which offerwall providers exist and fans init out to them. A provider
 * is built only when its key in ConfigValues is non-empty, and every later call checks for null,
 * so an empty key quietly disables that provider. Each provider keeps its own loading state from
 * LoadingController.
 */
package offerwall;

import android.app.Activity;
import android.text.TextUtils;

import com.torveria.mmkinfe.ConfigValues;

import ui.LoadingController;

public class OfferwallManager extends LoadingController {

    private IronSourceOfferwall ironSourceOfferwall;

    private TapjoyOfferwall tapjoyOfferwall;

    public OfferwallManager(Activity activity) {
        super(activity);
        if (!TextUtils.isEmpty(ConfigValues.ironSourceAppKey)) {
            ironSourceOfferwall = new IronSourceOfferwall(activity);
        }
        if (!TextUtils.isEmpty(ConfigValues.tapjoySdkKey)) {
            tapjoyOfferwall = new TapjoyOfferwall(activity);
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void init() {
        if (ironSourceOfferwall != null) {
            ironSourceOfferwall.init();
        }

        if (tapjoyOfferwall != null) {
            tapjoyOfferwall.init();
        }

    }

    public void showIronSourceOfferwall() {
        if (ironSourceOfferwall != null) {
            ironSourceOfferwall.show();
        }
    }
    public void showTapjoyOfferwall() {
        if (tapjoyOfferwall != null) {
            tapjoyOfferwall.show();
        }
    }


    public void release() {

    }
}
