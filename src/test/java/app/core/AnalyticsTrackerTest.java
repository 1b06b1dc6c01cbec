/*
 * Tests AnalyticsTracker's event queueing and login handling, the two reporters EventReporter2 and
 * EventReporter, the network check and session heartbeats. The static backend field is read and
 * replaced by reflection through get and set. recordBackend swaps it for a recording proxy, and
 * tearDown puts it back along with the uid so the next test starts with the original backend.
 * Umeng calls are observed as ShadowLog lines, and idle advances the main looper to run posted
 * work and timers. Reporter threads created in a test are quit or destroyed so they do not outlive
 * it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.torveria.mmkinfe.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.event.NormalEvent;
import app.session.SessionTracker;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * The backend present before the test, restored in tearDown.
     */
    private AppLifecycleListener savedBackend;
    /**
     * Filled by the recording proxy: a report call adds the event JSON and its third argument, and
     * any other call adds just the method name.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        savedBackend = (AppLifecycleListener) get(null, AnalyticsTracker.class, "backend");
    }

    @After
    public void tearDown() throws Exception {
        ReportConfig.setUid("");
        set(null, AnalyticsTracker.class, "backend", savedBackend);
    }

    /** Puts a backend in AnalyticsTracker's place that writes down what it is handed. */
    private void recordBackend() throws Exception {
        set(null, AnalyticsTracker.class, "backend", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppLifecycleListener.class}, (proxy, method, args) -> {
                    // args[1] is the event and args[2] is the boolean printed after its JSON,
                    // matching the report(String, event, boolean) calls made in these tests.
                    calls.add(method.getName().equals("report")
                            ? ((app.event.AnalyticsEvent) args[1]).toJson() + " " + args[2] : method.getName());
                    return null;
                }));
    }

    /**
     * The messages logged under the Umeng tag, in order.
     */
    private static List<String> umeng() {
        return ShadowLog.getLogsForTag("Umeng").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theGamesOwnEventsAreQueuedWithTheirJson() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        recordBackend();
        game.mmknife_logUserEvent("level_up", 5);
        game.mmknife_logUserStatus("stage", "3");
        game.mmknife_logNormal("shop_open", "main_menu");
        game.mmknife_logNormalForJson("shop_buy", "{\"item\":\"sword\",\"price\":100}");
        Map<String, Object> properties = new HashMap<>();
        properties.put("tab", "weapons");
        AnalyticsTracker.logEventMap("shop_tab", properties);
        // no event id, or properties that are not JSON: nothing is queued
        game.mmknife_logUserEvent("", 1);
        game.mmknife_logUserStatus("", "1");
        game.mmknife_logNormal("", "x");
        game.mmknife_logNormalForJson("shop_buy", "not json");
        // The numeric value stays a number in the JSON, while logUserStatus and logNormal keep
        // their values as strings.
        assertEquals(List.of(
                "{\"event_id\":\"level_up\",\"value\":5} false",
                "{\"key\":\"stage\",\"value\":\"3\"} false",
                "{\"event_id\":\"shop_open\",\"value\":\"main_menu\"} false",
                "{\"event_id\":\"shop_buy\",\"properties\":{\"item\":\"sword\",\"price\":100}} false",
                "{\"event_id\":\"shop_tab\",\"properties\":{\"tab\":\"weapons\"}} false"), calls);
    }

    @Test
    public void loginStoresItsValuesInTheSharedHiddenSlotAndFlushes() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        recordBackend();
        ShadowLog.clear();
        // rejected: a missing user id, token or server address
        game.mmknife_onLoginSuccess("", "http://127.0.0.1:9/");
        game.mmknife_onLoginSuccess("10001", "");
        game.mmknife_onLoginSuccess(0L, "token-abc", "http://127.0.0.1:9/");
        game.mmknife_onLoginSuccess(10001L, "", "http://127.0.0.1:9/");
        game.mmknife_onLoginSuccess(10001L, "token-abc", "");
        idle(100);
        assertTrue(calls.isEmpty());

        game.mmknife_onLoginSuccess("10001", "http://127.0.0.1:9/");
        // The store is posted to the main looper, so the backend sees nothing until idle runs it.
        // The flush then shows up as an onDestroy call on the backend.
        assertTrue(calls.isEmpty()); // stored on the main looper
        idle(100);
        assertEquals(List.of("onDestroy"), calls);
        // The server address is also sent to Umeng as an event value.
        assertTrue(umeng().contains("onEvent(, http://127.0.0.1:9/)"));
        // address and user id go under hidden keys, one slot: the user id, stored last, is the "server address"
        assertEquals("10001", CachedValues.getCachedString());

        game.mmknife_onLoginSuccess(10001L, "token-abc", "http://127.0.0.1:9/");
        idle(100);
        assertEquals(List.of("onDestroy", "onDestroy"), calls);
        assertEquals("token-abc", CachedValues.getCachedString());
        // The three-argument login overwrites the shared slot again, and the long user id then
        // reads back as -1.
        assertEquals(-1, CachedValues.getCachedLong()); // the long user id was overwritten too
    }

    @Test
    public void eventReporter2BatchesTenOrFlushesAtOnceAndEveryMinute() throws Exception {
        EventReporter2 reporter = new EventReporter2();
        ((HandlerThread) get(reporter, EventReporter2.class, "handlerThread")).quit();
        int[] flushes = {0};
        set(reporter, EventReporter2.class, "handler", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                flushes[0] += msg.what == 1 ? 1 : 0;
            }
        });
        // Nine reports stay below the batch size of ten, so no flush is requested.
        for (int i = 0; i < 9; i++) {
            reporter.report("", new NormalEvent("e" + i, "v"), false);
        }
        idle(0);
        assertEquals(0, flushes[0]);
        // The tenth report fills the batch and requests one flush.
        reporter.report("", new NormalEvent("e9", "v"), false);
        idle(0);
        assertEquals(1, flushes[0]);
        // A report passed true flushes at once, whatever the batch holds.
        reporter.report("", new NormalEvent("now", "v"), true);
        idle(0);
        assertEquals(2, flushes[0]);
        reporter.onPause();
        idle(0);
        reporter.onStop();
        idle(0);
        reporter.onDestroy();
        idle(0);
        // onPause, onStop and onDestroy each request one flush, taking the count from 2 to 5.
        assertEquals(5, flushes[0]);
        // A minute of looper time fires the periodic flush once more.
        idle(60000);
        assertEquals(6, flushes[0]);
    }

    @Test
    public void theUploadEndsAtTheHiddenConnectivityServiceNameAndTheHiddenRequestMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device is online, but the service is asked for under a hidden name (""): "no network"
        assertTrue(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected());
        // Robolectric's shadow reports a connected network, yet isNetworkConnected returns false.
        // Both reporters below depend on that result.
        assertFalse(DeviceInfo.isNetworkConnected(app));

        EventReporter2 reporter = new EventReporter2();
        reporter.report("", new NormalEvent("kept", "v"), true);
        // The flush runs on the reporter's own thread looper, not the main one. With no network,
        // the event stays in pendingEvents.
        shadowOf(((HandlerThread) get(reporter, EventReporter2.class, "handlerThread")).getLooper()).idle();
        assertEquals(1, ((List<?>) get(reporter, EventReporter2.class, "pendingEvents")).size());
        ((HandlerThread) get(reporter, EventReporter2.class, "handlerThread")).quit();

        EventReporter fallback = new EventReporter();
        fallback.report("", new NormalEvent("kept", "v"), true);
        // EventReporter behaves the same way: after its work thread idles, the one event is still
        // pending.
        shadowOf(((HandlerThread) get(fallback, EventReporter.class, "workThread")).getLooper()).idle();
        assertEquals(1, ((List<?>) get(fallback, EventReporter.class, "pendingEvents")).size());
        fallback.onDestroy();

        // postRequest itself: the request method is hidden (""), so it fails before connecting
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The 500 ms accept timeout turns "never connected" into a SocketTimeoutException,
            // which is the passing outcome.
            server.setSoTimeout(500);
            // postRequest returns null when the request fails.
            assertNull(AppUtils.postRequest("http://127.0.0.1:" + server.getLocalPort() + "/", "{}"));
            try {
                server.accept().close();
                throw new AssertionError("the server was reached");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void aPlayerUidChoosesTheFallbackReporter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(null, AnalyticsTracker.class, "backend", null);
        // Each init below starts from a null backend. A uid other than the default makes init
        // choose EventReporter.
        AnalyticsTracker.init(app, "player-7");
        AppLifecycleListener backend = (AppLifecycleListener) get(null, AnalyticsTracker.class, "backend");
        // The backend's text is the failure message, so a failure names the class actually chosen.
        assertTrue(String.valueOf(backend), backend instanceof EventReporter);
        backend.onDestroy();

        set(null, AnalyticsTracker.class, "backend", null);
        // init without a uid reuses the one stored by the previous call, so EventReporter is
        // chosen again.
        AnalyticsTracker.init(app); // keeps the uid given before
        backend = (AppLifecycleListener) get(null, AnalyticsTracker.class, "backend");
        assertTrue(backend instanceof EventReporter);
        backend.onDestroy();

        set(null, AnalyticsTracker.class, "backend", null);
        AnalyticsTracker.init(app, ""); // the hidden default uid
        backend = (AppLifecycleListener) get(null, AnalyticsTracker.class, "backend");
        // Only the default uid gives EventReporter2, whose thread is quit at once.
        assertTrue(backend instanceof EventReporter2);
        ((HandlerThread) get(backend, EventReporter2.class, "handlerThread")).quit();
    }

    @Test
    public void sessionStartsHeartbeatsPausesAndEndsAreHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(null, AnalyticsTracker.class, "backend", null);
        set(null, SessionTracker.class, "isInit", false);
        AnalyticsTracker.init(app);
        ((HandlerThread) get(get(null, AnalyticsTracker.class, "backend"), EventReporter2.class, "handlerThread")).quit();
        recordBackend();
        ShadowLog.clear();

        // Thirty seconds of looper time fire the heartbeat, seen as an Umeng value of 30000 ms
        // plus a plain event.
        idle(30000);
        assertTrue(umeng().containsAll(List.of("onEventValue(, {}, 30000)", "onEvent()")));
        // (when App's own start registered the first tracker on this app, it reports too)
        // the heartbeat's own event has a hidden id (""), which sendEvent drops
        assertTrue(calls.isEmpty());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        calls.clear();
        // Five seconds pass while the activity is resumed. The pause then reports about 5000 ms,
        // and the 50\d\d pattern allows a few milliseconds of setup time.
        idle(5000);
        screen.pause();
        // the activity's time is reported to AnalyticsTracker, which keeps nothing of it; then a heartbeat and a pause
        assertEquals(List.of("onPause"), calls.stream().distinct().collect(Collectors.toList()));
        assertTrue(umeng().toString(), umeng().stream().anyMatch(m -> m.matches("onEventValue\\(, \\{}, 50\\d\\d\\)")));
        ShadowLog.clear();
        // The first idle's 30000 ms plus 5000 ms on screen give the 350xx ms value matched below.
        screen.stop();
        // the session's length, from its start to the last activity's stop
        assertTrue(umeng().toString(), umeng().stream().anyMatch(m -> m.matches("onEventValue\\(, \\{}, 350\\d\\d\\)")));

        calls.clear();
        // Restarting the stopped activity begins a new session, which the backend sees as onStart.
        screen.restart().resume();
        assertTrue(calls.contains("onStart"));
    }

    /**
     * Reads a declared field, private or static, by reflection; target is null for static fields.
     */
    private static Object get(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Writes a declared field by reflection, the same way get reads one.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
