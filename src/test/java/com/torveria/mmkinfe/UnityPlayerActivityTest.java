/*
 * Robolectric tests of UnityPlayerActivity: its view setup and splash overlay, the lifecycle it
 * forwards to the Unity player, the game and the SDK layers, the gate that holds back messages
 * until the director is up, and activity results. unityAfter, hasLog and idle are shared with the
 * other tests in the package. unityAfter captures only the Unity-tagged lines a single step adds,
 * so each lifecycle step is checked on its own.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.json.AppGlobals;

/** The game screen. Hidden strings: every lifecycle status the game is sent is "", so each reads "UnitySendMessage(, , )". */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The exact line each lifecycle message produces. lifecycleAfter keeps it together with the
     * player's own resume, pause and quit lines.
     */
    private static final String LIFECYCLE = "UnitySendMessage(, , )";

    @After
    public void singleWindow() {
        MultiWindowSupport.setAllowResizableWindowForTest(false);
    }

    @Test
    public void gameScreenShowsTheUnityViewUnderTheSplashAndTellsGameAndLayersEachStep() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        UnityPlayerActivity game = controller.create().get();
        // The Unity view is the first child of the content view, and the screen is the current
        // activity for both AppGlobals and UnityPlayer.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(game, AppGlobals.currentActivity);
        assertSame(game, UnityPlayer.currentActivity);
        assertEquals(1, game.mUnityPlayer.getChildCount()); // the splash overlay
        assertTrue(hasLog("MediationMiscSdk", "init activity")); // the ads layer was set up on this screen

        // Outside multi-window, start sends nothing; resume first resumes the player, then tells
        // the game.
        assertEquals(List.of(), lifecycleAfter(() -> controller.start()));
        assertEquals(List.of("resume", LIFECYCLE), lifecycleAfter(() -> controller.resume()));
        assertTrue(hasLog("Umeng", "onResume(com.torveria.mmkinfe.UnityPlayerActivity)"));
        assertTrue(hasLog("Adjust", "onResume()"));
        assertTrue(hasLog("NetOptCtrl", "resumed"));
        controller.visible();

        // One millisecond before the 10 s timeout, the overlay is still there.
        idle(9_999);
        assertEquals(1, game.mUnityPlayer.getChildCount());
        idle(1 + 500); // the 10 s timeout, then the fade-out
        assertEquals(0, game.mUnityPlayer.getChildCount());

        // On pause the order is reversed: the game is told first, then the player pauses. Stop
        // sends nothing, and destroy tells the game before the player quits.
        assertEquals(List.of(LIFECYCLE, "pause"), lifecycleAfter(() -> controller.pause()));
        assertTrue(hasLog("Umeng", "onPause(com.torveria.mmkinfe.UnityPlayerActivity)"));
        assertTrue(hasLog("Adjust", "onPause()"));
        assertEquals(List.of(), lifecycleAfter(() -> controller.stop()));
        assertEquals(List.of(LIFECYCLE, "quit"), lifecycleAfter(() -> controller.destroy()));
        assertTrue(hasLog("NetOptCtrl", "destroyed"));
    }

    @Test
    public void inAResizableWindowStartAndStopTellTheGameInsteadOfResumeAndPause() {
        // In a resizable window the player follows start and stop. So start resumes the player and
        // tells the game, resume is silent, pause only tells the game, and stop pauses the player
        // and then tells the game.
        MultiWindowSupport.setAllowResizableWindowForTest(true);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();

        assertEquals(List.of("resume", LIFECYCLE), lifecycleAfter(() -> controller.start()));
        assertTrue(hasLog("NetOptCtrl", "started"));
        assertEquals(List.of(), lifecycleAfter(() -> controller.resume()));
        assertEquals(List.of(LIFECYCLE), lifecycleAfter(() -> controller.pause()));
        assertEquals(List.of("pause", LIFECYCLE), lifecycleAfter(() -> controller.stop()));
    }

    @Test
    public void hideSplashPageRemovesTheOverlayBeforeTheTimeout() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // Hiding starts the same 500 ms fade, so the overlay goes without waiting for the timeout.
        game.mmknife_hideSplashPage();
        idle(500);

        assertEquals(0, game.mUnityPlayer.getChildCount());
    }

    @Test
    public void messagesThroughTheScreenReachTheGameOnlyOnceTheDirectorIsUp() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // directorInitSuccess is static. Clearing it after setup closes the gate, whatever earlier
        // tests left.
        UnityPlayerActivity.directorInitSuccess = false;

        // While the gate is closed, the call logs nothing.
        assertEquals(List.of(), unityAfter(() -> UnityPlayerActivity.UnitySendMessage("OnEarly", "1")));
        game.mmknife_directorInitSuccess();
        assertEquals(List.of("UnitySendMessage(, OnLate, 2)"),
                unityAfter(() -> UnityPlayerActivity.UnitySendMessage("OnLate", "2")));
    }

    @Test
    public void activityResultsGoToTheSdkLayer() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // An arbitrary request code is still passed on to the SDK layer, which logs it.
        shadowOf(game).callOnActivityResult(4242, Activity.RESULT_CANCELED, null);

        assertTrue(hasLog("NetOptCtrl", "result 4242"));
    }

    /** What the player and the game get of the screen's lifecycle (billing may answer the game on resume too). */
    private static List<String> lifecycleAfter(Runnable step) {
        // Other Unity lines are filtered out, so only lifecycle lines are compared, in order.
        return unityAfter(step).stream().filter(msg -> List.of("resume", "pause", "quit", LIFECYCLE).contains(msg))
                .collect(Collectors.toList());
    }

    static List<String> unityAfter(Runnable step) {
        // Counts the lines first so that only those the step adds are returned. The log is not
        // cleared, so earlier lines remain for hasLog.
        int before = ShadowLog.getLogsForTag("Unity").size();
        step.run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.subList(before, logs.size()).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * True only if some line under that tag equals the whole message.
     */
    static boolean hasLog(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.equals(item.msg));
    }

    /**
     * Advances the main looper's clock, running the delayed tasks due by then; used for the splash
     * timeout and the share delay.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
