/*
 * Drives one FallbackAdUnit through a full show. It checks that each callback names the wrapper
 * and its tag, that the session cap stops further shows while the inner unit stays ready, and that
 * the total count carries into a new wrapper for the same zone.
 */
package ads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads4.AdsState;
import app.analytics.AppLovinInitializer;
import pacing.CapCallback;
import pacing.FrequencyCap;

@RunWith(RobolectricTestRunner.class)
public class FallbackAdUnitTest {
    /**
     * Callback log in arrival order; "another unit" would appear if a callback carried a different
     * FrequencyCap.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Resetting both before and after each test keeps counts and singleton state from leaking
     * between tests.
     */
    @Before
    public void setUp() throws Exception {
        AdsState.reset();
    }

    @After
    public void tearDown() throws Exception {
        AdsState.reset();
    }

    /**
     * Session limit 1 and total limit 2, so one show reaches the first limit but not the second.
     */
    private FrequencyCap unit(Application app) {
        FrequencyCap unit = new FallbackAdUnit(app, "fallback-zone");
        unit.setSessionLimit(1);
        unit.setTotalLimit(2);
        unit.setListener(new CapCallback() {
            @Override
            public void onAdShown(FrequencyCap cap) {
                calls.add("displayed " + (cap == unit ? cap.getAdType() : "another unit"));
            }

            @Override
            public void onAdRewarded(FrequencyCap cap) {
                calls.add("rewarded " + (cap == unit ? cap.getAdType() : "another unit"));
            }

            @Override
            public void onAdClicked(FrequencyCap cap) {
                calls.add("clicked");
            }

            @Override
            public void onAdClosed(FrequencyCap cap) {
                calls.add("closed " + (cap == unit ? cap.getAdType() : "another unit"));
            }
        });
        return unit;
    }

    @Test
    public void theFallbackPlaysThroughItsUnitAndCountsItsOwnCapsWhichAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up ads with a rewarded unit id and starts the game screen, so the inner unit has
        // loaded before the show.
        AppLovinInitializer.init(app, "rewarded-unit", "", "", null, null);
        AdsState.startGame();
        FrequencyCap unit = unit(app);
        assertTrue(unit.canShow());

        unit.show("reward_main");
        // Idling the main looper lets the shown, rewarded and closed callbacks run.
        AdsState.idle(1000);

        assertEquals(List.of("displayed reward_main", "rewarded reward_main", "closed reward_main"), calls);
        // the session cap of 1 is reached; the total of 2 is not
        assertTrue(unit.isReady());
        assertFalse(unit.canShow());
        unit.resetSessionCount();
        assertTrue(unit.canShow());
        // the total is kept for the next run
        FrequencyCap nextRun = new FallbackAdUnit(app, "fallback-zone");
        nextRun.setTotalLimit(2);
        assertFalse(nextRun.isLimited());
        assertTrue(nextRun.isNearLimit());
        // Lowering the total to 1 makes the kept count reach it; reset then clears the kept count.
        nextRun.setTotalLimit(1);
        assertTrue(nextRun.isLimited());
        nextRun.reset();
        assertFalse(nextRun.isLimited());
    }
}
