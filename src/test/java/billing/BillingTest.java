/*
 * Drives the game's billing calls from the game activity's methods through the billing manager to
 * a scriptable billing client. Results are read back from three places: messages the game
 * receives, logged under the game's tag; callback names caught by a proxy around the global
 * billing listener; and events logged under the tracking tag. Setup resets the manager singleton
 * and the client's static tables, seeds one in-app product and one subscription, then builds the
 * activity. It drains the looper so that the connection and its owned-purchases query finish
 * before the logs are cleared. A second, store-side client counts which purchases are still owned.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.torveria.mmkinfe.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AdjustTracker;

/**
 * Billing game calls through UnityPlayerActivity, UnityAdsBridge, AppsFlyerLib, BillingFacade, BillingManager and
 * BillingManager2 over the billing stand-in. Hidden strings: BillingManager2 compares product types with "", so a
 * product whose details are kept is never a subscription (every purchase is consumed and reported in-app), one whose
 * details are not kept always is (acknowledged, reported as a subscription); owned purchases are asked for under the
 * type "" and never found. A dropped connection is reopened before a query, not before a launch. The in-app message
 * {orderId, productId, package} is put under one key "": the package wins.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Exact logged text: empty object and method names, and a JSON object whose only value is the
     * package name.
     */
    private static final String IN_APP_MESSAGE = "UnitySendMessage(, , {\"\":\"com.torveria.mmkinfe\"})";
    /**
     * Query input: ids under tags are asked for as in-app products, ids under categories as
     * subscriptions, which is why vip_month listed under tags is later not kept.
     */
    private static final String PRODUCTS = "{\"tags\":[\"coins_100\"],\"categories\":[\"vip_month\"]}";

    private UnityPlayerActivity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startGame() {
        BillingManager.getInstance().stopBilling(null); // the singleton outlives other tests' screens
        // Clears the client's static state and sets the tracker's global parameters to null, so
        // nothing from an earlier test is seen.
        BillingClient.resetForTest();
        AdjustTracker.setGlobalParams(null);
        // Amounts are in micro-units: 990_000 becomes the 0.99 later asserted as price amount and
        // revenue.
        BillingClient.addProductForTest("coins_100", BillingClient.SkuType.INAPP, "$0.99", 990_000, "USD");
        BillingClient.addProductForTest("vip_month", BillingClient.SkuType.SUBS, "€4.99", 4_990_000, "EUR");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle(); // connected; the owned purchases asked for after the setup were answered
        ShadowLog.clear();
        // Hear what BillingManager tells the billing listener, and hand it on to the game as before.
        BillingListener2 real = GlobalState.callback;
        // Each call records its method name and then invokes the real listener, so the game still
        // gets every callback; heard starts empty for each test because JUnit makes a new instance
        // per test.
        GlobalState.callback = (BillingListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillingListener2.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.invoke(real, args);
                });
    }

    @After
    public void stopBilling() {
        // Drops the manager's connection, because the singleton outlives this test instance and
        // must start the next test unconnected.
        BillingManager.getInstance().stopBilling(null);
        BillingClient.resetForTest();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> gameMessages() {
        // Only messages sent to the game count; other lines under the same tag are skipped.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList());
    }

    private static String purchaseResult(int code) {
        // The result message carries only the numeric response code, so, for example, OK gives the
        // text ending in ", 0)".
        return "UnitySendMessage(, , " + code + ")";
    }

    private static List<String> adjustEvents() {
        return ShadowLog.getLogsForTag("Adjust").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("trackEvent")).collect(Collectors.toList());
    }

    /** A connection of the store's own, beside the game's. */
    private BillingClient storeClient() {
        // Its listener ignores updates: this client is used only to read holdings and, in one
        // test, to buy directly.
        BillingClient store = BillingClient.newBuilder(game).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Drains the looper so the setup has finished before a caller queries through this client.
        idle();
        return store;
    }

    /** The store's own view: how many purchases of this type it still holds (consumed ones are gone). */
    private int ownedInStore(String type) {
        // Connects a new client on every call, so a count always reflects the store's current
        // holdings.
        return storeClient().queryPurchases(type).getPurchasesList().size();
    }

    private void queryProducts() {
        // Runs a full query and then clears what it caused, so that a test's checks see only what
        // follows.
        game.mmknife_queryBillingProductDetails(PRODUCTS);
        idle();
        heard.clear();
        ShadowLog.clear();
    }

    @Test
    public void queryProductDetailsKeepsBothTypesAndTellsTheListenerOnceBothAreBack() {
        assertTrue(game.mmknife_isBillingInitSuccess());

        game.mmknife_queryBillingProductDetails(PRODUCTS);
        // Nothing yet: both answers are still queued on the looper.
        assertEquals(List.of(), heard);
        idle();

        // One finish callback for two product types: it waits for both answers rather than firing
        // once per type.
        assertEquals(List.of("onBillingQueryItemDetailsFinished"), heard);
        assertEquals("$0.99", game.mmknife_getBillingProductPrice("coins_100"));
        assertEquals("€4.99", game.mmknife_getBillingProductPrice("vip_month"));
    }

    @Test
    public void aQueryBeforeTheConnectionWaitsForItAndALaunchIsRefused() {
        BillingManager.getInstance().stopBilling(game);
        BillingManager.getInstance().startBilling(game); // as BillingFacade.init does; the store has not answered yet
        // Not yet set up, because the store's setup answer is still queued on the looper.
        assertFalse(game.mmknife_isBillingInitSuccess());

        // The launch is refused at once, while the query is held and runs once the connection is
        // up, as the price read after idling shows.
        game.mmknife_launchBillingFlow("coins_100");
        game.mmknife_queryBillingProductDetails(PRODUCTS);
        // A single message: the held query sends nothing to the game.
        assertEquals(List.of(purchaseResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)), gameMessages());
        idle();

        assertTrue(game.mmknife_isBillingInitSuccess());
        assertEquals("$0.99", game.mmknife_getBillingProductPrice("coins_100"));
    }

    @Test
    public void aDroppedConnectionIsReopenedForAQueryButNotForALaunch() {
        queryProducts();
        BillingClient.disconnectForTest();
        assertTrue(game.mmknife_isBillingInitSuccess()); // the setup result is kept

        // The launch goes to the dropped connection (no reconnect); BillingManager, still set up, reports the
        // refusal as unavailable.
        String unavailable = purchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        game.mmknife_launchBillingFlow("coins_100");
        assertEquals(List.of(unavailable), gameMessages());
        // No flow reached the store.
        assertNull(BillingClient.lastFlowForTest());

        BillingClient.addProductForTest("gems_5", BillingClient.SkuType.INAPP, "$1.99", 1_990_000, "USD");
        game.mmknife_queryBillingProductDetails("{\"tags\":[\"gems_5\"]}");
        idle();
        // The reopened connection first reports owned purchases, as every setup does, and then the
        // query finishes.
        assertEquals(List.of("onBillingPurchasesResult", "onBillingQueryItemDetailsFinished"), heard);
        assertEquals("$1.99", game.mmknife_getBillingProductPrice("gems_5"));
        // With no approval scripted, the store answers user-canceled.
        game.mmknife_launchBillingFlow("gems_5"); // open again: the store answers (unpaid)
        idle();
        assertEquals(List.of(unavailable, purchaseResult(BillingClient.BillingResponseCode.USER_CANCELED)),
                gameMessages());
    }

    @Test
    public void ownedPurchasesAskedForAtConnectionAreAskedUnderTheHiddenTypeAndNeverFound() {
        // A paid purchase the store still holds, never consumed (as when the app died before it heard of it).
        BillingClient store = storeClient();
        // A lambda cannot assign a local variable, so the details come out through this
        // one-element array.
        SkuDetails[] coins = new SkuDetails[1];
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("coins_100"))
                .setType(BillingClient.SkuType.INAPP).build(), (result, list) -> coins[0] = list.get(0));
        idle();
        // The next flow ends as paid; this client never consumes anything, so the purchase stays
        // owned.
        BillingClient.approveNextPurchaseForTest();
        store.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(coins[0]).build());
        idle();
        assertEquals(1, ownedInStore(BillingClient.SkuType.INAPP));

        BillingManager.getInstance().stopBilling(game);
        BillingManager.getInstance().startBilling(game); // connects, then asks for owned purchases of the type ""
        idle();

        // The query under the manager's type finds none, which is reported as OK with no purchase
        // message.
        assertEquals(List.of(purchaseResult(BillingClient.BillingResponseCode.OK)), gameMessages()); // none found
        assertEquals(List.of("onBillingPurchasesResult"), heard);
        // Still owned: the manager neither consumed nor acknowledged it.
        assertEquals(1, ownedInStore(BillingClient.SkuType.INAPP));
    }

    @Test
    public void queryWithoutSubscriptionsOrWithNothingStillFinishesOnce() {
        game.mmknife_queryBillingProductDetails("{\"tags\":[\"coins_100\"]}");
        // This empty query has nothing to ask and finishes first; the in-app-only query above
        // finishes only after idling.
        game.mmknife_queryBillingProductDetails("{}");
        assertEquals(List.of("onBillingQueryItemDetailsFinished"), heard); // nothing to ask: at once
        idle();
        assertEquals(List.of("onBillingQueryItemDetailsFinished", "onBillingQueryItemDetailsFinished"), heard);
    }

    @Test
    public void pricesAnswerFromTheKeptDetailsAndUnknownOrWrongTypeIdsAnswerEmpty() {
        game.mmknife_queryBillingProductDetails("{\"tags\":[\"coins_100\",\"vip_month\",\"gems_5\"],\"categories\":[]}");
        idle();

        assertEquals("$0.99", game.mmknife_getBillingProductPrice("coins_100"));
        assertEquals("$0.99", game.mmknife_getBillingProductOriginalPrice("coins_100"));
        // 990_000 micros divided by 1,000,000 gives 0.99.
        assertEquals(0.99, game.mmknife_getBillingPriceAmount("coins_100"), 0);
        assertEquals("USD", game.mmknife_getBillingPriceCurrencyCode("coins_100"));
        // vip_month is a subscription asked for as in-app, gems_5 is not in the store: neither is kept.
        for (String id : new String[]{"vip_month", "gems_5"}) {
            assertEquals("", game.mmknife_getBillingProductPrice(id));
            assertEquals("", game.mmknife_getBillingProductOriginalPrice(id));
            assertEquals(0, game.mmknife_getBillingPriceAmount(id), 0);
            assertEquals("", game.mmknife_getBillingPriceCurrencyCode(id));
        }
    }

    @Test
    public void unpaidLaunchSendsTheCanceledResultAndNothingIsBought() {
        queryProducts();

        game.mmknife_launchBillingFlow("coins_100");
        idle();

        assertEquals(List.of(purchaseResult(BillingClient.BillingResponseCode.USER_CANCELED)), gameMessages());
        assertEquals(List.of("onBillingPurchasesResult"), heard);
        assertNull(BillingClient.lastFlowForTest().accountIdForTest()); // one id: no account or profile ids
        assertNull(BillingClient.lastFlowForTest().profileIdForTest());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // A canceled flow is not tracked.
        assertTrue(adjustEvents().isEmpty());
    }

    @Test
    public void unknownOrNotQueriedIdIsUnavailable() {
        game.mmknife_launchBillingFlow("coins_100"); // in the store, but its details were never asked for
        game.mmknife_launchBillingFlowCustom("gems_5", "offer1", "token1");
        idle();
        String unavailable = purchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        assertEquals(List.of(unavailable, unavailable), gameMessages());
    }

    @Test
    public void approvedInAppPurchaseIsConsumedTrackedAndReachesTheGame() {
        // Without a token for the event there is nothing to track with; tok1 is what the tracked
        // event must carry.
        game.mmknife_setTrackEventTokenMap("{\"\":{\"\":\"tok1\"}}"); // the game's token for the hidden event key ""
        queryProducts();

        BillingClient.approveNextPurchaseForTest();
        game.mmknife_launchBillingFlow("coins_100");
        idle();

        // The purchase result comes first, then the purchase message, in that order.
        assertEquals(List.of(purchaseResult(BillingClient.BillingResponseCode.OK), IN_APP_MESSAGE), gameMessages());
        assertEquals(List.of("onBillingPurchasesResult", "onBillingIapPurchased"), heard);
        // None left in the store: the purchase was consumed, not only acknowledged.
        assertEquals(0, ownedInStore(BillingClient.SkuType.INAPP));
        List<String> tracked = adjustEvents();
        assertEquals(1, tracked.size());
        assertTrue(tracked.get(0),
                tracked.get(0).matches("trackEvent\\(token=tok1, revenue=0.99, currency=USD, orderId=test-order-\\d+\\)"));
        assertTrue(BillingFacade.isProductPurchased("coins_100"));
    }

    @Test
    public void approvedSubscriptionIsConsumedAndReportedInAppSinceTheTypeStringIsHidden() {
        game.mmknife_setTrackEventTokenMap("{\"\":{\"\":\"tok1\"}}");
        queryProducts();

        BillingClient.approveNextPurchaseForTest();
        // The offer and token of the custom launch reach the store as account id and profile id.
        game.mmknife_launchBillingFlowCustom("vip_month", "offer1", "token1");
        idle();

        assertEquals("offer1", BillingClient.lastFlowForTest().accountIdForTest()); // the store got both ids
        assertEquals("token1", BillingClient.lastFlowForTest().profileIdForTest());
        // The kept type "subs" is not "": consumed, not acknowledged, and the game hears of an in-app item.
        assertEquals(List.of(purchaseResult(BillingClient.BillingResponseCode.OK), IN_APP_MESSAGE), gameMessages());
        assertEquals(List.of("onBillingPurchasesResult", "onBillingIapPurchased"), heard);
        // None owned, so this subscription was consumed like an in-app item.
        assertEquals(0, ownedInStore(BillingClient.SkuType.SUBS));
        assertEquals(1, adjustEvents().size());
        // 4_990_000 micros gives revenue 4.99, in the product's currency.
        assertTrue(adjustEvents().get(0).contains("revenue=4.99, currency=EUR"));
    }

    @Test
    public void historyFromEitherCallGoesThroughThePurchasePath() {
        // A history record for a product whose details this test has not yet queried.
        BillingClient.addPurchaseHistoryForTest("vip_month");

        // Details not kept: "" is a prefix of every id, so it counts as a subscription and is acknowledged, whatever
        // the store answers; nothing is tracked without the details.
        game.mmknife_queryBillingPurchaseHistory();
        idle();
        String ok = purchaseResult(BillingClient.BillingResponseCode.OK);
        // Two OK results, then the product id as its own message.
        assertEquals(List.of(ok, ok, "UnitySendMessage(, , vip_month)"), gameMessages());
        assertTrue(heard.contains("onBillingSubscribePurchased"));
        assertTrue(adjustEvents().isEmpty());

        // Details kept: in-app, so it is consumed; the store does not own a history record and nothing reaches the game.
        queryProducts();
        game.mmknife_queryPurchaseHistory();
        idle();
        assertEquals(List.of(ok, ok), gameMessages());
        // Two results heard and no purchased callback for the consumed record.
        assertEquals(List.of("onBillingPurchasesResult", "onBillingPurchasesResult"), heard);
    }
}
