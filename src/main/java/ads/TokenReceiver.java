/*
 * Callback type passed to AdSdk.getBidToken; it receives the token string.
 */
package ads;

public interface TokenReceiver {

    void onSignalReady(String token);
}
