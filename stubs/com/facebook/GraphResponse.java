// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest. There is no Graph server
// here, so it carries no data: getJSONObject() is null.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    /** Test hook: a response carrying the Graph JSON a test gives it, as a Graph server would answer. */
    public static GraphResponse withJsonForTest(JSONObject json) {
        return new GraphResponse(json);
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
