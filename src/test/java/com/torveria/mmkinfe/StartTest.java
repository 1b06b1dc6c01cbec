/*
 * Robolectric tests of app start-up: the App, its crash handler, its advertising-id thread, the
 * SDK layer set up through UnityAdsBridge, and the launcher AppActivity, which checks
 * App.isfetchedIDFA before routing on. Before any test, a recording handler is made the default,
 * so the App's crash handler wraps it, and passedOn shows what gets forwarded. The id thread runs
 * on its own, so tests poll the logs with waitFor. The launcher's waiting runs on the main looper,
 * which idle advances. resetStatics puts back the flag and the referrer that tests change.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.independent.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads2.UnityAdsBridge;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Stands for the handler the system had before the App put its own in front (set before any App starts here). */
    private static final List<Throwable> passedOn = new ArrayList<>();
    /**
     * The JVM's handler, restored after the class so the recorder does not outlive these tests.
     */
    private static Thread.UncaughtExceptionHandler before;

    @BeforeClass
    public static void recordWhatThePreviousHandlerGets() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // The lambda only records, so a forwarded exception shows up in passedOn instead of ending
        // the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @After
    public void resetStatics() {
        // Puts the flag back to fetched, since launcherPollsForTheAdvertisingIdAtMostTenTimes
        // clears it.
        App.isfetchedIDFA = true;
        // A null referrer clears the one the SDK-layer test planted.
        InstallReferrerClient.setReferrerForTest(null, 0, 0);
    }

    @Test
    public void appAndGameScreenStartAndResumeTellsTheGame() {
        // Robolectric builds the Application the manifest names, so this checks App is the
        // registered class and has set App.instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.instance);

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertNotNull(game.mUnityPlayer);
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // setup alone already sends the game at least one message.
        assertTrue(unity.stream().anyMatch(item -> item.msg.startsWith("UnitySendMessage")));
    }

    @Test
    public void appStartFetchesTheAdvertisingIdOffTheMainThread() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // AdvertisingIdClient refuses calls on the main thread, so the expected id is read on a
        // new thread, waiting at most 5 s.
        FutureTask<String> deviceId = new FutureTask<>(() -> AdvertisingIdClient.getAdvertisingIdInfo(app).getId());
        new Thread(deviceId).start();
        String adId = deviceId.get(5, TimeUnit.SECONDS);

        // The main looper is never run here: the id comes from the App's own thread, which logs it and reports success.
        // Hidden strings: its preference key is "", the one slot every key shares, so the next writer of any value
        // there (other start-up steps write an int) replaces it; the stored id is not read back here for that reason.
        waitFor(() -> hasLog("", adId) && hasLog("Umeng", "onEvent(, true)"));
        // By the time both lines are logged, the id thread has set the flag.
        assertTrue(App.isfetchedIDFA);
    }

    @Test
    public void crashHandlerSwallowsExceptionsOffTheMainThreadAndPassesOnTheMainThreads() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is a class nested in App, which shows App put its own handler in
        // front of the recorder.
        assertSame(App.class, handler.getClass().getEnclosingClass());
        // passedOn is static and shared, so it is emptied before counting.
        passedOn.clear();

        // Hidden strings: the stack-frame and message marks are "", which every frame and message contain.
        handler.uncaughtException(new Thread(), new IllegalStateException("off the main thread"));
        // An exception on a thread other than the main one is swallowed: nothing reaches the
        // previous handler.
        assertTrue(passedOn.isEmpty());

        // The handler takes id 1 as the main thread, so this anonymous thread is treated as main.
        Thread mainThread = new Thread() {
            @Override
            public long getId() {
                return 1;
            }
        };
        RuntimeException onMain = new RuntimeException("on the main thread");
        handler.uncaughtException(mainThread, onMain);
        assertEquals(List.of(onMain), passedOn);

        // an exception with no message matches no mark and is passed on
        RuntimeException noMessage = new RuntimeException();
        handler.uncaughtException(new Thread(), noMessage);
        assertEquals(List.of(onMain, noMessage), passedOn);
    }

    @Test
    public void sdkLayerStartsAnalyticsAdjustAndTheReferrerButNotTheMediationWithoutItsConfig() throws Exception {
        // AppsFlyerLib initialises once per process; this JVM may have run an App before this test's App.
        Field isInit = AppsFlyerLib.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // Clearing the private isInit flag by reflection lets initAppsFlyer run its setup again
        // inside this test's App.
        isInit.set(AppsFlyerLib.getInstance(), false);
        shadowOf(Looper.getMainLooper()).idle(); // the App's own referrer tracker has had its answer
        // The referrer the install-referrer client will now report, which the SDK layer's tracker
        // is expected to log.
        InstallReferrerClient.setReferrerForTest("utm_source=sdk", 0, 1_700_000_000L);
        // Drops the start-up logs, so the checks below see only what initAppsFlyer wrote.
        ShadowLog.clear();

        UnityAdsBridge.getInstance().initAppsFlyer(App.instance);
        // Runs the work the SDK layer posted to the main thread, such as the referrer answer.
        shadowOf(Looper.getMainLooper()).idle();

        // Each SDK logs its start under its own tag; the expected strings must match the whole
        // message.
        assertTrue(hasLog("Umeng", "init(, en_US, 1, null)"));
        assertTrue(hasLog("Adjust", "onCreate(appToken=, environment=, logLevel=null, attributionListener=true)"));
        assertTrue(hasLog("NetOptCtrl", "init"));
        assertTrue(hasLog("", "utm_source=sdk")); // the SDK's own referrer tracker took the store's referrer
        // Hidden string: the mediation config is "", which does not parse, so only its error line is written.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == Log.ERROR && item.tag.isEmpty()));
    }

    @Test
    public void launcherRoutesWhereTheTestEnvironmentSwitchSendsItAndFinishes() throws Exception {
        // Waits for the App's id thread to set the flag, so the launcher routes at once instead of
        // polling.
        waitFor(() -> App.isfetchedIDFA);
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Hidden strings: the switch compares "" with "", so it always picks the test screen, whose action is "".
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("", next.getAction());
        assertEquals("com.torveria.mmkinfe", next.getPackage());
        // The intent carries only an action and a package, so the target is resolved by intent
        // filter within this app.
        assertNull(next.getComponent());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherPollsForTheAdvertisingIdAtMostTenTimes() throws Exception {
        waitFor(() -> hasLog("Umeng", "onEvent(, true)")); // this App's own id thread is done
        // With the flag cleared, the launcher has to poll.
        App.isfetchedIDFA = false;
        AppActivity waiting = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Ten polls 200 ms apart end at 2000 ms. After 1800 ms nothing has started; 200 ms later
        // the launcher routes anyway, with the flag still false.
        idle(1800);
        assertNull(shadowOf(waiting).getNextStartedActivity());
        idle(200);
        assertNotNull(shadowOf(waiting).getNextStartedActivity());
        assertTrue(waiting.isFinishing());

        AppActivity fetchedMeanwhile = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(400);
        // Set between polls, so the poll at 600 ms sees it and routes well before the 2000 ms
        // limit.
        App.isfetchedIDFA = true;
        idle(200);
        assertNotNull(shadowOf(fetchedMeanwhile).getNextStartedActivity());
        assertTrue(fetchedMeanwhile.isFinishing());
    }

    /**
     * Advances the main looper's clock, running every delayed task that falls due within that
     * time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean hasLog(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.equals(item.msg));
    }

    /**
     * Polls every 20 ms for up to 5 s. This is for work on other threads that idling the looper
     * cannot drive. An exception thrown by the condition also fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(20);
        }
    }
}
