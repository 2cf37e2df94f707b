// Stand-in for the Play Billing answer to a product query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void a(BillingResult result, List<SkuDetails> details);
}
