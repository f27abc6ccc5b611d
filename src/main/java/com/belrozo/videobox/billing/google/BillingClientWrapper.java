/*
 * Forwards Play Billing calls to a BillingClient that initialize creates and registers with the
 * purchase listener. Every later call goes to that client, or does nothing if initialize has not
 * run. Each method copies the field into a local once, so the null check and the call use the same
 * instance. launchBillingFlow is the only method that signals a skipped call, and it does so by
 * returning null.
 */
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingClientWrapper {
    /**
     * Null until initialize runs. Each call to initialize replaces it, and this class never ends
     * the replaced instance.
     */
    @Nullable
    private BillingClient billingClient;

    public void initialize(@NonNull Context context, PurchasesUpdatedListener purchasesListener) {
        // No store runs here: the store connection is the stand-in StoreBillingClient (stubs/) in place of
        // BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesListener).build().
        this.billingClient = new StoreBillingClient(context, purchasesListener);
    }

    /**
     * Returns false both before initialize and while the client reports not ready, so a caller
     * cannot tell these two cases apart.
     */
    public boolean isReady() {
        BillingClient billingClient = this.billingClient;
        return billingClient != null && billingClient.isReady();
    }

    public void startConnection(@NonNull BillingClientStateListener stateListener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.startConnection(stateListener);
        }
    }

    public void endConnection() {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(params, listener);
        }
    }

    /**
     * Null means no client existed. Otherwise the client's own result is returned unchanged.
     */
    @Nullable
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            return billingClient.launchBillingFlow(activity, billingFlowParams);
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.acknowledgePurchase(params, listener);
        }
    }

    /**
     * Asks only for the "subs" purchase type, so no other purchase type is ever queried through
     * this wrapper.
     */
    public void queryPurchases(PurchasesResponseListener listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.queryPurchasesAsync("subs", listener);
        }
    }
}
