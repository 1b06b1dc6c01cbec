/*
 * Status event holding a key and a string value under key and value.
 */
package app.event;

public class UserStatusEvent extends AnalyticsEvent {

    public UserStatusEvent(String key, String value) {
        super("key", key, "value", value);
    }
}
