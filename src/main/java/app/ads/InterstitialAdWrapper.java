/*
 * Wraps an AppLovin MAX interstitial ad behind one SDK listener and one revenue listener, both
 * fixed in the constructor, which forward each event to app listeners that can be set or replaced
 * later. Display, hide, click and paid-revenue events are also passed to AdLogger after
 * forwarding. The usual sequence is loadAd, then isReady to check before calling showAd. Apart
 * from the two listener references, the wrapper holds no state of its own.
 */
package app.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import codec.StringDecoder;

public class InterstitialAdWrapper {

    /**
     * Each new wrapper builds its own SDK object, even for an ad unit id that an earlier wrapper
     * already uses.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Null until setListener is called; events that arrive before then are still logged where this
     * class logs them, but are otherwise dropped.
     */
    private MaxAdListener adListener;

    private MaxAdRevenueListener revenueListener;

    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Forwarding through a fixed inner listener lets setListener change the target without
        // calling into the SDK again.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdDisplayed(maxAd);
                }

                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdHidden(maxAd);
                }
                // Hidden events are logged here, which the banner wrapper does not do.
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdClicked(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }
        });
    }

    /**
     * Delegates to the SDK; showAd does not check readiness itself, so callers test this first.
     */
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * Passes the placement string to the SDK unchanged.
     */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    public void setListener(MaxAdListener listener) {
        adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }
}
