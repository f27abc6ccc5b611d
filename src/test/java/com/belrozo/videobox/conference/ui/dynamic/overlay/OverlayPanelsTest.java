package com.belrozo.videobox.conference.ui.dynamic.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The overlay panels over the meeting's content (device test, companion mode, far-end camera control). */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelsTest {
    private StandInMeeting meeting;
    private ZMActivity activity;
    private ConstraintLayout container;

    @Before
    public void joinMeeting() {
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(555000111L, "Planning", "", "Alice");
        meeting.join();
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        container = new ConstraintLayout(activity);
        activity.setContentView(container);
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
        new DynamicContentContainer().bindToView(container);
        assertNotNull(container.findViewById(R.id.dynamicViewTestDevice));
    }

    @Test
    public void companionModeShowsTheTopicUntilLeft() {
        meeting.setOn("isInVideoCompanionMode", true);
        new DynamicContentContainer().bindToView(container);
        liveData().getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED).setValue(ZmConfViewMode.CONF_VIEW);
        shadowOf(Looper.getMainLooper()).idle();
        TextView topic = container.findViewById(R.id.txtTopic);
        assertEquals("Planning", topic.getText().toString());

        liveData().getLiveData(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE).setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findViewById(R.id.dynamicTopic));
    }

    @Test
    public void cameraControlPanelFollowsTheFeccState() {
        new DynamicContentContainer().bindToView(container);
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
