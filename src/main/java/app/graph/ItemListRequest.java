/*
 * Turns a Graph API response into a list of MessageInfo items and hands that list to a
 * ListListener. The constructor builds a GraphRequest.Callback, which the caller gets from
 * getCallback and attaches to the request it sends. On completion the callback reads a decoded
 * array field, parses each element with parseItem and appends the results to the shared items
 * list. The listener is called once per completion, including when the body is absent or parsing
 * throws; in those cases it receives whatever was collected so far.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class ItemListRequest {

    private GraphRequest.Callback callback;

    private ListListener listener;


    /**
     * The list is never cleared, so reusing one callback for several responses appends to the
     * items from earlier ones. The listener is handed this same field, not a copy.
     */
    private ArrayList<MessageInfo> items = new ArrayList<>();


    public ItemListRequest(ListListener listener) {
        this.listener = listener;
        callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject json = response.getJSONObject();
                    // A missing JSON body, as on a failed request, delivers the current and
                    // possibly empty list rather than an error.
                    if (null == json) {
                        ItemListRequest.this.listener.onItemsLoaded(ItemListRequest.this.items);
                        return;
                    }
                    JSONArray array = json.getJSONArray(StringDecoder.decode(new byte[] {1,80,66,87}, ""));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MessageInfo m = parseItem(object);
                        if (null != m) {
                            items.add(m);
                        }
                    }
                } catch (JSONException e) {
                }
                // After a JSONException the items parsed before the failing element stay in the
                // list, so a malformed third element still delivers the first two.
                ItemListRequest.this.listener.onItemsLoaded(ItemListRequest.this.items);
            }
        };
    }


    /**
     * The user and image URL fields are optional and stay null when absent. Message, time and the
     * nested sender object with its name and id are required, so a missing one throws
     * JSONException and ends the loop in onCompleted.
     */
    private MessageInfo parseItem(JSONObject object) throws JSONException {
        String user = null;
        String imageUrl = null;
        if (object.has(StringDecoder.decode(new byte[] {}, ""))) {
            user = object.getString(StringDecoder.decode(new byte[] {}, ""));
        }

        if (object.has(StringDecoder.decode(new byte[] {}, ""))) {
            imageUrl = object.getString(StringDecoder.decode(new byte[] {}, ""));
        }
        String message = object.getString(StringDecoder.decode(new byte[] {}, ""));
        String time = object.getString(StringDecoder.decode(new byte[] {}, ""));

        JSONObject from = object.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
        String name = from.getString(StringDecoder.decode(new byte[] {}, ""));
        String id = from.getString(StringDecoder.decode(new byte[] {}, ""));

        return new MessageInfo(user, message, time, imageUrl, name, id);
    }


    public GraphRequest.Callback getCallback() {
        return callback;
    }


    public interface ListListener {
        void onItemsLoaded(List<MessageInfo> items);
    }

}
