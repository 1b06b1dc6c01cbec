/*
 * Event storing one key and its string value under key and value.
 */
package app.event;

public class UserInviteEvent extends AnalyticsEvent {

    public UserInviteEvent(String key, String value) {
        super("key", key, "value", value);
    }
}
