/*
 * Robolectric tests drive the green-room transition through CmmGREventSink and GRMgr. A meeting
 * screen is opened, the activities it started itself are drained, and then a move is begun, so the
 * next started activity must be GreenRoomTransformActivity. The sink's ZmJoinOrLeaveGrState is a
 * single instance shared across tests, so the After method resets it. The first test ends the move
 * through the sink's result call; the second lets a rebuilt meeting screen finish the transition
 * on its own.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The green-room transition screen: the meeting screen opens it when the engine begins a move; it closes when the move ends and ignores Back. */
@RunWith(RobolectricTestRunner.class)
public class GreenRoomTransformTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sink's state is shared between tests, and resetting it stops a move begun in one test
     * from affecting the next.
     */
    @After
    public void endFlow() {
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().reset();
    }

    @Test
    public void joiningTheBackstageShowsTheTransitionUntilTheMoveEnds() {
        StandInMeeting.reset();
        ZMActivity home = screens.open(ZMActivity.class);
        // The group call starts the meeting screen from home, and the rule opens that screen from
        // the recorded intent.
        PreMeetingUtils.startGroupCall(home, false, false);
        ZMActivity meeting = screens.open(ZmFoldableConfActivity.class, shadowOf(home).getNextStartedActivity());
        idle();
        while (shadowOf(meeting).getNextStartedActivity() != null) {
            // what the meeting screen opened itself
        }
        CmmGREventSink sink = CmmGREventSink.getInstance();
        ZmJoinOrLeaveGrState flow = sink.getJoinOrLeaveGrStateInfo();

        // Beginning a join through the sink makes the meeting screen start the transition screen;
        // the numeric arguments are passed exactly as given.
        sink.onBeginJoinOrLeaveGR(true, 1, 16778240L);
        idle();
        Intent started = shadowOf(meeting).getNextStartedActivity();
        assertEquals(GreenRoomTransformActivity.class.getName(), started.getComponent().getClassName());
        GreenRoomTransformActivity screen = screens.open(GreenRoomTransformActivity.class, started);
        idle();
        TextView text = screen.findViewById(R.id.txtGreenRoomTransform);
        // The joining-backstage wording is shown, and Back neither finishes nor closes the screen.
        assertEquals(screen.getString(R.string.zm_gr_joining_backstage), text.getText().toString());
        screen.onBackPressed();
        assertFalse("Back is ignored", screen.isFinishing());

        // Reporting the meeting UI as started again does not start a second transition for the
        // same move.
        flow.onConfUIStarted(meeting);
        assertNull("shown once per move", shadowOf(meeting).getNextStartedActivity());
        // The result call ends the move, and the open transition screen finishes itself.
        sink.onJoinOrLeaveGRResult(true, false, 3);
        assertTrue("the move failed: the screen closes", screen.isFinishing());

        // Opened with no move under way, the screen finishes at once.
        GreenRoomTransformActivity noAction = screens.open(GreenRoomTransformActivity.class,
                new Intent(meeting, GreenRoomTransformActivity.class));
        assertTrue("no move to show", noAction.isFinishing());
    }

    @Test
    public void theTransitionClosesOnceTheMeetingScreenIsBuiltAnewInTheBackstage() {
        // Both flags are set before openMeeting, so the meeting screen is built as a webinar with
        // a green room.
        StandInMeeting.get().setOn("isWebinar", true);
        StandInMeeting.get().setOn("greenRoom", true);
        ZmFoldableConfActivity meeting = screens.openMeeting();
        while (shadowOf(meeting).getNextStartedActivity() != null) {
            // what the meeting screen opened itself
        }
        // joinGR returns true and makes the meeting screen start the transition screen.
        assertTrue(GRMgr.getInstance().joinGR());
        idle();
        Intent started = shadowOf(meeting).getNextStartedActivity();
        assertEquals(GreenRoomTransformActivity.class.getName(), started.getComponent().getClassName());
        GreenRoomTransformActivity screen = screens.open(GreenRoomTransformActivity.class, started);
        idle();
        // Once the meeting screen has been rebuilt, the transition finishes and the shared state
        // goes back to None.
        assertTrue("the move is done and the meeting screen was built anew", screen.isFinishing());
        assertEquals(ZmJoinOrLeaveGrState.State.None, CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().getState());
        // Leaving the green room keeps the meeting from staying in the backstage for later tests.
        GRMgr.getInstance().leaveGR();
    }
}
