package com.belrozo.videobox.conference.ui.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.view.TipMessageHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * Events from outside the meeting screen: focus mode ending, and a phone call held beside the
 * meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallEventsTest {
    private static final String FOCUS_ENDING_TIP = "TIP_FOCUS_MODE_ENDING";

    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void freshMeeting() {
        meeting = StandInMeeting.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void focusModeEndingIsToldForAWhile() {
        screen = screens.openMeeting();
        long me = meeting.getMyNodeId();
        assertTrue(meeting.setVideoFocusMode(me, true));
        idle();
        FragmentManager fm = screen.getSupportFragmentManager();
        assertFalse(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));

        assertTrue(meeting.announceFocusModeEnding(me));
        idle();
        assertTrue(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));
        List<String> texts = AppStart.texts(((ZMTipFragment) fm.findFragmentByTag(FOCUS_ENDING_TIP)).getTip(),
                new ArrayList<>());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.zm_tip_focus_mode_is_ending_293661)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));
    }

    @Test
    public void aPhoneCallHeldBesideTheMeetingGetsABackToCallButton() {
        screen = screens.openMeeting();
        View back = screen.findViewById(R.id.btn_back_to_call);
        assertEquals(View.GONE, back.getVisibility());

        meeting.setPhoneCallActive(true);
        idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        meeting.setPhoneCallActive(false);
        idle();
        assertEquals("the call ended", View.GONE, back.getVisibility());

        meeting.setPhoneCallActive(true);
        idle();
        back.performClick();
        idle();
        assertFalse("the meeting is left for the call", meeting.isInMeeting());
    }
}
