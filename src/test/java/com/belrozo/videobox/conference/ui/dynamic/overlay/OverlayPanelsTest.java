package com.belrozo.videobox.conference.ui.dynamic.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The panels over the meeting screen's content (device test, companion mode, far-end camera control). */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZMActivity activity;
    private ViewGroup container;

    @Before
    public void prepareMeeting() {
        meeting = StandInMeeting.get();
    }

    /** Starts a meeting from home and opens its screen; the panels show over its content. */
    private void openMeetingScreen() {
        activity = screens.openMeeting();
        container = activity.findViewById(R.id.mainContentConstraintLayout);
    }

    @After
    public void endDeviceTest() {
        ConfDataHelper.getInstance().setDeviceTestMode(false);
    }

    private ConfLiveDataMgr liveData() {
        return ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataMgr();
    }

    @Test
    public void deviceTestModeShowsItsBanner() {
        ConfDataHelper.getInstance().setDeviceTestMode(true);
        openMeetingScreen();
        assertNotNull(container.findViewById(R.id.dynamicViewTestDevice));
    }

    @Test
    public void companionModeShowsTheTopicUntilLeft() {
        meeting.setOn("isInVideoCompanionMode", true);
        openMeetingScreen();
        liveData().getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED).setValue(ZmConfViewMode.CONF_VIEW);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.dynamicTopic));
        TextView topic = container.findViewById(R.id.txtTopic);
        assertEquals(meeting.getTopic(), topic.getText().toString());

        liveData().getLiveData(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE).setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findViewById(R.id.dynamicTopic));
    }

    @Test
    public void cameraControlPanelFollowsTheFeccState() {
        openMeetingScreen();
        ToggleStateInfo2 state = new ToggleStateInfo2();
        state.setEnabled(true);
        state.setActive(false);
        liveData().getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI).setValue(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, container.findViewById(R.id.pieView).getVisibility());

        ToggleStateInfo2 off = new ToggleStateInfo2();
        off.setEnabled(false);
        liveData().getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI).setValue(off);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findViewById(R.id.dynamicFecc));
    }
}
