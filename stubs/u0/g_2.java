// Stand-in for the Play Billing purchases listener.
package u0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
    void f(BillingResult result, List<Purchase> purchases);
}
