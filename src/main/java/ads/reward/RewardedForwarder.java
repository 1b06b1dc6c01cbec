/*
 * Relays the callbacks of a wrapped FrequencyCap unit onto a FallbackAdUnit, so its listener sees
 * the fallback unit as the source of every event. Each callback first copies the wrapped unit's
 * network onto the fallback unit and then notifies its listener, if there is one.
 */
package ads.reward;

import pacing.CapCallback;
import pacing.FrequencyCap;

/** Forwards callbacks from a wrapped ad unit to the FallbackAdUnit's listener. */
class RewardedForwarder implements CapCallback {
    final FallbackAdUnit fallbackAdUnit;

    RewardedForwarder(FallbackAdUnit fallbackAdUnit) {
        this.fallbackAdUnit = fallbackAdUnit;
    }

    @Override
    public void onAdShown(FrequencyCap cap) {
        // Setting the network before notifying lets a listener that reads the fallback unit's
        // network see the network that actually served.
        fallbackAdUnit.setNetwork(cap.getNetwork());
        // Only a show counts an impression on the fallback unit. Rewards, clicks and closes change
        // its network and nothing else.
        fallbackAdUnit.recordImpression();
        if (fallbackAdUnit.getListener() != null) fallbackAdUnit.getListener().onAdShown(fallbackAdUnit);
    }

    @Override
    public void onAdRewarded(FrequencyCap cap) {
        fallbackAdUnit.setNetwork(cap.getNetwork());
        if (fallbackAdUnit.getListener() != null) fallbackAdUnit.getListener().onAdRewarded(fallbackAdUnit);
    }

    @Override
    public void onAdClicked(FrequencyCap cap) {
        fallbackAdUnit.setNetwork(cap.getNetwork());
        if (fallbackAdUnit.getListener() != null) fallbackAdUnit.getListener().onAdClicked(fallbackAdUnit);
    }

    @Override
    public void onAdClosed(FrequencyCap cap) {
        fallbackAdUnit.setNetwork(cap.getNetwork());
        if (fallbackAdUnit.getListener() != null) fallbackAdUnit.getListener().onAdClosed(fallbackAdUnit);
    }
}
