package com.torveria.mmkinfe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appAndGameScreenStartAndResumeTellsTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.instance);

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertNotNull(game.mUnityPlayer);
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertTrue(unity.stream().anyMatch(item -> item.msg.startsWith("UnitySendMessage")));
    }
}
