/*
 * Base class for an ad placement that limits how often ads are shown, using a per-session count
 * held in memory and a total count persisted through AppUtils under keyPrefix plus the placement.
 * Subclasses supply show and isReady and call recordImpression for each impression; canShow
 * combines readiness with isLimited. A limit of zero or below, including the default -1, means no
 * cap. The constructor reads the stored total through buildKey, which relies on the static
 * initializer having already set keyPrefix, and class loading guarantees that order.
 */
package pacing;

import android.content.Context;
import android.util.Log;

import codec.StringDecoder;
import util.AppUtils;

public abstract class FrequencyCap {
    private Context context;
    private CapCallback listener;
    private String placement;
    private int totalLimit;
    private String network;
    private String adType;
    private int sessionLimit;
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    // Prefix of the preferences key under which the persistent count is stored
    private static String keyPrefix = "";

    static {
        keyPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Counts impressions since this instance was created or resetSessionCount was called; it is
     * never persisted, so every new instance starts at zero.
     */
    private int sessionCount;

    private int totalCount;

    public FrequencyCap(Context context, String placement) {
        this.totalLimit = -1;
        this.network = "";
        this.adType = "";
        this.sessionLimit = -1;
        this.context = context;
        this.placement = placement;

        // Restores the stored total for this placement, falling back to 0 when nothing is stored.
        totalCount = AppUtils.getInt(context, buildKey(), 0);
    }

    public void setListener(CapCallback listener) {
        this.listener = listener;
    }

    public CapCallback getListener() {
        return listener;
    }

    public void setAdType(String type) {
        this.adType = type;
    }

    public String getAdType() {
        return adType;
    }

    public CapCallback getCallback() {
        return listener;
    }

    public String getPlacement() {
        return placement;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return this.network;
    }


    private String buildKey() {
        return keyPrefix + placement;
    }

    private void saveCount() {
        AppUtils.putInt(context, buildKey(), totalCount);
    }

    public boolean isLimited() {
        // Example: with sessionLimit 3, a sessionCount of 3 is limited, while with sessionLimit 0
        // any count passes.
        boolean sessionLimitReached = sessionLimit>0 && sessionCount >= sessionLimit;
        boolean totalLimitReached = totalLimit>0 && totalCount >= totalLimit; //saved persistently
        boolean isLimited = sessionLimitReached || totalLimitReached;

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placement+StringDecoder.decode(new byte[]{}, "")+isLimited+
                StringDecoder.decode(new byte[]{}, "")+sessionCount+StringDecoder.decode(new byte[]{}, "")+sessionLimit+StringDecoder.decode(new byte[]{}, "")+totalCount +StringDecoder.decode(new byte[]{}, "") +totalLimit);

        return isLimited;
    }

    // True when one more impression would reach a limit
    public boolean isNearLimit() {
        // Example: with totalLimit 5 and totalCount 4, this returns true, while isLimited still
        // returns false.
        boolean sessionLimitReached = sessionLimit>0 &&sessionCount >= sessionLimit-1;
        boolean totalLimitReached = totalLimit>0 &&totalCount >= totalLimit-1; //saved persistently
        boolean isLimited = sessionLimitReached || totalLimitReached;

        Log.v(TAG, placement+StringDecoder.decode(new byte[]{}, "")+isLimited);
        return isLimited;
    }


    /**
     * Clears both counts and writes the zeroed total, so the persistent limit is lifted as well.
     */
    public void reset() {
        sessionCount = 0;
        totalCount = 0;
        saveCount();
    }


    public void resetSessionCount() {
        sessionCount = 0;
    }


    public void setTotalLimit(int limit) {
        totalLimit = limit;
    }

    public void setSessionLimit(int limit) {
        sessionLimit = limit;
    }


    /**
     * Writes the new total at once, so the next instance for the same placement starts from it.
     */
    protected void recordImpression() {
        sessionCount++;
        totalCount++;
        saveCount();
    }


    public abstract void show(String id);

    public abstract boolean isReady();

    public boolean canShow() {
        return isReady() && !isLimited();
    }
}
