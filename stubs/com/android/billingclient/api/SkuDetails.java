// Stand-in for the Play Billing details of one product.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;

    SkuDetails(String productId) {
        this.productId = productId;
    }

    /** The title shown to the buyer. */
    public String b() {
        // This stub builds the title from the product id, whereas Play Billing returns the title
        // set for the product.
        return "study pack " + productId;
    }

    /** The product id. */
    public String c() {
        return productId;
    }
}
