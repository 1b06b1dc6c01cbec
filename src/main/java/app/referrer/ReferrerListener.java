/*
 * Callback that receives the referrer string after it has been handled and stored.
 */
package app.referrer;

public interface ReferrerListener {
    void onReferrerReceived(String referrer);
}
