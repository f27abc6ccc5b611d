/*
 * Raises the meeting's tips and dialogs on a bare ZMActivity instead of the full meeting screen.
 * Before each test the StandInMeeting is reset, prepared and joined, and only then is the activity
 * opened, with its fragment manager kept in fm. A test calls a dialog's static show method or the
 * helper that raises it, finds the dialog in fm by tag, presses a button and reads the meeting's
 * state back. message() reads a dialog's text from the standard alert message view.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.find;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.dialog.ClaimHostKeyDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfReadyDialogHelper;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.conference.ui.dialog.HostKeyErrorDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.ui.dialog.FilterLauncher;
import com.belrozo.videobox.conference.ui.dialog.MoveAllToGrDialog;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;
import com.belrozo.videobox.conference.ui.dialog.RaiseHandTipDialog;
import com.belrozo.videobox.conference.ui.dialog.ShareTipDialog;
import com.belrozo.videobox.conference.ui.tip.SwitchCameraTip;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.mainboard.Mainboard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The meeting screen's tips and the dialogs its proxies raise, on an activity as they show them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTipsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZMActivity activity;
    private FragmentManager fm;

    @Before
    public void joinMeeting() {
        // Reset comes first, and prepare and join come before the activity opens, so every dialog
        // here starts in a joined meeting.
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(555000111L, "Planning", "", "Alice");
        meeting.join();
        activity = screens.open(ZMActivity.class);
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Finds the dialog fragment shown under tag and returns the text of its android.R.id.message
     * view.
     */
    private String message(String tag) {
        return ((TextView) shown(fm, tag).requireDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void cameraPickerSwitchesToTheChosenCameraOrStopsMyVideo() {
        // Camera permission is approved and camera "0" is started, so "0" is the camera in use
        // when the picker opens.
        ZMCameraMgr.onUserApproveCameraPermission();
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        video.setDefaultDevice("0");
        video.startMyVideo(0L);

        // Shown after my video has started, which is why the picker hides camera "0" below.
        SwitchCameraTip.show(fm, 0, 3, true);
        idle();
        assertTrue(SwitchCameraTip.isShown(fm));
        // The camera rows and "no camera" are siblings, so btnNoCamera's parent is the whole list
        // and each row carries its camera id as a tag.
        ViewGroup list = (ViewGroup) shown(fm, SwitchCameraTip.class.getName()).requireDialog().findViewById(R.id.btnNoCamera).getParent();
        // The camera in use is hidden while sending; the other camera and "no camera" are offered.
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, list.findViewWithTag("0").getVisibility());
        View front = list.findViewWithTag("1");
        assertEquals(View.VISIBLE, front.getVisibility());
        // Picking camera "1" makes it the default device and closes the picker.
        press(front);
        assertEquals("1", video.getDefaultDevice());
        assertFalse(SwitchCameraTip.isShown(fm));

        SwitchCameraTip.show(fm, 0, 3, true);
        idle();
        press(shown(fm, SwitchCameraTip.class.getName()).requireDialog().findViewById(R.id.btnNoCamera));
        assertFalse(video.isVideoStarted());
        // dismiss returns false because the no-camera press has already closed the picker.
        assertFalse(SwitchCameraTip.dismiss(fm));
    }

    @Test
    public void waitingRoomTipNamesOneArrivalCountsSeveralAndClosesWhenNobodyWaits() {
        // With one person waiting, the title names that person and the admit button shows.
        long bob = meeting.addUserToWaitingRoom("Bob");
        RaiseHandTipDialog tip = new RaiseHandTipDialog();
        tip.show(fm);
        idle();
        View view = tip.requireDialog().getWindow().getDecorView();
        TextView title = view.findViewById(R.id.joinTitle);
        assertEquals("Bob entered the waiting room", title.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.joinRightBtn).getVisibility());

        long carol = meeting.addUserToWaitingRoom("Carol");
        assertTrue(tip.isShown(fm));
        // Calling show again while the tip is up updates it in place. The fragment count of 1
        // proves no second tip was added.
        tip.show(fm);
        assertEquals("2 people entered the waiting room", title.getText().toString());
        // Admit takes only the first one waiting, so it is offered for one arrival only.
        assertEquals(View.GONE, view.findViewById(R.id.joinRightBtn).getVisibility());
        assertEquals(1, fm.getFragments().size());

        meeting.admitFromWaitingRoom(bob);
        meeting.admitFromWaitingRoom(carol);
        // Once both are admitted nobody waits, so show closes the tip instead of showing an empty
        // one.
        tip.show(fm);
        idle();
        assertFalse(tip.isShown(fm));
    }

    @Test
    public void meetingReadyAsksForTheRecordingNoticeFirstThenTheBroadcast() {
        // The recording and the broadcast disclaimer are both pending when the meeting becomes
        // ready.
        meeting.startRecord();
        meeting.setOn("needPromptNDIBroadcastDisclaimer", true);
        // The first ready call raises only the recording notice, which is what the null lookup
        // checks.
        ConfReadyDialogHelper.onConfReady(activity, true);
        idle();
        assertNotNull(fm.findFragmentByTag(RecordingReminderDialog.class.getName()));
        assertEquals(null, fm.findFragmentByTag(NdiBroadcastDialog.class.getName()));

        shown(fm, RecordingReminderDialog.class.getName()).dismiss();
        // The notice is dismissed and recording stopped before the second ready call, so only the
        // broadcast dialog is left to raise.
        meeting.stopRecord();
        ConfReadyDialogHelper.onConfReady(activity, true);
        idle();
        assertNotNull(fm.findFragmentByTag(NdiBroadcastDialog.class.getName()));
    }

    @Test
    public void switchCallLeavesAndHandsTheOtherMeetingToTheEngine() {
        FilterLauncher dialog = new FilterLauncher();
        Bundle args = new Bundle();
        // The other meeting travels in the "urlAction" argument. Confirming leaves this meeting
        // and passes the same URL to Mainboard's URL actions.
        args.putString("urlAction", "videobox://join?confno=222333444");
        dialog.setArguments(args);
        dialog.show(fm, FilterLauncher.class.getName());
        idle();
        press(dialog.requireDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isInMeeting());
        assertTrue(Mainboard.getMainboard().getUrlActions().contains("videobox://join?confno=222333444"));
    }

    @Test
    public void shareTipTellsWhySharingCantStart() {
        // Only the first sentence and a mention of audio are checked, so later wording may change.
        ShareTipDialog.createTipDialog(3, true).show(fm);
        String text = message(ShareTipDialog.class.getName());
        assertTrue(text.startsWith("Sharing now will stop the current share."));
        assertTrue(text.contains("audio"));
    }

    @Test
    public void reclaimHostGivesTheOriginalHostTheRoleBack() {
        long bob = meeting.addUser("Bob", false);
        assertTrue(meeting.makeHost(bob));
        meeting.getMyself().coHost = true;
        meeting.setOn("getOrginalHost", true);

        ReclaimHostDialog.showDialog(fm);
        assertTrue(message(ReclaimHostDialog.class.getName()).contains("Bob"));
        AlertDialog dialog = alert(fm, ReclaimHostDialog.class.getName());
        assertEquals("Stay co-host", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button keeps me co-host. The positive one takes host back from Bob.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.getMyself().host);
        assertFalse(meeting.getUser(bob).host);
    }

    @Test
    public void moveAllToBackstageCanTakeTheHostAlong() {
        // Both switches are needed for a backstage webinar. The dialog's neutral button moves
        // everyone in, the host included.
        meeting.setOn("isWebinar", true);
        meeting.setOn("greenRoom", true);
        MoveAllToGrDialog.show(activity, true);
        idle();
        press(alert(fm, MoveAllToGrDialog.class.getName()), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(GRMgr.getInstance().isInGR());
        // GRMgr is reached through getInstance, so the backstage is left here for the next test.
        GRMgr.getInstance().leaveGR();
    }

    @Test
    public void hostKeyClaimsTheHostRoleAndAWrongKeyCanBeEnteredAgain() {
        long bob = meeting.addUser("Bob", false);
        meeting.makeHost(bob);
        meeting.setHostKey("123456");
        String tag = ClaimHostKeyDialog.class.getName();
        // "Bob" is the current host named in the dialog.
        ClaimHostKeyDialog.showClaimDialog(fm, "Bob", tag);

        EditText key = alert(fm, tag).findViewById(R.id.txtHostKey);
        // Five digits keep the positive button disabled, and six enable it. The wrong six-digit
        // key then reaches the error path.
        key.setText("12345");
        assertFalse(alert(fm, tag).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        key.setText("654321");
        press(alert(fm, tag), DialogInterface.BUTTON_POSITIVE);
        // Closing HostKeyErrorDialog brings the claim dialog back, so it is looked up again by tag
        // to enter the right key.
        press(alert(fm, HostKeyErrorDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.getMyself().host);

        ((EditText) alert(fm, tag).findViewById(R.id.txtHostKey)).setText("123456");
        press(alert(fm, tag), DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.getMyself().host);
        assertFalse(meeting.getUser(bob).host);
        // A successful claim also leaves the SHOW_VERIFY_HOST_KEY_DIALOG live data at TRUE for
        // this activity.
        assertEquals(Boolean.TRUE, ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataMgr()
                .getLiveData(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG).getValue());
    }

    @Test
    public void liveStreamDialogOffersTheStreamOnlyWhileLive() {
        // Without a live stream show returns null and no dialog is added.
        assertNull(HostChangeDialog.show(activity));
        meeting.setOn("liveOn", true);
        // The view URL set here is the data of the activity that "Watch the live stream" starts.
        meeting.setText("getLiveStreamViewUrl", "https://example.com/live");
        assertNotNull(HostChangeDialog.show(activity));
        TextView watch = find(alert(fm, HostChangeDialog.class.getName()).getWindow().getDecorView(), "Watch the live stream", TextView.class);
        assertNotNull(find(alert(fm, HostChangeDialog.class.getName()).getWindow().getDecorView(), "Stream in gallery view", TextView.class));
        press(watch);
        assertEquals("https://example.com/live", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
