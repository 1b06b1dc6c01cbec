/*
 * Chooses which of several frequency-capped rewarded ad sources to show and falls back to the
 * single-unit RewardedAdManager when the list is empty or no source can play. configure and
 * configureFromMaps rebuild the list by the same rules from a JSON array or a list of maps, and
 * init fills it with one default source. Every source reports through one shared CapCallback that
 * relays to the caller's listener. On close, that callback resets the session count of every
 * source if the last show asked for it.
 */
package ads4;

import android.text.TextUtils;
import android.util.Log;

import ads.reward.FallbackAdUnit;
import ads.reward.RewardedAd;
import app.analytics.DebugLog;
import app.core.AppContext;
import codec.StringDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import pacing.CapCallback;
import pacing.FrequencyCap;

public class RewardedAdRouter {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Order matters: showRewardedVideo and showOnAvailable try sources from index 0 upward, so the
     * configured list order sets priority.
     */
    private List<FrequencyCap> ads = null;
    private CapCallback listener;
    private static RewardedAdRouter instance;
    /**
     * Set by showRewardedVideo when a show asks for session counts to be reset; while it is true,
     * preloadPending makes each close repeat that reset.
     */
    private boolean preloadPending = false;
    /**
     * Built once in the constructor and given to every source, so lists rebuilt by init or
     * configure keep relaying to the same listener.
     */
    private CapCallback adListener;

    private RewardedAdRouter() {
        ads = new ArrayList<>();

        adListener = new CapCallback() {

            @Override
            public void onAdShown(FrequencyCap adNetwork) {
                if (getListener() != null) {
                    getListener().onAdShown(adNetwork);
                }
            }

            @Override
            public void onAdRewarded(FrequencyCap adNetwork) {
                if (getListener() != null) {
                    getListener().onAdRewarded(adNetwork);
                }
            }

            @Override
            public void onAdClicked(FrequencyCap adNetwork) {
                if (getListener() != null) {
                    getListener().onAdClicked(adNetwork);
                }
            }

            @Override
            public void onAdClosed(FrequencyCap adNetwork) {
                if (getListener() != null) {
                    getListener().onAdClosed(adNetwork);
                }
                preloadAll();
            }
        };

    }

    public static RewardedAdRouter getInstance() {
        if (instance == null) {
            instance = new RewardedAdRouter();
        }
        return instance;
    }

    /**
     * Replaces any configured list with one RewardedAd under a built-in network name, with no
     * limits set.
     */
    public void init() {
        ads.clear();
        FrequencyCap ad = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        ad.setListener(adListener);
        ads.add(ad);
    }

    public void setListener(CapCallback listener) {
        this.listener = listener;
    }

    public CapCallback getListener() {
        return listener;
    }

    /**
     * Each entry becomes one source, in array order. A null or empty array, or an exception
     * escaping the loop, leaves only the default RewardedAd.
     */
    public void configure(JSONArray jsAds) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            if (jsAds != null && jsAds.length() > 0) {
                ads.clear();
                for (int i = 0; i < jsAds.length(); i++) {
                    JSONObject item = jsAds.optJSONObject(i);
                    String network = StringDecoder.decode(new byte[]{}, "");
                    // Limits are parsed as doubles and truncated, so 3, "3" and 3.0 all give 3 and
                    // 2.9 gives 2; a missing or unparsable limit stays -1.
                    int totalLimit = -1;
                    int sessionLimit = -1;
                    try {
                        // A null entry or a non-String network value throws here and is caught
                        // below, so that entry is still added with the default name and -1 limits;
                        // a missing network key instead gives a null name.
                        network = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object totalValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (totalValue != null) {
                            String totalText = totalValue.toString();
                            try {
                                totalLimit = (int) Double.parseDouble(totalText);
                            } catch (Exception ignored) {
                                // an unparsable limit stays -1
                            }
                        }
                        Object sessionValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (sessionValue != null) {
                            String sessionText = sessionValue.toString();
                            try {
                                sessionLimit = (int) Double.parseDouble(sessionText);
                            } catch (Exception ignored) {
                                // an unparsable limit stays -1
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + network + StringDecoder.decode(new byte[]{}, "") + totalLimit + StringDecoder.decode(new byte[]{}, "") + sessionLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A match on the second name builds a FallbackAdUnit; a match on the first
                    // name and any other value, null included, build a RewardedAd with the same
                    // limits and callback.
                    if (TextUtils.equals(network, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCap ad = new RewardedAd(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    } else if (TextUtils.equals(network, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCap ad = new FallbackAdUnit(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    } else {
                        FrequencyCap ad = new RewardedAd(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    }
                }
            } else {
                ads.clear();
                FrequencyCap ad = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                ad.setListener(adListener);
                ads.add(ad);
            }
        } catch (Exception e) {
            ads.clear();
            FrequencyCap ad = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            ad.setListener(adListener);
            ads.add(ad);
        }

        // When debug logging is on, reset() is called on every source right after the list is
        // rebuilt.
        if (DebugLog.isDebugEnabled()) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    FrequencyCap ad = ads.get(i);
                    ad.reset();
                }
            }
        }
    }

    /**
     * Same rules as configure, read with Map.get instead of opt; a null map in the list throws
     * inside the per-entry try, and a source is still added for it under the default name.
     */
    public void configureFromMaps(List<Map<String, Object>> jsAds) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            if (jsAds != null && jsAds.size() > 0) {
                ads.clear();
                for (int i = 0; i < jsAds.size(); i++) {
                    Map<String, Object> item = jsAds.get(i);
                    String network = StringDecoder.decode(new byte[]{}, "");
                    int totalLimit = -1;
                    int sessionLimit = -1;
                    try {
                        network = (String) item.get(StringDecoder.decode(new byte[]{}, ""));
                        Object totalValue = item.get(StringDecoder.decode(new byte[]{}, ""));
                        if (totalValue != null) {
                            String totalText = totalValue.toString();
                            try {
                                totalLimit = (int) Double.parseDouble(totalText);
                            } catch (Exception ignored) {
                                // an unparsable limit stays -1
                            }
                        }
                        Object sessionValue = item.get(StringDecoder.decode(new byte[]{}, ""));
                        if (sessionValue != null) {
                            String sessionText = sessionValue.toString();
                            try {
                                sessionLimit = (int) Double.parseDouble(sessionText);
                            } catch (Exception ignored) {
                                // an unparsable limit stays -1
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + network + StringDecoder.decode(new byte[]{}, "") + totalLimit + StringDecoder.decode(new byte[]{}, "") + sessionLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(network, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCap ad = new RewardedAd(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    } else if (TextUtils.equals(network, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCap ad = new FallbackAdUnit(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    } else {
                        FrequencyCap ad = new RewardedAd(AppContext.getContext(), network);
                        ad.setTotalLimit(totalLimit);
                        ad.setSessionLimit(sessionLimit);
                        ad.setListener(adListener);
                        ads.add(ad);
                    }
                }
            } else {
                ads.clear();
                FrequencyCap ad = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                ad.setListener(adListener);
                ads.add(ad);
            }
        } catch (Exception e) {
            ads.clear();
            FrequencyCap ad = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            ad.setListener(adListener);
            ads.add(ad);
        }

        if (DebugLog.isDebugEnabled()) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    FrequencyCap ad = ads.get(i);
                    ad.reset();
                }
            }
        }
    }

    /**
     * Returns true as soon as any source reports ready, because once hasAnyAd is true the
     * condition keeps it true for the rest of the loop; ready states [false, true, false] give
     * true. Limits are not checked here. With no sources the manager answers instead.
     */
    public boolean hasRewardedVideo(String placementId) {
        boolean hasAnyAd = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                FrequencyCap ad = ads.get(i);
                if (ad.isReady() || hasAnyAd) {
                    hasAnyAd = true;
                } else {
                    hasAnyAd = false;
                }
            }
        } else {
            hasAnyAd = RewardedAdManager.getInstance().hasRewardedVideo(placementId);
        }
        return hasAnyAd;
    }

    /**
     * Last resort after the capped pass: shows the first ready source whatever its limits,
     * otherwise hands the placement to RewardedAdManager.
     */
    private void showOnAvailable(String placementId) {
        boolean showed = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                FrequencyCap ad = ads.get(i);
                if (ad.isReady()) {
                    ad.show(placementId);
                    showed = true;
                    break;
                }
            }
        }

        if (!showed) {
            RewardedAdManager.getInstance().showRewardedVideo(placementId);
        }
    }

    /**
     * Runs on every close; it only resets session counts, and only when the previous show set
     * preloadPending.
     */
    private void preloadAll() {
        if (preloadPending) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    FrequencyCap ad = ads.get(i);
                    ad.resetSessionCount();
                }
            }
        }
    }

    /**
     * A single source is shown only if it is ready and always asks for the reset. With several,
     * the first whose canShow() is true is shown; the reset is asked for when a skipped source is
     * not limited, when the last source is limited, or when the shown source is the last and near
     * its limit. With three sources where the first is limited and the second can show, the second
     * plays and no reset is asked for.
     */
    public void showRewardedVideo(String placementId) {
        if (ads != null && ads.size() > 0) {
            boolean showed = false;
            boolean preload = false;
            int adCount = ads.size();
            if (adCount == 1) {
                FrequencyCap ad = ads.get(0);
                if (ad.isReady()) {
                    ad.show(placementId);
                    showed = true;
                }
                preload = true;
            } else {
                for (int i = 0; i < adCount; i++) {
                    FrequencyCap ad = ads.get(i);
                    if (ad.canShow()) {
                        if (ad.isNearLimit() && i == adCount - 1) {
                            preload = true;
                        }
                        ad.show(placementId);
                        showed = true;
                        break;
                    } else {
                        if (!ad.isLimited()) {
                            preload = true;
                        } else {
                            if (i == adCount - 1) {
                                preload = true;
                            }
                        }
                    }
                }
            }

            // Reached when no source passed canShow or the single source was not ready: try any
            // ready source, then the manager.
            if (!showed) {
                showOnAvailable(placementId);
            }

            // Cleared on every show so an earlier request does not carry over; when a reset is
            // asked for, session counts are reset now and again on the next close.
            preloadPending = false;

            if (preload) {
                preloadPending = true;

                for (int i = 0; i < ads.size(); i++) {
                    FrequencyCap ad = ads.get(i);
                    ad.resetSessionCount();
                }
            }
        } else {
            // With no sources in the list, the manager handles the show on its own.
            RewardedAdManager.getInstance().showRewardedVideo(placementId);
        }
    }
}
