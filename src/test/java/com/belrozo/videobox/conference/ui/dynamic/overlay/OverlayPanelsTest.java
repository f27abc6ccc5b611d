/*
 * Checks the panels laid over the meeting screen's mainContentConstraintLayout. These are the
 * device-test banner, the companion-mode topic, the share's waiting and title panel, the far-end
 * camera control panel, and the alert for a request to control my camera. The screen is opened
 * inside each test, not in @Before, so a test can set device-test mode or a meeting flag first and
 * the screen starts with it. Tests then change the meeting or the ConfLiveDataMgr, idle the main
 * looper, and look panels up by id; a removed panel is one the container no longer finds. @After
 * switches device-test mode off because that setting lives in ConfDataHelper.getInstance(), not in
 * the screen.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belrozo.videobox.ScreenHelper.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The panels over the meeting screen's content (device test, companion mode, far-end camera control,
 * the share's waiting and title panel).
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZMActivity activity;
    private ViewGroup container;

    /**
     * Only the meeting is fetched here; activity and container stay null until a test calls
     * openMeetingScreen(), and liveData() needs the activity.
     */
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
        // Runs after every test, including those that never turned the mode on, so the setting
        // cannot carry into the next test.
        ConfDataHelper.getInstance().setDeviceTestMode(false);
    }

    private ConfLiveDataMgr liveData() {
        return ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataMgr();
    }

    @Test
    public void deviceTestModeShowsItsBanner() {
        // The mode must be on before the screen opens. The banner is checked without idling, so it
        // has to be in place once opening returns.
        ConfDataHelper.getInstance().setDeviceTestMode(true);
        openMeetingScreen();
        assertNotNull(container.findViewById(R.id.dynamicViewTestDevice));
    }

    @Test
    public void companionModeShowsTheTopicUntilLeft() {
        // The companion flag is set before opening; the view-mode change pushed next is what the
        // topic panel shows on.
        meeting.setOn("isInVideoCompanionMode", true);
        openMeetingScreen();
        liveData().getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED).setValue(ZmConfViewMode.CONF_VIEW);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.dynamicTopic));
        TextView topic = container.findViewById(R.id.txtTopic);
        assertEquals(meeting.getTopic(), topic.getText().toString());

        // Leaving companion mode removes the topic panel from the container rather than hiding it.
        liveData().getLiveData(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE).setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findViewById(R.id.dynamicTopic));
    }

    @Test
    public void viewersWaitForAShareThenSeeWhoShares() {
        openMeetingScreen();
        long bob = meeting.addUser("Bob", false);
        // A share with no content yet shows the waiting panel, with the sharer's name filled into
        // zm_msg_waiting_share.
        meeting.startShare(bob);
        shadowOf(Looper.getMainLooper()).idle();
        TextView waiting = container.findViewById(R.id.txtMsgWaitingShare);
        assertEquals(activity.getString(R.string.zm_msg_waiting_share, "Bob"), waiting.getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.panelWaitingShare).getVisibility());

        // When content arrives the waiting panel becomes INVISIBLE, which keeps its layout space,
        // and the title names the sharer.
        meeting.sendShareContent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the content came", View.INVISIBLE, container.findViewById(R.id.panelWaitingShare).getVisibility());
        TextView title = container.findViewById(R.id.txtSharingTitle);
        assertEquals(activity.getString(R.string.zm_msg_sharing, "Bob"), title.getText().toString());

        // A rename during the share must reach the title after the looper runs, with no new share
        // started.
        meeting.renameUser(bob, "Rob");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.zm_msg_sharing, "Rob"), title.getText().toString());

        // Stopping the share removes the whole dynamicViewShare panel, not only its waiting or
        // title views.
        meeting.stopShare(bob);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the panel goes with the share", container.findViewById(R.id.dynamicViewShare));
    }

    @Test
    public void onlyOthersSharesAreAwaited() {
        openMeetingScreen();
        long james = meeting.addUser("James", false);
        // My own share must create no share panel at all; it is stopped before the next share so
        // only one sharer is active.
        meeting.startShare(meeting.getMyNodeId());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("my own share is not awaited", container.findViewById(R.id.dynamicViewShare));
        meeting.stopShare(meeting.getMyNodeId());

        meeting.startShare(james);
        shadowOf(Looper.getMainLooper()).idle();
        TextView waiting = container.findViewById(R.id.txtMsgWaitingShare);
        // The name ends in s, so the text comes from zm_msg_waiting_share_s rather than
        // zm_msg_waiting_share.
        assertEquals("a name ending in s", activity.getString(R.string.zm_msg_waiting_share_s, "James"),
                waiting.getText().toString());
        // The share stops before any sendShareContent, and the panel must still be removed.
        meeting.stopShare(james);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a share closed before its content came ends the wait", container.findViewById(R.id.dynamicViewShare));
    }

    @Test
    public void cameraControlPanelFollowsTheFeccState() {
        openMeetingScreen();
        // Enabled but not active: the panel is added, yet its pie view stays INVISIBLE.
        ToggleStateInfo2 state = new ToggleStateInfo2();
        state.setEnabled(true);
        state.setActive(false);
        liveData().getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI).setValue(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, container.findViewById(R.id.pieView).getVisibility());

        // Only enabled is set on this state, and false alone is enough to remove the dynamicFecc
        // panel.
        ToggleStateInfo2 off = new ToggleStateInfo2();
        off.setEnabled(false);
        liveData().getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI).setValue(off);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findViewById(R.id.dynamicFecc));
    }

    /** The last alert shown over the screen. */
    private static AlertDialog lastAlert() {
        // ShadowDialog lists every dialog shown so far in the test. Walking from the end returns
        // the newest AlertDialog and skips other dialog types; null comes back when none was
        // shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void anotherParticipantAsksToControlMyCameraAndMyAnswerReachesTheMeeting() {
        openMeetingScreen();
        long bob = meeting.addUser("Bob", false);
        long carl = meeting.addUser("Carl", false);
        // The request call returns true here, and the alert it raises must name the asker in its
        // message text.
        assertTrue(meeting.askToControlMyCamera(bob));
        idle();
        AlertDialog ask = lastAlert();
        assertTrue(ask.isShowing());
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("Bob"));
        // Accepting must make whoControlTheCam(0) report Bob and clear his pending request.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        assertEquals(bob, video.whoControlTheCam(0));
        assertFalse(meeting.isAskingToControlMyCamera(bob));

        // A second request from Carl is refused; the control granted to Bob must survive that
        // refusal.
        assertTrue(meeting.askToControlMyCamera(carl));
        idle();
        // Carl's alert was shown after Bob's, so lastAlert() returns it.
        ask = lastAlert();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(meeting.isAskingToControlMyCamera(carl));
        assertEquals("Bob keeps control", bob, video.whoControlTheCam(0));
    }
}
