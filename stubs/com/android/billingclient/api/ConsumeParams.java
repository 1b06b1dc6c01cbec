// Stand-in for Play Billing's ConsumeParams. ap is the obfuscated setter the project calls for the purchase token.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        /** Purchase token. */
        public Builder ap(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // Returns even with no token set; Play Billing's build throws then.
            return params;
        }
    }
}
