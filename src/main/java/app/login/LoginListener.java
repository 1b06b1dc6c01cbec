/*
 * Callbacks for a login flow: a success with a type and user id, an error with a type and message,
 * and a JSON object of user details.
 */
package app.login;

import org.json.JSONObject;

public interface LoginListener {

    void onLoginSuccess(String type, String id);

    void onError(String type, String msg);

    void onUserInfo(JSONObject json);
}
