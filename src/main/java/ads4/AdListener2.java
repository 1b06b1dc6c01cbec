/*
 * Callback contract for ad lifecycle events: load, load failure, show, click, reward and close,
 * each receiving the ad id.
 */
package ads4;

public interface AdListener2 {
    void onAdLoaded(String adId);
    void onAdLoadFailed(String adId);
    void onAdShow(String adId);
    void onAdClicked(String adId);
    void onAdRewarded(String adId);
    void onAdClosed(String adId);
}
