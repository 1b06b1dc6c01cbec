/*
 * Tests AdjustTracker through the game's mmknife_ calls and its static trackEvent, reading each
 * Adjust call as a trackEvent line logged under the Adjust tag. Event keys, the game's user events
 * and purchase tracking all share the token map set by mmknife_setTrackEventTokenMap. Global
 * params are reset after each test.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torveria.mmkinfe.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackerTest {
    /**
     * The tail of a logged call with no revenue, currency or order id. Prefixed with
     * "trackEvent(token", it also forms the whole line for a null token.
     */
    private static final String NOTHING_ELSE = "=null, revenue=null, currency=null, orderId=null)";

    @After
    public void tearDown() {
        AdjustTracker.setGlobalParams(null);
    }

    /**
     * Returns the trackEvent lines logged so far and then clears the log, so each call sees only
     * what happened since the previous call.
     */
    private static List<String> adjust() {
        List<String> tracked = ShadowLog.getLogsForTag("Adjust").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("trackEvent")).collect(Collectors.toList());
        ShadowLog.clear();
        return tracked;
    }

    @Test
    public void theGamesEventKeysTrackTheTokenStoredUnderTheHiddenInnerKey() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLog.clear();
        // the token is read under a hidden inner key (""): "token" is not it, so the key tracks no token
        game.mmknife_setTrackEventTokenMap("{\"level_up\":{\"token\":\"abc123\"}}");
        game.mmknife_trackEventByEventKey("level_up");
        assertEquals(List.of("trackEvent(token" + NOTHING_ELSE), adjust());

        game.mmknife_setTrackEventTokenMap("{\"level_up\":{\"\":\"abc123\"}}");
        game.mmknife_setTrackEventTokenMap("not json"); // kept as it was
        // After "{}", level_up still resolves to abc123, so an empty map leaves earlier entries in
        // place.
        game.mmknife_setTrackEventTokenMap("{}");
        game.mmknife_trackEventByEventKey("level_up");
        // Unknown keys log nothing, so only the two level_up calls appear below.
        game.mmknife_trackEventByEventKey("unknown_key");
        // the game's own user events reach Adjust the same way
        game.mmknife_logUserEvent("level_up", 5);
        game.mmknife_logUserEvent("unknown_key", 5);
        assertEquals(List.of("trackEvent(token=abc123, revenue=null, currency=null, orderId=null)",
                "trackEvent(token=abc123, revenue=null, currency=null, orderId=null)"), adjust());
    }

    @Test
    public void aPurchaseCarriesItsRevenueAndOrderWhenItsKeyHasAToken() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().get()
                .mmknife_setTrackEventTokenMap("{\"\":{\"\":\"buy-token\"}}");
        ShadowLog.clear();
        // billing tracks its purchases under a hidden key (""), which the game's map gave a token above
        assertTrue(AdjustTracker.trackEvent("", 0.99, "USD", "GPA.1"));
        // trackEvent returns true when the key has a token, even if revenue is dropped for a
        // missing currency. The key with no token returns false and logs nothing.
        assertTrue(AdjustTracker.trackEvent("", 0.99, "", null)); // no currency: no revenue
        assertFalse(AdjustTracker.trackEvent("other", 0.99, "USD", "GPA.2"));
        assertEquals(List.of("trackEvent(token=buy-token, revenue=0.99, currency=USD, orderId=GPA.1)",
                "trackEvent(token=buy-token" + NOTHING_ELSE.replace("=null, revenue", ", revenue")), adjust());
    }
}
