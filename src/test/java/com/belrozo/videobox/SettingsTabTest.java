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
import com.belrozo.videobox.fragment.dialog2.ZmNewSettingMeetingDialogFragment;
import com.belrozo.videobox.fragment.tablet.NewSettingMeetingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void phoneSettingsTabOpensMeetingSettingsPage() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabSettings).performClick();
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        assertTrue(list instanceof SettingFragment);
        assertEquals(View.INVISIBLE, list.requireView().findViewById(R.id.btnBack).getVisibility());

        list.requireView().findViewById(R.id.optionMeeting).performClick();
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NewSettingMeetingFragment.class.getName(), page.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void tabletSettingsListOpensRowsAsDialogs() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment list = SettingsFragmentFactory.createFragment(true, false);
        fm.beginTransaction().replace(R.id.imContent, list).commitNow();

        list.requireView().findViewById(R.id.optionMeeting).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fm.findFragmentByTag(ZmNewSettingMeetingDialogFragment.FRAGMENT_TAG));
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity() == null);
    }
}
