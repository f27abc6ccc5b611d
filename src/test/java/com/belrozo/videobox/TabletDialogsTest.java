/*
 * Checks the route dialogs on the large landscape layout. Each dialog is shown in a
 * FragmentManager under a fixed tag, and closing it with Back posts a fragment result under the
 * route key of the tab it belongs to, carrying route_action, route_target_classname and
 * route_request_code. Listeners are registered on the activity's manager before any dialog is
 * shown, and each captures the posted Bundle into a one-element array. On the default layout, the
 * same RouteBaseDialogFragment hosted as a page in SimpleActivity is not a dialog, and Back
 * finishes its host instead.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.fragment.RouteBaseDialogFragment;
import com.belrozo.videobox.fragment.dialog2.DisplayNameDialogFragment;
import com.belrozo.videobox.fragment.dialog2.ZmNewSettingMeetingDialogFragment;
import com.belrozo.videobox.fragment.dialog.ClassificationLevelDialogFragment;
import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class TabletDialogsTest {

    /**
     * Runs the queued main-looper work so that dismissals and fragment results posted by a click
     * are delivered before the asserts.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsDialogBackPostsCloseResultToSettingsRoute() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // A one-element array lets the lambda store the result, because a captured local must be
        // effectively final.
        final Bundle[] posted = new Bundle[1];
        // With home as the lifecycle owner, the listener is called only while home is at least
        // STARTED, and setup() has already taken it to RESUMED.
        fm.setFragmentResultListener("tablet_settings_fragment_route", home, (key, result) -> posted[0] = result);

        DisplayNameDialogFragment.showDisplayNameDialog(fm, 12, "target.Page");
        DisplayNameDialogFragment dialog = (DisplayNameDialogFragment) fm.findFragmentByTag(DisplayNameDialogFragment.FRAGMENT_TAG);
        // On the large layout the fragment is shown as a real dialog.
        assertTrue(dialog.getShowsDialog());
        assertTrue(dialog.getDialog().isShowing());

        dialog.requireView().findViewById(R.id.btnBack).performClick();
        idle();
        // Back posts a Bundle with close as the action, echoing the target class name and request
        // code given to showDisplayNameDialog, and it removes the dialog from the manager.
        assertNotNull(posted[0]);
        assertEquals("fragment_route_close_from_dialog", posted[0].getString("route_action"));
        assertEquals("target.Page", posted[0].getString("route_target_classname"));
        assertEquals(12, posted[0].getInt("route_request_code"));
        assertNull(fm.findFragmentByTag(DisplayNameDialogFragment.FRAGMENT_TAG));
    }

    @Test
    public void secondShowUnderSameTagIsRefused() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        DisplayNameDialogFragment.showDisplayNameDialog(fm, 1, "a");
        DisplayNameDialogFragment.showDisplayNameDialog(fm, 2, "b");
        DisplayNameDialogFragment shown = (DisplayNameDialogFragment) fm.findFragmentByTag(DisplayNameDialogFragment.FRAGMENT_TAG);
        assertEquals(1, shown.requireArguments().getInt("route_request_code"));
    }

    @Test
    public void contactsDialogPostsOnlyUnderContactsRoute() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        final Bundle[] contacts = new Bundle[1];
        final Bundle[] chats = new Bundle[1];
        // Listening on both route keys shows that the contacts dialog posts under its own key and
        // that nothing reaches the chats key.
        fm.setFragmentResultListener("tablet_contacts_fragment_route", home, (key, result) -> contacts[0] = result);
        fm.setFragmentResultListener("tablet_chats_fragment_route", home, (key, result) -> chats[0] = result);
        // The last argument, 5, is the request code that the contacts listener reads back.
        ClassificationLevelDialogFragment.show(fm, "target.Contacts", 1, null, 5);
        // The dialog is found under the tag ZMDialogFragment.
        fm.findFragmentByTag("ZMDialogFragment").requireView().findViewById(R.id.btnBack).performClick();
        idle();
        assertEquals(5, contacts[0].getInt("route_request_code"));
        assertNull(chats[0]);
    }

    @Test
    public void meetingSettingsDialogHidesDriveModeAndTogglesSwitches() {
        // Drive mode is stored as enabled first. Opening the dialog hides the drive-mode row, and
        // the stored value then reads false even when true is the default.
        PreferenceUtil.saveBooleanValue("drive_mode_enabled", true);
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        ZmNewSettingMeetingDialogFragment.showNewSettingMeetingDialog(fm);
        ZmNewSettingMeetingDialogFragment dialog = (ZmNewSettingMeetingDialogFragment) fm.findFragmentByTag(ZmNewSettingMeetingDialogFragment.FRAGMENT_TAG);
        View view = dialog.requireView();
        assertEquals(View.GONE, view.findViewById(R.id.optionDriveMode).getVisibility());
        assertFalse(PreferenceUtil.readBooleanValue("drive_mode_enabled", true));

        // Auto-connect audio starts checked, and each click followed by idle() flips it, so two
        // clicks return it to checked.
        CheckBox audio = view.findViewById(R.id.chkAutoConnectAudio);
        assertTrue(audio.isChecked());
        audio.performClick();
        idle();
        assertFalse(audio.isChecked());
        audio.performClick();
        idle();
        assertTrue(audio.isChecked());
    }

    @Test
    @Config(qualifiers = "")
    public void phoneFormBackClosesItsHost() {
        Bundle args = new Bundle();
        args.putInt("route_request_code", 3);
        // The intent names the fragment class in EXTRA_FRAGMENT_CLASS and its arguments in
        // EXTRA_FRAGMENT_ARGS. The lookup below expects SimpleActivity to add that fragment under
        // its class name as the tag.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, RouteBaseDialogFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        RouteBaseDialogFragment page = (RouteBaseDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(RouteBaseDialogFragment.class.getName());
        // Hosted as a page, the fragment is not shown as a dialog, and Back finishes
        // SimpleActivity.
        assertFalse(page.getShowsDialog());
        page.requireView().findViewById(R.id.btnBack).performClick();
        idle();
        assertTrue(host.isFinishing());
    }
}
