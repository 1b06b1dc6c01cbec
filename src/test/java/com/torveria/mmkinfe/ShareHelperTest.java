/*
 * Robolectric test that a share request opens the system chooser, and that once 3.5 seconds of
 * main-looper time have passed, the next pause and resume of the game screen sends the game one
 * share-ready message. The helper runs a lifecycle round trip and keeps only that message from the
 * Unity log, so calling it twice shows the message is sent once.
 */
package com.torveria.mmkinfe;

import static com.torveria.mmkinfe.UnityPlayerActivityTest.idle;
import static com.torveria.mmkinfe.UnityPlayerActivityTest.unityAfter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    /** Hidden strings: the game object and method are "". */
    private static final String SHARE_READY = "UnitySendMessage(, , true)";

    @Test
    public void aShareIsReadyThreeAndAHalfSecondsLaterAndTheNextResumeTellsTheGameOnce() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();

        game.mmknife_share("{\"label\":\"com.whatsapp\",\"value\":\"Play with me!\"}");
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // 3_499 ms is one millisecond short of 3.5 s, so a resume here sends nothing. The
        // following idle(1) crosses the threshold, and the next resume does send it.
        idle(3_499);
        assertEquals(List.of(), shareReadyAfterReturning(controller));
        idle(1);
        assertEquals(List.of(SHARE_READY), shareReadyAfterReturning(controller));
        assertEquals(List.of(), shareReadyAfterReturning(controller));
    }

    private static List<String> shareReadyAfterReturning(ActivityController<UnityPlayerActivity> controller) {
        // The count covers only the lines this pause and resume add to the log.
        return unityAfter(() -> controller.pause().resume()).stream().filter(SHARE_READY::equals).toList();
    }
}
