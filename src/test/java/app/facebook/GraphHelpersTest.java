/*
 * Tests that MeRequest, PhotoShare and GraphDeleter build Graph requests with the right HTTP
 * method, path and single parameter, and that each request carries the current access token and
 * fires its callback once. Before every test, a signed-in token valid for a minute is installed
 * and GraphRequest.lastExecutedForTest is cleared, so sent() reads only the request made by the
 * test. Callbacks collect into answers and run when the main looper is idled.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MeRequest, PhotoShare and GraphDeleter over the Graph stand-in. Their paths and parameter names are hidden: "". */
@RunWith(RobolectricTestRunner.class)
public class GraphHelpersTest {

    private final List<GraphResponse> answers = new ArrayList<>();

    @Before
    public void signedIn() {
        // The token expires sixty seconds after setup, so it is still current while the test runs.
        AccessToken.setCurrentAccessTokenForTest("10001", new Date(System.currentTimeMillis() + 60_000));
        GraphRequest.lastExecutedForTest = null;
    }

    /** The request just executed, after checking it went with the current token and answered its callback. */
    private GraphRequest sent(HttpMethod method, String path) {
        GraphRequest request = GraphRequest.lastExecutedForTest;
        assertEquals(method, request.httpMethodForTest());
        assertEquals(path, request.graphPathForTest());
        assertSame(AccessToken.getCurrentAccessToken(), request.accessTokenForTest());
        // Counting answers before and after the idle proves that exactly one callback ran, and
        // that it ran on the main looper rather than inline.
        int before = answers.size();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, answers.size());
        return request;
    }

    /** The hidden parameter name is "": a request's one parameter sits under it. */
    private static void hasOnly(Bundle parameters, String value) {
        assertEquals(Set.of(""), parameters.keySet());
        assertEquals(value, parameters.getString(""));
    }

    @Test
    public void meRequestGetsTheMePathWithItsFields() {
        MeRequest.fetchMe(answers::add);
        hasOnly(sent(HttpMethod.GET, "").parametersForTest(), "");
        // The response's JSON object is null, so the callback got a response with no body.
        assertNull(answers.get(0).getJSONObject());
    }

    @Test
    public void photoShareFetchesPostsAndSharesThePhoto() {
        PhotoShare.fetchNode(answers::add);
        hasOnly(sent(HttpMethod.GET, "").parametersForTest(), "");

        // The message text becomes the request's only parameter.
        PhotoShare.postMessage("Level 3 done!", answers::add);
        hasOnly(sent(HttpMethod.POST, "").parametersForTest(), "Level 3 done!");

        List<String> outcome = new ArrayList<>();
        PhotoShare.sharePhoto(Uri.parse("content://shots/1.png"), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                outcome.add("success");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                outcome.add("error");
            }
        });
        // sharePhoto ends in onError, never success or cancel. The error arrives without any
        // looper idle, so it is called synchronously.
        assertEquals(List.of("error"), outcome);
    }

    @Test
    public void graphDeleterDeletesTheRootPathForTheAppAliasAndPrefixedNodesOtherwise() {
        // Each delete is checked right after it is made, because sent() reads only the last
        // executed request.
        GraphDeleter.delete("", answers::add);
        sent(HttpMethod.DELETE, "");

        GraphDeleter.delete("42", answers::add);
        sent(HttpMethod.DELETE, "42");
    }
}
