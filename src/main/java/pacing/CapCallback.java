/*
 * Listener for ad lifecycle events; each method receives the FrequencyCap concerned.
 */
package pacing;

public interface CapCallback {


    void onAdShown(FrequencyCap cap);

    void onAdRewarded(FrequencyCap cap);

    void onAdClicked(FrequencyCap cap);

    void onAdClosed(FrequencyCap cap);
}
