/*
 * Shows and hides the banner through the game's mmknife_ calls, then finds it among the game
 * view's children. It checks placement, reuse of one view, auto refresh, and recovery after a
 * failed load.
 */
package ads4;

import static ads4.AdsState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.torveria.mmkinfe.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppLovinInitializer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        AdsState.reset();
        // Ads are set up with only a banner unit id.
        AppLovinInitializer.init(RuntimeEnvironment.getApplication(), "", "", "banner-unit", null, null);
        game = AdsState.startGame();
    }

    @After
    public void tearDown() throws Exception {
        AdsState.reset();
    }

    /** The banner on the game view (the Unity player), or null. */
    private MaxAdView banner() {
        // The game view is the first child of the content frame; the loop fails if more than one
        // banner is attached.
        ViewGroup gameView = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        MaxAdView banner = null;
        for (int i = 0; i < gameView.getChildCount(); i++) {
            if (gameView.getChildAt(i) instanceof MaxAdView) {
                assertNull("one banner at most", banner);
                banner = (MaxAdView) gameView.getChildAt(i);
            }
        }
        return banner;
    }

    private void show() {
        game.mmknife_showBannerAdView();
        idle(1000);
    }

    @Test
    public void theBannerShowsAtTheBottomOfTheGameViewRefreshingAndHides() {
        show();

        MaxAdView banner = banner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, params.width);
        // The banner spans the screen width, with a height of width over 6.4, the 320 by 50 shape.
        // A screen 1080 pixels wide gives 168 after the int cast.
        assertEquals((int) (width / 6.4f), params.height);
        assertTrue(banner.isAutoRefreshingForTest());
        // Showing again keeps the same single view.
        show();
        assertSame(banner, banner());

        // Hiding detaches the view and stops its auto refresh; the next show reattaches the same
        // object.
        game.mmknife_hideBannerAdView();
        idle(1000);
        assertNull(banner());
        assertFalse(banner.isAutoRefreshingForTest());

        show();
        assertSame(banner, banner());
    }

    @Test
    public void aFailedLoadHidesTheBannerUntilItIsShownAgain() {
        show();
        MaxAdView banner = banner();

        // After a failed refresh, the next show leaves the banner off the view; the show after
        // that puts the same view back.
        banner.failRefreshForTest();
        idle(1000);
        show();
        assertNull(banner());

        show();
        assertSame(banner, banner());
    }
}
