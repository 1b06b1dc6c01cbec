/*
 * Checks that a broadcast reaches the game only while UnityPlayerActivity is alive, and only for
 * the action its receiver was registered for. It sends broadcasts from the application context and
 * collects the true/false availability messages sent to Unity.
 */
package com.torveria.mmkinfe;

import static com.torveria.mmkinfe.UnityPlayerActivityTest.unityAfter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangedReceiverTest {

    /**
     * Hidden strings: the receiver listens for the action "" (not the system's connectivity action), and the
     * availability check asks for the system service "", which does not exist, so the game is told "false".
     */
    @Test
    public void whileTheGameScreenLivesANetworkBroadcastTellsTheGameWhetherTheNetworkIsAvailable() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        assertEquals(List.of("UnitySendMessage(, , false)"), availabilityAfter(() -> broadcast("")));
        // The platform's connectivity action is not the registered one, so nothing arrives.
        assertEquals(List.of(), availabilityAfter(() -> broadcast(ConnectivityManager.CONNECTIVITY_ACTION)));

        // After destroy the receiver is gone, so the same broadcast produces no message.
        controller.pause().stop().destroy();
        assertEquals(List.of(), availabilityAfter(() -> broadcast("")));
    }

    private static List<String> availabilityAfter(Runnable step) {
        // Only messages ending in a boolean argument count as availability reports.
        return unityAfter(step).stream().filter(msg -> msg.endsWith(", true)") || msg.endsWith(", false)")).toList();
    }

    private static void broadcast(String action) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so it is drained before the messages are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
