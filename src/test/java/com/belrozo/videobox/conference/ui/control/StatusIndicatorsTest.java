/*
 * Checks the status marks of the meeting screen. Each test opens the screen through
 * openMeetingScreen, which also keeps its fragment manager in fm, and then drives a StandInMeeting
 * event. It runs the main looper with idle() or a timed idleMainLooper so posted and delayed work
 * lands, then reads a mark's visibility, text or content description, or presses it and finds the
 * dialog it opens. Switches that the screen reads when it starts are set before it opens. view()
 * and visible() read from the screen opened last.
 */
package com.belrozo.videobox.conference.ui.control;

import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.hasText;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.dialog.PollingDialogUtil;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.view.TipMessageHelper;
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
    public void freshMeeting() {
        // A fresh meeting: its recording notice is not yet given (the process outlives the meeting).
        AudioStatusMgr.getInstance().setRecordingNoticeShown(false);
        meeting = StandInMeeting.get();
    }

    /**
     * view(), visible() and fm all depend on this, so each test calls it before using them.
     */
    private void openMeetingScreen() {
        screen = screens.openMeeting();
        fm = screen.getSupportFragmentManager();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void hostsRecordingShowsItsMarkToHostsAndTheMarkControlsIt() {
        openMeetingScreen();
        long bob = meeting.addUser("Bob", false);
        meeting.giveHostTo(meeting.getUser(bob));
        meeting.setOn("isHostOnlyCMREnabled", true);
        assertTrue(meeting.startRecordBy(bob));
        idle();
        TextView starting = (TextView) view(R.id.txtStartingRecord);
        assertEquals(View.VISIBLE, starting.getVisibility());
        assertEquals("Bob is starting the recording", starting.getText().toString());
        // The recording also raises RecordingReminderDialog, which is closed before the mark is
        // checked.
        shown(fm, RecordingReminderDialog.class.getName()).dismiss();

        // The notice goes; only hosts and co-hosts see the mark of a host-only cloud recording.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After five seconds the starting notice turns INVISIBLE, not GONE, so its place in the
        // bar is kept.
        assertEquals(View.INVISIBLE, starting.getVisibility());
        assertEquals(View.GONE, view(R.id.panelRecordBtn).getVisibility());
        assertTrue(meeting.makeCoHost(meeting.getMyNodeId()));
        idle();
        View mark = view(R.id.panelRecordBtn);
        assertEquals(View.VISIBLE, mark.getVisibility());

        press(screen, R.id.panelRecordBtn);
        AlertDialog controls = alert(fm, RecordControlFragment.class.getName());
        // The positive button pauses the recording, and the mark's content description follows the
        // state.
        press(controls, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isRecordPaused());
        assertEquals("Recording paused", mark.getContentDescription().toString());

        press(screen, R.id.panelRecordBtn);
        controls = alert(fm, RecordControlFragment.class.getName());
        // The same positive button reads "Resume recording" while the recording is paused.
        assertEquals("Resume recording", controls.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(controls, DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isRecordPaused());
        assertEquals("Recording", mark.getContentDescription().toString());

        meeting.stopRecord();
        idle();
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void cloudRecordingThatDoesNotStartInTimeIsReportedAndLeavesNoMark() {
        openMeetingScreen();
        assertTrue(meeting.startRecord());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.panelRecordBtn).getVisibility());
        // A recording the account starts by itself and forbids stopping opens no controls.
        meeting.setOn("isAutoCMRForbidManualStop", true);
        press(screen, R.id.panelRecordBtn);
        assertNull(fm.findFragmentByTag(RecordControlFragment.class.getName()));

        assertTrue(meeting.timeOutRecordStart());
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(hasText(alert.getWindow().getDecorView(), "Cloud recording did not start in time"));
        // The time-out alert shows at once, and the mark is gone five seconds later.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.panelRecordBtn).getVisibility());
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void meetingStatesRaiseAndDropTheirMarks() {
        openMeetingScreen();
        meeting.setOn("needPromptLiveStreamDisclaimer", true);
        meeting.setLiveStream(true, "Channel 5");
        idle();
        assertTrue(visible(R.id.panelLiveStream));
        // The content description joins the LIVE badge and "Live on Channel 5" with no space
        // between them.
        assertEquals("LIVELive on Channel 5", view(R.id.panelLiveStream).getContentDescription().toString());
        meeting.setLiveStream(false, null);
        idle();
        assertFalse(visible(R.id.panelLiveStream));

        meeting.setLobby(true);
        idle();
        assertTrue(visible(R.id.panelLobby));
        press(screen, R.id.panelLobby);
        // The lobby mark opens a dialog found by its class-name tag, given here as a string.
        assertTrue(hasText(shown(fm, "com.belrozo.videobox.fragment.CallMessageDialog").requireDialog().getWindow().getDecorView(),
                "Meeting in Lobby"));
        meeting.setLobby(false);
        idle();
        assertFalse(visible(R.id.panelLobby));

        meeting.setVideoFocusMode(meeting.getMyNodeId(), true);
        idle();
        assertTrue(visible(R.id.panelFocusMode));
        meeting.setVideoFocusMode(meeting.getMyNodeId(), false);
        idle();
        assertFalse(visible(R.id.panelFocusMode));

        // Audio is connected first, and then the host-may-unmute-me mark follows that setting.
        meeting.connectAudio();
        meeting.setHostCanUnmuteMe(true);
        idle();
        assertTrue(visible(R.id.imgUnmuteBtn));
        meeting.setHostCanUnmuteMe(false);
        idle();
        assertFalse(visible(R.id.imgUnmuteBtn));

        InterpretationMgr interpretation = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        interpretation.setCustomIntrpreteLanList();
        // With the custom list loaded, index 1 shows "Spanish", and -1 below hides the language
        // mark.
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

    @Test
    public void marksOpenWhatTheyStandFor() {
        openMeetingScreen();
        meeting.setVideoFocusMode(meeting.getMyNodeId(), true);
        idle();
        PollingDialogUtil.dismiss(fm);
        press(screen, R.id.panelFocusMode);
        assertTrue(hasText(shown(fm, "FocusModeNoticeDialog").requireDialog().getWindow().getDecorView(),
                "In focus mode, participants see only the host, co-hosts and themselves."));

        meeting.setOn("needPromptLiveStreamDisclaimer", true);
        meeting.setLiveStream(true, "Channel 5");
        press(screen, R.id.panelLiveStream);
        // shown() is the check here: the live-stream mark opens HostChangeDialog.
        shown(fm, HostChangeDialog.class.getName());

        meeting.setArchiving(true);
        idle();
        press(screen, R.id.imgArchive);
        assertTrue(TipMessageHelper.isShown(fm, TipMessageType.TIP_ARCHIVE_DES.name()));

        meeting.setNdiBroadcast(true);
        idle();
        assertTrue(visible(R.id.imgNDI));
        press(screen, R.id.imgNDI);
        // The NDI mark opens a plain dialog, found as the latest dialog rather than by tag.
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meeting Broadcast"));

        // The poll screen's answers submitted: the meeting screen says so.
        Intent poll = new Intent(Intent.ACTION_VIEW);
        // The result comes back on request code 1011 with RESULT_OK, as from a finished poll
        // screen.
        screen.startActivityForResult(poll, 1011);
        shadowOf(screen).receiveResult(poll, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(TipMessageHelper.isShown(fm, TipMessageType.TIP_VOTE_SUBMITTED.name()));
        // The fragment count shows the vote-submitted tip was added exactly once.
        assertEquals("shown once", 1, fm.getFragments().stream()
                .filter(f -> TipMessageType.TIP_VOTE_SUBMITTED.name().equals(f.getTag())).count());
    }

    @Test
    public void marksOfHowTheMeetingIsSetUpShowFromTheStartAndABackToCallButton() {
        // These three are set before the screen opens, because these marks are shown from the
        // start.
        meeting.setOn("isGovEnvironment", true);
        meeting.setOn("isAudioWatermarkEnabled", true);
        meeting.setOn("phoneCallActive", true);
        openMeetingScreen();
        assertTrue(visible(R.id.imgGov));
        assertTrue(visible(R.id.imgAudioWatermark));

        // A phone call held for the meeting: its button leaves the meeting for the call.
        assertTrue(visible(R.id.btn_back_to_call));
        // Pressing back-to-call leaves the meeting.
        press(screen, R.id.btn_back_to_call);
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void someonesAudioConnectingShowsOnTheTopStrip() {
        openMeetingScreen();
        long bob = meeting.addUser("Bob", false);
        // Bob talks on the phone, so his video is the one shown; then he moves to computer audio.
        meeting.getUser(bob).audioType = 1;
        meeting.getUser(bob).muted = false;
        meeting.talk(bob);
        idle();
        View strip = view(R.id.panelAudioConnecting);
        TextView text = (TextView) view(R.id.txtAudioConnect);
        // The strip stays hidden until Bob's audio starts connecting.
        assertEquals(View.GONE, strip.getVisibility());
        // Audio state 1 shows the connecting text. State 3 below shows the failure text, which
        // clears after one second.
        assertTrue(meeting.connectUserAudio(bob, 1));
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Bob is connecting audio and can't hear yet", text.getText().toString());
        assertTrue(meeting.connectUserAudio(bob, 3));
        idle();
        assertEquals("Bob did not connect audio", text.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, strip.getVisibility());

        // State 1 followed by 2 shows the connected text, which also clears after one second.
        meeting.connectUserAudio(bob, 1);
        meeting.connectUserAudio(bob, 2);
        idle();
        assertEquals("Bob connected audio", text.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void bandwidthLimitShowsItsMarkAndTellsOnceWhatVideoIsOff() {
        openMeetingScreen();
        // Limiting bandwidth with the second flag false shows the mark and a "Your Video Off"
        // dialog.
        meeting.limitBandwidth(true, false);
        idle();
        assertTrue(visible(R.id.imgBandwidthLimit));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(hasText(alert.getWindow().getDecorView(), "Your Video Off"));
        alert.dismiss();

        meeting.limitBandwidth(true, true);
        idle();
        // A further limit change raises no new dialog, so the latest dialog is still the one
        // dismissed.
        assertTrue("told once", ShadowDialog.getLatestDialog() == alert);
        // With both flags false the mark drops.
        meeting.limitBandwidth(false, false);
        idle();
        assertFalse(visible(R.id.imgBandwidthLimit));
    }

    @Test
    public void anAppOpenedInTheMeetingShowsItsMarkWhichListsTheMeetingsApps() {
        openMeetingScreen();
        assertEquals(View.GONE, view(R.id.imgViewApps).getVisibility());
        long bob = meeting.addUser("Bob", false);
        // Bob opening an app in the meeting is what shows the apps mark.
        assertTrue(meeting.openConfApp(bob, "Whiteboard"));
        idle();
        assertEquals(View.VISIBLE, view(R.id.imgViewApps).getVisibility());

        view(R.id.imgViewApps).performClick();
        // Running pending transactions makes the waiting fragment findable before idle() lets the
        // meeting answer.
        fm.executePendingTransactions();
        assertTrue("waiting for the list", fm.findFragmentByTag("APPS_SIGNALING_TAG") != null);
        idle();
        assertNull("the meeting answered", fm.findFragmentByTag("APPS_SIGNALING_TAG"));
        // After the answer the waiting fragment is gone and the bottom sheet lists Bob's app.
        View sheet = shown(fm, "ZmNewAppsWithRealTimeAccessBottomSheet").requireView();
        assertTrue(hasText(sheet, "Whiteboard"));
    }

    @Test
    public void anAttendeesQuestionCountsOnTheQaButtonUntilAPanelistAnswersIt() {
        meeting.setOn("isWebinar", true);
        openMeetingScreen();
        long ann = meeting.addUser("Ann", false);
        // Ann is view-only and so an attendee. Pat is not view-only, so Pat can answer.
        meeting.getUser(ann).viewOnly = true;
        long pat = meeting.addUser("Pat", false);
        TextView count = (TextView) view(R.id.txtQAOpenNumber);
        assertEquals(View.GONE, count.getVisibility());

        // askQuestion returns the question's id, which the answers below refer to.
        String question = meeting.askQuestion(ann);
        idle();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        // An attendee's answer returns null and leaves the count at 1. Pat's answer then clears
        // it.
        assertNull("an attendee doesn't answer", meeting.answerQuestion(ann, question));
        meeting.answerQuestion(pat, question);
        idle();
        assertEquals(View.GONE, count.getVisibility());
    }
}
