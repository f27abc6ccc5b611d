/*
 * Drives the settings tab under Robolectric on a phone layout and on a large landscape layout, and
 * checks how each settings row opens its page. On a phone, the list sits directly in imContent,
 * and a row starts SimpleActivity with the page fragment's class named in an extra. On the large
 * layout, SettingsTabFragment hosts the list in its left container, and rows open dialogs in the
 * tab's child FragmentManager. ResultTarget is added as a right-pane page so that a closed
 * dialog's result can be read back by its request code. After each click, the tests idle the main
 * looper so that posted transactions and results have run before the asserts.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.SettingFragment;
import com.belrozo.videobox.fragment.SettingsFragmentFactory;
import com.belrozo.videobox.fragment.dialog2.DisplayNameDialogFragment;
import com.belrozo.videobox.fragment.dialog2.ZmNewSettingMeetingDialogFragment;
import com.belrozo.videobox.fragment.tablet.SettingsTabFragment;
import com.belrozo.videobox.fragment.tablet.NewSettingMeetingFragment;

import com.belrozo.videobox.billing.SubscriptionDetailActivity;
import com.belrozo.videobox.fragment.dialog2.SubscriptionSettingDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void phoneSettingsTabOpensMeetingSettingsPage() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabSettings).performClick();
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        assertTrue(list instanceof SettingFragment);
        // On the default layout the list is the tab's root fragment, and this assert requires its
        // back button to be INVISIBLE rather than merely present.
        assertEquals(View.INVISIBLE, list.requireView().findViewById(R.id.btnBack).getVisibility());

        list.requireView().findViewById(R.id.optionMeeting).performClick();
        // A phone row adds no fragment; it starts SimpleActivity instead. EXTRA_FRAGMENT_CLASS
        // carries the page's fully qualified class, so comparing it with getName() checks both the
        // host and the page.
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NewSettingMeetingFragment.class.getName(), page.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
    }

    /** Records the result a closed settings dialog routes back to it. */
    public static class ResultTarget extends Fragment {
        /**
         * These keep the request code and data of the last onActivityResult call. They stay 0 and
         * null until a result arrives, so the asserts fail if nothing was routed here.
         */
        int requestCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
        }
    }

    /**
     * The sw720dp landscape qualifiers select the large layout, where imContent holds a
     * SettingsTabFragment with left and right containers.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletSettingsTabRoutesDialogResultToItsTarget() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.tabSettings).performClick();
        // Idling the main looper lets the pending tab switch run before imContent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SettingsTabFragment tab = (SettingsTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        FragmentManager tabFm = tab.getChildFragmentManager();
        Fragment list = tabFm.findFragmentById(R.id.leftFragmentContainer);
        assertTrue(list instanceof SettingFragment);

        // A page open in the right pane waits for the display-name dialog's result.
        ResultTarget target = new ResultTarget();
        // The tag is the settings class name plus "#target", the same string later passed to
        // showDisplayNameDialog. commitNow makes the fragment findable in the tab's child manager
        // before the dialog is shown.
        tabFm.beginTransaction().add(R.id.rightFragmentContainer, target, SettingFragment.class.getName() + "#target").commitNow();
        // The request code 77 is the value that target.requestCode must read back after the close.
        DisplayNameDialogFragment.showDisplayNameDialog(tabFm, 77, SettingFragment.class.getName() + "#target");
        Fragment dialog = tabFm.findFragmentByTag(DisplayNameDialogFragment.FRAGMENT_TAG);
        dialog.requireView().findViewById(R.id.btnBack).performClick();
        // Pressing back posts the close result, and idling delivers it to ResultTarget with
        // route_action set to fragment_route_close_from_dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, target.requestCode);
        assertEquals("fragment_route_close_from_dialog", target.data.getStringExtra("route_action"));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletSettingsRowOpensDialogInTab() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.tabSettings).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SettingsTabFragment tab = (SettingsTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        Fragment list = tab.getChildFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        list.requireView().findViewById(R.id.optionMeeting).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // On the large layout the meeting row shows ZmNewSettingMeetingDialogFragment inside the
        // tab's child manager and starts no activity.
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag(ZmNewSettingMeetingDialogFragment.FRAGMENT_TAG));
    }

    @Test
    public void tabletSettingsListOpensRowsAsDialogs() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // The list is built with createFragment(true, false) and put straight into imContent
        // without the tab. The test checks that, built this way, it opens rows as dialogs even
        // though this test sets no large-screen qualifiers.
        Fragment list = SettingsFragmentFactory.createFragment(true, false);
        fm.beginTransaction().replace(R.id.imContent, list).commitNow();

        list.requireView().findViewById(R.id.optionMeeting).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fm.findFragmentByTag(ZmNewSettingMeetingDialogFragment.FRAGMENT_TAG));
        // Because no activity was started, the row opened only the dialog and did not also start
        // SimpleActivity.
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity() == null);
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void subscriptionRowOpensItsDialogAndUpgradeOpensThePlans() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.tabSettings).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SettingsTabFragment tab = (SettingsTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        Fragment list = tab.getChildFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        list.requireView().findViewById(R.id.optionSubscription).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The subscription row shows SubscriptionSettingDialogFragment under its TAG in the tab's
        // child manager, and its upgrade button must be VISIBLE to be pressed.
        Fragment page = tab.getChildFragmentManager().findFragmentByTag(SubscriptionSettingDialogFragment.TAG);
        View upgrade = page.requireView().findViewById(R.id.btnUpgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        upgrade.performClick();
        // The started intent is read from the application's shadow, which is where Robolectric
        // records activities started through the application context.
        Intent plans = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), plans.getComponent().getClassName());
    }
}
