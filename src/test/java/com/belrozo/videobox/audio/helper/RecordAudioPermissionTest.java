/*
 * Checks AudioUIHelper.ensureRecordAudioPermission against a permission-asking activity. With a
 * joined meeting on connected audio and no permission, it returns false and requests RECORD_AUDIO.
 * Once the permission is granted it returns true and asks nothing. After the meeting is reset it
 * returns false and asks nothing. Every test starts from the meeting that the @Before method
 * builds.
 */
package com.belrozo.videobox.audio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ConfPermissionQueueTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Speaking on computer audio needs the microphone permission; the meeting screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioPermissionTest {

    private ConfPermissionQueueTest.PermissionActivity screen;

    @Before
    public void joinWithComputerAudio() {
        // The reset comes first so a meeting left by an earlier test does not leak in. prepare,
        // join and connectAudio then run in that order to reach a meeting on computer audio before
        // the screen is built.
        StandInMeeting.reset();
        StandInMeeting meeting = StandInMeeting.get();
        meeting.prepare(123456789L, "Design review", "pw", "Alice");
        meeting.join();
        meeting.connectAudio();
        screen = Robolectric.buildActivity(ConfPermissionQueueTest.PermissionActivity.class).setup().get();
    }

    @Test
    public void withoutTheMicrophonePermissionTheScreenAsksForIt() {
        assertFalse(AudioUIHelper.ensureRecordAudioPermission(screen));
        // The request must carry code 1016 and name RECORD_AUDIO as its first permission.
        assertEquals(1016, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withThePermissionNothingIsAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(AudioUIHelper.ensureRecordAudioPermission(screen));
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void beforeTheMeetingIsConnectedNothingIsAsked() {
        // Resetting after setup leaves no connected meeting, so the helper declines without
        // showing a request.
        StandInMeeting.reset();
        assertFalse(AudioUIHelper.ensureRecordAudioPermission(screen));
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }
}
