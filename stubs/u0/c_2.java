// Stand-in for the Play Billing connection listener: a() on disconnection, b() once set up.
package u0;

import com.android.billingclient.api.BillingResult;

public interface c_2 {
    void a();

    void b(BillingResult result);
}
