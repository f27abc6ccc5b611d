package com.belrozo.videobox.billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Answers of the billing manager to a screen. A screen overrides only the answers it waits for.
 */
public interface SubscriptionCallback {
    /** The store's details of the asked plans arrived. */
    default void onInventoryLoaded(@Nullable List<SkuDetails> details) {
    }

    /** The store could not be reached or did not answer the query. */
    default void onError(String message) {
    }

    /** A purchase went through and is paid. */
    default void onPurchaseSucceeded() {
    }

    /** The purchase flow ended without payment. */
    default void onPurchaseCanceled() {
    }

    /** The purchase flow ended with an error. */
    default void onPurchaseFailed(String message) {
    }

    /** A paid subscription was found in the store's records. */
    default void onPurchaseRestored() {
    }
}
