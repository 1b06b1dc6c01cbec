/*
 * Connects the game to BillingManager2. startBilling creates the client, later calls ask it for
 * product details, prices and purchases, and results go to GlobalState.callback when one is set.
 * BillingManager2 answers through the Listener methods here, and each purchase it reports is
 * recorded in purchasedSkus, which isSubscribed reads. Before startBilling or after stopBilling
 * there is no client, so calls do nothing or return empty defaults.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.analytics.DebugLog;
import codec.StringDecoder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingManager implements BillingManager2.Listener {
    /**
     * Goes through StringDecoder; it is used only as the log tag for consume results.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static BillingManager instance;

    /**
     * Null until startBilling and again after stopBilling; every method checks it before use.
     */
    private BillingManager2 billing;
    /**
     * Every read and write locks on the set itself. stopBilling leaves the set as it is, so a
     * recorded sku stays reported for the life of the instance.
     */
    private final Set<String> purchasedSkus = new HashSet<>();

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * A second call while a client exists is ignored and keeps the first activity.
     */
    public void startBilling(Activity activity) {
        if (billing == null) {
            billing = new BillingManager2(activity, this);
        }
    }

    public void onResume(Activity activity) {
        // Picks up purchases finished while the app was away.
        if (billing != null && billing.getSetupResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Until setup reports OK nothing is queried here; onSetupFinished runs the same query
            // once setup completes.
            billing.queryPurchases();
        }
    }

    public void stopBilling(Activity activity) {
        if (billing != null) {
            billing.destroy();
            billing = null;
        }
    }

    public boolean isBillingInitSuccess() {
        return billing != null && billing.isSetupOk();
    }

    public void queryItemDetails(String[] inAppSkus, String[] subscriptionSkus) {
        if (billing == null) {
            return;
        }
        // The game hears once, when every asked type has answered.
        AtomicInteger pending = new AtomicInteger(1);
        // pending starts at 1 so that answers arriving before both requests go out cannot reach
        // zero early. With both lists set it goes 1, 2, 3, and the two answers plus the decrement
        // below bring it to 0 exactly once. With both lists empty it goes straight from 1 to 0
        // below, and the game hears at once.
        query(BillingClient.SkuType.INAPP, inAppSkus, pending);
        query(BillingClient.SkuType.SUBS, subscriptionSkus, pending);
        if (pending.decrementAndGet() == 0) {
            queryFinished();
        }
    }

    private void query(String type, String[] skus, final AtomicInteger pending) {
        // A null or empty list sends no request and adds nothing to pending.
        if (skus == null || skus.length == 0) {
            return;
        }
        pending.incrementAndGet();
        billing.queryProductDetails(type, Arrays.asList(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The result and the list are ignored, so a failed answer counts as answered, just
                // like a successful one.
                if (pending.decrementAndGet() == 0) {
                    queryFinished();
                }
            }
        });
    }

    private void queryFinished() {
        if (GlobalState.callback != null) {
            GlobalState.callback.onBillingQueryItemDetailsFinished();
        }
    }

    public void queryPurchaseHistory() {
        if (billing != null) {
            billing.queryPurchasesByType(BillingClient.SkuType.INAPP);
            billing.queryPurchasesByType(BillingClient.SkuType.SUBS);
        }
    }

    public void verifyPurchase(String productId, String accountId, String profileId) {
        // A true return means the purchase started. Otherwise, or with no client, the game is told
        // at once: ITEM_UNAVAILABLE when setup succeeded, and SERVICE_DISCONNECTED when it did not
        // or when there is no client.
        if (billing != null && billing.purchaseSkuWithArgs(productId, accountId, profileId)) {
            return;
        }
        onResponse(isBillingInitSuccess() ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
                : BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public String getProductPrice(String productId) {
        // Without a client the price and currency getters give an empty string, and the micros
        // getter gives 0.
        return billing == null ? "" : billing.getProductPrice(productId);
    }

    public String getProductOriginalPrice(String productId) {
        return billing == null ? "" : billing.getProductOriginalPrice(productId);
    }

    public boolean isSubscribed(String productId) {
        synchronized (purchasedSkus) {
            // True for any sku seen by onPurchase, in-app products included, not only
            // subscriptions.
            return purchasedSkus.contains(productId);
        }
    }

    public long getProductPriceMicros(String productId) {
        return billing == null ? 0 : billing.getPriceAmountMicros(productId);
    }

    public String getProductCurrency(String productId) {
        return billing == null ? "" : billing.getPriceCurrencyCode(productId);
    }

    @Override
    public void onResponse(int resultCode) {
        if (GlobalState.callback != null) {
            GlobalState.callback.onBillingPurchasesResult(resultCode);
        }
    }

    @Override
    public void onPurchase(Purchase purchase) {
        synchronized (purchasedSkus) {
            // Recorded before the callback check, so isSubscribed sees the sku even when no game
            // listener is set.
            purchasedSkus.add(purchase.getSku());
        }
        if (GlobalState.callback == null) {
            return;
        }
        // With no client, the purchase is reported as an in-app one with its order id.
        if (billing != null && billing.isSubscription(purchase)) {
            GlobalState.callback.onBillingSubscribePurchased(purchase.getSku());
        } else {
            GlobalState.callback.onBillingIapPurchased(purchase.getOrderId(), purchase.getSku());
        }
    }

    @Override
    public void onSetupFinished() {
        if (billing != null) {
            // Runs the same purchase query as onResume, now that setup is complete.
            billing.queryPurchases();
        }
    }

    @Override
    public void onConsume(String purchaseToken, int resultCode) {
        // Consume results are only logged; the game is not told.
        DebugLog.d(TAG, purchaseToken + resultCode);
    }
}
