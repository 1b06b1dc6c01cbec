// Stand-in for AppLovin MAX's MaxInterstitialAd: fills at once on load; a show reports displayed, then hidden.
// Callbacks run on the main looper. No revenue is paid (the revenue listener is called only by a test hook).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    /** Test hook: this many coming loads fail with no fill. */
    public static int failLoadsForTest = 0;
    /** Test hooks: while set, each shown ad is also clicked / has its revenue paid, right after it is displayed. */
    public static boolean clickOnShowForTest = false;
    public static boolean payOnShowForTest = false;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    /**
     * The activity is ignored; the library shows the ad over it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final MaxAd ad = new MaxAd(adUnitId);
        if (failLoadsForTest > 0) {
            failLoadsForTest--;
            ready = false;
            main.post(() -> {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            });
            return;
        }
        ready = true;
        main.post(() -> {
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * The placement is ignored and nothing is drawn: displayed and hidden follow in one posted
     * task, where the library waits for the user to close the ad.
     */
    public void showAd(String placement) {
        final MaxAd ad = new MaxAd(adUnitId);
        final boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, new MaxError("Ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (clickOnShowForTest) listener.onAdClicked(ad);
            if (payOnShowForTest && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShown(listener, ad);
            listener.onAdHidden(ad);
        });
    }

    void onShown(MaxAdListener listener, MaxAd ad) {
    }
}
