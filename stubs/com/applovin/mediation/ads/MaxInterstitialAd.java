// Stand-in for AppLovin MAX's MaxInterstitialAd: fills at once on load; a show reports displayed, then hidden.
// Callbacks run on the main looper. No revenue is paid, so the revenue listener is never called.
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
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        ready = true;
        final MaxAd ad = new MaxAd(adUnitId);
        main.post(() -> {
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        showAd(null);
    }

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
            onShown(listener, ad);
            listener.onAdHidden(ad);
        });
    }

    void onShown(MaxAdListener listener, MaxAd ad) {
    }
}
