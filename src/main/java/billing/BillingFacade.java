/*
 * Static entry point that hands the host's billing calls to the BillingManager singleton. init
 * stores the activity and listener in GlobalState, starts billing on the manager and sends one
 * analytics event; it must run before anything else. Purchases are posted to the stored activity's
 * UI thread. Queries for price, currency and purchase state return the manager's answers
 * unchanged.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.analytics.DebugLog;
import app.core.AnalyticsTracker;
import app.core2.PrefsHelper;
import codec.StringDecoder;

public class BillingFacade {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * 初始化支付
     */
    public static void init(Activity activity, BillingListener2 callback) {
        // Debug logging is switched from the stored preference before billing starts, so the setup
        // steps below log at the chosen level.
        DebugLog.setDebugEnabled(PrefsHelper.isDebug(activity));
        // launchBillingFlow later reads this activity, so calling it before init would use
        // whatever activity GlobalState held before.
        GlobalState.currentActivity = activity;
        GlobalState.callback = callback;
        BillingManager.getInstance().startBilling(activity);

        // The anonymous subclass fills two entries in its instance initializer when it is built,
        // and the map then goes out as a single analytics event.
        ArrayMap<String, Object> map = new ArrayMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), map);
    }

    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        BillingManager.getInstance().stopBilling(activity);
    }

    public static void onLoginSuccess(String uid) {
        // The id is only stored in shared state, and nothing in this class reads it back.
        GlobalState.uid = uid;
    }

    /**
     * 查询支付初始化是否成功。
     */
    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    /**
     * 查询商品详情
     *
     * @param skuIds  商品id
     * @param skuType 商品类型
     */
    public static void queryProductDetails(String[] skuIds, String[] skuType) {
        BillingManager.getInstance().queryItemDetails(skuIds, skuType);
    }

    /**
     * 查询购买历史记录
     */
    public static void queryPurchaseHistory() {
        BillingManager.getInstance().queryPurchaseHistory();
    }

    /**
     * 发起购买流程。
     *
     * @param productId 商品id
     */
    public static void launchBillingFlow(final String productId) {
        // The one-argument form passes empty strings for both the currency code and the external
        // transaction id.
        launchBillingFlow(productId, "", "");
    }

    public static void launchBillingFlow(final String productId,
                                         final String paymentCurrencyCode,
                                         final String externTransactionId) {
        // The check runs on the activity's UI thread, so this method returns at once and callers
        // on any thread do not wait for the purchase to start.
        GlobalState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().verifyPurchase(productId,
                        paymentCurrencyCode, externTransactionId);
            }
        });
    }

    /**
     * 通过商品id获取商品价格。
     *
     * @param productId 商品id
     */
    public static String getProductPrice(String productId) {
        return BillingManager.getInstance().getProductPrice(productId);
    }

    /**
     * 通过商品id获取商品原价。
     */
    public static String getProductOriginalPrice(String productId) {
        return BillingManager.getInstance().getProductOriginalPrice(productId);
    }

    /**
     * 根据商品的ID查询商品是否被购买
     *
     * @param productId 商品id
     */
    public static boolean isProductPurchased(String productId) {
        // The purchase state comes from the manager's subscription check and is logged at verbose
        // level before it is returned.
        boolean isSubscribed = BillingManager.getInstance().isSubscribed(productId);
        Log.v(TAG, productId + StringDecoder.decode(new byte[]{}, "") + isSubscribed);
        return isSubscribed;
    }

    public static long getSubscriptionExpiry(String productId) {
        // The value returned is what the manager reports as the product's price in micros.
        return BillingManager.getInstance().getProductPriceMicros(productId);
    }

    /**
     * 通过商品id获取商品价格的货币单位。
     */
    public static String getProductCurrency(String productId) {
        return BillingManager.getInstance().getProductCurrency(productId);
    }
}
