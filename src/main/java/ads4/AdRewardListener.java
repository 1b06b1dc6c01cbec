/*
 * Callback interface with one method that takes a zone id.
 */
package ads4;

public interface AdRewardListener {
    void onEvent(String zoneId);
}
