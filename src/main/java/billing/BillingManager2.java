/*
 * Wraps a Google Play Billing client for one Activity and reports results to a Listener. The
 * constructor builds the client with this object as its purchase listener and connects at once.
 * queryProductDetails fills a synchronized SKU-to-SkuDetails cache, which the price getters,
 * purchase launchers and subscription checks read. Purchases from onPurchasesUpdated, or replayed
 * through handleQueryPurchases by queryPurchases and queryPurchasesByType, go to handlePurchase.
 * handlePurchase acknowledges subscriptions and consumes other items, then notifies the Listener
 * and reports to analytics. Calls that need a live connection go through executeWhenConnected,
 * which reconnects first when the connected flag is false.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.analytics.AdjustTracker;
import app.analytics.DebugLog;
import tracking.TrackingEvent;
import codec.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager2 implements PurchasesUpdatedListener {
    private static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, "");

    /**
     * Initial value of setupResponseCode, kept until onBillingSetupFinished stores a real response
     * code.
     */
    public static final int UNSET_STATE = -1;
    private final Activity mActivity;
    private final Listener listener;

    /**
     * Not final because destroy sets it to null after ending a ready connection;
     * handleQueryPurchases checks for that null before replaying purchases.
     */
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Set true only when setup returns 0 and set false on disconnect; executeWhenConnected reads
     * it to choose between running now and reconnecting first.
     */
    private boolean connected;
    /**
     * Created on the first consumePurchase call; tokens are added and never removed in this class,
     * so each token is sent for consumption at most once per instance.
     */
    private Set<String> pendingConsumes;

    /**
     * Filled only by queryProductDetails callbacks and keyed by getSku(); the map is also the lock
     * for its own reads and writes and for the subscriptionSkus check in isSubscription and
     * isSubscriptionSku.
     */
    private final Map<String, SkuDetails> productDetails = new HashMap<>();
    /**
     * Purchases whose acknowledge callback, or successful consume callback, has run; cleared each
     * time handleQueryPurchases replays a query result.
     */
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();

    /**
     * Written after the connected flag and the onReady callback in startConnection, so code inside
     * onReady still sees the previous value.
     */
    private int setupResponseCode = UNSET_STATE;
    /**
     * Every SKU passed to queryProductDetails lands in one of these two sets according to its
     * product type; subscriptionSkus is the fallback for SKUs that have no cached details.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public interface ResultCallback {
        public void onResult(int resultCode);
    }

    /**
     * onResponse receives every purchase-update code before any handling, onPurchase follows a
     * finished acknowledge or consume, onSetupFinished follows the constructor's first successful
     * connection, and onConsume carries consumePurchase results.
     */
    public interface Listener {
        void onResponse(int resultCode);

        void onPurchase(Purchase purchase);

        void onSetupFinished();

        void onConsume(String purchaseToken, int resultCode);
    }

    /**
     * Pending purchases are enabled and this object becomes the purchase listener; onSetupFinished
     * fires only if the first setup returns 0, otherwise the Listener is not told and
     * getSetupResponseCode holds the failure code.
     */
    public BillingManager2(Activity activity, Listener listener) {
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        this.mActivity = activity;
        this.listener = listener;
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        startConnection(new Runnable() {
            @Override
            public void run() {
                BillingManager2.this.listener.onSetupFinished();
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * Any later reconnection through executeWhenConnected also overwrites setupResponseCode, so
     * this reflects the most recent setup result.
     */
    boolean isSetupOk() {
        return setupResponseCode == 0;
    }

    /**
     * Both the containsKey check and the get happen under the lock, so a query callback cannot
     * replace the entry in between; the result is an empty string when the SKU was never queried
     * or maps to null.
     */
    public String getProductPrice(String sku) {
        synchronized (productDetails) {
            SkuDetails productDetails;
            if (this.productDetails.containsKey(sku)) {
                productDetails = this.productDetails.get(sku);
                if (productDetails != null) {
                    return productDetails.getPrice();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getProductPrice, but returns the cached details' ex() value.
     */
    public String getProductOriginalPrice(String sku) {
        synchronized (productDetails) {
            SkuDetails productDetails;
            if (this.productDetails.containsKey(sku)) {
                productDetails = this.productDetails.get(sku);
                if (productDetails != null) {
                    return productDetails.ex();
                }
            }
        }
        return "";
    }

    /**
     * Returns null both for an unknown SKU and for a key mapped to null.
     */
    public SkuDetails getProductDetails(String sku) {
        synchronized (productDetails) {
            if (this.productDetails.containsKey(sku)) {
                return this.productDetails.get(sku);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns 0 when no details are cached; trackPurchase reads the same ev() value directly from
     * the details.
     */
    public long getPriceAmountMicros(String sku) {
        synchronized (productDetails) {
            SkuDetails productDetails;
            if (this.productDetails.containsKey(sku)) {
                productDetails = this.productDetails.get(sku);
                if (productDetails != null) {
                    return productDetails.ev();
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup pattern; returns the details' ew() value, or an empty string when nothing is
     * cached.
     */
    public String getPriceCurrencyCode(String sku) {
        synchronized (productDetails) {
            SkuDetails productDetails;
            if (this.productDetails.containsKey(sku)) {
                productDetails = this.productDetails.get(sku);
                if (productDetails != null) {
                    return productDetails.ew();
                }
            }
        }
        return "";
    }

    /**
     * Called by the client for user purchases and by handleQueryPurchases for replayed ones;
     * onResponse runs first for every code, so it also sees a code of 0 paired with a null list,
     * which handles nothing.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        listener.onResponse(responseCode);

        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * Passes no account or profile IDs, so launchBillingFlow builds its parameters without them.
     */
    public boolean purchaseSku(String productId) {
        return purchaseSkuWithArgs(productId, "", "");
    }

    /**
     * Returns false for a SKU not yet cached by queryProductDetails; the launch runs while holding
     * the cache lock, so query callbacks that write the cache wait until launchBillingFlow
     * returns.
     */
    public boolean purchaseSkuWithArgs(String productId, String accountID, String profileID) {
        synchronized (this.productDetails) {
            if (!this.productDetails.containsKey(productId)) {
                return false;
            }
            return launchBillingFlow(this.productDetails.get(productId), accountID, profileID);
        }
    }

    /**
     * Skips the cache entirely; the caller supplies the details object.
     */
    public boolean purchaseProduct(SkuDetails productDetails) {
        return launchBillingFlow(productDetails, "", "");
    }

    /**
     * Returns false without touching the client until setup has reported 0, and true only when the
     * launch response is 0; the purchase outcome itself arrives later through onPurchasesUpdated.
     */
    public boolean launchBillingFlow(SkuDetails productDetails, String accountID, String profileID) {
        if (!isSetupOk()) {
            return false;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + accountID
                + StringDecoder.decode(new byte[]{}, "") + profileID);

        com.android.billingclient.api.BillingFlowParams flowParams;
        // Both IDs are passed through am and an only when both are non-empty; if just one is
        // given, neither is passed.
        if (!TextUtils.isEmpty(accountID) && !TextUtils.isEmpty(profileID)) {
            flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                    .setSkuDetails(productDetails)
                    .am(accountID)
                    .an(profileID)
                    .build();
        } else {
            flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                    .setSkuDetails(productDetails)
                    .build();
        }

        return billingClient.launchBillingFlow(mActivity, flowParams).getResponseCode() == 0;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The client is ended and cleared only when isReady() is true; a client that is not ready
     * stays assigned.
     */
    public void destroy() {
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * A productType equal to the decoded constant counts as in-app, and any other type counts as
     * subscription. The cache is updated only on code 0 with a non-null list, and responseListener
     * always gets the raw result afterwards, so it can read the new prices through the getters.
     */
    public void queryProductDetails(final String productType, final List<String> skuList, final SkuDetailsResponseListener responseListener) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), productType)) {
            inAppSkus.addAll(skuList);
        } else {
            subscriptionSkus.addAll(skuList);
        }

        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder queryProductDetailsParamsBuilder =
                        SkuDetailsParams.newBuilder();
                queryProductDetailsParamsBuilder
                        .setSkusList(skuList)
                        .setType(productType);

                billingClient.querySkuDetailsAsync(queryProductDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0
                                && productDetailsList != null) {
                            // The loop variable shadows the field, which is why the map is reached
                            // through BillingManager2.this; a later result for the same SKU
                            // replaces the earlier entry.
                            synchronized (productDetails) {
                                for (SkuDetails productDetails : productDetailsList) {
                                    DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, "") + productDetails);

                                    BillingManager2.this.productDetails.put(productDetails.getSku(), productDetails);
                                }
                            }
                        }
                        responseListener.onSkuDetailsResponse(billingResult, productDetailsList);
                    }
                });
            }
        });
    }

    /**
     * A second call with a token already in pendingConsumes returns without calling the client or
     * the Listener.
     */
    public void consumePurchase(final String purchaseToken, final String skuStr) {
        if (pendingConsumes == null) {
            pendingConsumes = new HashSet<>();
        } else if (pendingConsumes.contains(purchaseToken)) {
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        pendingConsumes.add(purchaseToken);

        // Built before the runnable, so the same callback forwards the client's token and code to
        // onConsume whether consumption runs now or after a reconnect.
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(com.android.billingclient.api.BillingResult responseCode, String purchaseToken) {
                listener.onConsume(purchaseToken, responseCode.getResponseCode());
            }
        };

        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParamsBuilder =
                        ConsumeParams.newBuilder()
                                .ap(purchaseToken);
                billingClient.consumeAsync(consumeParamsBuilder.build(), consumeListener);
            }
        });
    }

    /**
     * UNSET_STATE until the first setup callback, then the latest setup code, including failures.
     */
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Only purchases in state 1 go on. Subscriptions are acknowledged and other items are
     * consumed, each asynchronously. The closing debug log therefore runs after the request is
     * issued but before its callback.
     */
    private void handlePurchase(final Purchase purchase) {
        final TrackingEvent gaEvent = new TrackingEvent();
        gaEvent.category = GlobalState.uid;
        gaEvent.label = purchase.getSku();

        DebugLog.d(TAG, String.format(
                StringDecoder.decode(new byte[]{}, ""),
                purchase.ep(), purchase.getPurchaseState(), purchase.er()));

        // Not purchased
        if (purchase.getPurchaseState() != 1) {
            return;
        }

        // This classification picks the path: acknowledging keeps a subscription owned, while
        // consuming lets an in-app item be bought again.
        if (isSubscription(purchase)) {
            com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                    com.android.billingclient.api.AcknowledgePurchaseParams
                            .newBuilder()
                            .ai(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                            // Runs whatever response code the acknowledgement returns, and
                            // tracking here also needs a non-empty order ID.
                            acknowledgedPurchases.add(purchase);
                            listener.onPurchase(purchase);

                            DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                                    StringDecoder.decode(new byte[]{}, "") + purchase.er());

                            if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                                trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                            }
                        }
                    });
        } else {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().ap(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(com.android.billingclient.api.BillingResult responseCode, String purchaseToken) {
                    // Unlike the acknowledge path, the consume path records, notifies and tracks
                    // only on code 0, and it does not check the order ID.
                    if (responseCode.getResponseCode() == 0) {
                        acknowledgedPurchases.add(purchase);
                        listener.onPurchase(purchase);

                        DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, "") + purchase.er());

                        trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }
        DebugLog.d(TAG,
                StringDecoder.decode(new byte[]{}, "") + purchase
                        + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.eq());
    }

    /**
     * Cached details take precedence: their type is compared with a decoded constant. Otherwise
     * the SKU counts as a subscription if it is in subscriptionSkus or starts with a decoded
     * prefix.
     */
    public boolean isSubscription(Purchase purchase) {
        synchronized (productDetails) {
            if (productDetails.containsKey(purchase.getSku())) {
                return TextUtils.equals(
                        productDetails.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            }

            return subscriptionSkus.contains(purchase.getSku())
                    || purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same rule as isSubscription, applied to a bare SKU string.
     */
    public boolean isSubscriptionSku(String sku) {
        synchronized (productDetails) {
            if (productDetails.containsKey(sku)) {
                return TextUtils.equals(
                        productDetails.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
            }

            return subscriptionSkus.contains(sku)
                    || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Returns silently when the client is null or the result code is not 0; otherwise every listed
     * purchase goes through handlePurchase again.
     */
    private void handleQueryPurchases(Purchase.PurchasesResult purchasesResult) {
        if (billingClient == null || purchasesResult.getResponseCode() != 0) {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") +
                    purchasesResult.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Cleared before the replay so that only the acknowledge and consume callbacks from this
        // pass fill it again.
        acknowledgedPurchases.clear();

        // Feed the queried purchases through the regular update path with an OK result
        com.android.billingclient.api.BillingResult.Builder fakeResult = com.android.billingclient.api.BillingResult.newBuilder();
        fakeResult.setResponseCode(0);
        onPurchasesUpdated(fakeResult.build(), purchasesResult.getPurchasesList());
    }

    /**
     * Synchronous feature query that returns true only on code 0; other codes are logged first.
     */
    public boolean isSubscriptionSupported() {
        com.android.billingclient.api.BillingResult responseCode = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (responseCode.getResponseCode() != 0) {
            DebugLog.d(TAG,
                    StringDecoder.decode(new byte[]{}, "") + responseCode.getResponseCode());
        }
        return responseCode.getResponseCode() == 0;
    }

    /**
     * Runs once connected. It queries one purchase type synchronously and, when subscriptions are
     * supported, a second type whose purchases are appended on code 0. Everything is then handed
     * to handleQueryPurchases, which drops both lists if the first result's code is not 0.
     */
    public void queryPurchases() {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Both timing logs measure from this start, so the second value is cumulative: for
                // example, 40 then 95 means the second query took about 55 ms.
                long time = System.currentTimeMillis();

                Purchase.PurchasesResult purchasesResult =
                        billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") +
                                (System.currentTimeMillis() - time) + StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") +
                                    (System.currentTimeMillis() - time) + StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode()
                                    + StringDecoder.decode(new byte[]{}, "")
                                    + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == 0) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        DebugLog.e(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (purchasesResult.getResponseCode() == 0) {
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                } else {
                    DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + purchasesResult.getResponseCode());
                }
                handleQueryPurchases(purchasesResult);
            }
        });
    }

    public void queryPurchasesByType(final String type) {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // For the type equal to the decoded constant, nothing is queried when
                // subscriptions are unsupported, and no callback or Listener call follows.
                if (type.equals(StringDecoder.decode(new byte[]{}, "")) && isSubscriptionSupported() == false) {
                    return;
                }
                billingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        // Any exception while rebuilding or handling the records is printed and
                        // swallowed, so it never propagates out of the history callback.
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                List<Purchase> wrappedPurchaseRecords =
                                        new ArrayList<Purchase>();
                                // Each history record becomes a Purchase built from its er() value
                                // and signature, then is wrapped with the original billingResult
                                // so handleQueryPurchases sees the same code.
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                    wrappedPurchaseRecords.add(
                                            new Purchase(
                                                    purchaseHistoryRecord.er(), purchaseHistoryRecord.getSignature()
                                            ));
                                }
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(
                                        billingResult, wrappedPurchaseRecords);
                                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
                                handleQueryPurchases(purchasesResult);
                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""),
                                        String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * onReady runs only on code 0 and is dropped on failure, so work queued through
     * executeWhenConnected is not retried; a disconnect only clears the flag, and the next
     * executeWhenConnected reconnects.
     */
    public void startConnection(final Runnable onReady) {
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + responseCode);
                if (responseCode == 0) {
                    connected = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
                // Stored after onReady has run: on the first connection, isSetupOk() inside
                // onSetupFinished still sees UNSET_STATE and returns false, so launchBillingFlow
                // called there returns false.
                setupResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * While disconnected, each call starts its own connection attempt and runs its runnable only
     * if that attempt returns 0.
     */
    private void executeWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * Reports nothing unless the purchase's SKU has cached details. The event token is chosen by
     * comparing currency with a decoded constant, and Adjust gets the converted price, the ew()
     * value and the order ID.
     */
    private void trackPurchase(Purchase purchase, String currency) {
        if (purchase == null) {
            return;
        }
        SkuDetails productDetail = getProductDetails(purchase.getSku());

        if (productDetail == null) {
            return;
        }

        String eventToken = StringDecoder.decode(new byte[]{}, "");

        if (TextUtils.equals(currency, StringDecoder.decode(new byte[]{}, ""))) {
            eventToken = StringDecoder.decode(new byte[]{}, "");
        }
        // The ev() value is divided by one million, so 4990000 becomes 4.99 and 0 becomes 0.0.
        double price = (double) productDetail.ev() / 1000000;
        String priceCurrencyCode = productDetail.ew();
        String orderID = purchase.getOrderId();

        try {
            AdjustTracker.trackEvent(eventToken, price, priceCurrencyCode, orderID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Optional reporter, looked up by reflection so it need not be present
        try {
            // Looks up a static method taking a Context and two Strings and invokes it with a null
            // receiver. The last argument joins the price string, the ew() value and the ev()
            // value with decoded separators. Every reflective failure is printed and ignored, so
            // reporting never interrupts purchase handling.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            method.invoke(null, GlobalState.currentActivity.getApplicationContext(),
                    eventToken,
                    productDetail.getPrice()
                            + StringDecoder.decode(new byte[]{}, "")
                            + priceCurrencyCode
                            + StringDecoder.decode(new byte[]{}, "")
                            + productDetail.ev());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
