/*
 * Handles subscription purchase, restore and price lookup over Play Billing through a
 * BillingClientWrapper. Every action goes through executeWhenConnected. It runs the work at once
 * when connected is true; otherwise it starts a connection and runs the work from
 * onBillingSetupFinished if setup succeeds. Results arrive asynchronously and go to the
 * SubscriptionCallback held in callback. Each launch or inventory query replaces that callback, so
 * only the latest caller hears about purchase updates. The context must be an Activity whenever a
 * billing flow starts, because it is cast before use.
 */
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.belrozo.videobox.billing.SubscriptionCallback;
import com.belrozo.videobox.billing.SubscriptionUtils;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.utils.StringUtils;

public class GoogleBillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static final String TAG = "GoogleBillingManagerController";
    /**
     * Replaced by reinitialize and queryInventory. Launching a billing flow casts it to Activity,
     * so it must be one at that point.
     */
    private Context context;
    /**
     * Set to true only after a setup result with code 0, and to false when the service
     * disconnects. A failed setup leaves it unchanged, so the next action tries to connect again.
     */
    private boolean connected;
    @NonNull
    private final BillingClientWrapper billingWrapper;
    /**
     * Belongs to whichever launch or query set it last. disconnect clears it, and every use checks
     * for null, so results that arrive later go unreported.
     */
    @Nullable
    private SubscriptionCallback callback;

    /**
     * The acknowledgement result is not examined.
     */
    @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
    }

    public GoogleBillingManager(@NonNull Context context) {
        this(new BillingClientWrapper(), context);
    }

    /**
     * Registers this object as the purchase listener while it is being constructed, so purchase
     * results reach onPurchasesUpdated from the first connection on.
     */
    public GoogleBillingManager(@NonNull BillingClientWrapper billingClientWrapper, @NonNull Context context) {
        this.billingWrapper = billingClientWrapper;
        this.context = context;
        billingClientWrapper.initialize(context, this);
    }

    /**
     * A purchase in any state other than 1 is skipped completely: it is neither reported nor
     * acknowledged.
     */
    private void handlePurchase(@NonNull Purchase purchase) {
        if (purchase.getPurchaseState() != 1) {
            return;
        }
        // The saved flag, the state update and the notification run only when a callback is
        // registered. The acknowledgement below runs either way.
        if (this.callback != null) {
            this.callback.onPurchaseSucceeded();
            PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", true);
            SubscriptionUtils.updatePurchaseState(false);
            PTApp.getInstance().getBillingDataReceiver().notifySubscriptionPurchased();
        }
        acknowledgePurchase(purchase);
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public void onPurchasesUpdated(@Nullable BillingResult result, @Nullable List<Purchase> list) {
        if (result == null) {
            return;
        }
        if (result.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == 1) {
            if (this.callback != null) {
                this.callback.onPurchaseCanceled();
            }
        } else if (this.callback != null) {
            this.callback.onPurchaseFailed("onPurchasesUpdated() got unknown resultCode: " + result);
        }
    }

    /**
     * Ends the connection only when the client reports ready, then drops the callback so that late
     * results are ignored.
     */
    public void disconnect() {
        if (this.billingWrapper.isReady()) {
            this.billingWrapper.endConnection();
        }
        this.callback = null;
    }

    /**
     * Looks up details for the single sku and starts a purchase flow for each returned entry whose
     * sku matches by isSameString. A lookup that fails or finds no match ends without calling the
     * callback. The callback is stored before the lookup, so the purchase result reaches this
     * caller.
     */
    public void launchSubscription(final String sku, final String accountId, final SubscriptionCallback subscriptionCallback) {
        this.callback = subscriptionCallback;
        executeWhenConnected(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ArrayList arrayList = new ArrayList();
                arrayList.add(sku);
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(arrayList).setType("subs");
                GoogleBillingManager.this.billingWrapper.querySkuDetailsAsync(builder.build(), (result, list) -> {
                    if (result.getResponseCode() == 0 && list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            SkuDetails skuDetails = (SkuDetails) it.next();
                            if (StringUtils.isSameString(skuDetails.getSku(), sku)) {
                                GoogleBillingManager.this.launchBillingFlow(skuDetails, accountId);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same lookup as launchSubscription, but the flow replaces the subscription that
     * oldPurchaseToken identifies, with replacement mode 1.
     */
    public void launchSubscriptionWithOptions(@NonNull final String sku, @Nullable final String accountId, @NonNull final String oldPurchaseToken, SubscriptionCallback subscriptionCallback) {
        this.callback = subscriptionCallback;
        executeWhenConnected(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ArrayList arrayList = new ArrayList();
                arrayList.add(sku);
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(arrayList).setType("subs");
                GoogleBillingManager.this.billingWrapper.querySkuDetailsAsync(builder.build(), (result, list) -> {
                    if (result.getResponseCode() == 0 && list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            SkuDetails skuDetails = (SkuDetails) it.next();
                            if (StringUtils.isSameString(skuDetails.getSku(), sku)) {
                                // A null accountId is passed as an empty string rather than left
                                // unset.
                                BillingFlowParams params = BillingFlowParams.newBuilder()
                                        .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldPurchaseToken).setReplaceSkusProrationMode(1).build())
                                        .setObfuscatedAccountId(accountId == null ? "" : accountId)
                                        .setSkuDetails(skuDetails).build();
                                // The returned BillingResult is ignored. The purchase outcome
                                // arrives later through onPurchasesUpdated.
                                GoogleBillingManager.this.billingWrapper.launchBillingFlow((Activity) GoogleBillingManager.this.context, params);
                            }
                        }
                    }
                });
            }
        });
    }

    public Context getContext() {
        return this.context;
    }

    // Converts an ISO 8601 period such as "P1W3D" into days; returns -1 if it cannot be parsed.
    public int getPeriodDays(@NonNull SkuDetails skuDetails) {
        // Removes the first "P", then reads weeks before days. For example, "P1W3D" becomes
        // "1W3D": the weeks add 7, the remainder "W3D" gives 3, and the total is 10. "P5D" gives
        // 5. Units other than W and D add nothing, so a period with neither returns 0.
        String replaceFirst = skuDetails.getFreeTrialPeriod().replaceFirst("P", "");
        int i = 0;
        if (replaceFirst.contains("W")) {
            try {
                i = 0 + (Integer.parseInt(replaceFirst.substring(0, replaceFirst.indexOf("W"))) * 7);
                // Keeps the "W" at the front so that the day branch knows to parse the digits
                // after it.
                replaceFirst = replaceFirst.substring(replaceFirst.indexOf("W"));
            } catch (NumberFormatException unused) {
                return -1;
            }
        }
        if (replaceFirst.contains("D")) {
            try {
                if (replaceFirst.contains("W")) {
                    return i + Integer.parseInt(replaceFirst.substring(replaceFirst.indexOf("W") + 1, replaceFirst.indexOf("D")));
                }
                return i + Integer.parseInt(replaceFirst.substring(0, replaceFirst.indexOf("D")));
            } catch (NumberFormatException unused2) {
                return -1;
            }
        }
        return i;
    }

    /**
     * Each call starts a fresh connection attempt that carries its own runnable. If setup fails,
     * the runnable never runs and only the callback's onError reports it.
     */
    private void startServiceConnection(Runnable runnable) {
        this.billingWrapper.startConnection(new BillingClientStateListener() {
            @Override // com.android.billingclient.api.BillingClientStateListener
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == 0) {
                    GoogleBillingManager.this.connected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (GoogleBillingManager.this.callback != null) {
                    GoogleBillingManager.this.callback.onError("startServiceConnection() failed resultCode: " + result);
                }
            }

            @Override // com.android.billingclient.api.BillingClientStateListener
            public void onBillingServiceDisconnected() {
                GoogleBillingManager.this.connected = false;
            }
        });
    }

    // The price is reported in micro-units.
    public float getPriceAmount(@NonNull SkuDetails skuDetails) {
        // For example, 4,990,000 micros gives 4.99. Converting the long to float can lose
        // precision for very large amounts.
        return ((float) skuDetails.getPriceAmountMicros()) / 1000000.0f;
    }

    /**
     * Switches to the new context and checks existing subscriptions at once. The callback given
     * here receives only the restore result and is not stored in callback.
     */
    public void reinitialize(Context context, SubscriptionCallback subscriptionCallback) {
        this.context = context;
        restorePurchases(subscriptionCallback);
    }

    /**
     * Stores the callback, so it receives the inventory result and any later purchase updates.
     */
    public void queryInventory(Context context, @NonNull List<String> list, SubscriptionCallback subscriptionCallback) {
        this.context = context;
        this.callback = subscriptionCallback;
        querySkuDetails(list, subscriptionCallback);
    }

    /**
     * On code 0, the first purchase in state 1 triggers exactly one onPurchaseRestored call and
     * the loop stops. If no purchase qualifies, nothing is called. Code 6 also calls
     * onPurchaseRestored, and any other code reports nothing.
     */
    private void restorePurchases(final SubscriptionCallback subscriptionCallback) {
        executeWhenConnected(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PurchasesResponseListener listener = new PurchasesResponseListener() {
                    @Override // com.android.billingclient.api.PurchasesResponseListener
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                        if (result.getResponseCode() == 0 && list.size() > 0) {
                            for (Purchase purchase : list) {
                                if (purchase != null && purchase.getPurchaseState() == 1) {
                                    purchase.getSkus();
                                    SubscriptionCallback subscriptionCallback2 = subscriptionCallback;
                                    if (subscriptionCallback2 != null) {
                                        subscriptionCallback2.onPurchaseRestored();
                                        return;
                                    }
                                    return;
                                }
                            }
                        } else if (result.getResponseCode() == 6) {
                            SubscriptionCallback subscriptionCallback3 = subscriptionCallback;
                            if (subscriptionCallback3 != null) {
                                subscriptionCallback3.onPurchaseRestored();
                            }
                        }
                    }
                };
                GoogleBillingManager.this.billingWrapper.queryPurchases(listener);
            }
        });
    }

    /**
     * Purchases that are already acknowledged are skipped. The result of the request goes to
     * onAcknowledgePurchaseResponse.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            this.billingWrapper.acknowledgePurchase(params, this);
        }
    }

    /**
     * Sends all requested skus in one query of type "subs" and routes the outcome to
     * notifyInventory together with the callback captured here.
     */
    private void querySkuDetails(@NonNull final List<String> list, final SubscriptionCallback subscriptionCallback) {
        executeWhenConnected(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(list).setType("subs");
                GoogleBillingManager.this.billingWrapper.querySkuDetailsAsync(builder.build(), (result, skuDetailsList) -> GoogleBillingManager.this.notifyInventory(result, skuDetailsList, subscriptionCallback));
            }
        });
    }

    /**
     * Does nothing without a callback. On code 0 the list is passed on as received, which may be
     * null. Any other code becomes onError.
     */
    private void notifyInventory(@NonNull BillingResult result, List<SkuDetails> list, SubscriptionCallback subscriptionCallback) {
        if (subscriptionCallback == null) {
            return;
        }
        if (result.getResponseCode() == 0) {
            subscriptionCallback.onInventoryLoaded(list);
        } else {
            subscriptionCallback.onError("onQueryInventoryFinished() failed resultCode: " + result);
        }
    }

    /**
     * Builds the flow from the looked-up SkuDetails. The context must be an Activity at this
     * point.
     */
    void launchBillingFlow(@NonNull SkuDetails skuDetails, String accountId) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setObfuscatedAccountId(accountId == null ? "" : accountId).setSkuDetails(skuDetails).build();
        this.billingWrapper.launchBillingFlow((Activity) this.context, params);
    }

    /**
     * Nothing is queued: calls made before the first connection finishes each start a connection
     * of their own.
     */
    private void executeWhenConnected(@NonNull Runnable runnable) {
        if (this.connected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * java.util.Currency gives the symbol for the reported currency code, in the device's default
     * locale, so the text shown can vary with device settings.
     */
    public String getCurrencySymbol(@NonNull SkuDetails skuDetails) {
        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        return currency == null ? "" : currency.getSymbol();
    }
}
