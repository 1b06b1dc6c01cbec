/*
 * Checks the session tracker through a listener that records each callback as a short string, with
 * lengths cut to whole seconds, so a whole run is compared as one list. Time moves only when
 * Robolectric's main looper is idled, which makes heartbeat delays and activity lengths exact.
 * Each test first clears the tracker's static init flag by reflection, because the flag outlives a
 * test and would turn the next init into a no-op.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    /**
     * Every report in arrival order; the tests compare it whole, so an extra, missing or reordered
     * report fails.
     */
    private final List<String> reports = new ArrayList<>();

    private final SessionListener listener = new SessionListener() {
        @Override
        public void onSessionStart() {
            reports.add("start");
        }

        @Override
        public void onPauseDone() {
            reports.add("paused");
        }

        @Override
        public void reportHeartbeat(String sessionId, long sessionBegin, long start, long length) {
            // Milliseconds cut to whole seconds: a length of 30000 ms is recorded as "heartbeat
            // 30".
            reports.add("heartbeat " + length / 1000);
        }

        @Override
        public void reportActivity(String sessionId, long sessionBegin, String name, long start, long length) {
            reports.add("activity " + name + " " + length / 1000);
        }

        @Override
        public void reportSessionEnd(String sessionId, long sessionBegin, long length) {
            reports.add("end " + length / 1000);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }
    };

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void startTracker() throws Exception {
        Field isInit = SessionTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // A null receiver works only because the field is static; without this reset, an earlier
        // test's start would make this init do nothing.
        isInit.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        new SessionTracker().init(app, listener);
        // A second init must add nothing: a doubled registration would show up as doubled entries
        // in reports.
        new SessionTracker().init(app, listener); // once only
    }

    @Test
    public void aSessionStartsAndBeatsEveryThirtySecondsWhateverTheHiddenBroadcastsSay() throws Exception {
        startTracker();
        // Each 30-second idle fires exactly one heartbeat of 30 seconds, so three idles in the
        // test give three heartbeats.
        idle(30000);
        idle(30000);
        // its receiver tells screen-off from the other actions by hidden names (all ""): the first branch
        // takes every one of them, so the heartbeats never stop
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(""));
        idle(30000);
        assertEquals(List.of("start", "heartbeat 30", "heartbeat 30", "heartbeat 30"), reports);
    }

    @Test
    public void eachActivitysTimeIsReportedAndTheSessionEndsWithTheLastStop() throws Exception {
        startTracker();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        idle(5000);
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop(); // the second is still started
        idle(10000);
        second.pause().stop();
        second.restart().resume(); // a new session
        // Trace: the first activity ran 5 s before its pause (activity 5, heartbeat 5, paused).
        // Its stop ended nothing because the second was started. The second ran 10 s (activity 10,
        // heartbeat 10, paused), and its stop was the last, ending the session at 5 + 10 = 15 s.
        // Resuming afterwards opens a new session.
        assertEquals(List.of("start", "activity android.app.Activity 5", "heartbeat 5", "paused",
                "activity android.app.Activity 10", "heartbeat 10", "paused", "end 15", "start"), reports);
    }
}
