/*
 * Tests InstallReferrerTracker.init against the stubbed InstallReferrerClient, whose referrer,
 * timestamps and response each test sets statically. Each case runs init and drains the main
 * looper. It then checks the Unity messages, the Umeng log, the stored referrer read back through
 * mmknife_getAdWords, and that the client's open-connection count is back where it started.
 */
package com.torveria.mmkinfe;

import static com.torveria.mmkinfe.UnityPlayerActivityTest.hasLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Hidden strings: the referrer is stored under "" (the slot every preference shares, read back here by the game's
 * mmknife_getAdWords), and the campaign keys and URL prefix are "", so the reported parameter map is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTrackerTest {
    private UnityPlayerActivity game;
    private int openBefore;

    @Before
    public void gameScreenUpAndAppStartSettled() throws Exception {
        // Waiting first keeps App's own write to the shared slot from overwriting what init
        // stores.
        AdIdThread.awaitDone();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        // Baseline for the connection count, taken after start-up so that only connections init
        // opens are compared.
        openBefore = InstallReferrerClient.openConnectionsForTest();
        ShadowLog.clear();
    }

    @After
    public void storeHandsNothing() {
        // Static stub state outlives the test, so it is reset to no referrer and the default
        // response.
        InstallReferrerClient.setReferrerForTest(null, 0, 0);
        InstallReferrerClient.setResponseForTest(null);
    }

    @Test
    public void aReferrerWithATimestampIsStoredReportedAndPassedToTheGameOnce() {
        // The parameters take 50 characters and the x run adds 1100, 1150 in all, so the expected
        // value is the first 1024 and the cut falls inside the x run.
        String longReferrer = "utm_source=google-play&utm_medium=cpc&utm_content=" + "x".repeat(1100);
        InstallReferrerClient.setReferrerForTest(longReferrer, 1_700_000_000L, 0);
        List<String> toGame = referrersToGameAfterInit();
        String kept = longReferrer.substring(0, 1024);
        assertEquals(List.of("UnitySendMessage(, , " + kept + ")"), toGame);
        assertEquals(kept, game.mmknife_getAdWords());
        assertTrue(hasLog("Umeng", "onEvent(, {})"));
        // Equal to the baseline: init has closed the connection it opened.
        assertEquals(openBefore, InstallReferrerClient.openConnectionsForTest());

        InstallReferrerClient.setReferrerForTest("utm_source=second", 0, 1_700_000_100L);
        // A second referrer is not sent to the game again, yet the assertion below shows it still
        // replaces the stored one.
        assertEquals(List.of(), referrersToGameAfterInit());
        assertEquals("utm_source=second", game.mmknife_getAdWords());
    }

    @Test
    public void noTimestampsNoReferrerOrNoServiceLeaveNothingAndEndTheConnection() {
        // Four cases in turn: no timestamps, an empty referrer, no referrer, and a
        // service-unavailable response; each init must still close its connection.
        InstallReferrerClient.setReferrerForTest("utm_source=untimed", 0, 0);
        init();
        InstallReferrerClient.setReferrerForTest("", 1_700_000_000L, 0);
        init();
        InstallReferrerClient.setReferrerForTest(null, 0, 0); // FEATURE_NOT_SUPPORTED
        init();
        InstallReferrerClient.setReferrerForTest("utm_source=unavailable", 1_700_000_000L, 0);
        InstallReferrerClient.setResponseForTest(InstallReferrerResponse.SERVICE_UNAVAILABLE);
        init();

        assertTrue(ShadowLog.getLogsForTag("Unity").stream().noneMatch(item -> item.msg.contains("utm_")));
        assertFalse(hasLog("Umeng", "onEvent(, {})"));
        assertEquals("", game.mmknife_getAdWords());
    }

    private static List<String> referrersToGameAfterInit() {
        // Keeps only messages containing utm_, so other Unity messages sent during init are
        // ignored.
        return UnityPlayerActivityTest.unityAfter(() -> {
            InstallReferrerTracker.getInstance().init(App.instance);
            idle();
        }).stream().filter(msg -> msg.contains("utm_")).toList();
    }

    private void init() {
        InstallReferrerTracker.getInstance().init(App.instance);
        idle();
        // Checked after every init, so each case must leave no connection open.
        assertEquals(openBefore, InstallReferrerClient.openConnectionsForTest());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
