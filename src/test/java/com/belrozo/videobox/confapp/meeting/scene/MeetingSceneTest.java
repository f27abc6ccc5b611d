/*
 * Opens the meeting screen through OpenScreens and drives StandInMeeting, then checks which
 * fragment fills the main frame and how remote control of a share behaves. Every change of meeting
 * state is followed by idle() before content() is read, so the fragment transactions and posted
 * updates have run. surfaceUp calls the renderer's surface callbacks directly, since render units
 * only get a unit and its size once a sized surface exists. The remote-control tests read what
 * reached the sharer from meeting.getRemoteInput.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveFragmentImpl;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveVideoView;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.backstage.UserShareFragment;
import com.belrozo.videobox.conference.ui.backstage.UserVideoFragment;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.state.TipPopupInfo;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The meeting screen's content follows the main scene: the active speaker's video, someone's
 * share when it starts (and its sharer may let me control it), the immersive scene while the
 * host sets a layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSceneTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * A 200 x 100 template with two 100 x 100 video slots side by side. Fitted into a 400 x 400
     * view, it scales by min(400/200, 400/100) = 2 to 400 x 200, with (400 - 200) / 2 = 100 above.
     * That gives the boxes 0,100 200x200 and 200,100 200x200 checked below.
     */
    private static final String LAYOUT = "<layout><template id=\"duo\" width=\"200\" height=\"100\">"
            + "<video x=\"0\" y=\"0\" width=\"100\" height=\"100\"/>"
            + "<video x=\"100\" y=\"0\" width=\"100\" height=\"100\"/></template></layout>";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks two levels deep: first the screen's fragment in mainContentFrame, then that fragment's
     * child in mainFrameLayout. It fails the test if the outer fragment is missing, and returns
     * null if the inner one is.
     */
    private static Fragment content(@NonNull ZmFoldableConfActivity screen) {
        Fragment main = screen.getSupportFragmentManager().findFragmentById(R.id.mainContentFrame);
        assertNotNull("the meeting screen hosts its content", main);
        return main.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    /**
     * Created must come before changed, matching the order in which a real surface reports. The GL
     * objects are passed as null. The idle runs what the callbacks post.
     */
    private static void surfaceUp(@NonNull ZmAbsRenderView view, int width, int height) {
        view.mVideoRenderer.onSurfaceCreated(null, null);
        view.mVideoRenderer.onSurfaceChanged(null, width, height);
        idle();
    }

    @Test
    public void contentFollowsSpeakerThenShareThenImmersiveLayout() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        assertTrue(meeting.isInMeeting());
        assertTrue("the screen opens on the meeting's video", content(screen) instanceof UserVideoFragment);
        long bob = meeting.addUser("Bob", false);
        long cat = meeting.addUser("Cat", false);
        // Bob is given audio type 0 and unmuted before he talks, so the talk comes from a user
        // whose audio is on.
        meeting.getUser(bob).audioType = 0;
        meeting.setMuted(bob, false);
        meeting.talk(bob);
        idle();

        Fragment shown = content(screen);
        assertTrue("the speaker's video is shown", shown instanceof UserVideoFragment);
        ZmActiveUserVideoView active = shown.getView().findViewById(R.id.videoView);
        assertEquals(bob, active.getUserId());

        // Cat's share replaces the speaker's video, and the share view is bound to Cat as the
        // sharer.
        meeting.startShare(cat);
        idle();
        shown = content(screen);
        assertTrue("a share that starts is shown", shown instanceof UserShareFragment);
        ZmUserShareView shareView = shown.getView().findViewById(R.id.shareVideoView);
        assertEquals(cat, shareView.getUserId());

        meeting.stopShare(cat);
        idle();
        assertTrue("the video again once the share ends", content(screen) instanceof UserVideoFragment);

        // cat and bob are passed in that order, yet the units below must come out with bob first,
        // because the scene orders its users by id.
        meeting.setImmersiveLayout("duo", LAYOUT, cat, bob);
        idle();
        shown = content(screen);
        assertTrue("the host's layout is shown", shown instanceof ZmImmersiveFragmentImpl);
        ZmImmersiveVideoView scene = shown.getView().findViewById(R.id.videoView);
        // The units only have areas once the surface size is known, so the surface is raised
        // before the canvas is read.
        surfaceUp(scene, 400, 400);
        List<Long> users = new ArrayList<>();
        List<String> boxes = new ArrayList<>();
        // Each element's render unit must be running. Its user and its area, written as left,top
        // widthxheight, are collected to be compared below.
        CustomDataModel.Iterator elements = scene.getCustomCanvas().iterator();
        while (elements.hasNext()) {
            ZmUserSubscribingRenderUnit unit = (ZmUserSubscribingRenderUnit) elements.next().getRenderUnit();
            assertTrue(unit.isInRunning());
            users.add(unit.getUserId());
            ZmRenderUnitArea area = unit.getRenderUnitArea();
            boxes.add(area.getLeft() + "," + area.getTop() + " " + area.getWidth() + "x" + area.getHeight());
        }
        assertEquals("one video element a user in the scene, in id order", Arrays.asList(bob, cat), users);
        assertEquals("the canvas fitted into the view and centred", Arrays.asList("0,100 200x200", "200,100 200x200"), boxes);

        // Ending the scene brings back the speaker's video and adds a tip fragment tagged
        // TIP_HOST_START_IMMERSEIVE_SCENE. Its message must be the string saying that the host
        // stopped the scene.
        meeting.endImmersiveLayout();
        idle();
        assertTrue("the video again once the host ends the scene", content(screen) instanceof UserVideoFragment);
        Fragment tip = screen.getSupportFragmentManager().findFragmentByTag(TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name());
        assertEquals(screen.getString(R.string.zm_msg_immersive_scene_stopped_by_host_258863),
                TipPopupInfo.fromBundle(tip.getArguments(), "").getMessage());
    }

    @Test
    public void anEndWithNoImmersiveSceneShownChangesNothing() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        // An end with no scene on screen keeps the video and adds no tip.
        StandInMeeting.get().endImmersiveLayout();
        idle();
        assertTrue(content(screen) instanceof UserVideoFragment);
        assertNull("no stopped tip", screen.getSupportFragmentManager()
                .findFragmentByTag(TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name()));
    }

    /**
     * Sends a down and then an up 50 ms later at the same point. It then advances the main looper
     * by 500 ms so touch handling that runs after a delay has finished.
     */
    private static void tap(@NonNull View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Someone's share starts and its content reaches me: the view showing it, drawing. */
    private static ZmUserShareView watchShare(@NonNull ZmFoldableConfActivity screen, long sharer) {
        // sendShareContent follows startShare so that content reaches the view. The surface is
        // then raised at 1280 x 720.
        StandInMeeting.get().startShare(sharer);
        StandInMeeting.get().sendShareContent();
        idle();
        ZmUserShareView shareView = content(screen).getView().findViewById(R.id.shareVideoView);
        surfaceUp(shareView, 1280, 720);
        return shareView;
    }

    @Test
    public void sharerLetsMeControlItsScreen() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        ZmUserShareView shareView = watchShare(screen, meeting.addUser("Bob", false));

        // Granting control to my own node id shows the control panel; granting 0 further on takes
        // control back.
        meeting.grantRemoteControl(meeting.getMyNodeId());
        idle();
        View panel = screen.findViewById(R.id.dynamicRcfloat);
        assertEquals("the sharer's offer shows the control panel", View.VISIBLE, panel.getVisibility());

        // Clicking rc_control takes control. The meeting then reports my node as the remote
        // controller, and the keyboard and mouse controls appear.
        screen.findViewById(R.id.rc_control).performClick();
        idle();
        assertEquals(meeting.getMyNodeId(), meeting.getRemoteControllerId());
        assertEquals("the keyboard comes with control", View.VISIBLE, screen.findViewById(R.id.rc_keyboard).getVisibility());
        View mouse = screen.findViewById(R.id.rc_mouse);
        assertEquals(View.VISIBLE, mouse.getVisibility());

        // The sharer receives tap 100,50, and the remote mouse's margins move to that same point.
        tap(shareView, 100, 50);
        assertEquals(Arrays.asList("tap 100,50"), meeting.getRemoteInput());
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) mouse.getLayoutParams();
        assertEquals("the remote mouse goes where I tapped", "100,50", at.leftMargin + "," + at.topMargin);

        meeting.grantRemoteControl(0);
        idle();
        assertEquals("taken back, the panel goes", View.GONE, panel.getVisibility());
        assertEquals("and the remote mouse", View.GONE, mouse.getVisibility());
    }

    @Test
    public void myInputReachesTheSharerOnlyWhileControlIsOn() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        long cat = meeting.addUser("Cat", false);
        ZmUserShareView shareView = watchShare(screen, meeting.addUser("Bob", false));
        // This tap comes before control is granted, so it must not appear in the remote input.
        tap(shareView, 100, 50);

        // Control goes to Cat rather than me, so my panel stays hidden.
        meeting.grantRemoteControl(cat);
        idle();
        View panel = screen.findViewById(R.id.dynamicRcfloat);
        assertEquals("offered to someone else: no panel for me", View.GONE, panel.getVisibility());

        meeting.grantRemoteControl(meeting.getMyNodeId());
        idle();
        View toggle = screen.findViewById(R.id.rc_control);
        toggle.performClick();
        idle();
        EditText keys = screen.findViewById(R.id.rc_hidden_edit);
        // Typing hi followed by a newline sends text hi and then Enter as key 1, and leaves the
        // field empty.
        keys.setText("hi\n");
        assertEquals("typing ends empty after Enter", "", keys.getText().toString());
        View mouse = screen.findViewById(R.id.rc_mouse);
        // The mouse's starting place; a drag of 40,30 must move it by exactly that amount.
        int left = mouse.getLeft();
        int top = mouse.getTop();
        long now = SystemClock.uptimeMillis();
        // The move and the up each report the mouse's new place, which is why two identical move
        // entries are expected.
        mouse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mouse.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        mouse.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String moved = (left + 40) + "," + (top + 30);
        assertEquals("the mouse follows the finger", moved, mouse.getLeft() + "," + mouse.getTop());

        // Toggling off makes the keyboard INVISIBLE rather than GONE, and the tap that follows is
        // not sent.
        toggle.performClick();
        idle();
        assertEquals("toggled off", View.INVISIBLE, screen.findViewById(R.id.rc_keyboard).getVisibility());
        tap(shareView, 100, 50);
        assertEquals("text, Enter as a key, the mouse's place (moved, released); no taps before or after control",
                Arrays.asList("text hi", "key 1", "move " + moved, "move " + moved), meeting.getRemoteInput());
    }
}
