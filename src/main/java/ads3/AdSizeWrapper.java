/*
 * Wraps an AdSize, forwarding size queries, equality and hashing to it, and adds preset sizes plus
 * a search for the closest match among candidate sizes. Because equals and hashCode delegate to
 * the wrapped AdSize, wrappers built from equal sizes are interchangeable, which isFluid relies on
 * when it compares against FLUID. findBestSize first filters candidates through isSimilarSize,
 * then ranks the ones that pass by how close their area is to this size's area.
 */
package ads3;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class AdSizeWrapper {
    @RecentlyNonNull
    public static final AdSizeWrapper FLUID = new AdSizeWrapper(-3, -4, "");
    public static final int AUTO_HEIGHT = -2;
    @RecentlyNonNull
    public static final AdSizeWrapper BANNER = new AdSizeWrapper(320, 50, "");
    public static final int BANNER_HEIGHT = 50;
    @RecentlyNonNull
    public static final AdSizeWrapper MEDIUM_RECTANGLE = new AdSizeWrapper(300, 250, "");
    @RecentlyNonNull
    public static final AdSizeWrapper FULL_BANNER = new AdSizeWrapper(468, 60, "");
    @RecentlyNonNull
    public static final AdSizeWrapper LEADERBOARD = new AdSizeWrapper(728, 90, "");
    public static final int MIN_HEIGHT = 32;
    @RecentlyNonNull

    public static final AdSizeWrapper WIDE_SKYSCRAPER = new AdSizeWrapper(160, 600, "");

    public static final int FULL_WIDTH = -1;
    public static final int LEADERBOARD_HEIGHT = 90;
    private final AdSize adSize;

    public AdSizeWrapper(int width, int height) {
        this(new AdSize(width, height));
    }

    /**
     * Keeps the candidate whose area ratio to this size is nearest 1. For this 320x50 (area
     * 16000), 300x50 scores 15000/16000 = 0.9375, while 350x55 scores 19250/16000 = 1.203, folded
     * to 0.831, so 300x50 wins. A tie keeps the earlier candidate because the comparison is
     * strict. The result stays null when adSizes is null or when no candidate passes
     * isSimilarSize.
     */
    @RecentlyNonNull
    public AdSizeWrapper findBestSize(@RecentlyNonNull AdSizeWrapper... adSizes) {
        float ratio;
        if (adSizes == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        AdSizeWrapper bestSize = null;
        float bestRatio = 0.0f;
        for (AdSizeWrapper candidate : adSizes) {
            int candidateWidth = candidate.getWidth();
            int candidateHeight = candidate.getHeight();
            if (isSimilarSize(candidateWidth, candidateHeight)) {
                float candidateArea = (float) (candidateWidth * candidateHeight);
                // A quotient above 1 is inverted so that larger and smaller candidates are scored
                // on the same 0 to 1 scale.
                ratio = (candidateArea / ((float) (width * height))) > 1.0f ? 1.0f / (candidateArea / ((float) (width * height))) : candidateArea / ((float) (width * height));
                if (ratio > bestRatio) {
                    bestSize = candidate;
                    bestRatio = ratio;
                }
            }
        }
        return bestSize;
    }

    @Override
    public final boolean equals(@RecentlyNonNull Object obj) {
        if (!(obj instanceof AdSizeWrapper)) {
            return false;
        }
        return this.adSize.equals(((AdSizeWrapper) obj).adSize);
    }

    public final int getHeight() {
        return this.adSize.getHeight();
    }

    public final int getHeightInPixels(@RecentlyNonNull Context context) {
        return this.adSize.getHeightInPixels(context);
    }

    public final int getWidth() {
        return this.adSize.getWidth();
    }

    public final int getWidthInPixels(@RecentlyNonNull Context context) {
        return this.adSize.getWidthInPixels(context);
    }

    @Override
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    public final boolean isAutoHeight() {
        return this.adSize.isAutoHeight();
    }

    public final boolean isFluid() {
        return equals(FLUID);
    }

    public final boolean isFullWidth() {
        return this.adSize.isFullWidth();
    }

    /**
     * Both bounds are inclusive and apply to each dimension separately: for 300x250, widths from
     * 240 to 375 and heights from 200 to 312.5 pass.
     */
    public final boolean isSimilarSize(int otherWidth, int otherHeight) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        float appx = 0.8f;
        return otherWidth <= width * 1.25f && otherWidth >= width * appx && otherHeight <= height * 1.25f && otherHeight >= height * appx;
    }

    @Override
    @RecentlyNonNull
    public final String toString() {
        return this.adSize.toString();
    }

    /**
     * Preset sizes are built through the same AdSize constructor that the public two-argument
     * constructor uses.
     */
    private AdSizeWrapper(int width, int height, String str) {
        this(new AdSize(width, height));
    }

    public AdSizeWrapper(@RecentlyNonNull AdSize adSize) {
        this.adSize = adSize;
    }
}
