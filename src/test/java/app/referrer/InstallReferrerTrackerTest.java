/*
 * Drives the referrer tracker singleton under Robolectric with a scripted referrer client. A
 * referrer with a timestamp is kept and logs one analytics event. An untimed referrer, an
 * unsupported feature or an unavailable service keep no referrer and log nothing. Every run goes
 * through init(), which drains the main looper and then requires the client's open-connection
 * count to be back at the setup baseline, so every path must end its connection.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.torveria.mmkinfe.AdIdThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util.AppUtils;

/**
 * The SDK layer's own referrer tracker (started by AppsFlyerLib.init). Hidden strings: it stores under "" (the
 * slot every preference shares), its campaign keys and URL parts are "" (the reported map is empty), and its user
 * record has the key "", which the analytics layer drops.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int openBefore;

    @Before
    public void appStartSettled() throws Exception {
        // Lets work begun at app start finish and drains its posted results before the baseline is
        // read, so a late write cannot shift the stored value or the connection count mid-test.
        AdIdThread.awaitDone();
        idle();
        // Resets the stored value so that a referrer kept by an earlier test cannot pass this
        // test's checks.
        AppUtils.putString(app, "", "");
        // init() compares against this figure after every run, so a connection left open fails at
        // the call that left it.
        openBefore = InstallReferrerClient.openConnectionsForTest();
        ShadowLog.clear();
    }

    @After
    public void storeHandsNothing() {
        // The client's scripted answers are static, so they are cleared before the next test.
        InstallReferrerClient.setReferrerForTest(null, 0, 0);
        InstallReferrerClient.setResponseForTest(null);
    }

    @Test
    public void aReferrerWithATimestampIsStoredAndReported() {
        // Only the third number is non-zero, and that is enough for the referrer to be kept; with
        // both numbers at zero, as in the next test, nothing is kept.
        InstallReferrerClient.setReferrerForTest("utm_source=google-play&utm_medium=organic", 0, 1_700_000_000L);

        init();

        assertEquals("utm_source=google-play&utm_medium=organic", InstallReferrerTracker.getInstance().getInstallReferrer());
        assertTrue(umengReport());
    }

    @Test
    public void noTimestampsOrNoServiceLeaveNothingAndEndTheConnection() {
        InstallReferrerClient.setReferrerForTest("utm_source=untimed", 0, 0);
        init();
        InstallReferrerClient.setReferrerForTest(null, 0, 0); // FEATURE_NOT_SUPPORTED
        init();
        InstallReferrerClient.setReferrerForTest("utm_source=unavailable", 1_700_000_000L, 0);
        InstallReferrerClient.setResponseForTest(InstallReferrerResponse.SERVICE_UNAVAILABLE);
        init();

        // the shared slot may meanwhile hold the advertising id an earlier App start wrote, but no referrer
        assertFalse(InstallReferrerTracker.getInstance().getInstallReferrer().startsWith("utm_source"));
        assertFalse(umengReport());
    }

    private void init() {
        InstallReferrerTracker.getInstance().init(app);
        idle();
        // Holds on every path, whether the referrer was kept, refused or never delivered.
        assertEquals(openBefore, InstallReferrerClient.openConnectionsForTest());
    }

    private static boolean umengReport() {
        // Matches only the exact event text, so other lines under the same tag are not taken for a
        // report.
        return ShadowLog.getLogsForTag("Umeng").stream().anyMatch(item -> item.msg.equals("onEvent(, {})"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
