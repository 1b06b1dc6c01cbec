/*
 * reset writes each ad singleton's private fields through reflection, then sets each unit id
 * through its setter. startGame builds the game activity and idles so loads settle; idle advances
 * the paused main looper's clock. gameMessages and the analytics recorder are how tests see what
 * the game was told and what was reported.
 */
package ads4;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torveria.mmkinfe.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import ads2.UnityAdsBridge;
import app.core.AnalyticsTracker;
import app.core.AppLifecycleListener;
import app.event.AnalyticsEvent;
import util.AppUtils;

/**
 * Test-only. The ad singletons live as long as the test JVM, so each ad test starts from (and leaves) the state a
 * fresh app run has with the hidden ad config: no unit ids, nothing loaded, nothing configured, no ad counts kept
 * (AppUtils holds its preferences in a static field; the next read takes the current app's).
 */
public final class AdsState {
    /**
     * Holds the real AnalyticsTracker backend while a recorder is in place; null otherwise.
     */
    private static Object analyticsBackend;

    private AdsState() {
    }

    /**
     * Field names must match the declared fields exactly, so a rename fails here with
     * NoSuchFieldException instead of leaving stale state.
     */
    public static void reset() throws Exception {
        RewardedAdManager rewarded = RewardedAdManager.getInstance();
        set(rewarded, "rewardedAd", null);
        set(rewarded, "listener", null);
        set(rewarded, "shownAtMillis", 0L);
        set(rewarded, "retryAttempt", 0);
        // The unit id goes through the setter after the fields are cleared.
        rewarded.setAdUnitId("");
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();
        set(interstitial, "interstitialAd", null);
        set(interstitial, "lastShowTime", 0L);
        set(interstitial, "retryAttempt", 0);
        interstitial.setAdUnitId("");
        set(BannerAdManager.getInstance(), "bannerAd", null);
        set(BannerAdManager.getInstance(), "loadFailed", false);
        BannerAdManager.getInstance().setAdUnitId("");
        set(AdMediator.getInstance(), "priorityConfigured", false);
        set(AdMediator.getInstance(), "iconConfigured", false);
        set(AdMediator.getInstance(), "interstitialFallback", false);
        set(null, RewardedAdRouter.class, "instance", null);
        set(UnityAdsBridge.getInstance(), "rewardGranted", false);
        set(null, AppUtils.class, "prefs", null);
    }

    /** Starts the game screen, lets its ads load and forgets what the game was told so far. */
    public static UnityPlayerActivity startGame() {
        // setup drives the activity through create, start and resume.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle(1000);
        ShadowLog.clear();
        return game;
    }

    public static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs every task due by then, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game was sent (UnitySendMessage lines). */
    public static List<String> gameMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Hands every event AnalyticsTracker reports to the returned list instead of its backend, until restored. */
    public static List<AnalyticsEvent> recordAnalytics() throws Exception {
        // The field is static, so get and set use a null target.
        Field field = AnalyticsTracker.class.getDeclaredField("backend");
        field.setAccessible(true);
        analyticsBackend = field.get(null);
        List<AnalyticsEvent> events = new ArrayList<>();
        // The proxy implements only AppLifecycleListener. report calls add their second argument
        // to the list, and every call returns null.
        field.set(null, Proxy.newProxyInstance(AdsState.class.getClassLoader(),
                new Class<?>[]{AppLifecycleListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("report")) {
                        events.add((AnalyticsEvent) args[1]);
                    }
                    return null;
                }));
        return events;
    }

    public static void restoreAnalytics() throws Exception {
        // Restores only when a backend was saved, so a second call, or a call without recording,
        // does nothing.
        if (analyticsBackend != null) {
            set(null, AnalyticsTracker.class, "backend", analyticsBackend);
            analyticsBackend = null;
        }
    }

    /**
     * Uses the runtime class, and getDeclaredField finds only fields declared on that exact class,
     * not inherited ones; the target must not be null.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    /**
     * Pass a null target for static fields.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
