/*
 * Event with no fields; its JSON is an empty object.
 */
package app.event;

public class EffectiveEvent extends AnalyticsEvent {

    public EffectiveEvent() {
        super();
    }
}
