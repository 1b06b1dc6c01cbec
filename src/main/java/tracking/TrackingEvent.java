/*
 * Plain holder of a category and a label, both null until assigned.
 */
package tracking;

public class TrackingEvent {
    public String category;
    public String label;
}
