// Stand-in for the Play Billing purchase-history listener.
package u0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface f_2 {
    void a(BillingResult result, List<PurchaseHistoryRecord> records);
}
