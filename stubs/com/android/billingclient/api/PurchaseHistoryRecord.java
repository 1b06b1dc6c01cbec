// Stand-in for Play Billing's PurchaseHistoryRecord: a past purchase as the store's JSON and its signature.
// er is the obfuscated name the project calls for the JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String json;
    private final String signature;

    /**
     * Doesn't parse; Play Billing's public constructor throws JSONException for bad JSON.
     */
    PurchaseHistoryRecord(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    String getSku() {
        try {
            return new JSONObject(json).optString("productId");
        } catch (JSONException e) {
            return "";
        }
    }

    /** The purchase as JSON. */
    public String er() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
