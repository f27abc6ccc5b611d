package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.mainboard.Mainboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/** The green-room transition screen: opened when the engine begins a move, closed when the move ends, deaf to Back. */
@RunWith(RobolectricTestRunner.class)
public class GreenRoomTransformTest {

    @After
    public void endFlow() {
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().reset();
    }

    @Test
    public void joiningTheBackstageShowsTheTransitionUntilTheMoveEnds() {
        Activity meeting = AppStartHelper.startAuthorized();
        Mainboard.getMainboard().initialize(meeting);
        CmmGREventSink sink = CmmGREventSink.getInstance();
        sink.initialize();
        ZmJoinOrLeaveGrState flow = sink.getJoinOrLeaveGrStateInfo();

        sink.onBeginJoinOrLeaveGR(true, 1, 16778240L);
        flow.onConfUIStarted(meeting);
        Intent started = shadowOf(meeting).getNextStartedActivity();
        assertEquals(GreenRoomTransformActivity.class.getName(), started.getComponent().getClassName());
        GreenRoomTransformActivity screen = Robolectric.buildActivity(GreenRoomTransformActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(R.id.txtGreenRoomTransform);
        assertEquals(screen.getString(R.string.zm_gr_joining_backstage_acct9), text.getText().toString());
        screen.onBackPressed();
        assertFalse("Back is ignored", screen.isFinishing());

        flow.onConfUIStarted(meeting);
        assertNull("shown once per move", shadowOf(meeting).getNextStartedActivity());
        sink.onJoinOrLeaveGRResult(true, false, 3);
        assertTrue("the move failed: the screen closes", screen.isFinishing());

        GreenRoomTransformActivity noAction = Robolectric.buildActivity(GreenRoomTransformActivity.class,
                new Intent(meeting, GreenRoomTransformActivity.class)).setup().get();
        assertTrue("no move to show", noAction.isFinishing());
    }
}
