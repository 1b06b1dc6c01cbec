/*
 * Shared filter whose two checks return true for any id, properties map or value, null included.
 */
package app.filter;

import java.util.Map;

/**
 * Decides which events AnalyticsTracker keeps. No rule is configured, so every event is kept.
 */
public class EventFilter {
    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final EventFilter INSTANCE = new EventFilter();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    public boolean accepts(String eventId, Map<String, Object> properties) {
        return true;
    }

    public boolean acceptsValue(String eventId, String value) {
        return true;
    }
}
