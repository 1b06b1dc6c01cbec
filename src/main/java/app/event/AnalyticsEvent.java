/*
 * Builds the event JSON once, in the constructor, from alternating names and values. toJson
 * returns that same object rather than a copy, so edits to it change the event.
 */
package app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event queued by the analytics backend; toJson() is what goes into each uploaded entry.
 * Subclasses hand their fields over as name, value pairs.
 */
public abstract class AnalyticsEvent {
    private final JSONObject json = new JSONObject();

    protected AnalyticsEvent(Object... namesAndValues) {
        // A trailing name with no value is skipped, so three arguments store only the first pair.
        // A repeated name keeps its last value.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            try {
                json.put((String) namesAndValues[i], JSONObject.wrap(namesAndValues[i + 1]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        return json;
    }
}
