/*
 * Event whose properties map becomes a nested JSON object through JSONObject.wrap.
 */
package app.event;

import java.util.Map;

public class MapEvent extends AnalyticsEvent {

    public MapEvent(String eventId, Map<String, Object> properties) {
        super("event_id", eventId, "properties", properties);
    }
}
