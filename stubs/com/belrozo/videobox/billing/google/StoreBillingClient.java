// Stand-in for the app store's billing connection (no store runs here). It keeps the store's
// catalogue of the subscription plans and the purchases it has recorded, in memory. A purchase
// flow ends unpaid unless a test has called payNextPurchase() first.
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreBillingClient extends BillingClient {
    public static final String MONTHLY_PLAN = "videobox_pro_monthly";
    public static final String ANNUAL_PLAN = "videobox_pro_annual";

    /** The store's catalogue: plan id -> details as the store sends them. */
    private static final Map<String, JSONObject> CATALOGUE = new LinkedHashMap<>();
    /** Purchases the store has recorded, by purchase token. */
    private static final Map<String, JSONObject> PURCHASES = new LinkedHashMap<>();
    /** Set only by a test: the plan the next purchase flow is paid for. */
    @Nullable
    private static String sPaidPlan;
    private static int sOrderCount;

    static {
        addPlan(MONTHLY_PLAN, "P1M", 14_990_000L, "USD");
        addPlan(ANNUAL_PLAN, "P1Y", 149_900_000L, "USD");
    }

    @NonNull
    private final Context context;
    @NonNull
    private final PurchasesUpdatedListener purchasesListener;
    private int state = ConnectionState.DISCONNECTED;

    public StoreBillingClient(@NonNull Context context, @NonNull PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    private static void addPlan(String id, String period, long priceMicros, String currency) {
        try {
            JSONObject plan = new JSONObject();
            plan.put("productId", id);
            plan.put("type", SkuType.SUBS);
            plan.put("subscriptionPeriod", period);
            plan.put("price_amount_micros", priceMicros);
            plan.put("price_currency_code", currency);
            plan.put("price", String.valueOf(priceMicros / 1_000_000.0));
            plan.put("freeTrialPeriod", "");
            plan.put("title", id);
            CATALOGUE.put(id, plan);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test-only: the next purchase flow is paid for this plan. */
    public static void payNextPurchase(@Nullable String planId) {
        sPaidPlan = planId;
    }

    /** Test-only: forgets the store's recorded purchases. */
    public static void clearPurchases() {
        PURCHASES.clear();
        sPaidPlan = null;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static List<Purchase> recordedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject json : PURCHASES.values()) {
            try {
                list.add(new Purchase(json.toString(), ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public void startConnection(@NonNull BillingClientStateListener listener) {
        // Connects at once and calls back before returning, on the caller's thread; the Play
        // library binds to the Play Store service and reports setup later.
        state = ConnectionState.CONNECTED;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public BillingResult isFeatureSupported(@NonNull String feature) {
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        if (!isReady()) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String id : params.getSkusList()) {
            JSONObject plan = CATALOGUE.get(id);
            if (plan != null && plan.optString("type").equals(params.getSkuType())) {
                try {
                    details.add(new SkuDetails(plan.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        String paidPlan = sPaidPlan;
        sPaidPlan = null;
        // With no paid plan, the listener hears USER_CANCELED at once and no screen opens; the
        // Play library shows the store's purchase screen and reports its outcome later.
        if (paidPlan == null || !CATALOGUE.containsKey(paidPlan)) {
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no payment made"), null);
            return result(BillingResponseCode.OK, "");
        }
        try {
            sOrderCount++;
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "order." + sOrderCount);
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", paidPlan);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", "token." + sOrderCount + "." + paidPlan);
            purchase.put("acknowledged", false);
            purchase.put("autoRenewing", true);
            PURCHASES.put(purchase.getString("purchaseToken"), purchase);
            List<Purchase> bought = new ArrayList<>();
            bought.add(new Purchase(purchase.toString(), ""));
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener) {
        // This works whether or not the client is connected; the Play library answers
        // SERVICE_DISCONNECTED when it is not connected.
        JSONObject purchase = PURCHASES.get(params.getPurchaseToken());
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "unknown purchase"));
            return;
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesResponseListener listener) {
        if (!isReady()) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), new ArrayList<>());
            return;
        }
        // Every recorded purchase comes back, whatever skuType asks for; the Play library returns
        // only purchases of that type.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), recordedPurchases());
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        // Ignores both the connection state and skuType; the Play library reports
        // SERVICE_DISCONNECTED when it is not connected.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), recordedPurchases());
    }

    @Override
    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        // Refuses every token, recorded or not; the Play library consumes an owned one-time item.
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "subscriptions are not consumed"),
                params.getPurchaseToken());
    }

    @Override
    public void queryPurchaseHistoryAsync(@NonNull String skuType, @NonNull PurchaseHistoryResponseListener listener) {
        // The history is always empty; the Play library returns the account's past purchases.
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public void launchPriceChangeConfirmationFlow(@NonNull Activity activity, @NonNull PriceChangeFlowParams params,
            @NonNull PriceChangeConfirmationListener listener) {
        // Always refused, and nothing is shown; the Play library shows the store's price change
        // screen.
        listener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "no store"));
    }
}
