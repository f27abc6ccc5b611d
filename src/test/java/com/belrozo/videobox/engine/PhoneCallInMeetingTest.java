/*
 * Checks that a phone call going off-hook during a meeting mutes the user and that the call's
 * return to idle unmutes them only if they were unmuted before. Setup joins a meeting by ID
 * through PreMeetingUtils from the home activity, takes the audio manager from ConfInstMgr and
 * starts audio. It keeps the shadow TelephonyManager, whose setCallState changes AudioStatusMgr is
 * expected to follow. Each test ends by leaving the meeting, so the next one starts with none.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

/** A phone call during the meeting: the audio status manager the meeting's start set up. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallInMeetingTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;
    private AudioSessionMgr audio;
    private ShadowTelephonyManager phone;

    @Before
    public void joinWithComputerAudio() {
        Activity home = AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        // The join must come before StandInMeeting.get() below, so the field holds the meeting
        // just joined.
        PreMeetingUtils.joinMeetingById(home, 987654321L, null, "pw", null, null, false, null);
        meeting = StandInMeeting.get();
        audio = ConfInstMgr.getInstance().getAudioMgr();
        // startAudio has to succeed so both tests begin unmuted, which the first test checks
        // before any call.
        assertTrue(audio.startAudio());
        phone = shadowOf(home.getSystemService(TelephonyManager.class));
    }

    @After
    public void leave() {
        meeting.leave();
    }

    @Test
    public void aCallMutesMeAndItsEndGivesMeMyVoiceBack() {
        assertFalse(meeting.getMyself().muted);
        // Off-hook marks an active call: AudioStatusMgr reports in-call and the meeting's own user
        // becomes muted.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(AudioStatusMgr.getInstance().isInCall());
        assertTrue(meeting.getMyself().muted);

        // Back to idle: the call ends and the voice the call took away is given back.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(AudioStatusMgr.getInstance().isInCall());
        assertFalse(meeting.getMyself().muted);
    }

    @Test
    public void whoWasMutedBeforeTheCallStaysMuted() {
        // Muting through stopAudio before the call: after idle the user stays muted, so the
        // restore follows the state from before the call, not just the call ending.
        assertTrue(audio.stopAudio());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(meeting.getMyself().muted);
    }
}
