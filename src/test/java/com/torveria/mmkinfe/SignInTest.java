/*
 * Robolectric tests of the game screen's Facebook login. A login either starts FacebookActivity
 * for a result or, if an unexpired token is current, answers at once. The result becomes a login
 * or error message, logged under the Unity tag. Each test starts with no current token and no
 * recorded GraphRequest. It then reads what reached the game from ShadowLog, and which profile
 * request was made from GraphRequest.lastExecutedForTest.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** mmknife_facebookLogin, mmknife_firebaseIsLogin, mmknife_getFirebaseToken over the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    // Every hidden key is "": the login message {ok, mode, id} and the error message {ok, mode, ""} collapse to one key.
    private static final String LOGIN_10001 = "UnitySendMessage(, , {\"\":\"10001\"})";
    /**
     * Both constants are whole log lines, compared by equality, so any change to the message
     * format must be made here as well.
     */
    private static final String LOGIN_ERROR = "UnitySendMessage(, , {\"\":\"\"})";

    /**
     * Built fresh in startGame for every test, so each test sees only the messages logged after
     * its own setup.
     */
    private UnityPlayerActivity game;

    @Before
    public void startGame() throws InterruptedException {
        // Runs before the screen is built and the log cleared, so AdIdThread is not still running
        // while the test counts messages.
        AdIdThread.awaitDone();
        // With no current token, a login must go through the screen. With no recorded request, a
        // null later on means no profile request was made.
        AccessToken.setCurrentAccessTokenForTest(null, null);
        GraphRequest.lastExecutedForTest = null;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Drops what onCreate sent, so gameMessages holds only what the test itself caused.
        ShadowLog.clear();
    }

    /**
     * Takes the next activity started for a result and checks it is the login screen under
     * LoginManager's request code. Fails if the login started nothing.
     */
    private Intent loginScreen() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, started.requestCode);
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        return started.intent;
    }

    /**
     * Feeds the login screen's result back. A null userId leaves EXTRA_USER_ID out of the data.
     * Idling the looper runs anything the result posted before the asserts.
     */
    private void screenReturns(int resultCode, String userId) {
        Intent data = new Intent();
        if (userId != null) {
            data.putExtra(LoginManager.EXTRA_USER_ID, userId);
        }
        shadowOf(game).receiveResult(loginScreen(), resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only lines starting with UnitySendMessage count; other Unity-tagged lines are dropped.
     */
    private static List<String> gameMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList());
    }

    @Test
    public void facebookLoginStartsTheScreenAndTheReturnedIdReachesTheGame() {
        game.mmknife_facebookLogin();
        // Nothing is sent until the screen answers.
        assertTrue(gameMessages().isEmpty());

        screenReturns(Activity.RESULT_OK, "10001");

        assertEquals(List.of(LOGIN_10001), gameMessages());
        assertTrue(game.mmknife_firebaseIsLogin());
        // A successful login also fires a GET Graph request whose token carries the returned user
        // id.
        GraphRequest profile = GraphRequest.lastExecutedForTest;
        assertEquals(HttpMethod.GET, profile.httpMethodForTest());
        assertEquals("10001", profile.accessTokenForTest().getUserId());
    }

    @Test
    public void cancelOrErrorFromTheScreenSendsTheErrorMessage() {
        game.mmknife_facebookLogin();
        // RESULT_CANCELED and RESULT_FIRST_USER both count as failure: each sends one error
        // message, keeps no token and starts no profile request.
        screenReturns(Activity.RESULT_CANCELED, null);
        game.mmknife_facebookLogin();
        screenReturns(Activity.RESULT_FIRST_USER, null);

        assertEquals(List.of(LOGIN_ERROR, LOGIN_ERROR), gameMessages());
        assertFalse(game.mmknife_firebaseIsLogin());
        assertNull(GraphRequest.lastExecutedForTest);
    }

    @Test
    public void currentTokenSkipsTheScreenAndAnExpiredOneDoesNot() {
        // A token that expires a minute from now counts as current, so the login answers from it
        // without starting any activity.
        AccessToken.setCurrentAccessTokenForTest("10001", new Date(System.currentTimeMillis() + 60_000));
        game.mmknife_facebookLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(List.of(LOGIN_10001), gameMessages());

        // A token that expired a millisecond ago is ignored, so loginScreen must find the login
        // screen started.
        AccessToken.setCurrentAccessTokenForTest("10001", new Date(System.currentTimeMillis() - 1));
        game.mmknife_facebookLogin();
        loginScreen();
    }

    @Test
    public void firebaseIsLoginAnswersWhetherAnUnexpiredTokenIsCurrent() {
        assertFalse(game.mmknife_firebaseIsLogin());
        AccessToken.setCurrentAccessTokenForTest("10001", new Date(System.currentTimeMillis() + 60_000));
        assertTrue(game.mmknife_firebaseIsLogin());
        // An expiry one millisecond in the past already counts as logged out.
        AccessToken.setCurrentAccessTokenForTest("10001", new Date(System.currentTimeMillis() - 1));
        assertFalse(game.mmknife_firebaseIsLogin());
    }

    @Test
    public void getFirebaseTokenFetchesTheProfileAndAnswersTheStoredValue() {
        // Before a login the shared "" slot holds the int onCreate put there: a String read gets the default.
        assertEquals("", game.mmknife_getFirebaseToken());
        game.mmknife_facebookLogin();
        screenReturns(Activity.RESULT_OK, "10001");
        // Cleared so that the request checked below is the one made by mmknife_getFirebaseToken,
        // not the one made by the login.
        GraphRequest.lastExecutedForTest = null;

        // Returns the id the login stored, and also starts a fresh profile request with the
        // current token.
        assertEquals("10001", game.mmknife_getFirebaseToken());

        GraphRequest profile = GraphRequest.lastExecutedForTest;
        assertEquals(HttpMethod.GET, profile.httpMethodForTest());
        assertSame(AccessToken.getCurrentAccessToken(), profile.accessTokenForTest());
    }

    @Test
    public void graphProfileJsonEndsWithoutUserInfoSinceTheHiddenKeysCollide() throws Exception {
        // Called only to get a profile request whose callback the test can complete by hand.
        game.mmknife_getFirebaseToken();
        ShadowLog.clear();
        // The picture object and the location array are both read under the key "": parsing fails, the profile
        // handed on is null and no user info reaches the game.
        JSONObject picture = new JSONObject().put("", new JSONObject().put("", "https://graph/p.jpg"));
        // onCompleted is called directly, with no network involved.
        GraphRequest.lastExecutedForTest.callbackForTest()
                .onCompleted(GraphResponse.withJsonForTest(new JSONObject().put("", picture)));
        assertTrue(gameMessages().isEmpty());
    }
}
