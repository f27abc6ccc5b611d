/*
 * Checks the tips and dialogs the meeting screen shows when a host or co-host acts on video:
 * stopping my video, leadership mode, focus mode and following the host's video order. After each
 * change to the meeting, the result is read through shown(), imported from ConfDialogUIProxyTest
 * and given the screen and a tag. It is null when nothing with that tag shows; otherwise its text
 * is checked with contains. The first test sees it all as an attendee with Bob as host. The second
 * covers a co-host's stop and my own leadership and focus modes.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static com.belrozo.videobox.conference.ui.proxy.ConfDialogUIProxyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * The host's commands about video as an attendee and the host see them (ZmConfDialogUIProxy2):
 * my video stopped by the host, leadership mode, focus mode, following the host's video order.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfDialogUIProxy2Test {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theHostsVideoCommandsReachAnAttendee() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        long bob = meeting.addUser("Bob", false);
        meeting.giveHostTo(meeting.getUser(bob));
        // Bob gets audio type 0, is unmuted and talks, so he is the speaker the leadership-mode
        // tip names.
        meeting.getUser(bob).audioType = 0;
        meeting.setMuted(bob, false);
        meeting.talk(bob);

        // Bob stops my video: the screen stops my camera and says who did.
        ConfInstMgr.getVideoObj().startMyVideo(0);
        // The call returns true here, and both the tip text and my videoSending flag must change
        // as a result.
        assertTrue(meeting.stopMyVideoByHost(bob));
        assertTrue(shown(screen, "TIP_VIDEO_MUTED_BY_HOST").contains("Your video was stopped by the host"));
        assertFalse(meeting.getMyself().videoSending);

        // Leadership mode: I follow Bob, who speaks; when it ends I am told so.
        meeting.setLeadershipMode(bob, true);
        assertTrue(shown(screen, "TIP_MUTED_FOR_LEADERSHIP_MODE_STARTED").contains("You are muted while Bob speaks"));
        meeting.setLeadershipMode(bob, false);
        assertTrue(shown(screen, "TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED").contains("You are unmuted again"));

        // Focus mode: an attendee gets the notice while it lasts.
        meeting.setVideoFocusMode(bob, true);
        // shown() must find this tag only while focus mode is on, as the null check after turning
        // it off confirms.
        assertNotNull(shown(screen, "FocusModeNoticeDialog"));
        meeting.setVideoFocusMode(bob, false);
        assertNull(shown(screen, "FocusModeNoticeDialog"));

        // Following the host's video order re-lays the videos out.
        ZmLiveData<Boolean> order = ConfViewModelProvider.getInstance().getConfViewModel(screen).getLiveDataMgr()
                .getLiveData(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED);
        List<Boolean> relaid = new ArrayList<>();
        order.observe(screen, relaid::add);
        // Clearing drops anything delivered when the observer attached, so the size check counts
        // only what setFollowHostVideoOrder causes.
        relaid.clear();
        meeting.setFollowHostVideoOrder(bob, true);
        // Exactly one re-layout notification must follow the change.
        assertEquals(1, relaid.size());
    }

    @Test
    public void theLeaderAndTheHostGetTheirOwnDialogAndTip() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        long me = meeting.getMyNodeId();
        long carol = meeting.addUser("Carol", false);
        // Setting coHost on the user record is enough for the tip to name a co-host instead of the
        // host.
        meeting.getUser(carol).coHost = true;

        // A co-host stopping my video is named as one.
        ConfInstMgr.getVideoObj().startMyVideo(0);
        // The return value is not checked here; only the tip's wording matters.
        meeting.stopMyVideoByHost(carol);
        assertTrue(shown(screen, "TIP_VIDEO_MUTED_BY_HOST").contains("Your video was stopped by a co-host"));

        // My own leadership mode (muted) asks me through the dialog; my focus mode is a tip.
        meeting.setLeadershipMode(me, true);
        // This dialog is looked up by its full class name, while the tips use fixed tags.
        assertNotNull(shown(screen, "com.belrozo.videobox.conference.ui.dialog.LeadershipModeDialog"));
        meeting.setVideoFocusMode(me, true);
        assertTrue(shown(screen, "TIP_FOCUS_MODE_ENABLED_FOR_HOST_COHOST")
                .contains("Focus mode started: only hosts see everyone's video"));
        // My own focus mode shows the host and co-host tip and never the attendee notice.
        assertNull(shown(screen, "FocusModeNoticeDialog"));
    }
}
