/*
 * Checks AppUtils' deflate-and-Base64 round trip, its JSON-object-to-map parsing and its
 * percentage sampling check. Each test feeds normal input and then edge input: undeflated data,
 * empty or non-object JSON, and the 0 and 100 bounds. The runner is Robolectric, so Android
 * framework classes are available on the plain JVM.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** Deflate then Base64 and back gives the text again; Base64 of text that was not deflated answers null. */
    @Test
    public void compressAndDecompressRoundTrip() {
        // The text repeats twenty times, which gives deflate redundancy to remove, so the packed
        // form can come out shorter than the raw text. The ö checks that non-ASCII characters
        // survive the round trip.
        String text = "{\"level\":3,\"name\":\"Drachenh\u00f6hle\"} ".repeat(20);
        String packed = AppUtils.compressToBase64(text);
        assertTrue(packed.length() < text.length());
        assertEquals(text, AppUtils.decompressFromBase64(packed));

        // Plain bytes are not a valid deflate stream, so decompressing them must give null rather
        // than throw.
        assertNull(AppUtils.decompressFromBase64(Base64.getEncoder().encodeToString("plain".getBytes())));
    }

    /** A JSON object becomes a map of its values as text, without an empty key; no text or bad JSON gives null. */
    @Test
    public void parseJsonToMap() {
        // Map.of equality ignores order. The number and the boolean come back as their text, and
        // the array comes back as its JSON text.
        assertEquals(Map.of("level", "3", "win", "true", "items", "[\"sword\"]", "name", "Ann"),
                AppUtils.parseJsonToMap("{\"level\":3,\"win\":true,\"items\":[\"sword\"],\"name\":\"Ann\",\"\":\"x\"}"));
        assertNull(AppUtils.parseJsonToMap(""));
        // A top-level JSON array is not an object, so it also gives null.
        assertNull(AppUtils.parseJsonToMap("[1,2]"));
    }

    /** At or over 100 every call passes, at or under 0 none does; in between a roll decides. */
    @Test
    public void passesSampleRateAtItsBounds() {
        for (int i = 0; i < 50; i++) {
            assertTrue(AppUtils.passesSampleRate(100));
            assertFalse(AppUtils.passesSampleRate(0));
        }
        int passed = 0;
        for (int i = 0; i < 2000; i++) {
            passed += AppUtils.passesSampleRate(50) ? 1 : 0;
        }
        // With 2000 rolls at 50 the expected count is 1000. The 700 to 1300 window keeps a correct
        // roll from failing by chance, and the message shows the count when it does fail.
        assertTrue(String.valueOf(passed), passed > 700 && passed < 1300);
    }
}
