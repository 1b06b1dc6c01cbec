/*
 * Checks GaidManager's storage: saveGaid stores a value that getGaid returns. Saving or setting an
 * empty string afterwards leaves the stored gaid unchanged.
 */
package app.gaid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaidManagerTest {

    @Test
    public void aSavedGaidIsReadBackAndAnEmptyOneIsNotSaved() {
        GaidManager manager = GaidManager.getInstance();
        manager.setGaid("");
        GaidManager.saveGaid("");
        assertEquals("", manager.getGaid());

        GaidManager.saveGaid("gaid-1");
        assertEquals("gaid-1", manager.getGaid());

        GaidManager.saveGaid("");
        manager.setGaid("");
        assertEquals("gaid-1", manager.getGaid());
    }
}
