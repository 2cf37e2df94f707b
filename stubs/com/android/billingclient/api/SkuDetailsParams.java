// Stand-in for the Play Billing product query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> productIds;

    private SkuDetailsParams(List<String> productIds) {
        this.productIds = productIds;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> productIds;

        public Builder b(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        /** The product type; this stand-in sells one type. */
        public Builder c(String type) {
            // The type is ignored in this stub, whereas Play Billing queries only products of the
            // given type.
            return this;
        }

        public SkuDetailsParams a() {
            return new SkuDetailsParams(productIds);
        }
    }
}
