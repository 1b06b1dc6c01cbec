/*
 * Key and string value event, stored under the names key and value.
 */
package app.event;

public class UserRecordEvent extends AnalyticsEvent {

    public UserRecordEvent(String key, String value) {
        super("key", key, "value", value);
    }
}
