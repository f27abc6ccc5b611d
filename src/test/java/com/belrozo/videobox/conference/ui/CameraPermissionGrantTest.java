/*
 * Walks through the meeting screen's camera paths under runtime permissions. chooseShareCamera
 * opens the More sheet, then the Share entry, then the camera option; answer() delivers the
 * system's permission result to the screen under a given request code. Each test checks which
 * request code the screen asked under and what the matching grant resumes: 2004 shares the camera,
 * 2001 fills the join preview, 1015 starts my video, and 1016 also leaves companion mode. A grant
 * is recorded in the app's shadow before the result is delivered, so any later permission check
 * sees it. A denial, or another permission granted under the same codes, resumes nothing.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.find;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.videomeetings.R;

/**
 * Sharing my camera from the meeting screen's share choices, and what a granted camera permission
 * resumes by the code it was asked under (2004 my camera share, 2001 the preview, 1015 my video,
 * 1016 companion mode).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionGrantTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void freshMeeting() {
        // Fetched before each screen opens, so tests can set flags that the screen reads when it
        // starts.
        meeting = StandInMeeting.get();
    }

    private void chooseShareCamera() {
        FragmentManager fm = screen.getSupportFragmentManager();
        press(screen, R.id.btnMore);
        View share = find(shown(fm, MoreActionBottomSheet.TAG).requireDialog().getWindow().getDecorView(), "Share", TextView.class);
        // The Share label itself may have no click listener, so the loop climbs to the nearest
        // ancestor that has one.
        while (!share.hasOnClickListeners()) {
            share = (View) share.getParent();
        }
        press(share);
        // The share sheet is a separate fragment looked up by its literal tag; picking the camera
        // option must also close it.
        press(shown(fm, "ShareBottomSheetFragment").requireDialog().findViewById(R.id.btnShareCameraOption));
        assertNull("the choice closes the sheet", fm.findFragmentByTag("ShareBottomSheetFragment"));
    }

    /** The user answers the shown camera request as the system hands the answer back. */
    private void answer(int requestCode, String permission, boolean grant) {
        if (grant) {
            // Granting in the shadow first keeps later permission checks in line with the answer;
            // a denial leaves the shadow unchanged.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Calls the activity's result handler directly with one permission and its matching
        // result, as the system delivers it after the dialog.
        screen.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    private View pauseButton() {
        return screen.findViewById(R.id.btnShareCamera);
    }

    @Test
    public void shareCameraAsksForTheCameraAndSharesItOnceGranted() {
        screen = screens.openMeeting();
        chooseShareCamera();
        // The screen's last request must carry code 2004 and ask for the camera, and nothing is
        // shared until it is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2004, asked.requestCode);
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        assertFalse(meeting.isCameraShared());

        answer(2004, CAMERA, true);
        assertTrue(meeting.isCameraShared());
        assertEquals(View.VISIBLE, pauseButton().getVisibility());
        assertEquals("Pause Camera", ((TextView) screen.findViewById(R.id.btnControlCamera)).getText().toString());
    }

    @Test
    public void withTheCameraAllowedMyCameraIsSharedWithoutAsking() {
        // The camera is granted before the screen opens, so choosing it shares at once and no
        // request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen = screens.openMeeting();
        chooseShareCamera();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(meeting.isCameraShared());
        assertEquals(View.VISIBLE, pauseButton().getVisibility());
    }

    @Test
    public void aCameraRequestDeniedOrAnotherPermissionGrantedResumesNothing() {
        screen = screens.openMeeting();
        chooseShareCamera();
        // A denial under 2004 shares nothing and keeps the pause button hidden.
        answer(2004, CAMERA, false);
        assertFalse(meeting.isCameraShared());
        assertEquals(View.GONE, pauseButton().getVisibility());

        // 1015 and 1016 are also the microphone's codes: its grant starts no video.
        answer(1015, Manifest.permission.RECORD_AUDIO, true);
        answer(1016, Manifest.permission.RECORD_AUDIO, true);
        // Even under the video codes, a microphone grant leaves my video off and the camera
        // unshared.
        assertFalse(meeting.getMyself().videoSending);
        assertFalse(meeting.isCameraShared());
    }

    @Test
    public void theJoinPreviewShowsMyCameraOnceGranted() {
        // Asking for video privacy on join is what brings up the preview dialog after answerJoin.
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        // The preview is offered on a device whose cameras the engine knows.
        ZMCameraMgr.onUserApproveCameraPermission();
        screen = screens.openMeeting();
        assertTrue(meeting.answerJoin());
        idle();
        View dialog = shown(screen.getSupportFragmentManager(), "ZmNewPreviewVideoDialog").requireDialog()
                .getWindow().getDecorView();
        ZmPreviewVideoView preview = dialog.findViewById(R.id.previewVideoView);
        // Opening the preview asks for the camera under 2001, and the preview has no camera id
        // until that is granted.
        assertEquals(2001, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertNull("no camera shows before the grant", preview.getCameraId());

        // The grant under 2001 gives the preview a camera id without the dialog being reopened.
        answer(2001, CAMERA, true);
        assertNotNull("the preview shows my camera", preview.getCameraId());
    }

    @Test
    public void onAFirstRunMyVideoStartsOffAndItsButtonAsksForTheCameraThenStartsAndStopsIt() {
        // a first run: the meeting asks my video's privacy; no camera may be opened, so no preview
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        screen = screens.openMeeting();
        assertTrue(meeting.answerJoin());
        idle();
        TextView video = screen.findViewById(R.id.btnVideo);
        assertFalse(meeting.getMyself().videoSending);
        assertEquals("Start Video", video.getText().toString());
        press(video);
        // Without the camera permission, the video button asks under 1015 first; that grant both
        // starts video and changes the label to Stop Video.
        assertEquals(1015, shadowOf(screen).getLastRequestedPermission().requestCode);
        answer(1015, CAMERA, true);
        assertTrue("my video starts", meeting.getMyself().videoSending);
        assertEquals("Stop Video", video.getText().toString());

        // With the permission granted, a second press stops video directly and makes no new
        // request.
        press(video);
        assertFalse("my video stops", meeting.getMyself().videoSending);
        assertEquals("Start Video", video.getText().toString());
    }

    @Test
    public void grantsForMyVideoStartItAndLeaveCompanionMode() {
        // Companion mode is set before the screen opens, so the companion panel, dynamicTopic, is
        // on screen.
        meeting.setOn("isInVideoCompanionMode", true);
        screen = screens.openMeeting();
        assertNotNull("the companion panel shows", screen.findViewById(R.id.dynamicTopic));
        // A camera grant under 1016 leaves companion mode, removes its panel from the view tree
        // and starts my video.
        answer(1016, CAMERA, true);
        assertFalse("companion mode is left", meeting.isOn("isInVideoCompanionMode"));
        assertNull(screen.findViewById(R.id.dynamicTopic));
        assertTrue("my video goes on", meeting.getMyself().videoSending);

        // My video is turned off through the engine, so the 1015 grant that follows has something
        // to start.
        meeting.setVideo(meeting.getMyNodeId(), false);
        answer(1015, CAMERA, true);
        assertTrue("my video starts", meeting.getMyself().videoSending);
    }
}
