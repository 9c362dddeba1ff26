// Stand-in for Google Play Billing 2.x (BillingClient). It answers unpaid: startConnection succeeds,
// querySkuDetailsAsync gives the products asked for, launchBillingFlow ends USER_CANCELED and
// queryPurchases gives no purchases. Every callback comes later on the main looper.
// Only test code may set BillingClient.paid = true: launchBillingFlow then buys the product and
// reports a PURCHASED purchase whose token is  "paid:" + sku + ":" + a random UUID  (the backend
// stand-in accepts such tokens as paid); it stays owned (queryPurchases) until consumed.
// Only test code may set BillingClient.pending = true: the flow then leaves a PENDING purchase
// (token "pending:..."), as a payment still under way does; it turns PURCHASED ("paid:...") once
// paid is set. A PENDING purchase cannot be consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** Set to true only by test code; no app code sets it. */
    public static boolean paid = false;
    /** Set to true only by test code; no app code sets it. */
    public static boolean pending = false;

    private static Context ownedBy;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context app;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context app, PurchasesUpdatedListener listener) {
        this.app = app;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        main.post(() -> {
            if (!paid && !pending) {
                listener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was cancelled."), null);
                return;
            }
            synchronized (owned) {
                for (Purchase purchase : owned(app)) {
                    if (purchase.getSku().equals(sku)) {
                        listener.onPurchasesUpdated(
                                new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned."), null);
                        return;
                    }
                }
            }
            Purchase purchase = paid
                    ? new Purchase(sku, "paid:" + sku + ":" + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED)
                    : new Purchase(sku, "pending:" + sku + ":" + UUID.randomUUID(), Purchase.PurchaseState.PENDING);
            synchronized (owned) {
                owned(app).add(purchase);
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    new ArrayList<>(Collections.singletonList(purchase)));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned(app)));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            boolean consumed = false;
            boolean isPending = false;
            synchronized (owned) {
                for (Iterator<Purchase> it = owned(app).iterator(); it.hasNext(); ) {
                    Purchase purchase = it.next();
                    if (!purchase.getPurchaseToken().equals(params.purchaseToken)) continue;
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        isPending = true;
                    } else {
                        it.remove();
                        consumed = true;
                    }
                }
            }
            BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                    : isPending ? new BillingResult(BillingResponseCode.ERROR, "The purchase is still pending.")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            responseListener.onConsumeResponse(result, params.purchaseToken);
        });
    }

    /** Owned purchases belong to the running app; a new app (as in each test) owns none. */
    private static List<Purchase> owned(Context app) {
        if (ownedBy != app) {
            ownedBy = app;
            owned.clear();
        }
        if (paid) {
            owned.replaceAll(p -> p.getPurchaseState() != Purchase.PurchaseState.PENDING ? p : new Purchase(p.getSku(),
                    "paid:" + p.getPurchaseToken().substring("pending:".length()), Purchase.PurchaseState.PURCHASED));
        }
        return owned;
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
