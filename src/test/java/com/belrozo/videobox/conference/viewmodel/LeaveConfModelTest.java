/*
 * Checks what LeaveConfModel does when a leave-panel button is clicked: it posts a LeaveCallInfo
 * on LEAVE_CALL_WITH_INFO and records a leave reason on the meeting. The @Before method resets and
 * joins a StandInMeeting and opens a plain FragmentActivity. It then registers an observer that
 * collects every posted LeaveCallInfo, so the test can read the outcome right after the click.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.OpenScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallInfo;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The leave panel's buttons: what the meeting screen is told to do. */
@RunWith(RobolectricTestRunner.class)
public class LeaveConfModelTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private FragmentActivity activity;
    /**
     * Filled only by the observer registered in setUp. One click is expected to add exactly one
     * entry.
     */
    private final List<LeaveCallInfo> leaves = new ArrayList<>();

    @Before
    public void setUp() {
        StandInMeeting.reset();
        StandInMeeting.get().prepare(111222333L, "Leave", "", "Me");
        StandInMeeting.get().join();
        activity = screens.open(FragmentActivity.class);
        HashMap<Enum<?>, Observer> observers = new HashMap<>();
        observers.put(LeaveLiveDataType.LEAVE_CALL_WITH_INFO, new Observer<LeaveCallInfo>() {
            @Override
            public void onChanged(LeaveCallInfo info) {
                leaves.add(info);
            }
        });
        // The observers follow the activity's lifecycle, and the opened activity is active, so a
        // posted LeaveCallInfo arrives before onLeaveBtnClick returns.
        new ConfLiveDataImpl().addObservers(activity, activity, observers);
    }

    @Test
    public void endAndLeaveButtonsTellTheScreenAndTheMeetingWhy() {
        LeaveConfModel leave = ConfViewModelProvider.getInstance().getViewModel(activity, LeaveConfModel.class.getName());
        assertNotNull(leave);

        // The normal end-meeting button gives an info that ends the call and dismisses the leave
        // tip but is not a plain leave. It also records "1" as the first leave reason on the
        // meeting.
        leave.onLeaveBtnClick(LeaveBtnAction.NORMAL_END_MEETING_BTN);
        assertEquals(1, leaves.size());
        assertTrue(leaves.get(0).isEndCall());
        assertTrue(leaves.get(0).isDismissLeaveTip());
        assertFalse(leaves.get(0).isLeaveCall());
        assertEquals("1", StandInMeeting.get().getLeaveReasons().get(0));
    }
}
