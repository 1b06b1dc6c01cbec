/*
 * Event pairing an id with an int stored as a JSON number.
 */
package app.event;

public class UserEvent extends AnalyticsEvent {

    public UserEvent(String eventId, int value) {
        super("event_id", eventId, "value", value);
    }
}
