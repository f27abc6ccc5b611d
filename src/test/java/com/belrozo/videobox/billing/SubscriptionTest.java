/*
 * Drives the subscription screen through StoreBillingClient and PreferenceUtil. Each test starts
 * authorized with no purchases, opens SubscriptionDetailActivity through its launch method, and
 * then inspects three things: the plan buttons, the purchased flag stored in preferences, and
 * SubscriptionUtils.shouldHideSubscriptionDetail. payNextPurchase makes the next purchase flow
 * paid; without it a flow ends unpaid. The last test reaches the same screen from
 * ZmShowUpgradeDlgAction's dialog and checks the intent's extra and the host finishing.
 */
package com.belrozo.videobox.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.billing.google.StoreBillingClient;
import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The subscription screen: the store lists the monthly and annual plans with their prices; a
 * purchase flow that ends unpaid keeps Pro locked; a paid one unlocks it once.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Application app;

    @Before
    public void start() {
        // Purchases are cleared before the app starts, so a paid flow from an earlier test cannot
        // count. After updatePurchaseState the stored flag is forced to false, so every test
        // begins with Pro locked.
        StoreBillingClient.clearPurchases();
        Activity launcher = AppStartHelper.startAuthorized();
        app = launcher.getApplication();
        // PreferenceUtil is initialized with the application before any of its reads or writes
        // below.
        PreferenceUtil.initialize(app);
        SubscriptionUtils.updatePurchaseState(true);
        PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", false);
    }

    /**
     * launch only queues an intent. This method takes that intent from the app's queue and checks
     * that it targets the screen. It then builds the activity from that same intent, so its extras
     * reach the screen. Idling afterwards runs the work the screen posted while starting.
     */
    private SubscriptionDetailActivity openScreen(boolean upgrade) {
        SubscriptionDetailActivity.launch(upgrade);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionDetailActivity screen = Robolectric.buildActivity(SubscriptionDetailActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Finds the view by id and casts it to TextView. A view of another type throws
     * ClassCastException, and a missing id throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPlansAndUnpaidAnswerKeepsProLocked() {
        SubscriptionDetailActivity screen = openScreen(false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnProMonthly).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnProAnnual).getVisibility());
        assertEquals("$14.99 / month", text(screen, R.id.btnProMonthlyPrice));
        assertEquals("$149.90 / year", text(screen, R.id.btnProAnnualPrice));
        // 14.99 x 12 = 179.88 a year. 149.90 is 16.7% below that, which the screen shows as Save
        // 17%.
        assertEquals("Save 17%", text(screen, R.id.btnDiscount));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarLoading).getVisibility());

        Button monthly = screen.findViewById(R.id.btnProMonthly);
        monthly.performClick();
        // The unpaid flow runs to its end during this idle. Afterwards both plan buttons must be
        // enabled again, neither the stored flag nor the hide check may turn on, and the screen
        // stays open.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the buttons come back after an unpaid flow", monthly.isEnabled());
        assertTrue(((Button) screen.findViewById(R.id.btnProAnnual)).isEnabled());
        assertFalse(PreferenceUtil.readBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", false));
        assertFalse(SubscriptionUtils.shouldHideSubscriptionDetail());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paidPurchaseUnlocksProAndTheScreenIsNotOfferedAgain() {
        SubscriptionDetailActivity screen = openScreen(false);
        // The paid outcome is arranged before the click, because the purchase flow starts on the
        // click.
        StoreBillingClient.payNextPurchase(StoreBillingClient.ANNUAL_PLAN);
        screen.findViewById(R.id.btnProAnnual).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceUtil.readBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", false));
        assertTrue(SubscriptionUtils.shouldHideSubscriptionDetail());
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotNull(success);
        assertTrue(success.isShowing());
        ((AlertDialog) success).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog's positive button is clicked first; this idle runs its handling,
        // after which the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // A second opening after the purchase must finish straight away, since the hide check now
        // returns true.
        SubscriptionDetailActivity again = openScreen(false);
        assertTrue("nothing left to offer", again.isFinishing());
    }

    @Test
    public void upgradeDialogActionOpensTheUpgradeScreenAndClosesItsHost() {
        // A bare ZMActivity hosts the upgrade dialog.
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        new ZmShowUpgradeDlgAction().perform(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button starts the subscription screen with FROM_MEETING_TAG set to true and
        // finishes the host.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("FROM_MEETING_TAG", false));
        assertTrue(host.isFinishing());
    }
}
