/*
 * Builds a RewardedAd for the same zone and takes its network. Readiness checks and shows go to
 * that inner unit, while the tag and the caps stay with this wrapper.
 */
package ads.reward;

import android.content.Context;

import pacing.FrequencyCap;

/**
 * Rewarded unit that plays through another unit and keeps its own limits;
 * the wrapped unit's callbacks come back through RewardedForwarder.
 */
public class FallbackAdUnit extends FrequencyCap {
    private final FrequencyCap unit;

    public FallbackAdUnit(Context context, String zoneId) {
        super(context, zoneId);
        unit = new RewardedAd(context, zoneId);
        // RewardedForwarder is given this wrapper, so listeners receive the wrapper in callbacks
        // and never the inner unit.
        unit.setListener(new RewardedForwarder(this));
        setNetwork(unit.getNetwork());
    }

    @Override
    protected void recordImpression() {
        super.recordImpression();
    }

    @Override
    public boolean isReady() {
        return unit.isReady();
    }

    @Override
    public void show(String tag) {
        // The tag is stored before delegating, so getAdType already answers it when the inner
        // unit's callbacks come back.
        setAdType(tag);
        unit.show(tag);
    }
}
