// Stand-in for Play Billing's AcknowledgePurchaseParams. ai is the obfuscated setter the project calls for the
// purchase token.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        /** Purchase token. */
        public Builder ai(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Returns even with no token set; Play Billing's build throws then.
            return params;
        }
    }
}
