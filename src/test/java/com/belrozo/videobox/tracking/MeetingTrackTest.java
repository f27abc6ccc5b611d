package com.belrozo.videobox.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.fragment.callroo.HostMeetingDialogFragment;
import com.belrozo.videobox.ptapp.MonitorLogService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Starting a meeting from the host dialog is reported to the meeting analytics with the camera choice. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTrackTest {

    @After
    public void endMeeting() {
        StandInMeeting.reset();
    }

    @Test
    public void instantMeetingStartIsTrackedWithTheCameraChoice() {
        StandInMeeting.reset();
        ZMActivity home = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        HostMeetingDialogFragment.show(fm);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("ZmHostMeetingDialogFragment_v2");
        ((CheckBox) dialog.requireView().findViewById(R.id.chkVideoOn)).setChecked(true);
        ((CheckBox) dialog.requireView().findViewById(R.id.chkUsePMI)).setChecked(false);
        int before = MonitorLogService.getTrackedEvents().size();

        dialog.requireView().findViewById(R.id.btnStart).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the meeting started", StandInMeeting.get().isInMeeting());
        List<TrackEvent> tracked = MonitorLogService.getTrackedEvents();
        assertEquals(before + 1, tracked.size());
        TrackEvent start = tracked.get(tracked.size() - 1);
        assertEquals("camera on", 0, start.getSub());
        assertTrue(start.getBoolParams().get(14));
        assertEquals("no personal meeting number", "", start.getStringParams().get(24));
    }
}
