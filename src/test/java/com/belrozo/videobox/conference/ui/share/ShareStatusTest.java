/*
 * Checks how the share status that StandInMeeting reports is read by ShareUtils, ShareAppMgr and
 * the meeting screen, for a share the local user sends and for one another user sends. Each test
 * gets a fresh meeting and screen from the @Before method, and calls idle() so pending screen work
 * has run before views or fragments are read. Someone else's share reads status 1 until content
 * arrives, then 3, and 2 when paused. My own share starts at 3. Back-press behaviour is observed
 * through whether the ZmLeaveMeetingTip fragment exists.
 */
package com.belrozo.videobox.conference.ui.share;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.share.ShareAppMgr;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.videomeetings.R;

/**
 * The share status the engine reports (0 none, 1 waiting for someone else's content, 2 paused,
 * 3 running, for whoever shares) as the meeting screen reads it, for my share and someone else's.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareStatusTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void openMeetingScreen() {
        meeting = StandInMeeting.get();
        // The meeting is fetched before the screen opens, so both tests drive the same
        // StandInMeeting the screen reads.
        screen = screens.openMeeting();
    }

    /**
     * Idles first, so a tip added by onBackPressed has been committed before the fragment lookup
     * by tag.
     */
    private boolean leaveTipShown() {
        idle();
        return screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip") != null;
    }

    @Test
    public void myShareSendsThroughTheCameraPauseUntilTheEnginePausesIt() {
        // The share model is looked up by class name for this screen. Calling shareCamera starts
        // my share, which the helpers then report as both sending and visible.
        ShareConfModel share = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(screen, ShareConfModel.class.getName());
        share.shareCamera();
        idle();
        assertTrue(ShareUtils.isShareSending());
        assertTrue("my running share is the visible one", ShareUtils.isSharing());

        // The screen's pause shares a still picture: my share goes on sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        screen.findViewById(R.id.btnShareCamera).performClick();
        idle();
        // The screen's own pause changes the control button's label, but the engine-side status
        // stays sending and not paused. The screen's pause and the engine's pause are separate
        // states.
        assertEquals("Resume Camera", ((TextView) screen.findViewById(R.id.btnControlCamera)).getText().toString());
        assertTrue(ShareUtils.isShareSending());
        assertFalse(ShareUtils.isSharePaused());
        screen.onBackPressed();
        assertFalse("Back sends the screen away while my share goes out", leaveTipShown());

        // Only the engine pausing the share moves the status to paused. ShareAppMgr.isSharing
        // still returns true, because it reports whose share it is rather than whether the share
        // runs.
        meeting.setSharePaused(true);
        assertTrue(ShareUtils.isSharePaused());
        assertFalse(ShareUtils.isShareSending());
        assertTrue("still my share", ShareAppMgr.getInstance().isSharing());
        screen.onBackPressed();
        assertTrue("paused, Back offers to leave", leaveTipShown());
        // The share user id equals my node id, so every status change above concerned my own
        // share.
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());
    }

    @Test
    public void someoneElsesShareIsAwaitedThenViewedAndControlledWhileItRuns() {
        // Bob starts sharing with no content yet, so the screen shows panelWaitingShare and the
        // helpers report waiting, not sharing.
        long bob = meeting.addUser("Bob", false);
        meeting.startShare(bob);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panelWaitingShare).getVisibility());
        assertTrue(ShareUtils.isShareWaiting());
        assertFalse(ShareUtils.isSharing());

        // Content arriving moves the status to running. Granting remote control to my node id then
        // gives me the privilege, and the screen shows the dynamicRcfloat panel.
        meeting.sendShareContent();
        meeting.grantRemoteControl(meeting.getMyNodeId());
        idle();
        assertTrue(ShareUtils.isSharing());
        assertFalse(ShareUtils.isShareWaiting());
        assertTrue(ShareUtils.hasRemoteControlPrivilege());
        assertEquals("the sharer's offer shows the control panel", View.VISIBLE,
                screen.findViewById(R.id.dynamicRcfloat).getVisibility());

        // Pausing Bob's share removes the control privilege even though it was granted. isSharing
        // stays false because Bob is the sharer.
        meeting.setSharePaused(true);
        assertTrue(ShareUtils.isSharePaused());
        assertFalse("no control of a paused share", ShareUtils.hasRemoteControlPrivilege());
        assertFalse("nor is it mine", ShareAppMgr.getInstance().isSharing());
    }

    /** What each share helper answers in each state; mine is told apart from someone else's. */
    @Test
    public void theHelpersReadOneStateForWhoeverShares() {
        // Before any share starts, none of these helpers reports a share.
        assertFalse(ShareUtils.isSharing() || ShareUtils.isShareWaiting() || ShareUtils.isShareActive());

        long bob = meeting.addUser("Bob", false);
        meeting.startShare(bob);
        // startShare alone leaves Bob's share at status 1. canSwitchToShare needs someone else's
        // share at status 3, which it gets only after sendShareContent.
        assertTrue(ShareUtils.isShareStatus(1));
        assertFalse("nothing to switch to yet", ShareUtils.canSwitchToShare());
        meeting.sendShareContent();
        assertTrue(ShareUtils.isShareStatus(3));
        assertTrue(ShareUtils.isShareActive());
        assertTrue(ShareUtils.canSwitchToShare());
        assertFalse(ShareAppMgr.getInstance().isSharingOut());
        meeting.setSharePaused(true);
        assertTrue("a paused share also counts as waiting", ShareUtils.isShareWaiting());
        assertFalse(ShareUtils.canSwitchToShare());
        // Stopping Bob's share brings the status back to 0, ready for my share below.
        meeting.stopShare(bob);
        assertTrue(ShareUtils.isShareStatus(0));

        // My share runs from its start: no waiting for content.
        assertTrue(ShareUtils.startScreenShare());
        assertTrue(ShareUtils.isShareStatus(3));
        assertTrue(ShareAppMgr.getInstance().isSharingOut());
        assertFalse("my own share is not switched to", ShareUtils.canSwitchToShare());
        // pauseScreenShare and resumeScreenShare return true when applied. Pausing keeps isSharing
        // but drops isSharingOut, and resuming makes the share sending again.
        assertTrue(ShareUtils.pauseScreenShare());
        assertTrue(ShareUtils.isSharePaused());
        assertTrue(ShareAppMgr.getInstance().isSharing());
        assertFalse(ShareAppMgr.getInstance().isSharingOut());
        assertTrue(ShareUtils.resumeScreenShare());
        assertTrue(ShareUtils.isShareSending());
        // Stopping through ShareAppMgr leaves getActiveShareUser(1) returning null and nothing
        // sending.
        ShareAppMgr.getInstance().stopShare();
        assertNull(ShareUtils.getActiveShareUser(1));
        assertFalse(ShareUtils.isShareSending());
    }
}
