/*
 * Parses a single Graph API profile object into a UserProfile and passes it to a ProfileListener
 * through a GraphRequest.Callback built in the constructor. The listener receives null when the
 * response has no JSON body. It also receives null when a required field is missing, because
 * parseProfile throws and the catch leaves profile unset. The location text is assembled from an
 * array nested inside another object, using two values from each entry.
 */
package app.graph;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class ProfileRequest {
    private GraphRequest.Callback callback;

    private ProfileListener listener;


    public ProfileRequest(ProfileListener listener) {
        this.listener = listener;
        callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Stays null unless parseProfile returns normally, and that null is what the
                // listener sees after a JSONException.
                UserProfile profile = null;
                try {
                    JSONObject json = response.getJSONObject();
                    if (null == json) {
                        ProfileRequest.this.listener.onProfile(null);
                        return;
                    }
                    profile = parseProfile(json);
                } catch (JSONException e) {
                }
                ProfileRequest.this.listener.onProfile(profile);
            }
        };
    }

    /**
     * The picture URL is read through two levels of nested objects and kept both as a parsed Uri
     * and as the raw string. The id and name are required, while email is optional and left null
     * when absent.
     */
    private UserProfile parseProfile(JSONObject object) throws JSONException {
        JSONObject picture = object.getJSONObject(StringDecoder.decode(new byte[] {}, "")).getJSONObject(StringDecoder.decode(new byte[] {}, ""));
        String url = picture.getString(StringDecoder.decode(new byte[] {}, ""));
        Uri uri = Uri.parse(url);

        String id = object.getString(StringDecoder.decode(new byte[] {}, ""));
        String name = object.getString(StringDecoder.decode(new byte[] {}, ""));
        String email = null;
        if (object.has(StringDecoder.decode(new byte[] {}, ""))) {
            email = object.getString(StringDecoder.decode(new byte[] {}, ""));
        }
        // location
        StringBuilder location = new StringBuilder();

        // A decoded prefix is appended once. Each array entry then adds one line: two fields
        // joined by a decoded separator and ended by a newline. Two entries give two lines, and an
        // empty array gives only the prefix.
        JSONArray details = object.getJSONObject(StringDecoder.decode(new byte[] {}, "")).getJSONArray(StringDecoder.decode(new byte[] {}, ""));
        location.append(StringDecoder.decode(new byte[] {}, ""));
        for (int n = 0; n < details.length(); n++) {
            // get returns an Object whose string form is appended, and it throws JSONException
            // when the key is missing, which aborts the whole profile.
            location.append(details.getJSONObject(n).get(StringDecoder.decode(new byte[] {}, "")));
            location.append(StringDecoder.decode(new byte[] {}, ""));
            location.append(details.getJSONObject(n).get(StringDecoder.decode(new byte[] {}, "")));
            location.append("\n");
        }


        return new UserProfile(uri, url, name, id, email, location.toString());
    }


    public GraphRequest.Callback getCallback() {
        return callback;
    }


    public interface ProfileListener {
        void onProfile(UserProfile profile);
    }

}
