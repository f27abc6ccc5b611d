package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;

public class BillingClientWrapper {
    @Nullable
    private BillingClient billingClient;

    public void initialize(@NonNull Context context, m purchasesListener) {
        this.billingClient = BillingClient.a(context).b().a(purchasesListener).a();
    }

    public boolean isReady() {
        BillingClient billingClient = this.billingClient;
        return billingClient != null && billingClient.c();
    }

    public void startConnection(@NonNull com.android.billingclient.api.e stateListener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a(stateListener);
        }
    }

    public void endConnection() {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a();
        }
    }

    public void querySkuDetailsAsync(n params, o listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a(params, listener);
        }
    }

    @Nullable
    public f launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            return billingClient.a(activity, billingFlowParams);
        }
        return null;
    }

    public void acknowledgePurchase(b_2 params, c_2 listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a(params, listener);
        }
    }

    public void queryPurchases(l listener) {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a("subs", listener);
        }
    }
}
