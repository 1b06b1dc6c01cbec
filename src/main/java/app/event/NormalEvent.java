/*
 * Event pairing an id with a string stored under value.
 */
package app.event;

public class NormalEvent extends AnalyticsEvent {

    public NormalEvent(String eventId, String value) {
        super("event_id", eventId, "value", value);
    }
}
