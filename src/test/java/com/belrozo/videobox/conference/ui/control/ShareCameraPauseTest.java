/*
 * Tests the pause/resume button for my camera share on the meeting screen of a webinar with a
 * backstage. Setup opens the screen and takes its ShareConfModel, and the tests share my camera
 * through that model. They tap btnShareCamera and read both its label on btnControlCamera and the
 * picture the meeting holds. later() moves the main looper past the button's tap guard before each
 * deliberate tap. After each test the backstage is left, because GRMgr is reached through
 * getInstance.
 */
package com.belrozo.videobox.conference.ui.control;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** My camera share's pause/resume button and the prompt that my share stays in the backstage. */
@RunWith(RobolectricTestRunner.class)
public class ShareCameraPauseTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private ShareConfModel share;

    @Before
    public void openMeetingScreen() {
        meeting = StandInMeeting.get();
        // Both switches are set before the screen opens, so it is built for a webinar that has a
        // backstage.
        meeting.setOn("isWebinar", true);
        meeting.setOn("greenRoom", true);
        screen = screens.openMeeting();
        // The model belongs to this screen, so it must be fetched again whenever the screen is
        // rebuilt.
        share = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(screen, ShareConfModel.class.getName());
    }

    @After
    public void outOfTheBackstage() {
        GRMgr.getInstance().leaveGR();
    }

    /** Past the button's 1500 ms guard against repeated taps. */
    private static void later() {
        // 1600 ms clears the 1500 ms guard by 100 ms, so the next tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private View pauseButton() {
        return screen.findViewById(R.id.btnShareCamera);
    }

    private String pauseButtonText() {
        return ((TextView) screen.findViewById(R.id.btnControlCamera)).getText().toString();
    }

    @Test
    public void pausingMyCameraShareSharesAStillPictureAndResumingGoesBackToTheCamera() {
        share.shareCamera();
        idle();
        assertTrue(meeting.isCameraShared());
        assertEquals(View.VISIBLE, pauseButton().getVisibility());
        assertEquals("Pause Camera", pauseButtonText());

        later();
        // Pausing swaps the live camera for a still picture held by the meeting, here 640 pixels
        // wide, and relabels the button.
        pauseButton().performClick();
        idle();
        Bitmap picture = meeting.getCameraSharePicture();
        assertNotNull(picture);
        assertEquals(640, picture.getWidth());
        assertEquals("Resume Camera", pauseButtonText());

        later();
        // Resuming clears the picture and shares the camera again.
        pauseButton().performClick();
        idle();
        assertTrue(meeting.isCameraShared());
        assertNull(meeting.getCameraSharePicture());
        assertEquals("Pause Camera", pauseButtonText());
    }

    @Test
    public void theButtonTakesOnePictureForQuickTapsAndGoesWithMyCameraShare() {
        share.shareCamera();
        idle();
        // Its label leaves the taps to the button.
        assertFalse(screen.findViewById(R.id.btnControlCamera).isClickable());
        later();
        // Both taps come with no time passing between them, so the second falls inside the 1500 ms
        // guard.
        pauseButton().performClick();
        pauseButton().performClick();
        idle();
        // The second tap came too soon: it did not go back to the camera.
        assertNotNull(meeting.getCameraSharePicture());
        assertEquals("Resume Camera", pauseButtonText());

        // The engine stops my share (not I): the button goes, and a screen share has no camera to pause.
        meeting.stopShare(meeting.getMyNodeId());
        idle();
        assertFalse(meeting.isCameraShared());
        assertEquals(View.GONE, pauseButton().getVisibility());

        // A screen share makes me the sharer without a camera share, so the button stays hidden.
        share.startShareByOption(ShareOptionType.SHARE_SCREEN);
        idle();
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());
        assertFalse(meeting.isCameraShared());
        assertEquals(View.GONE, pauseButton().getVisibility());
    }

    @Test
    public void theBackstagePromptShowsWhileIShareInTheBackstage() {
        share.shareCamera();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.llShareBackstagePropmt).getVisibility());

        // Moving into the backstage builds the meeting screen anew; my camera share goes on.
        assertTrue(GRMgr.getInstance().joinGR());
        idle();
        screen = (ZmFoldableConfActivity) ZMActivity.getFrontActivity();
        share = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(screen, ShareConfModel.class.getName());
        View prompt = screen.findViewById(R.id.llShareBackstagePropmt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.VISIBLE, pauseButton().getVisibility());

        // Stopping through the new screen's model hides the prompt and the button together.
        share.stopShare();
        idle();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.GONE, pauseButton().getVisibility());
    }
}
