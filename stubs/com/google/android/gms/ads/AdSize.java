// Stand-in for Google Mobile Ads' AdSize: a width and height in dp, where -1 is the full width and -2 an automatic
// height (32, 50 or 90 dp by screen height, the heights AdSizeWrapper names).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    /**
     * Accepts any values here, whereas the real AdSize throws IllegalArgumentException for
     * negative sizes other than its special constants.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullWidth() {
        return width == -1;
    }

    public boolean isAutoHeight() {
        return height == -2;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isFullWidth() ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (isAutoHeight()) {
            float screenDp = metrics.heightPixels / metrics.density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdSize)) return false;
        AdSize other = (AdSize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return (isFullWidth() ? "FULL" : String.valueOf(width)) + "x" + (isAutoHeight() ? "AUTO" : String.valueOf(height));
    }
}
