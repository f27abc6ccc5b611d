/*
 * Checks how my share shows through ShareAppMgr, how ZMPolicyDataHelper stores and locks policy
 * values, and how AudioStatusHelper reads the meeting's original-sound flags. Every test starts
 * from an authorized app with a freshly reset, prepared and joined StandInMeeting. After each test
 * the meeting is left and the policy store is reset, so neither stored nor mandatory values reach
 * the next test.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioStatusHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.util.MeetingSettingsUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My share out of the stand-in's meeting, and the settings kept in the policy store. */
@RunWith(RobolectricTestRunner.class)
public class ShareOutAndPolicyTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;

    @Before
    public void startAppAndJoin() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(987654321L, "Weekly sync", "pw", "Alice");
        meeting.join();
    }

    @After
    public void leave() {
        meeting.leave();
        ZMPolicyDataHelper.getInstance().reset();
    }

    @Test
    public void myShareIsSeenPausedAndStoppedThroughTheShareManager() {
        ShareAppMgr share = ShareAppMgr.getInstance();
        assertFalse(share.isSharing());

        // Starting through the share object makes ShareAppMgr see an outgoing share. Pausing keeps
        // isSharing true but drops isSharingOut, so the two differ only while paused.
        assertTrue(ConfInstMgr.getShareObj().startShare());
        assertTrue(share.isSharing());
        assertTrue(share.isSharingOut());

        assertTrue(ConfInstMgr.getShareObj().pauseShare());
        assertTrue(share.isSharing());
        assertFalse(share.isSharingOut());

        // stopShare ends the share, puts the meeting's share user back to 0 and forgets the source
        // name set just before.
        share.setShareSourceName("slides.pdf");
        share.stopShare();
        assertFalse(share.isShareActive());
        assertEquals(0, meeting.getShareUserId());
        assertNull(share.getShareSourceName());
    }

    @Test
    public void someoneElsesShareIsNotMine() {
        // Another participant's share is not counted as mine. ShareAppMgr's stopShare leaves it
        // running, with that participant still the share user.
        long bob = meeting.addUser("Bob", false);
        assertTrue(meeting.startShare(bob));
        assertFalse(ShareAppMgr.getInstance().isSharing());
        ShareAppMgr.getInstance().stopShare();
        assertEquals(bob, meeting.getShareUserId());
    }

    @Test
    public void unsetPolicyIsRepairedToTheDefaultAndAdminValueCannotBeChanged() {
        // An unset studio-effect type reads as the default 2 and is stored, so the query succeeds.
        assertFalse(ZMPolicyDataHelper.getInstance().queryIntPolicy(322).isSuccess());
        assertEquals(2, MeetingSettingsUtil.getStudioEffectType());
        assertEquals(2, ZMPolicyDataHelper.getInstance().queryIntPolicy(322).getResult());

        // Once a value is made mandatory, setBooleanPolicy refuses a change and returns false, and
        // queries keep returning the mandatory value.
        ZMPolicyDataHelper.getInstance().setMandatoryBooleanPolicy(46, true);
        assertFalse(ZMPolicyDataHelper.getInstance().setBooleanPolicy(46, false));
        assertTrue(ZMPolicyDataHelper.getInstance().queryBooleanPolicy(46).getResult());
    }

    @Test
    public void originalSoundSwitchFollowsTheMeetingAndItsForcing() {
        // The switch can change only while the meeting allows original sound and does not force
        // it. Setting the forced flag takes the switch away even while the sound is on.
        assertFalse(AudioStatusHelper.canChangeOriginalSound());
        meeting.setOn("originalSoundAllowed", true);
        assertTrue(AudioStatusHelper.canChangeOriginalSound());

        meeting.setOn("originalSound", true);
        assertTrue(AudioStatusHelper.isMicKeepOriginalInputOn());
        meeting.setOn("originalSoundForced", true);
        assertFalse(AudioStatusHelper.canChangeOriginalSound());
    }
}
