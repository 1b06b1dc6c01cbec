/*
 * Event carrying an id, with a JSON object nested under properties.
 */
package app.event;

import org.json.JSONObject;

public class JsonEvent extends AnalyticsEvent {

    public JsonEvent(String eventId, JSONObject properties) {
        super("event_id", eventId, "properties", properties);
    }
}
