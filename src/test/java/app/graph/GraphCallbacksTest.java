/*
 * Feeds canned GraphResponse objects to the callbacks of ProfileRequest, ItemListRequest,
 * RawRequest and ShareRequest, and records what each passes to its listener. Each request exposes
 * its Graph callback through getCallback, and ShareRequest also exposes a share callback. The
 * tests call these directly, so no network or looper runs. graph() wraps a JSON object, or null,
 * in a response.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.model.MessageInfo;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Graph helpers' callbacks fed with Graph JSON. Every hidden key is "", so the JSON here uses "" as its keys. */
@RunWith(RobolectricTestRunner.class)
public class GraphCallbacksTest {

    /**
     * Everything the listeners are handed, in order; null entries count too.
     */
    private final List<Object> heard = new ArrayList<>();

    private static GraphResponse graph(JSONObject json) {
        return GraphResponse.withJsonForTest(json);
    }

    /** A Graph feed item: its "from" object {name, id} under "", the item's own fields read from the same "". */
    private static JSONObject item(String from) throws Exception {
        return new JSONObject().put("", new JSONObject().put("", from));
    }

    @Test
    public void profileWithNoJsonOrGraphJsonEndsWithNoProfile() throws Exception {
        ProfileRequest request = new ProfileRequest(heard::add);
        // A response with no JSON still calls the listener exactly once, with null.
        request.getCallback().onCompleted(graph(null));
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
        heard.clear();

        // picture.data.url, id, name, email and location.details all sit under "": the picture object is also
        // where the location array is read, so parsing fails and the listener gets no profile.
        JSONObject picture = new JSONObject().put("", new JSONObject().put("", "https://graph/p.jpg"));
        // Even when parsing fails, the listener is called once with null, so a failure never
        // leaves it waiting.
        request.getCallback().onCompleted(graph(new JSONObject().put("", picture)));
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
    }

    @Test
    public void itemListParsesEachItem() throws Exception {
        List<List<MessageInfo>> lists = new ArrayList<>();
        ItemListRequest request = new ItemListRequest(lists::add);

        request.getCallback().onCompleted(graph(new JSONObject().put("", new JSONArray()
                .put(item("Ann")).put(item("Bob")))));

        List<MessageInfo> items = lists.get(0);
        // Two items in give two MessageInfo out, in array order.
        assertEquals(2, items.size());
        MessageInfo bob = items.get(1);
        // Message and image URL both return the inner object as JSON text, while link and
        // description return its string value.
        assertEquals("{\"\":\"Bob\"}", bob.getMessage());
        assertEquals("{\"\":\"Bob\"}", bob.getImageUrl());
        assertEquals("Bob", bob.getLink());
        assertEquals("Bob", bob.getDescription());
    }

    @Test
    public void itemListWithNoJsonIsEmptyAndABadItemEndsTheList() throws Exception {
        List<List<MessageInfo>> lists = new ArrayList<>();
        new ItemListRequest(lists::add).getCallback().onCompleted(graph(null));
        // No JSON gives one empty list, not null and not a missing call.
        assertEquals(List.of(List.of()), lists);
        lists.clear();

        new ItemListRequest(lists::add).getCallback().onCompleted(graph(new JSONObject()));
        new ItemListRequest(lists::add).getCallback().onCompleted(graph(new JSONObject().put("", new JSONArray()
                .put(item("Ann")).put(new JSONObject().put("", "no from")).put(item("Bob")))));

        // An object without the array gives an empty list.
        assertEquals(0, lists.get(0).size());
        // The item holding a plain string stops parsing: Ann, before it, is kept, and Bob, after
        // it, is dropped.
        assertEquals(1, lists.get(1).size());
        assertEquals("Ann", lists.get(1).get(0).getLink());
    }

    @Test
    public void rawRequestHandsOnTheResponse() {
        GraphResponse response = graph(null);
        new RawRequest(heard::add).getCallback().onCompleted(response);
        assertEquals(1, heard.size());
        // RawRequest passes on the same response object it was given.
        assertSame(response, heard.get(0));
    }

    @Test
    public void shareRequestReportsSharedFromBothCallbacksButNotOnCancelOrError() {
        ShareRequest request = new ShareRequest(() -> heard.add("shared"));
        request.getCallback().onCompleted(graph(null));
        request.getShareCallback().onSuccess(new Sharer.Result());
        request.getShareCallback().onCancel();
        request.getShareCallback().onError(new FacebookException("failed"));
        // Graph completion and share success each report once, while cancel and error add nothing.
        assertEquals(List.of("shared", "shared"), heard);
    }
}
