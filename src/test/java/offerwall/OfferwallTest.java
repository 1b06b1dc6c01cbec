/*
 * Robolectric tests of the game screen's offerwall path. The tests check what mmknife_sendUID
 * stores and when the screen's OfferwallManager exists. They also build IronSourceOfferwall and
 * TapjoyOfferwall directly to see how each starts and how show ends. The manager is read from the
 * private mOfferWall field by reflection, and the uid statics are reset after every test.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.torveria.mmkinfe.App;
import com.torveria.mmkinfe.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import billing.GlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // A fresh screen per test, so mOfferWall starts out null.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void forgetUid() {
        // Both are static, so they are reset to keep one test's uid out of the next.
        App.UID = "";
        GlobalState.uid = null;
    }

    /**
     * sendUID keeps the uid (App.UID and the billing status; its preference slot is ShareAndLinksTest's) and makes the offerwall
     * manager once. The IronSource and Tapjoy keys are empty in this app, so the manager holds neither wall and the
     * three open calls do nothing (no loading dialog); before sendUID there is no manager at all.
     */
    @Test
    public void sendUidKeepsTheUidAndMakesTheOfferwallOnceWithNoWallForEmptyKeys() throws Exception {
        game.mmknife_openIronsource();
        // With no manager, opening a wall does nothing and throws nothing.
        assertNull(offerwall());

        game.mmknife_sendUID("player-10001");
        // Idling runs anything sendUID posted before the stored values are checked.
        idle();
        assertEquals("player-10001", App.UID);
        assertEquals("player-10001", GlobalState.uid);
        OfferwallManager manager = offerwall();
        assertNotNull(manager);
        game.mmknife_sendUID("player-10002");
        idle();
        // The second uid replaces the stored one, but the same manager instance is kept.
        assertSame(manager, offerwall());
        assertEquals("player-10002", App.UID);

        game.mmknife_openIronsource();
        game.mmknife_openTayjor();
        game.mmknife_openFyber();
        idle();
        // No dialog means none of the three open calls reached the loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The walls themselves (what the manager would hold with keys): they start with the uid and, when shown, first
     * open LoadingController's dialog, which UiHelper colours with a hidden colour string: Color.parseColor("")
     * throws, so neither wall is shown.
     */
    @Test
    public void theWallsStartAndStopAtTheLoadingDialogsHiddenColour() {
        App.UID = "player-10001";
        IronSourceOfferwall ironSource = new IronSourceOfferwall(game);
        ironSource.init();
        idle();
        // After init and one looper pass, the IronSource offerwall reports itself available, and
        // Tapjoy connected below.
        assertTrue(IronSource.isOfferwallAvailable());
        assertStopsAtTheLoadingColour(ironSource::show);

        TapjoyOfferwall tapjoy = new TapjoyOfferwall(game);
        tapjoy.init();
        idle();
        assertTrue(Tapjoy.isConnected());
        assertStopsAtTheLoadingColour(tapjoy::show);
        // Neither show left a dialog behind, since both threw before one existed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertStopsAtTheLoadingColour(Runnable show) {
        // The stack trace, joined into one string, must pass through parseColor,
        // createLoadingDialog and showLoading. This ties the failure to the dialog's colour rather
        // than to anywhere else in show.
        StringIndexOutOfBoundsException e = assertThrows(StringIndexOutOfBoundsException.class, show::run);
        String trace = Arrays.toString(e.getStackTrace());
        assertTrue(trace, trace.contains("android.graphics.Color.parseColor")
                && trace.contains("app.util.UiHelper.createLoadingDialog") && trace.contains("ui.LoadingController.showLoading"));
    }

    private OfferwallManager offerwall() throws Exception {
        // The field is private, so it is read by reflection; renaming mOfferWall makes this throw
        // NoSuchFieldException.
        Field field = UnityPlayerActivity.class.getDeclaredField("mOfferWall");
        field.setAccessible(true);
        return (OfferwallManager) field.get(game);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
