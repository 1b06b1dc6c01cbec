/*
 * Robolectric tests of the notification broadcast receiver. Each test sends an intent straight to
 * SlideyFbNotificationBroadcast and runs the main looper. It then checks whether the application
 * started an activity and whether the click event was logged under Umeng. Only a click while a
 * game screen exists starts anything.
 */
package com.torveria.mmkinfe.sdk.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torveria.mmkinfe.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.json.AppGlobals;

/**
 * Hidden strings: the action-type key and the data key are both "", so a notification carries one or the other.
 * A click (an int under "") reads its data as null, so the game screen is started again without data.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideyFbNotificationBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aClickLogsTheEventAndStartsTheGameScreenAgain() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The click action goes under the key the receiver reads.
        notify(new Intent().putExtra("", SlideyFbNotificationBroadcast.ACTION_CLICK));

        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), again.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from the application context. CLEAR_TOP and
        // RESET_TASK_IF_NEEDED bring an existing game screen to the front.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, again.getFlags());
        assertNull(again.getExtras());
        assertTrue(umengEvent());
    }

    @Test
    public void aClickBeforeAnyGameScreenADismissAndNoActionStartNothing() {
        // With no current activity and no activity class recorded, a click has no screen to start.
        AppGlobals.currentActivity = null;
        AppGlobals.activityClass = null;
        notify(new Intent().putExtra("", SlideyFbNotificationBroadcast.ACTION_CLICK));
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Clears the log, so the cases below are judged on their own.
        ShadowLog.clear();
        notify(new Intent().putExtra("", SlideyFbNotificationBroadcast.ACTION_DISMISS));
        // A JSON payload under the same key is not an action, so it neither starts a screen nor
        // logs the event.
        notify(new Intent().putExtra("", "{\"type\":\"daily\"}"));
        notify(new Intent());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(umengEvent());
    }

    private void notify(Intent intent) {
        // setClass makes the broadcast explicit to this receiver. Idling the looper runs onReceive
        // and anything it posts before the checks.
        app.sendBroadcast(intent.setClass(app, SlideyFbNotificationBroadcast.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean umengEvent() {
        // Matches only the exact click-event line; other Umeng lines do not count.
        return ShadowLog.getLogsForTag("Umeng").stream().anyMatch(item -> item.msg.equals("onEvent(, null)"));
    }
}
