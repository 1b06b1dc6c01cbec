// Stand-in for Play Billing's BillingFlowParams. am/an are the obfuscated setters the project calls for the
// obfuscated account id and profile id.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String accountId;
    private String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /** For tests: the obfuscated account id set with am, or null. */
    public String accountIdForTest() {
        return accountId;
    }

    /** For tests: the obfuscated profile id set with an, or null. */
    public String profileIdForTest() {
        return profileId;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /** Obfuscated account id. */
        public Builder am(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /** Obfuscated profile id. */
        public Builder an(String profileId) {
            params.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            // Returns even with no SkuDetails set, and launchBillingFlow then throws a
            // NullPointerException; Play Billing's build throws at this point instead.
            return params;
        }
    }
}
