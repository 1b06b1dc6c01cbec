/*
 * Checks that each callback of one rewarded show becomes three things: an AdRevenueEvent for
 * analytics, an Adjust trackEvent and a payload for the user-id listener. AdsState.recordAnalytics
 * captures the events, and ShadowLog captures the Adjust log lines. tearDown restores the static
 * switches, the listener, the global params and the analytics recorder so later tests start clean.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torveria.mmkinfe.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads4.AdsState;
import app.analytics.AdjustTracker;
import app.analytics.AppLovinInitializer;
import app.event.AdRevenueEvent;
import app.event.AnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
public class AdLoggerTest {

    @Before
    public void setUp() throws Exception {
        AdsState.reset();
    }

    @After
    public void tearDown() throws Exception {
        MaxInterstitialAd.clickOnShowForTest = false;
        MaxInterstitialAd.payOnShowForTest = false;
        AppLovinInitializer.setUserIdListener(null);
        AdjustTracker.setGlobalParams(null);
        AdsState.restoreAnalytics();
        AdsState.reset();
    }

    @Test
    public void eachAdEventGoesToAnalyticsAndAdjustWithTheNetworkNameKept() throws Exception {
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "rewarded-unit", "", "", null, null);
        UnityPlayerActivity game = AdsState.startGame();
        // every ad event key is hidden (""): the game gives that key an Adjust token
        game.mmknife_setTrackEventTokenMap("{\"\":{\"\":\"ad-token\"}}");
        List<String> userIdPayloads = new ArrayList<>();
        AppLovinInitializer.setUserIdListener(userIdPayloads::add);
        // Recording and the log clear come after setup, so the counts below hold only the show's
        // events.
        List<AnalyticsEvent> events = AdsState.recordAnalytics();
        ShadowLog.clear();
        // With both switches on, the show adds a click and a paid callback, giving five events
        // instead of three.
        MaxInterstitialAd.clickOnShowForTest = true;
        MaxInterstitialAd.payOnShowForTest = true;

        game.mmknife_showVideoAd("reward_main");
        AdsState.idle(1000);

        // displayed, clicked, paid, rewarded, hidden
        List<JSONObject> adEvents = events.stream().filter(e -> e instanceof AdRevenueEvent)
                .map(AnalyticsEvent::toJson).collect(Collectors.toList());
        assertEquals(5, adEvents.size());
        for (JSONObject event : adEvents) {
            // custom_field2 carries the ad unit id and custom_field3 the network name, checked
            // unchanged on every one of the five events.
            assertEquals("rewarded-unit", event.getString("custom_field2"));
            assertEquals("AppLovin", event.getString("custom_field3"));
        }
        // Adjust calls are seen through their log lines. The prefix match checks only the token
        // and ignores the revenue, currency and order fields.
        assertEquals(5, ShadowLog.getLogsForTag("Adjust").stream()
                .filter(item -> item.msg.startsWith("trackEvent(token=ad-token,")).count());
        // the revenue event's hidden name is "" like every other, so each one hands its payload on
        assertEquals(5, userIdPayloads.size());
    }
}
