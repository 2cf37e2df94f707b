// Stand-in for a Play Billing purchase of one product (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private static final String TOKEN = "token-";
    private final String productId;
    private final boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    static String productOf(String token) {
        return token.substring(TOKEN.length());
    }

    /** The state: 1 purchased. */
    public int b() {
        // Always 1 in this stub, whereas Play Billing can also report a pending purchase.
        return 1;
    }

    /** The purchase token. */
    public String c() {
        return TOKEN + productId;
    }

    /** The product id. */
    public String e() {
        return productId;
    }

    /** Acknowledged or not. */
    public boolean f() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> a() {
            return purchases;
        }
    }
}
