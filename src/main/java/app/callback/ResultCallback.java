/*
 * Callback interface that hands one String message back to whoever registered it.
 */
package app.callback;

public interface ResultCallback {

    void onResult(String message);

}
