/*
 * Wraps an AppLovin MAX banner view so the app can set its own listeners at any time, while the
 * single SDK listener installed in the constructor stays fixed. Each SDK callback is forwarded to
 * the app's listener when one is set, and display, click and revenue events are also passed to
 * AdLogger. On every load the wrapper checks whether the view has a parent and pauses or resumes
 * SDK auto-refresh to match, recording the last requested state in autoRefreshEnabled. Callers
 * attach the view with attachToLayout, call loadAd, and later detach it with recycle, which also
 * stops refreshing.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import codec.StringDecoder;

public class BannerAdWrapper {

    /**
     * Set once in the constructor and not reassigned in this class; getParent and getView use it
     * without a null check.
     */
    private MaxAdView adView = null;

    /**
     * App-supplied listener, null until setListener is called; every forwarding callback skips it
     * while null, and a replacement takes effect on the next SDK event.
     */
    private MaxAdViewAdListener bannerListener;

    private MaxAdRevenueListener revenueListener;

    /**
     * Mirrors the last start or stop made through this wrapper and starts as true; onAdLoaded
     * reads it to decide whether a resume is needed.
     */
    private boolean autoRefreshEnabled = true;

    public BannerAdWrapper(String id, Activity activity) {
        adView = new MaxAdView(id, activity);
        // The SDK keeps this one listener, so swapping the app's listener never touches adView.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdCollapsed(maxAd);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Pause refreshing while the banner is detached; resume once it is attached again
                if (!isAttached()) {
                    stopAutoRefresh();
                } else if (autoRefreshEnabled == false) {
                    startAutoRefresh();
                }
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdDisplayed(maxAd);
                }

                // Logged after forwarding, whether or not an app listener is set.
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdClicked(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (bannerListener != null) {
                    bannerListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        // Revenue is forwarded to the app listener first and then logged, following the same
        // pattern as the ad events.
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener adListener) {
        bannerListener = adListener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Width and height go straight into FrameLayout.LayoutParams, so pixel sizes or constants such
     * as MATCH_PARENT both work. Android throws IllegalStateException when adding a view that
     * already has a parent, so call recycle before attaching the banner to another layout.
     */
    public void attachToLayout(FrameLayout layout, int width, int height) {
        layout.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Any non-null parent counts as attached, and an exception from getParent counts as detached.
     */
    private boolean isAttached() {
        try {
            if (adView != null && adView.getParent() != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    /**
     * Does nothing when adView is null, which leaves the flag unchanged.
     */
    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    public void clean() {
    }

    /**
     * Stops refresh first, then removes the view from its parent if it has one, so attachToLayout
     * can be called again afterward. The cast assumes the parent is a ViewGroup; any exception,
     * including a failed cast, is swallowed.
     */
    public void recycle() {
        stopAutoRefresh();
        try {
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
        } catch (Exception ignored) {
        }
    }
}
