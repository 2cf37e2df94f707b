// Stand-in for a Play Billing purchase-history record.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String d() {
        return productId;
    }
}
