/*
 * Robolectric tests of the interstitial path. AppLovinInitializer.init supplies the interstitial
 * unit, startGame opens the game activity, and AdsState.idle advances the main looper so the load,
 * show and close callbacks can run. Every test starts and ends with AdsState.reset. tearDown also
 * zeroes the static MaxInterstitialAd.failLoadsForTest counter, which would otherwise make later
 * tests' loads fail.
 */
package ads4;

import static ads4.AdsState.gameMessages;
import static ads4.AdsState.idle;
import static ads4.AdsState.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torveria.mmkinfe.UnityPlayerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppLovinInitializer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Before
    public void setUp() throws Exception {
        AdsState.reset();
    }

    @After
    public void tearDown() throws Exception {
        MaxInterstitialAd.failLoadsForTest = 0;
        AdsState.reset();
    }

    @Test
    public void anInterstitialShowsTellsTheGameItClosedAndKeepsTheShowTime() {
        // the hidden ad config names no unit
        assertFalse(startGame().mmknife_isPreLoadIntersititialAd("inter_main"));

        // Only the interstitial argument is non-empty here. The game is started after init, and
        // the check before init showed no preloaded ad.
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "", "interstitial-unit", "", null, null);
        UnityPlayerActivity game = startGame();
        assertTrue(game.mmknife_isPreLoadIntersititialAd("inter_main"));

        game.mmknife_showInterstitialAd("inter_main");
        // One second of looper time lets the show and close callbacks run, and the single message
        // checked below is the close notice.
        idle(1000);

        assertEquals(List.of("UnitySendMessage(, , )"), gameMessages());
        // getLastShowTime is a wall-clock millisecond stamp, so it is bounded by the current time
        // rather than compared to a fixed value.
        long lastShow = InterstitialAdManager.getInstance().getLastShowTime();
        assertTrue(lastShow > 0 && lastShow <= System.currentTimeMillis());
        // loaded again after closing
        assertTrue(game.mmknife_isPreLoadIntersititialAd("inter_main"));
    }

    @Test
    public void aFailedLoadIsRetriedAfterADoublingDelay() {
        // Two failing loads put attempts at 0 ms and 1000 ms. The delay then doubles to 2000 ms,
        // so the filling load lands at 3000 ms.
        MaxInterstitialAd.failLoadsForTest = 2;
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "", "interstitial-unit", "", null, null);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // fails now and after 1 s; the load 2 s later fills
        idle(2999);
        assertFalse(game.mmknife_isPreLoadIntersititialAd("inter_main"));
        // After 2999 ms the third load is still one tick away. This last millisecond makes the ad
        // ready.
        idle(1);
        assertTrue(game.mmknife_isPreLoadIntersititialAd("inter_main"));
    }
}
