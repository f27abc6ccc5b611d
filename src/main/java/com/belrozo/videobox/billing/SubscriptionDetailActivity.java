/*
 * Shows the monthly and annual plan choices with store prices and starts a purchase for the chosen
 * plan. onCreate hides the plan views, registers with PTUI and asks PTApp for the available
 * subscriptions. The answer comes back through onInAppSubscriptionUpdate, and loadSubscriptions
 * then maps billing cycles to SKU ids and queries the store inventory. The inventory results are
 * posted to the main thread, where the two price methods fill in the buttons and showDiscount
 * reveals them. A tap disables both buttons and launches the purchase; success queues a task that
 * shows a dialog, and every failure path ends in showErrorState. onDestroy disconnects billing,
 * drops pending posts and unregisters the listener.
 */
package com.belrozo.videobox.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.billing.google.GoogleBillingManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.IntentLauncher;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SubscriptionDetailActivity extends ZMActivity implements View.OnClickListener,
        PTUI.IInAppSubscriptionListener {

    private static final String TAG = "SubscriptionDetailActivity";

    /**
     * Intent extra key for the isUpgrade flag. launch writes it, and onCreate reads it back with
     * false as the default.
     */
    private static String FROM_MEETING_EXTRA = "FROM_MEETING_TAG";

    private GoogleBillingManager billingHelper;
    private TextView descriptionView;
    private Button monthlyButton;
    private Button annualButton;
    private Button discountButton;
    /**
     * Set by loadSubscriptions from the entry whose billing cycle is 1. The monthly price lookup
     * and monthly purchases both use this id.
     */
    private String monthlySkuId = "";
    /**
     * Set by loadSubscriptions from the entry whose billing cycle is 12, and used the same way for
     * the annual plan.
     */
    private String annualSkuId = "";
    /**
     * Only changes which title and message showSuccessDialog uses.
     */
    private boolean isUpgrade = false;
    /**
     * Stays null until the inventory callback stores it, and is then passed to every
     * launchSubscription call.
     */
    private String obfuscatedAccountId;
    //this handler exists to handle callbacks from google.
    //to ensure all ui results are conducted on main looper
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the activity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * required. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of
     * stacking a second one.
     */
    public static void launch(boolean isUpgrade) {
        Intent subscriptionDetailIntent = new Intent(VideoBoxApplication.getInstance(), SubscriptionDetailActivity.class);
        subscriptionDetailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        subscriptionDetailIntent.putExtra(FROM_MEETING_EXTRA, isUpgrade);
        IntentLauncher.startActivity(VideoBoxApplication.getInstance(), subscriptionDetailIntent);
    }

    /**
     * Hides the plan buttons, spinner and description and shows only the error message, so the
     * close button is the only way out. Unmatched SKUs, empty billing data, inventory errors and
     * failed purchases all end here.
     */
    private void showErrorState() {
        setPlanViewsVisible(false);
        setViewVisibility(findViewById(R.id.progressBarLoading), false);
        setViewVisibility(findViewById(R.id.txtDescription), false);
        setViewVisibility(findViewById(R.id.txtErrorMsg), true);
    }

    /**
     * The dialog is not shown straight from the purchase callback. Instead a named task goes to
     * the activity's event task manager, and the dialog appears only when that task runs with an
     * element that is this activity; any other element just logs a warning.
     */
    private void listenForSubscriptionSuccess() {
        getNonNullEventTaskManagerOrThrowException().postNamedTask("sinkBillingSubscriptionSuccess",
                new EventTask("sinkBillingSubscriptionSuccess") {
                    @Override
                    public void run(@NonNull EventData element) {
                        if (element instanceof SubscriptionDetailActivity) {
                            showSuccessDialog();
                        } else {
                            WrongThreadReporter.logWarning("onBillingSubscriptionExpired");
                        }
                    }
                });
    }

    /**
     * The two branches differ only in title and message. Both dialogs are non-cancelable, so the
     * only way out is OK, which finishes the activity.
     */
    private void showSuccessDialog() {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this);
        if (isUpgrade) {
            builder.setTitle(R.string.zm_inapp_subscription_upgrade_success_title_287870);
            builder.setMessage(R.string.zm_inapp_subscription_upgrade_success_desc_287870);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            Dialog confirmDialog = builder.create();
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        } else {
            builder.setTitle(R.string.zm_subscription_success_dialog_title_287238);
            builder.setMessage(R.string.zm_subscription_success_dialog_message_287238);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            Dialog confirmDialog = builder.create();
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        }
    }

    /**
     * Builds the accessibility text for the annual button from the label, then the free-trial text
     * (only when that view is visible), then the price, then the discount text. It reads the views
     * as they are now, so it must run after the prices and discount are set, which is why
     * showDiscount calls it last.
     */
    private void updateAnnualContentDescription() {
        if (annualButton == null) {
            return;
        }
        StringBuilder contentDescription = new StringBuilder();
        contentDescription.append(getString(R.string.zm_subscription_manage_plan_billing_annual_287238)).append(" ");
        TextView freeTrialView = findViewById(R.id.btnProAnnualFreeTrial);
        TextView priceView = findViewById(R.id.btnProAnnualPrice);
        if (freeTrialView != null && priceView != null) {
            if (freeTrialView.getVisibility() == View.VISIBLE) {
                contentDescription.append(freeTrialView.getText()).append(" ");
            }
            contentDescription.append(priceView.getText()).append(" ");
        }

        if (discountButton != null) {
            contentDescription.append(discountButton.getText()).append(" ");
        }
        annualButton.setContentDescription(contentDescription.toString());
    }

    /**
     * Same as the annual version, but without a discount part.
     */
    private void updateMonthlyContentDescription() {
        if (monthlyButton == null) {
            return;
        }
        StringBuilder contentDescription = new StringBuilder();
        contentDescription.append(getString(R.string.zm_subscription_manage_plan_billing_monthly_287238)).append(" ");
        TextView freeTrialView = findViewById(R.id.btnProMonthlyFreeTrial);
        TextView priceView = findViewById(R.id.btnProMonthlyPrice);
        if (freeTrialView != null && priceView != null) {
            if (freeTrialView.getVisibility() == View.VISIBLE) {
                contentDescription.append(freeTrialView.getText()).append(" ");
            }
            contentDescription.append(priceView.getText()).append(" ");
        }
        monthlyButton.setContentDescription(contentDescription.toString());
    }

    @Override
    public void onClick(@NonNull View v) {
        int viewId = v.getId();
        // Close finishes the activity. Either plan button starts a purchase, and any other view id
        // is ignored.
        if (viewId == R.id.btnClose) {
            finish();
        } else if (viewId == R.id.btnProMonthly || viewId == R.id.btnProAnnual) {
            // Both buttons are disabled before the purchase starts so a second tap cannot launch a
            // second purchase. onPurchaseCanceled enables them again.
            if (monthlyButton != null) {
                monthlyButton.setEnabled(false);
            }
            if (annualButton != null) {
                annualButton.setEnabled(false);
            }
            if (billingHelper != null) {
                String subscriptionSkuId;
                // The annual button buys annualSkuId, and anything else that reaches here (the
                // monthly button) buys monthlySkuId.
                subscriptionSkuId = viewId == R.id.btnProAnnual ? annualSkuId : monthlySkuId;
                // Cancel re-enables the buttons so the user can choose again. Failure switches to
                // the error screen with the buttons hidden. Success only queues the task that
                // shows the success dialog.
                billingHelper.launchSubscription(subscriptionSkuId, obfuscatedAccountId, new SubscriptionCallback() {
                    @Override
                    public void onPurchaseCanceled() {
                        monthlyButton.setEnabled(true);
                        annualButton.setEnabled(true);
                    }

                    @Override
                    public void onPurchaseFailed(String message) {
                        showErrorState();
                    }

                    @Override
                    public void onPurchaseSucceeded() {
                        listenForSubscriptionSuccess();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before billingHelper is created, so onDestroy's null check skips the disconnect
        // for this early exit.
        if (SubscriptionUtils.shouldHideSubscriptionDetail()) {
            finish();
            return;
        }
        billingHelper = new GoogleBillingManager(this);
        setContentView(R.layout.zm_subscription_detail);
        ImageView buttonClose = findViewById(R.id.btnClose);
        monthlyButton = findViewById(R.id.btnProMonthly);
        annualButton = findViewById(R.id.btnProAnnual);
        discountButton = findViewById(R.id.btnDiscount);
        descriptionView = findViewById(R.id.txtDescription);
        // The plans stay hidden until prices arrive; showDiscount is what reveals them.
        setPlanViewsVisible(false);
        if (buttonClose != null) {
            buttonClose.setOnClickListener(this);
        }

        if (monthlyButton != null) {
            monthlyButton.setOnClickListener(this);
        }
        if (annualButton != null) {
            annualButton.setOnClickListener(this);
        }

        // Registering before the request ensures the resulting update reaches
        // onInAppSubscriptionUpdate.
        PTUI.getInstance().addInAppSubscriptionListener(this);
        PTApp.getInstance().getInAppSubscriptions();

        Intent intent = getIntent();
        if (intent != null) {
            isUpgrade = intent.getBooleanExtra(FROM_MEETING_EXTRA, false);
        }
    }


    @Override
    public void onDestroy() {
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        // Drops inventory results still queued on mainHandler, so none of them touch views after
        // the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        PTUI.getInstance().removeInAppSubscriptionListener(this);
        super.onDestroy();
    }

    @Override
    public void onInAppBillingPushNotification(PTAppProtos.InAppBillingPush notify) {
        //no-op
    }

    @Override
    public void onInAppSubscriptionUpdate(PTAppProtos.InAppBilling inAppBilling) {
        // A null update is ignored, which leaves the screen in its current loading state.
        if (inAppBilling == null) {
            return;
        }

        loadSubscriptions(inAppBilling);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives the annual button initial focus each time the screen resumes, for keyboard and
        // accessibility navigation.
        if (annualButton != null) {
            annualButton.requestFocus();
        }
    }

    /**
     * Returns the monthly price so the discount can be computed. It returns 0 without showing an
     * error when details or billingHelper is null. It returns 0 and shows the error state when no
     * entry matches monthlySkuId.
     */
    private float updateMonthlyPrices(@Nullable List<SkuDetails> details) {
        float basePriceFlt = 0F;
        if (details == null || billingHelper == null) {
            return basePriceFlt;
        }

        String currencySymbol;
        int maxFreeTrialPeriodDays;
        for (SkuDetails skuDetails : details) {
            String skuDetailsId = skuDetails.getSku();
            if (skuDetailsId.equals(monthlySkuId)) {
                basePriceFlt = billingHelper.getPriceAmount(skuDetails);
                currencySymbol = billingHelper.getCurrencySymbol(skuDetails);
                maxFreeTrialPeriodDays = billingHelper.getPeriodDays(skuDetails);
                // Groups thousands and forces at least two decimals, for example 1234.5 becomes
                // "1,234.50" and 9.99 stays "9.99", using the default locale's separators.
                NumberFormat formatter = new DecimalFormat("###,###,###.##");
                formatter.setMinimumFractionDigits(2);
                TextView monthlyFreeTrialView = findViewById(R.id.btnProMonthlyFreeTrial);
                TextView monthlyPriceView = findViewById(R.id.btnProMonthlyPrice);
                if (monthlyFreeTrialView != null && monthlyPriceView != null) {
                    setViewVisibility(findViewById(R.id.txtDescription), true);
                    // Zero or negative trial days hide the trial line and use the plain price
                    // string. Otherwise the trial days are shown and the price uses the "then"
                    // string.
                    if (maxFreeTrialPeriodDays <= 0) {
                        monthlyFreeTrialView.setVisibility(View.GONE);
                        monthlyPriceView.setText(getString(R.string.zm_subscription_btn_pro_monthly_287238,
                                currencySymbol, formatter.format(basePriceFlt)));
                    } else {
                        monthlyFreeTrialView.setVisibility(View.VISIBLE);
                        monthlyFreeTrialView.setText(getString(R.string.zm_subscription_free_trial_287238,
                                maxFreeTrialPeriodDays));
                        monthlyPriceView.setText(getString(R.string.zm_subscription_btn_pro_monthly_then_287238,
                                currencySymbol, formatter.format(basePriceFlt)));
                    }
                }
                // Stops at the first matching entry, so later entries with the same SKU are
                // ignored.
                return basePriceFlt;
            }
        }

        //If we didn't find a matching skuDetail here.
        //return an error state to user. Otherwise they're unable to proceed.
        showErrorState();

        return basePriceFlt;
    }

    /**
     * Mirrors updateMonthlyPrices for annualSkuId, and also sets the description text once a match
     * is found.
     */
    private float updateAnnualPrices(List<SkuDetails> details) {
        float basePriceFlt = 0F;
        if (details == null || billingHelper == null) {
            return basePriceFlt;
        }
        String currencySymbol;
        int maxFreeTrialPeriodDays;
        for (SkuDetails skuDetails : details) {
            String skuDetailsId = skuDetails.getSku();
            if (skuDetailsId.equals(annualSkuId)) {
                basePriceFlt = billingHelper.getPriceAmount(skuDetails);
                currencySymbol = billingHelper.getCurrencySymbol(skuDetails);
                maxFreeTrialPeriodDays = billingHelper.getPeriodDays(skuDetails);
                NumberFormat formatter = new DecimalFormat("###,###,###.##");
                formatter.setMinimumFractionDigits(2);
                TextView annualFreeTrialView = findViewById(R.id.btnProAnnualFreeTrial);
                TextView annualPriceView = findViewById(R.id.btnProAnnualPrice);
                if (annualFreeTrialView != null && annualPriceView != null) {
                    setViewVisibility(findViewById(R.id.txtDescription), true);
                    if (maxFreeTrialPeriodDays <= 0) {
                        annualFreeTrialView.setVisibility(View.GONE);
                        annualPriceView.setText(
                                getString(R.string.zm_subscription_btn_pro_annual_287238,
                                        currencySymbol, formatter.format(basePriceFlt)));
                        annualPriceView.setText(
                                getString(R.string.zm_subscription_btn_pro_annual_287238,
                                        currencySymbol, formatter.format(basePriceFlt)));
                    } else {
                        annualFreeTrialView.setVisibility(View.VISIBLE);
                        annualFreeTrialView.setText(getString(R.string.zm_subscription_free_trial_287238,
                                maxFreeTrialPeriodDays));
                        annualPriceView.setText(
                                getString(R.string.zm_subscription_btn_pro_annual_then_287238,
                                        currencySymbol, formatter.format(basePriceFlt)));
                    }

                    if (descriptionView != null) {
                        descriptionView.setText(getString(R.string.zm_subscription_description_287238));
                    }
                }
                return basePriceFlt;
            }
        }

        //If we didn't find a matching skuDetail here.
        //return an error state to user. Otherwise they're unable to proceed.
        showErrorState();

        return basePriceFlt;
    }

    /**
     * Shows the discount of the annual plan against the monthly plan and reveals the plan views.
     *
     * @param basePrice  The price of the monthly subscription
     * @param annualCost The price of the annual subscription
     */
    private void showDiscount(float basePrice, float annualCost) {
        // The percentage comes from SubscriptionUtils.getDiscountPercentage with "%" appended, for
        // example 17 becomes "17%".
        if (discountButton != null) {
            discountButton.setText(getString(R.string.zm_subscription_btn_pro_discount_287238,
                    SubscriptionUtils.getDiscountPercentage(basePrice, annualCost) + "%"));
        }
        // The plans are revealed and the spinner hidden only now, after both prices are set. The
        // content descriptions come last because they read the final texts and trial visibility.
        setPlanViewsVisible(true);
        setViewVisibility(findViewById(R.id.progressBarLoading), false);
        updateAnnualContentDescription();
        updateMonthlyContentDescription();
    }

    /**
     * Ignores a null view. Hidden means GONE rather than INVISIBLE, so hidden views take up no
     * layout space.
     */
    private void setViewVisibility(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * An empty or missing subscription list, or an empty account id, goes straight to the error
     * state and no store query is made.
     */
    private void loadSubscriptions(PTAppProtos.InAppBilling billing) {
        if (billing == null
                || billing.getAvailableSubscriptionList() == null
                || billing.getAvailableSubscriptionList().isEmpty()
                || StringUtils.isEmptyOrNull(billing.getObfuscatedAccountId())) {
            showErrorState();
            return;
        }

        // Every subscription id is queried, but only cycle 1 becomes monthly and cycle 12 becomes
        // annual. If two entries share a cycle, the later one overwrites the earlier SKU id.
        ArrayList<String> ids = new ArrayList<>();
        for (PTAppProtos.InAppSubscription inAppSubscription : billing.getAvailableSubscriptionList()) {
            int billingCycle = inAppSubscription.getBillingCycle();
            if (billingCycle == 1) {
                monthlySkuId = inAppSubscription.getSubscriptionId();
            } else if (billingCycle == 12) {
                annualSkuId = inAppSubscription.getSubscriptionId();
            }
            ids.add(inAppSubscription.getSubscriptionId());
        }

        if (billingHelper != null) {
            billingHelper.queryInventory(this, ids, new SubscriptionCallback() {
                @Override
                public void onInventoryLoaded(List<SkuDetails> details) {
                    // The callback's thread is not assumed, so the view work is posted to the main
                    // looper. Java evaluates arguments left to right, so updateMonthlyPrices runs
                    // before updateAnnualPrices.
                    mainHandler.post(() -> showDiscount(updateMonthlyPrices(details), updateAnnualPrices(details)));
                    obfuscatedAccountId = billing.getObfuscatedAccountId();
                }

                @Override
                public void onError(String message) {
                    // Errors are also moved to the main looper before the error state is shown.
                    mainHandler.post(SubscriptionDetailActivity.this::showErrorState);
                }
            });
        }

    }

    /**
     * Toggles the plan buttons, labels, trial and price texts and the discount badge together; the
     * spinner, description and error message are handled separately.
     */
    private void setPlanViewsVisible(boolean visible) {
        setViewVisibility(findViewById(R.id.btnProMonthly), visible);
        setViewVisibility(findViewById(R.id.txtMonthly), visible);
        setViewVisibility(findViewById(R.id.btnProMonthlyFreeTrial), visible);
        setViewVisibility(findViewById(R.id.btnProMonthlyPrice), visible);
        setViewVisibility(findViewById(R.id.btnProAnnual), visible);
        setViewVisibility(findViewById(R.id.txtAnnual), visible);
        setViewVisibility(findViewById(R.id.btnProAnnualFreeTrial), visible);
        setViewVisibility(findViewById(R.id.btnProAnnualPrice), visible);
        setViewVisibility(findViewById(R.id.btnDiscount), visible);
    }
}
