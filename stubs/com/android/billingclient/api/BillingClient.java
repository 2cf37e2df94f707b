// Stand-in for the Play Billing client (a billing service is not rebuilt). It answers at once
// and answers unpaid: a product is paid only after a test's own call to markPaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final SharedPreferences paid;
    private final u0.g_2 purchasesListener;
    private boolean ready;

    private BillingClient(Context context, u0.g_2 purchasesListener) {
        this.paid = store(context);
        this.purchasesListener = purchasesListener;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
    }

    /** For tests only: marks a product as paid, not yet acknowledged. */
    public static void markPaid(Context context, String productId) {
        store(context).edit().putBoolean(productId, false).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private u0.g_2 purchasesListener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Pending purchases are accepted; this stand-in never makes one. */
        public Builder b() {
            return this;
        }

        public Builder c(u0.g_2 purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public BillingClient a() {
            return new BillingClient(context, purchasesListener);
        }
    }

    /** Ready once connected. */
    public boolean c() {
        return ready;
    }

    /** Connects. */
    public void i(u0.c_2 listener) {
        // The connection succeeds at once with code 0, and the listener is called before this
        // returns; Play Billing connects to its service asynchronously.
        ready = true;
        listener.b(new BillingResult(0));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        // Gives one details object per requested id without checking that the product exists,
        // unlike Play Billing, which returns only known products.
        for (String productId : params.productIds) details.add(new SkuDetails(productId));
        listener.a(new BillingResult(0), details);
    }

    /** Answers the purchases listener: cancelled (1) unless the product is paid. */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown, and the listener hears before this returns; Play Billing
        // shows its own screen and reports later.
        String productId = params.skuDetails.c();
        if (!paid.contains(productId)) {
            purchasesListener.f(new BillingResult(1), null);
            return;
        }
        purchasesListener.f(new BillingResult(0), Collections.singletonList(purchase(productId)));
    }

    private Purchase purchase(String productId) {
        return new Purchase(productId, paid.getBoolean(productId, false));
    }

    /** Consumes: the product is no longer owned. */
    public void a(u0.a_2 params, u0.b_2 listener) {
        paid.edit().remove(Purchase.productOf(params.token)).apply();
        listener.l(new BillingResult(0));
    }

    /** Acknowledges. */
    public void b(u0.d_2 params, u0.e_2 listener) {
        paid.edit().putBoolean(Purchase.productOf(params.token), true).apply();
        listener.a(new BillingResult(0), params.token);
    }

    /** The owned purchases. */
    public Purchase.PurchasesResult g(String type) {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : paid.getAll().keySet()) purchases.add(purchase(productId));
        return new Purchase.PurchasesResult(purchases);
    }

    /** The purchase history: one record per paid product. */
    public void f(String type, u0.f_2 listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String productId : paid.getAll().keySet()) records.add(new PurchaseHistoryRecord(productId));
        listener.a(new BillingResult(0), records);
    }
}
