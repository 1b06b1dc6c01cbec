// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest. There is no Graph server
// here, so it carries no data: getJSONObject() is null.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
