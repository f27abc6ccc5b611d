/*
 * Joins a meeting in StandInMeeting, clears the interpretation tip's shown state, and sets up a
 * ZMActivity whose fragment manager hosts the dialogs. The tests drive the camera pad with touch
 * events and the main-looper clock. They check InterpreterTipDialogs.canShow against the language
 * state and the once-a-session flag. They also show LegalNoticeDialog twice to check that only one
 * panel of that type exists, and that DialogPanels can find it and move it. Timing is controlled
 * only through the paused main looper, so posted repeats run when idleFor advances it.
 */
package com.belrozo.videobox.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.DialogPanels;
import us.zoom.androidlib.widget.LegalNoticeDialog;
import us.zoom.videomeetings.R;

/** The meeting panels' parts: the camera-control pad, the interpretation tip's once-a-session rule, the legal notice panel. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPanelPartsTest {
    private ZMActivity activity;
    private FragmentManager fm;

    @Before
    public void joinMeeting() {
        StandInMeeting.reset();
        StandInMeeting.get().prepare(555000111L, "Planning", "", "Alice");
        StandInMeeting.get().join();
        // Calling onInterpretationStopped first clears any earlier showing, so each test starts
        // with the tip allowed.
        InterpreterTipDialogs.onInterpretationStopped();
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task posted within that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a touch event stamped with the current uptime and with no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void cameraPadSendsTheQuarterRepeatsWhileHeldAndReleases() {
        final List<String> sent = new ArrayList<>();
        ZMPieView pad = new ZMPieView(activity);
        // Laying the pad out at 100 by 100 puts its centre at 50,50, so the touch points below
        // fall left of centre and then above it.
        pad.layout(0, 0, 100, 100);
        pad.setListener(new FeccClickListener() {
            @Override
            public void onFeccClick(int type, int params) {
                sent.add(type + ":" + params);
            }
        });

        // The press sends its entry at once. Holding for two repeat periods adds two repeats for
        // the same quarter.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 50));
        idleFor(FeccRepeatTask.REPEAT_MS * 2);
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 5));
        idleFor(FeccRepeatTask.REPEAT_MS);
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 5));
        // Idling three more periods after the release would reveal any repeat still scheduled, and
        // none may arrive.
        idleFor(FeccRepeatTask.REPEAT_MS * 3);

        // left pressed, held twice, moved up and held, released up; nothing after the release
        assertArrayEquals(new String[]{"1:3", "2:3", "2:3", "2:2", "3:2"}, sent.toArray(new String[0]));
    }

    @Test
    public void interpretationTipShowsOncePerSessionAndNotBeforeItStarts() {
        InterpretationMgr interpretation = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        // With -1 as the active language canShow is false. Setting the language list and then
        // language 0 makes it true.
        interpretation.setParticipantActiveLan(-1);
        assertFalse("not started yet", InterpreterTipDialogs.canShow(fm));
        interpretation.setCustomIntrpreteLanList();
        interpretation.setParticipantActiveLan(0);
        assertTrue(InterpreterTipDialogs.canShow(fm));

        // Showing and dismissing go through the fragment manager and are posted, so the looper is
        // idled after each step before the flag is checked.
        InterpreterTipDialogs.show(fm, android.R.id.content);
        idleFor(0);
        InterpreterTipDialogs.dismiss(fm);
        idleFor(0);
        assertFalse("once per session", InterpreterTipDialogs.canShow(fm));

        InterpreterTipDialogs.onInterpretationStopped();
        assertTrue("again after interpretation restarts", InterpreterTipDialogs.canShow(fm));
    }

    @Test
    public void legalNoticeIsOnePanelOfItsTypeAndMoves() {
        // Panel type 4 is passed both times, and the second show must not add a second dialog of
        // that type.
        LegalNoticeDialog.show(fm, 4, R.string.zm_legal_notice_tip_transcription_260953, R.string.zm_btn_ok);
        idleFor(0);
        LegalNoticeDialog.show(fm, 4, R.string.zm_legal_notice_tip_transcription_260953, R.string.zm_btn_ok);
        idleFor(0);
        DialogFragment panel = DialogPanels.findPanel(fm, 4);
        assertNotNull(panel);
        int notices = 0;
        // Counting every LegalNoticeDialog fragment catches a second instance even though
        // findPanel returns only one.
        for (Object fragment : fm.getFragments()) {
            notices += fragment instanceof LegalNoticeDialog ? 1 : 0;
        }
        assertEquals(1, notices);

        // The new position is written into the dialog window's layout params, which are read back
        // below.
        DialogPanels.updatePanelPosition(fm, 4, 30, 40);
        WindowManager.LayoutParams params = panel.requireDialog().getWindow().getAttributes();
        assertEquals(30, params.x);
        assertEquals(40, params.y);
    }
}
