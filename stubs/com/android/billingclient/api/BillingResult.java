// Stand-in for the Play Billing result: 0 is OK, 1 is cancelled by the user.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code. */
    public int a() {
        return responseCode;
    }
}
