package com.belrozo.videobox.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.dialog.conf.ConfAdminDialog;
import com.belrozo.videobox.dialog.conf.WebinarLoginPromptDialog;
import com.belrozo.videobox.view.ToastTipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The in-meeting dialogs shown on an activity as the meeting screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDialogsTest {
    /** The meeting screen's side of the terms dialogs: it answers their buttons. */
    public static class AnsweringActivity extends ZMActivity implements DialogActionCallback {
        /**
         * Kept in arrival order, because the terms test compares the whole list as one string.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void performDialogAction(int type, int which, @Nullable Bundle args) {
            // Expects args to be present and to carry ARG_TERMS_URL. Each entry joins the dialog
            // type, the button code and that URL with slashes.
            answers.add(type + "/" + which + "/" + args.getString(PrivacyTermsDialog.ARG_TERMS_URL));
        }
    }

    /**
     * Reset in prepareMeeting; the terms test points fm at its own activity's manager so the
     * helpers search there.
     */
    private StandInMeeting meeting;
    private ZMActivity activity;
    private FragmentManager fm;

    @Before
    public void prepareMeeting() {
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(123456789L, "Design review", "pw", "Alice");
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles so the show has committed, then casts to AlertDialog, which every dialog found this
     * way must be.
     */
    private AlertDialog shown(Class<? extends DialogFragment> type) {
        idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " is shown", fragment);
        return (AlertDialog) fragment.requireDialog();
    }

    /**
     * Also checks that the dialog removed itself after the click, so every press proves the dialog
     * closes.
     */
    private void press(Class<? extends DialogFragment> type, int which) {
        shown(type).getButton(which).performClick();
        idle();
        assertNull(fm.findFragmentByTag(type.getName()));
    }

    private String message(Class<? extends DialogFragment> type) {
        return ((TextView) shown(type).findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void joinQuestionsJoinOnYesAndLeaveOnNo() {
        JoinWebinarDisclaimerDialog.show(fm);
        shown(JoinWebinarDisclaimerDialog.class);
        // Back does not skip the question.
        assertFalse(((DialogFragment) fm.findFragmentByTag(JoinWebinarDisclaimerDialog.class.getName())).isCancelable());
        press(JoinWebinarDisclaimerDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());

        UnmuteAudioPrivacyDialog.showDialog(fm, "host@example.com");
        assertTrue(message(UnmuteAudioPrivacyDialog.class).contains("host@example.com"));
        press(UnmuteAudioPrivacyDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(meeting.isInMeeting());
        // Leaving must also set the status to STATUS_LEFT, not only clear the in-meeting state.
        assertEquals(StandInMeeting.STATUS_LEFT, meeting.getConfStatus());
    }

    @Test
    public void failedJoinNoticesLeaveOnOk() {
        // The error code appears in the message. The join comes after the show, so only the OK
        // press can be what leaves.
        NetErrorDialog.show(activity, 5003);
        assertTrue(message(NetErrorDialog.class).contains("5003"));
        meeting.join();
        press(NetErrorDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void recordedMeetingNoticeStaysWithAgreementOrLeaves() {
        meeting.join();
        assertTrue(meeting.startRecord());
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // Starting a recording makes the record manager want the disclaimer; agreeing clears that
        // and keeps the meeting.
        assertTrue(mgr.getCurrentConfInst().getRecordMgr().needPromptRecordingDisclaimer());

        RecordingReminderDialog.newInstance().show(fm, RecordingReminderDialog.class.getName());
        press(RecordingReminderDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertFalse(mgr.getCurrentConfInst().getRecordMgr().needPromptRecordingDisclaimer());
        assertTrue(meeting.isInMeeting());

        assertNotNull(NdiBroadcastDialog.show(activity));
        press(NdiBroadcastDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void termsAnswersGoToTheMeetingScreenAndANewNoticeReplacesTheOld() {
        // A separate activity that implements DialogActionCallback, so the terms answers reach its
        // list.
        AnsweringActivity screen = Robolectric.buildActivity(AnsweringActivity.class).setup().get();
        fm = screen.getSupportFragmentManager();
        GdprConfirmDialog.show(screen, 0, 2, "https://terms.example", "https://privacy.example");
        // Kept to prove that the second show removes this one instead of stacking another.
        GdprConfirmDialog first = GdprConfirmDialog.findDialog(fm);
        GdprConfirmDialog.show(screen, 0, 2, "https://terms2.example", "https://privacy.example");
        idle();
        assertFalse(first.isAdded());
        assertTrue(message(GdprConfirmDialog.class).contains("https://terms2.example"));
        press(GdprConfirmDialog.class, DialogInterface.BUTTON_NEGATIVE);

        PrivacyTermsDialog.show(screen, 1, 3, "https://terms2.example", "https://privacy.example");
        press(PrivacyTermsDialog.class, DialogInterface.BUTTON_POSITIVE);
        // Each entry is type/button/URL: the GDPR dialog shown with type 0 answered -2 (negative),
        // and the terms dialog shown with type 1 answered -1 (positive). Both carry the replacing
        // URL.
        assertEquals("[0/-2/https://terms2.example, 1/-1/https://terms2.example]", screen.answers.toString());
    }

    @Test
    public void inMeetingChoicesReachTheEngine() {
        meeting.join();
        meeting.startRecord();
        ConfDialogHelper.showStopRecordDialog(activity);
        press(ConfDialogHelper.StopRecordDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isRecording());

        // With the loud speaker on, the headset choice turns it off and stores 0 as the preferred
        // setting.
        meeting.setLoudSpeaker(true);
        AudioHeadsetDialog.showDialog(fm);
        press(AudioHeadsetDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(meeting.isLoudSpeaker());
        assertEquals(0, meeting.getPreferedLoudSpeaker());

        SharePronounsDialog.showDialog(fm);
        press(SharePronounsDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isOn("showPronouns"));
    }

    @Test
    public void noticesShowOnceAndCloseByName() {
        CannotUnmuteDialog.show(fm);
        CannotUnmuteDialog.show(fm);
        idle();
        // Shown twice, the notice is added only once.
        assertEquals(1, fm.getFragments().size());

        CannotStartVideoDialog.show(fm, 2);
        assertTrue(message(CannotStartVideoDialog.class).contains("2"));
        CannotStartVideoDialog.dismiss(fm);
        idle();
        assertNull(fm.findFragmentByTag(CannotStartVideoDialog.class.getName()));
        // Nothing to show on.
        CannotStartVideoDialog.show(null, 2);
        assertNull(ArchiveReminderDialog.show((ZMActivity) null, "archived"));
    }

    @Test
    public void upgradeOfferOpensTheMeetingsUpgradePage() {
        // The page comes from the meeting's getUpgradeUrl text and is opened as an ACTION_VIEW
        // intent with that URL as its data.
        meeting.setText("getUpgradeUrl", "https://example.com/upgrade");
        ThirdTimePayRemindDialog.showDialog(fm);
        press(ThirdTimePayRemindDialog.class, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/upgrade", opened.getDataString());

        // A meeting that only ends offers nothing.
        FreeMeetingAlertDialog.show(fm, true);
        // With true the negative button is hidden, and the positive one only closes the dialog
        // without starting an activity.
        assertEquals(View.GONE, shown(FreeMeetingAlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(FreeMeetingAlertDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adminNoticesAreKeptApartByKindAndSignInAsksTheEngine() {
        // Tags are the given kind strings rather than the class name, so two notices coexist and
        // close one at a time.
        ConfAdminDialog.showDialog(fm, "admin");
        ConfAdminDialog.showDialog(fm, "assistant");
        idle();
        assertTrue(((TextView) ((AlertDialog) ((DialogFragment) fm.findFragmentByTag("admin")).requireDialog())
                .findViewById(android.R.id.message)).getText().toString().contains("admin"));
        // True here because a dialog under that tag is shown; the other tag's dialog stays.
        assertTrue(ConfAdminDialog.dismiss(fm, "assistant"));
        idle();
        assertNull(fm.findFragmentByTag("assistant"));
        assertNotNull(fm.findFragmentByTag("admin"));

        WebinarLoginPromptDialog.show(activity);
        press(WebinarLoginPromptDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isOn("loginRequested"));
    }

    @Test
    public void toastTipShowsItsMessageUntilItsTimeIsUp() {
        // A 3000-millisecond tip: idling the looper three seconds later is what hides it.
        ToastTipFragment.showMessageTip(fm, "Bob joined", 3000L, false);
        idle();
        assertTrue(ToastTipFragment.isShown(fm));
        ToastTipFragment tip = (ToastTipFragment) fm.findFragmentByTag(ToastTipFragment.class.getName());
        assertEquals("Bob joined", ((TextView) tip.getTip().findViewById(R.id.txtMessage)).getText().toString());
        // A new message replaces the shown one.
        ToastTipFragment.showMessageTip(fm, "Carol joined", 3000L, true);
        idle();
        // Still one fragment, because the new message replaces the shown tip.
        assertEquals(1, fm.getFragments().size());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ToastTipFragment.isShown(fm));
        // An empty message shows nothing.
        ToastTipFragment.showMessageTip(fm, "", 0L, false);
        idle();
        assertFalse(ToastTipFragment.isShown(fm));
    }

    @Test
    public void refusedChatFileNamesTheFileAndWhomToAsk() {
        // The message leads with the file name and sender and, with these arguments, points to an
        // admin.
        IMFileDialogs.show(activity, "session1", "message1", 0, "web1", "report.exe", "Bob", true);
        String text = message(IMFileDialogs.class);
        assertTrue(text.startsWith("report.exe from Bob"));
        assertTrue(text.contains("admin"));
    }

    @Test
    public void pollNoticeCountsThePollAsViewed() {
        ConfMeetingDialog.show(fm);
        press(ConfMeetingDialog.class, DialogInterface.BUTTON_POSITIVE);
        // Confirming the poll notice stops AudioHelper from asking for the poll indicator.
        assertFalse(AudioHelper.shouldShowPollIndicator());
    }
}
