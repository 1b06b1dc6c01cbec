/*
 * Callbacks while a fullscreen ad runs: impression, close, click and show error.
 */
package ads;

public interface FullscreenAdListener {

    void onImpression();
    void onClose();
    void onClick();
    void onShowError(ErrorType errorType);
}
