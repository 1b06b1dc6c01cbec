// Stand-in for Play Billing's SkuDetails: a catalogue product. ev/ew/ex are the obfuscated names the project
// calls for price in micros, currency code and original price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceMicros;
    private final String currencyCode;

    /**
     * Built from separate fields, whereas Play Billing's SkuDetails is built from its JSON and
     * throws JSONException on bad input.
     */
    SkuDetails(String sku, String type, String price, long priceMicros, String currencyCode) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** Price in micros. */
    public long ev() {
        return priceMicros;
    }

    /** ISO 4217 currency code. */
    public String ew() {
        return currencyCode;
    }

    /** Price before any discount; the stand-in has none. */
    public String ex() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + type + " " + price + " " + currencyCode;
    }
}
