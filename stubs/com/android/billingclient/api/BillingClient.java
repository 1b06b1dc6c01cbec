// Stand-in for Play Billing's BillingClient: connects, knows only products a test added, answers every purchase
// flow unpaid (USER_CANCELED) unless a test approved the next one. Callbacks come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * This is only a subset of Play Billing's response codes; for example, DEVELOPER_ERROR and
     * ITEM_ALREADY_OWNED are never given here.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    // The store's side, shared by all clients of the process.
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static boolean approveNext;
    private static int orderCount;
    private static final List<BillingClient> connected = new ArrayList<>();
    private static BillingFlowParams lastFlow;

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: puts a product in the store's catalogue. */
    public static synchronized void addProductForTest(String sku, String type, String price,
                                                      long priceMicros, String currencyCode) {
        products.put(sku, new SkuDetails(sku, type, price, priceMicros, currencyCode));
    }

    /** For tests: the next purchase flow goes through as paid. */
    public static synchronized void approveNextPurchaseForTest() {
        approveNext = true;
    }

    /** For tests: puts a past purchase of a catalogue product in the purchase history. */
    public static synchronized void addPurchaseHistoryForTest(String sku) {
        history.add(newRecord(sku));
    }

    /** For tests: the store drops every open connection (as when Play is updated); each client's listener hears it. */
    public static void disconnectForTest() {
        List<BillingClient> dropped;
        synchronized (BillingClient.class) {
            dropped = new ArrayList<>(connected);
            connected.clear();
        }
        for (BillingClient client : dropped) {
            client.ready = false;
            client.stateListener.onBillingServiceDisconnected();
        }
    }

    /** For tests: the parameters of the last purchase flow launched, or null. */
    public static synchronized BillingFlowParams lastFlowForTest() {
        return lastFlow;
    }

    /** For tests: empties the store. */
    public static synchronized void resetForTest() {
        products.clear();
        owned.clear();
        history.clear();
        connected.clear();
        lastFlow = null;
        approveNext = false;
    }

    /**
     * The context is ignored here, whereas Play Billing keeps it to reach the Play Store app.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                synchronized (BillingClient.class) {
                    BillingClient.this.stateListener = stateListener;
                    if (!connected.contains(BillingClient.this)) {
                        connected.add(BillingClient.this);
                    }
                }
                // Setup always answers OK once the runnable has run on the main looper; Play
                // Billing can answer BILLING_UNAVAILABLE instead.
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        synchronized (BillingClient.class) {
            connected.remove(this);
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature name answers OK while connected; Play Billing answers FEATURE_NOT_SUPPORTED
        // for features the Play Store lacks.
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // The activity is not used and no purchase screen appears; only approveNextPurchaseForTest
        // decides whether the flow is paid.
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            lastFlow = params;
            String sku = params.getSkuDetails().getSku();
            if (!products.containsKey(sku)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            // An approved flow adds another purchase even when the sku is already owned and not
            // consumed, where Play Billing answers ITEM_ALREADY_OWNED.
            if (approveNext) {
                approveNext = false;
                PurchaseHistoryRecord record = newRecord(sku);
                history.add(record);
                try {
                    bought.add(new Purchase(record.er(), record.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                owned.addAll(bought);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = products.get(sku);
                    if (details != null && details.getType().equals(params.getType())) {
                        found.add(details);
                    }
                }
            }
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, found);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        List<Purchase> found = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned) {
                    if (type.equals(typeOf(purchase.getSku()))) {
                        found.add(purchase);
                    }
                }
            }
        }
        return new Purchase.PurchasesResult(connectedResult(), found);
    }

    public void queryPurchaseHistoryAsync(String type, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> found = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                for (PurchaseHistoryRecord record : history) {
                    if (type.equals(typeOf(record.getSku()))) {
                        found.add(record);
                    }
                }
            }
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(result, found);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        final BillingResult result = ownedResult(token, true);
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener ackListener) {
        // Acknowledging changes nothing in the store, so queryPurchases keeps returning the
        // purchase with eq() false, whereas Play Billing reports it as acknowledged afterwards.
        final BillingResult result = ownedResult(params.getPurchaseToken(), false);
        post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    // OK for a purchase the store holds (consuming takes it away), ITEM_NOT_OWNED for any other token.
    private BillingResult ownedResult(String token, boolean consume) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(token)) {
                    if (consume) {
                        owned.remove(purchase);
                    }
                    return result(BillingResponseCode.OK);
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED);
    }

    private static String typeOf(String sku) {
        SkuDetails details = products.get(sku);
        return details == null ? null : details.getType();
    }

    private static PurchaseHistoryRecord newRecord(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "test-order-" + (++orderCount))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString());
            // The signature is always empty, whereas Play supplies a signature of the purchase
            // JSON.
            return new PurchaseHistoryRecord(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private BillingResult connectedResult() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here; Play Billing's build throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
