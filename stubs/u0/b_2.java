// Stand-in for the Play Billing consume listener.
package u0;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void l(BillingResult result);
}
