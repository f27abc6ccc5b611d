/*
 * Keeps one boolean preference that says whether the plans are still offered. updatePurchaseState
 * writes it and shouldHideSubscriptionDetail reads it. Two helpers for the subscription screens
 * are added: the annual plan's discount and a builder for the upgrade dialog.
 */
package com.belrozo.videobox.billing;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The in-app subscription's state and the upgrade dialog that leads to the subscription screen.
 */
public final class SubscriptionUtils {
    /** False once a subscription is bought: the plans are no longer offered. */
    private static final String KEY_PURCHASE_OPEN = "IS_IN_APP_SUBSCRIPTION_PURCHASE_OPEN";

    private SubscriptionUtils() {
    }

    /** Records whether the plans are still offered to this user. */
    public static void updatePurchaseState(boolean purchaseOpen) {
        PreferenceUtil.saveBooleanValue(KEY_PURCHASE_OPEN, purchaseOpen);
    }

    /** The subscription screen has nothing to offer once a subscription is bought. */
    public static boolean shouldHideSubscriptionDetail() {
        // The default is true, so a user with nothing stored still sees the plans. Only a stored
        // false hides them.
        return !PreferenceUtil.readBooleanValue(KEY_PURCHASE_OPEN, true);
    }

    /** Whole percent saved by the annual plan against twelve monthly payments. */
    public static int getDiscountPercentage(float monthlyPrice, float annualPrice) {
        float twelveMonths = monthlyPrice * 12;
        // Example: monthly 10 and annual 96 give twelveMonths 120, and 96/120 = 0.8, so the result
        // is round((1 - 0.8) * 100) = 20. Zero or negative prices, or an annual price that is not
        // below twelve months, return 0. This also keeps the division from ever running on a zero
        // twelveMonths.
        if (twelveMonths <= 0 || annualPrice <= 0 || annualPrice >= twelveMonths) {
            return 0;
        }
        return Math.round((1 - annualPrice / twelveMonths) * 100);
    }

    /**
     * The upgrade dialog: Upgrade opens the subscription screen in its upgrade wording.
     *
     * @param messageRes the message to show, or 0 for the plain upgrade message
     */
    @NonNull
    public static ZMAlertDialog.Builder getUpgradeDialogBuilder(@NonNull Activity activity, int messageRes) {
        // The builder is returned without being shown, so the caller can adjust it and decides
        // when to show it. Cancel is given no listener of its own.
        return new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_subscription_upgrade_title)
                .setMessage(messageRes != 0 ? messageRes : R.string.zm_subscription_upgrade_msg)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_subscription_btn_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // true selects the upgrade wording, the same value the settings page's
                        // Upgrade button passes.
                        SubscriptionDetailActivity.launch(true);
                    }
                });
    }
}
