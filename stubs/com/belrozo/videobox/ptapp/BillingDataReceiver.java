// Stand-in for the native main-app engine's billing sink: the app tells it that the account has
// bought a subscription, and it keeps that fact in memory.
package com.belrozo.videobox.ptapp;

public class BillingDataReceiver {
    private boolean subscriptionPurchased;

    public synchronized void notifySubscriptionPurchased() {
        subscriptionPurchased = true;
    }

    public synchronized boolean isSubscriptionPurchased() {
        return subscriptionPurchased;
    }
}
