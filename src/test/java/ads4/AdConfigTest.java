/*
 * Exercises the game-facing mmknife_ config and icon calls and checks what reaches
 * MediationMiscSdk and NetOptCtrl. Ad and icon configs are applied only on the starting channel
 * type, and only once. The net-opt config is applied only in its two-value form on the starting
 * channel tag. Shows driven by the ad config count impressions per unit id in AppUtils, and in a
 * later run the router passes over a unit whose kept count is at its limit.
 */
package ads4;

import static ads4.AdsState.gameMessages;
import static ads4.AdsState.idle;
import static ads4.AdsState.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.torveria.mmkinfe.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.AppLovinInitializer;
import app.analytics.ChannelConfig;
import util.AppUtils;

/** The hidden config keys are all "", so a config the game sends is seen under the key "". */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * The channel statics are saved per test so tearDown can undo the values the tests write.
     */
    private final String channelType = ChannelConfig.channelType;
    private final String channelTag = ChannelConfig.channelTag;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        AdsState.reset();
        // Clearing the recorded configs makes the once-only checks start from nothing.
        MediationMiscSdk.setSdkPriority(null);
        MediationMiscSdk.setIconAdConfig(null);
        NetOptCtrl.getInstance().setNetOptConfig(null, null);
        // Ads are set up with a rewarded unit id before the game starts, so the first show has an
        // ad loaded.
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "rewarded-unit", "", "", null, null);
        game = startGame();
    }

    @After
    public void tearDown() throws Exception {
        ChannelConfig.channelType = channelType;
        ChannelConfig.channelTag = channelTag;
        AdsState.reset();
    }

    @Test
    public void theAdsConfigGivesTheRouterItsUnitsWhoseImpressionsAreCountedAndKept() {
        // The config names unit "2" as the only rewarded unit, so the show uses it.
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"2\"}]}");
        game.mmknife_showVideoAd("reward_main");
        idle(1000);

        assertEquals("[{\"\":\"2\"}]", MediationMiscSdk.sdkPriorityForTest().toString());
        // The kept impression count for unit "2", read from the game's preferences, is 1 after one
        // show.
        assertEquals(1, AppUtils.getInt(game, "2", 0));
        // One show sends the game three messages carrying its tag.
        assertEquals(3, gameMessages().stream().filter("UnitySendMessage(, , reward_main)"::equals).count());
    }

    @Test
    public void theAdsConfigIsAppliedOnceAndOnlyOnTheAllChannel() {
        ChannelConfig.channelType = "other";
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"2\"}]}");
        // On another channel type the config is dropped and nothing is recorded.
        assertNull(MediationMiscSdk.sdkPriorityForTest());

        ChannelConfig.channelType = channelType;
        // Invalid JSON and a config under other keys are both ignored without using up the one
        // application. The first matching config is then kept, and the "5" one after it is not.
        game.mmknife_setAdsNewConfig("not json");
        game.mmknife_setAdsNewConfig("{\"rewarded\":[{\"network\":\"max\"}]}");
        assertNull(MediationMiscSdk.sdkPriorityForTest());
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"2\"}]}");
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"5\"}]}");
        assertEquals("[{\"\":\"2\"}]", MediationMiscSdk.sdkPriorityForTest().toString());
    }

    @Test
    public void theRouterSkipsAUnitWhoseKeptTotalIsReachedForTheNext() throws Exception {
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"1\"}]}");
        game.mmknife_showVideoAd("first_run");
        idle(1000);

        // the next run: unit "1" reached its total of 1 in the last run, so unit "3" shows
        AdsState.reset();
        // The reset drops the singletons but not the stored counts, because the preferences are
        // reread from the same app.
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "rewarded-unit", "", "", null, null);
        game = startGame();
        game.mmknife_setAdsNewConfig("{\"\":[{\"\":\"1\"},{\"\":\"3\"}]}");
        game.mmknife_showVideoAd("next_run");
        idle(1000);

        assertEquals(3, gameMessages().stream().filter("UnitySendMessage(, , next_run)"::equals).count());
        // Unit "3" now holds a kept count of 1 from this run's show.
        assertEquals(1, AppUtils.getInt(game, "3", 0));
    }

    @Test
    public void theIconConfigIsAppliedOnceAndOnlyOnTheAllChannel() {
        ChannelConfig.channelType = "other";
        // Icon configs follow the same rule: they are dropped on another channel type, and the
        // first one taken on the starting type is never replaced.
        game.mmknife_setAdsIconConfig("{\"\":[{\"\":\"icon1\"}]}");
        assertNull(MediationMiscSdk.iconAdConfigForTest());

        ChannelConfig.channelType = channelType;
        game.mmknife_setAdsIconConfig("{\"\":[{\"\":\"icon1\"}]}");
        game.mmknife_setAdsIconConfig("{\"\":[{\"\":\"icon2\"}]}");
        assertEquals("[{\"\":\"icon1\"}]", MediationMiscSdk.iconAdConfigForTest().toString());
    }

    @Test
    public void theNetOptConfigReachesNetOptOnTheCustomChannelInItsTwoValueForm() {
        // The one-argument form never reaches NetOptCtrl.
        game.mmknife_setNetOptConfig("{\"a\":1}");
        assertNull(NetOptCtrl.getInstance().configForTest());

        ChannelConfig.channelTag = "other";
        // The two-argument form is also dropped when the channel tag differs. With the starting
        // tag, both values arrive in order.
        game.mmknife_setNetOptConfig("1", "{\"a\":1}");
        assertNull(NetOptCtrl.getInstance().configForTest());

        ChannelConfig.channelTag = channelTag;
        game.mmknife_setNetOptConfig("2", "{\"a\":2}");
        assertArrayEquals(new String[]{"2", "{\"a\":2}"}, NetOptCtrl.getInstance().configForTest());
    }

    @Test
    public void iconAdsReachTheMediationSdkOnlyOnTheAllChannel() {
        ChannelConfig.channelType = "other";
        // On another channel type the icon calls log nothing under MediationMiscSdk and report the
        // icon as not ready.
        game.mmknife_adFlyShowIconAd("icon1", 64, 64, 10, 10, true);
        game.mmknife_okSpinLoadIconAd("icon2");
        game.mmknife_flatAdsShowIconAd("icon3", 64, 64, 10, 10);
        assertFalse(game.mmknife_okSpinIsIconReady("icon2"));
        assertEquals(List.of(), ShadowLog.getLogsForTag("MediationMiscSdk"));

        ChannelConfig.channelType = channelType;
        // On the starting type each call logs one line, in call order. The icon loaded earlier is
        // ready, but no interactive is, which the open call logs as none.
        game.mmknife_adFlyShowIconAd("icon1", 64, 64, 10, 10, true);
        game.mmknife_adFlyHideIconAd("icon1");
        game.mmknife_okSpinLoadIconAd("icon2");
        game.mmknife_okSpinShowIconAd("icon2", 64, 64, 10, 10);
        game.mmknife_okSpinHideIconAd("icon2");
        game.mmknife_okSpinOpenInteractive("icon2");
        game.mmknife_flatAdsShowIconAd("icon3", 64, 64, 10, 10);
        game.mmknife_flatAdsHideIconAd("icon3");
        assertTrue(game.mmknife_okSpinIsIconReady("icon2"));
        assertFalse(game.mmknife_okSpinIsInteractiveReady("icon2"));
        assertEquals(List.of("adFly show icon1", "adFly hide icon1", "okSpin show icon2", "okSpin hide icon2",
                        "okSpin interactive icon2: none", "flatAds show icon3", "flatAds hide icon3"),
                ShadowLog.getLogsForTag("MediationMiscSdk").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
