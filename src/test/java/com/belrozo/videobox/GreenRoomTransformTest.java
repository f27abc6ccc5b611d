package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.mainboard.Mainboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/** The green-room transition screen: what it says, that Back can't close it, and no action closes it. */
@RunWith(RobolectricTestRunner.class)
public class GreenRoomTransformTest {

    @Test
    public void joiningTheBackstageShowsTheTransitionUntilTheFlowCloses() {
        Activity meeting = AppStartHelper.startAuthorized();
        Mainboard.getMainboard().initialize(meeting);

        GreenRoomTransformActivity.start(meeting, new ZmBeginJoinOrLeaveInfo(true, 1, 16778240L));
        Intent started = shadowOf(meeting).getNextStartedActivity();
        assertEquals(GreenRoomTransformActivity.class.getName(), started.getComponent().getClassName());

        GreenRoomTransformActivity screen = Robolectric.buildActivity(GreenRoomTransformActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(R.id.txtGreenRoomTransform);
        assertEquals(screen.getString(R.string.zm_gr_joining_backstage_acct9), text.getText().toString());
        screen.onBackPressed();
        assertFalse("Back is ignored", screen.isFinishing());

        GreenRoomTransformActivity noAction = Robolectric.buildActivity(GreenRoomTransformActivity.class,
                new Intent(meeting, GreenRoomTransformActivity.class)).setup().get();
        assertTrue("no join or leave to show", noAction.isFinishing());
    }
}
