package pacing;

public interface CapCallback {


    void onAdLoaded(FrequencyCap cap);

    void onAdShown(FrequencyCap cap);

    void onAdClicked(FrequencyCap cap);

    void onAdClosed(FrequencyCap cap);
}
