/*
 * Robolectric tests of the rewarded-video calls the game makes: preload checks, shows, the ad
 * config from mmknife_setAdsNewConfig, per-unit counters kept through AppUtils, the interstitial
 * fallback and load retries. giveUnitIds passes the rewarded unit as init's first argument and the
 * interstitial unit as its second. gameMessages collects what was sent to the game, and idle
 * advances the main looper. tearDown clears the static test switches on MaxInterstitialAd so they
 * never carry into the next test.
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
import org.robolectric.shadows.ShadowLog;

import app.analytics.AppLovinInitializer;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * Every callback for reward_main is sent as this same text, so tests count messages rather
     * than tell them apart.
     */
    private static final String SENT = "UnitySendMessage(, , reward_main)";

    @Before
    public void setUp() throws Exception {
        AdsState.reset();
    }

    @After
    public void tearDown() throws Exception {
        MaxInterstitialAd.failLoadsForTest = 0;
        MaxInterstitialAd.clickOnShowForTest = false;
        AdsState.reset();
    }

    private static void giveUnitIds(String rewarded, String interstitial) {
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), rewarded, interstitial, "", null, null);
    }

    @Test
    public void withTheHiddenConfigNoRewardedAdIsEverReady() {
        UnityPlayerActivity game = startGame();

        game.mmknife_preLoadVideoAd("reward_main");
        game.mmknife_logRewardedAdBtnExposure("reward_main");
        // With no unit ids from init, preloading, exposure logging, touch-and-show and show
        // produce no message even after six seconds of looper time.
        idle(1000);
        assertFalse(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));
        assertFalse(game.mmknife_touchAndShowRewardedAd("reward_main"));
        game.mmknife_showVideoAd("reward_main");
        idle(5000);

        assertEquals(List.of(), gameMessages());
    }

    @Test
    public void aRewardedAdShowsAndTheGameIsToldOnceTheAdConfigNamesItsUnit() {
        giveUnitIds("rewarded-unit", "");
        UnityPlayerActivity game = startGame();
        assertTrue(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));

        // The hidden app config skips the router's default unit, so nothing hands the MAX callbacks on yet.
        game.mmknife_showVideoAd("reward_main");
        idle(1000);
        assertEquals(List.of(), gameMessages());
        // Nothing consumed the loaded ad, so it is still ready for the touch-and-show below
        // without another load.
        assertTrue(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));

        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"max\"}]}");
        // touchAndShow returned false above when no ad was ready. Here it returns true and the
        // three callbacks follow.
        assertTrue(game.mmknife_touchAndShowRewardedAd("reward_main"));
        idle(1000);
        // shown, reward, closed; the close also counts as the last interstitial show
        assertEquals(List.of(SENT, SENT, SENT), gameMessages());
        assertTrue(InterstitialAdManager.getInstance().getLastShowTime() > 0);
    }

    @Test
    public void withTwoUnitsTheShownUnitTellsTheGameItsPlacementAndCountsItsOwnLimit() {
        giveUnitIds("rewarded-unit", "");
        UnityPlayerActivity game = startGame();
        // each hidden key reads the one value: unit "1" has limits of 1, unit "5" limits of 5
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"1\"},{\"\":\"5\"}]}");

        // Three shows with three messages each (shown, reward, closed) give the nine messages
        // checked below.
        for (int i = 0; i < 3; i++) {
            assertTrue(game.mmknife_touchAndShowRewardedAd("bonus_n"));
            idle(1000);
        }

        String sent = "UnitySendMessage(, , bonus_n)";
        assertEquals(List.of(sent, sent, sent, sent, sent, sent, sent, sent, sent), gameMessages());
        // The three shows split as 1 + 2. Unit "1" stops at its limit of 1, and unit "5", with a
        // limit of 5, takes the other two.
        assertEquals(1, AppUtils.getInt(game, "1", 0));
        assertEquals(2, AppUtils.getInt(game, "5", 0));
    }

    @Test
    public void aClickOnTheRewardedAdReachesTheGame() {
        giveUnitIds("rewarded-unit", "");
        UnityPlayerActivity game = startGame();
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"max\"}]}");
        // Makes the mock report a click during the show, adding one message to the three of a
        // plain show.
        MaxInterstitialAd.clickOnShowForTest = true;

        game.mmknife_showVideoAd("reward_main");
        idle(1000);

        // shown, clicked, reward, closed
        assertEquals(List.of(SENT, SENT, SENT, SENT), gameMessages());
    }

    @Test
    public void withNoRewardedAdReadyAnInterstitialStandsInAndStillGrantsTheReward() {
        giveUnitIds("", "interstitial-unit");
        UnityPlayerActivity game = startGame();
        // Only an interstitial unit was given, yet the rewarded check is true because the
        // interstitial can stand in.
        assertTrue(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));

        game.mmknife_showVideoAd("reward_main");
        idle(1000);

        // reward and closed for the rewarded placement, then the interstitial's own closed message
        assertEquals(List.of(SENT, SENT, "UnitySendMessage(, , )"), gameMessages());
        // a plain interstitial grants nothing
        ShadowLog.clear();
        game.mmknife_showInterstitialAd("inter_main");
        idle(1000);
        assertEquals(List.of("UnitySendMessage(, , )"), gameMessages());
    }

    @Test
    public void aFailedLoadIsRetriedAfterADoublingDelay() {
        // Three failures happen at 0, 1000 and 3000 ms. The delay doubles to 4000 ms, so the
        // filling load lands at 7000 ms.
        MaxInterstitialAd.failLoadsForTest = 3;
        giveUnitIds("rewarded-unit", "");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // fails now, after 1 s and after 2 more s; the load 4 s later fills
        idle(6999);
        assertFalse(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));
        idle(1);
        assertTrue(game.mmknife_isPreLoadVideoAdSuccess("reward_main"));
    }
}
