// Stand-in for the Play Billing acknowledge listener.
package u0;

import com.android.billingclient.api.BillingResult;

public interface e_2 {
    void a(BillingResult result, String token);
}
