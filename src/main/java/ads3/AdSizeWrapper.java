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

    public AdSizeWrapper(int i, int i2) {
        this(new AdSize(i, i2));
    }

    @RecentlyNonNull
    public AdSizeWrapper findBestSize(@RecentlyNonNull AdSizeWrapper... adSizeArr) {
        float f;
        if (adSizeArr == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        AdSizeWrapper adSizeWrapper = null;
        float f2 = 0.0f;
        for (AdSizeWrapper adSizeWrapper2 : adSizeArr) {
            int width2 = adSizeWrapper2.getWidth();
            int height2 = adSizeWrapper2.getHeight();
            if (isSimilarSize(width2, height2)) {
                float f3 = (float) (width2 * height2);
                f = (f3 / ((float) (width * height))) > 1.0f ? 1.0f / (f3 / ((float) (width * height))) : f3 / ((float) (width * height));
                if (f > f2) {
                    adSizeWrapper = adSizeWrapper2;
                    f2 = f;
                }
            }
        }
        return adSizeWrapper;
    }

    @Override // java.lang.Object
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

    @Override // java.lang.Object
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    public final boolean isAutoHeight() {
        return this.adSize.isAutoHeight();
    }

    public final boolean isFluid() {
        return getWidth() == -3 && getHeight() == -4;
    }

    public final boolean isFullWidth() {
        return this.adSize.isFullWidth();
    }

    public final boolean isSimilarSize(int i, int i2) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        float appx = 0.8f;
        float f = (float) i;
        return f <= width * 1.25f && f >= width * appx && ((float) i2) <= height * 1.25f && ((float) i2) >= height * appx;
    }

    @Override // java.lang.Object
    @RecentlyNonNull
    public final String toString() {
        return this.adSize.toString();
    }

    private AdSizeWrapper(int i, int i2, String str) {
        this(new AdSize(i, i2));
    }

    public AdSizeWrapper(@RecentlyNonNull AdSize adSize2) {
        this.adSize = adSize2;
    }
}
