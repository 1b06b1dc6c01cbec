/*
 * Checks the advertising-id lookup on two threads. On the main thread it returns an empty string
 * and binds no service. On a worker thread it goes on to a package lookup that fails under
 * Robolectric, and the failure arrives as the cause of the future's ExecutionException.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIdHelperTest {

    @Test
    public void theGoogleAdIdIsRefusedOnTheMainThreadAndElsewhereEndsAtTheHiddenPackageName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", AdIdHelper.getGoogleAdId(app));
        // No bound connection shows that the main-thread call stopped before any binding.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // off the main thread it looks up the Play services package, whose name is a hidden string ("")
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<String> id = worker.submit(() -> AdIdHelper.getGoogleAdId(app));
            // The 10-second bound stops a hanging lookup from stalling the suite; a value returned
            // here fails on the next line.
            id.get(10, TimeUnit.SECONDS);
            throw new AssertionError("expected the package lookup to fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof PackageManager.NameNotFoundException);
        } finally {
            worker.shutdownNow();
        }
    }
}
