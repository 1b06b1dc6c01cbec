/*
 * Gson-mapped holder for a push message: a content string, a type, and two string-to-string maps.
 * The maps start as empty HashMaps and content starts null. The setters take raw Maps and store
 * the given reference.
 */
package com.torveria.mmkinfe.sdk.upush;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PushPayload {
    @SerializedName("")
    private String content = null;

    @SerializedName("")
    private Map<String, String> params = new HashMap();

    @SerializedName("")
    private String type;

    @SerializedName("")
    private Map<String, String> extras = new HashMap();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The raw Map is stored unchecked, so non-String entries only fail later, when they are read
     * as Strings.
     */
    public void setParams(Map params) {
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }
}
