/*
 * Checks how AdSizeWrapper picks a fitting size and where its similarity bounds lie. It also
 * checks that FLUID stays apart from the full-width and auto-height flags.
 */
package ads3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSizeWrapperTest {

    @Test
    public void findBestSizePicksTheSimilarSizeClosestInArea() {
        // For a 320 by 60 slot, both BANNER (320 by 50) and 380 by 72 are within bounds. Their
        // areas differ from 19200 by 3200 and 8160, so BANNER wins.
        AdSizeWrapper slot = new AdSizeWrapper(320, 60);

        AdSizeWrapper best = slot.findBestSize(AdSizeWrapper.MEDIUM_RECTANGLE, AdSizeWrapper.BANNER,
                new AdSizeWrapper(380, 72));
        assertSame(AdSizeWrapper.BANNER, best);
        Context context = RuntimeEnvironment.getApplication();
        // The height in pixels is 50 dp times the screen density, rounded.
        assertEquals(Math.round(50 * context.getResources().getDisplayMetrics().density),
                best.getHeightInPixels(context));
        // With no similar candidate, or with a null array, findBestSize gives null.
        assertNull(slot.findBestSize(AdSizeWrapper.LEADERBOARD, AdSizeWrapper.WIDE_SKYSCRAPER));
        assertNull(slot.findBestSize((AdSizeWrapper[]) null));
    }

    @Test
    public void similarMeansWithinFourFifthsToFiveFourthsOfEachSide() {
        AdSizeWrapper banner = AdSizeWrapper.BANNER;

        // For 320 by 50 the bounds are widths 256 to 400 and heights 40 to 62.5, so 255 wide or 63
        // high falls outside.
        assertTrue(banner.isSimilarSize(256, 40));
        assertTrue(banner.isSimilarSize(400, 62));
        assertFalse(banner.isSimilarSize(255, 50));
        assertFalse(banner.isSimilarSize(320, 63));
    }

    @Test
    public void fluidIsNotTheFullWidthAutoHeightSize() {
        assertTrue(AdSizeWrapper.FLUID.isFluid());
        assertFalse(AdSizeWrapper.FLUID.isFullWidth() || AdSizeWrapper.FLUID.isAutoHeight());
        assertFalse(AdSizeWrapper.BANNER.isFluid());
    }
}
