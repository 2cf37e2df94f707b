// Stand-in for the Play Billing purchase request of one product.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder e() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Builds even when no SkuDetails was given, leaving it null, whereas the Play Billing
         * builder throws IllegalArgumentException.
         */
        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
