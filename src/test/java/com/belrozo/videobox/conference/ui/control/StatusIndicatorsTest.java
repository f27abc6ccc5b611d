package com.belrozo.videobox.conference.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.fragment.RecordControlFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.zoom.videomeetings.R;

/** The status bar's marks of the meeting screen, shown from the meeting's events and pressed. */
@RunWith(RobolectricTestRunner.class)
public class StatusIndicatorsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private FragmentManager fm;

    @Before
    public void openMeetingScreen() {
        // A fresh meeting: its recording notice is not yet given (the process outlives the meeting).
        AudioStatusMgr.getInstance().setRecordingNoticeShown(false);
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        fm = screen.getSupportFragmentManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void press(int id) {
        view(id).performClick();
        idle();
    }

    private DialogFragment shown(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        return fragment;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostsRecordingShowsItsMarkToHostsAndTheMarkControlsIt() {
        long bob = meeting.addUser("Bob", false);
        meeting.giveHostTo(meeting.getUser(bob));
        meeting.setOn("isHostOnlyCMREnabled", true);
        assertTrue(meeting.startRecordBy(bob));
        idle();
        TextView starting = (TextView) view(R.id.txtStartingRecord);
        assertEquals(View.VISIBLE, starting.getVisibility());
        assertEquals("Bob is starting the recording", starting.getText().toString());
        shown(RecordingReminderDialog.class.getName()).dismiss();

        // The notice goes; only hosts and co-hosts see the mark of a host-only cloud recording.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, starting.getVisibility());
        assertEquals(View.GONE, view(R.id.panelRecordBtn).getVisibility());
        assertTrue(meeting.makeCoHost(meeting.getMyNodeId()));
        idle();
        View mark = view(R.id.panelRecordBtn);
        assertEquals(View.VISIBLE, mark.getVisibility());

        press(R.id.panelRecordBtn);
        AlertDialog controls = (AlertDialog) shown(RecordControlFragment.class.getName()).requireDialog();
        controls.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(meeting.isRecordPaused());
        assertEquals("Recording paused", mark.getContentDescription().toString());

        press(R.id.panelRecordBtn);
        controls = (AlertDialog) shown(RecordControlFragment.class.getName()).requireDialog();
        assertEquals("Resume recording", controls.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        controls.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(meeting.isRecordPaused());
        assertEquals("Recording", mark.getContentDescription().toString());

        meeting.stopRecord();
        idle();
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void cloudRecordingThatDoesNotStartInTimeIsReportedAndLeavesNoMark() {
        assertTrue(meeting.startRecord());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.panelRecordBtn).getVisibility());
        // A recording the account starts by itself and forbids stopping opens no controls.
        meeting.setOn("isAutoCMRForbidManualStop", true);
        press(R.id.panelRecordBtn);
        assertNull(fm.findFragmentByTag(RecordControlFragment.class.getName()));

        assertTrue(meeting.timeOutRecordStart());
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(showsText(alert.getWindow().getDecorView(), "Cloud recording did not start in time"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.panelRecordBtn).getVisibility());
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void meetingStatesRaiseAndDropTheirMarks() {
        meeting.setOn("needPromptLiveStreamDisclaimer", true);
        meeting.setLiveStream(true, "Channel 5");
        idle();
        assertTrue(visible(R.id.panelLiveStream));
        assertEquals("LIVELive on Channel 5", view(R.id.panelLiveStream).getContentDescription().toString());
        meeting.setLiveStream(false, null);
        idle();
        assertFalse(visible(R.id.panelLiveStream));

        meeting.setLobby(true);
        idle();
        assertTrue(visible(R.id.panelLobby));
        press(R.id.panelLobby);
        assertTrue(showsText(shown("com.belrozo.videobox.fragment.CallMessageDialog").requireDialog().getWindow().getDecorView(),
                "Meeting in Lobby"));
        meeting.setLobby(false);
        idle();
        assertFalse(visible(R.id.panelLobby));

        meeting.setFocusMode(true);
        idle();
        assertTrue(visible(R.id.panelFocusMode));
        meeting.setFocusMode(false);
        idle();
        assertFalse(visible(R.id.panelFocusMode));

        meeting.connectAudio();
        meeting.setHostCanUnmuteMe(true);
        idle();
        assertTrue(visible(R.id.imgUnmuteBtn));
        meeting.setHostCanUnmuteMe(false);
        idle();
        assertFalse(visible(R.id.imgUnmuteBtn));

        InterpretationMgr interpretation = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        interpretation.setCustomIntrpreteLanList();
        interpretation.setParticipantActiveLan(1);
        idle();
        assertTrue(visible(R.id.showInterpretationLanguage));
        assertEquals("Spanish", ((TextView) view(R.id.showLanguageName)).getText().toString());
        interpretation.setParticipantActiveLan(-1);
        idle();
        assertFalse(visible(R.id.showInterpretationLanguage));

        meeting.setArchiving(true);
        idle();
        assertTrue(visible(R.id.imgArchive));
        meeting.setArchiving(false);
        idle();
        assertFalse(visible(R.id.imgArchive));
    }
}
