/*
 * Robolectric tests that launch the app through AppStart and drive the home and meetings screens
 * by clicking real views: joining by number, starting, scheduling and editing meetings, calling a
 * room, sharing the screen and starting a group call. Results are read back from StandInMeeting
 * and from PTApp's meeting helper. The meeting engine keeps state across tests, so freshEngine
 * resets it and clears the paired room after each one. Dialogs are looked up in the activity's
 * fragment manager first and then in the home fragment's child manager, and idle runs queued
 * main-looper work after each click before anything is checked.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZMStartGroupCall;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.fragment.MeetingsListFragment;
import com.belrozo.videobox.fragment.callroo.BaseMeetingItemDialogFragment;
import com.belrozo.videobox.fragment.callroo.HomeFragment;
import com.belrozo.videobox.fragment.callroo.MeetingInfoDialogFragment;
import com.belrozo.videobox.fragment.scheduledialog.DataRegionsSelectDialog;
import com.belrozo.videobox.fragment.scheduledialog.E2eSelectDialog;
import com.belrozo.videobox.fragment.scheduledialog.TabletScheduleFragment;
import com.belrozo.videobox.fragment.scheduledialog.TimeZoneDialog;
import com.belrozo.videobox.fragment.schedule.PmiEditFragment;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.videomeetings.R;

/** The home screen's meeting jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Rule used to bring the conference and sign-in activities up from the intents the app starts.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @After
    public void freshEngine() {
        // Resets the meeting state and the paired room, so flags, a joined meeting or a pairing
        // from one test don't carry into the next.
        StandInMeeting.reset();
        PTAppDelegation.getInstance().clearPairedZRInfo();
    }

    private static void idle() {
        // Runs every task now due on the main looper, so work posted by a click is done before the
        // assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeFragment home(IMActivity activity) {
        // Right after launch, the fragment in imContent is the home fragment; on another tab this
        // cast would fail.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imContent);
    }

    /** The dialog a toolbar button opened, in the manager the toolbar shows its dialogs in. */
    private static DialogFragment dialog(IMActivity activity, String tag) {
        // A tag found in neither manager gives null, which startDuringAMeetingReturnsToIt relies
        // on.
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (found == null) {
            found = home(activity).getChildFragmentManager().findFragmentByTag(tag);
        }
        return (DialogFragment) found;
    }

    private static View press(IMActivity activity, int button) {
        // The lookup stays inside the meetingTools bar, and idle runs after the click so the
        // dialog it opens is attached before the caller looks for it.
        View toolbar = home(activity).requireView().findViewById(R.id.meetingTools);
        toolbar.findViewById(button).performClick();
        idle();
        return toolbar;
    }

    /** The list's row of the meeting with that number (earlier tests' meetings stay in the engine's list). */
    private static View row(RecyclerView list, long meetingNumber) {
        // Only rows the RecyclerView has attached are searched, so a meeting scrolled out of view
        // throws even though it is in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            if (item instanceof ScheduledMeetingItem && ((ScheduledMeetingItem) item).getMeetingNo() == meetingNumber) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for meeting " + meetingNumber);
    }

    @Test
    public void homeTabJoinsAMeetingByItsNumber() {
        IMActivity activity = (IMActivity) AppStart.launch();
        assertNotNull(home(activity));
        press(activity, R.id.btnJoin);
        DialogFragment join = dialog(activity, "ZmJoinConfDialogFragment");
        View form = join.requireView();
        ((EditText) form.findViewById(R.id.edtConfNumber)).setText("123 456-7890");
        // The number was typed with a space and a dash; only its ten digits are expected to reach
        // the meeting.
        form.findViewById(R.id.btnJoin).performClick();
        idle();
        assertTrue(StandInMeeting.get().isInMeeting());
        assertEquals(1234567890L, StandInMeeting.get().getMeetingNumber());
    }

    @Test
    public void signInOnTheWaitingForHostPanelLeavesTheMeetingAndOpensSignIn() {
        // With this flag on, joining is expected to stop on a panel that offers sign-in.
        StandInMeeting.get().setOn("hostNotStarted", true);
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnJoin);
        View form = dialog(activity, "ZmJoinConfDialogFragment").requireView();
        ((EditText) form.findViewById(R.id.edtConfNumber)).setText("1234567890");
        ScreenHelper.press(form.findViewById(R.id.btnJoin));
        ZmFoldableConfActivity screen = screens.open(ZmFoldableConfActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity());
        ScreenHelper.press(screen.findViewById(R.id.btnLogin));
        assertTrue(screen.isFinishing());
        // Leaving comes first: the meeting reports STATUS_LEFT, and only then is the next started
        // activity expected to be the sign-in screen with its domain field showing.
        assertEquals(StandInMeeting.STATUS_LEFT, StandInMeeting.get().getConfStatus());
        LoginActivity signIn = screens.open(LoginActivity.class, Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(signIn.findViewById(R.id.edtDomain).isShown());
    }

    @Test
    public void joinNeedsADigitsOnlyNumber() {
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnJoin);
        View form = dialog(activity, "ZmJoinConfDialogFragment").requireView();
        ((EditText) form.findViewById(R.id.edtConfNumber)).setText("12ab");
        // Letters make the number invalid: the error shows and no meeting begins.
        form.findViewById(R.id.btnJoin).performClick();
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtError).getVisibility());
        assertFalse(StandInMeeting.get().isInMeeting());
    }

    @Test
    public void pairedRoomAsksBeforeStartingHere() {
        StandInMeeting.get().setOn("ptSignedOn", true);
        // With a room paired, starting here is expected to ask first through
        // ZrPairedMeetingDialog, and nothing starts until its positive button.
        PTAppDelegation.getInstance().pairZR("Board room");
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnStart);
        DialogFragment host = dialog(activity, "ZmHostMeetingDialogFragment_v2");
        assertNotNull(host);
        host.requireView().findViewById(R.id.btnStart).performClick();
        idle();
        // Right after start is pressed on the host dialog, no meeting has begun yet.
        assertFalse(StandInMeeting.get().isInMeeting());
        DialogFragment paired = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ZrPairedMeetingDialog");
        ((AlertDialog) paired.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(StandInMeeting.get().isInMeeting());
    }

    @Test
    public void startDuringAMeetingReturnsToIt() {
        StandInMeeting.get().setOn("ptSignedOn", true);
        // The meeting is joined and the conference service created before launch, so start finds a
        // meeting already in progress.
        StandInMeeting.get().prepare(555L, "Standup", "", "Me");
        StandInMeeting.get().join();
        Robolectric.buildService(ConfService.class).create();
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnStart);
        Intent back = Shadows.shadowOf(activity).getNextStartedActivity();
        // Start goes straight back to the conference activity, and no host dialog is opened.
        assertEquals(MeetingUIHelper.getConfActivityClass().getName(), back.getComponent().getClassName());
        assertNull(dialog(activity, "ZmHostMeetingDialogFragment_v2"));
    }

    @Test
    public void aGroupCallInvitesItsBuddies() {
        IMActivity activity = (IMActivity) AppStart.launch();
        // Video status 4 means video off, with no file to share; 0 is the result ZMStartGroupCall
        // treats as success.
        int ret = new ZMStartGroupCall(new String[] {"ada@xmpp.videobox.local"}, 4, null).startConfrence(activity);
        assertEquals(0, ret);
        assertTrue(StandInMeeting.get().isInMeeting());
        // The invited list holds exactly the buddies passed, nothing more.
        assertEquals(List.of("ada@xmpp.videobox.local"), StandInMeeting.get().getInvited());
    }

    @Test
    public void shareScreenPresentsToARoomUntilClosed() {
        IMActivity activity = (IMActivity) AppStart.launch();
        // Share screen starts the meeting screen as an activity, which is opened here from its
        // intent.
        press(activity, R.id.btnShareScreen);
        ZmFoldableConfActivity screen = screens.open(ZmFoldableConfActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity());
        idle();
        StandInMeeting meeting = StandInMeeting.get();
        // My own node id as the share user means the share running is mine.
        assertEquals("my share runs", meeting.getMyNodeId(), meeting.getShareUserId());
        View layer = screen.findViewById(R.id.confStatePresentRoom);
        assertTrue("the present-to-room layer shows", layer.isShown());

        layer.findViewById(R.id.btnClose).performClick();
        idle();
        // 0 as the share user means nobody shares; closing the layer also ends the meeting, but
        // only the meeting screen finishes and home stays open.
        assertEquals("my share stops", 0, meeting.getShareUserId());
        assertFalse(meeting.isInMeeting());
        assertTrue("the screen closes back to home", screen.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void callRoomStartsAMeetingAndCallsTheRoomIn() {
        StandInMeeting.get().setOn("ptSignedOn", true);
        StandInMeeting.get().setOn("ptRoomSystemCallEnabled", true);
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnCallRoom);
        View form = dialog(activity, "ZmCallRooDialogFragment").requireView();
        // An empty room address is refused with an error, and no meeting starts.
        form.findViewById(R.id.btnCall).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtError).getVisibility());
        assertFalse(StandInMeeting.get().isInMeeting());

        ((EditText) form.findViewById(R.id.edtRoomAddress)).setText("room@10.example");
        form.findViewById(R.id.btnCall).performClick();
        // A valid address starts the meeting at once, before the room is called in.
        assertTrue(StandInMeeting.get().isInMeeting());
        // The system starts the conference service the start asked for; the room call waits for it.
        Robolectric.buildService(ConfService.class, Shadows.shadowOf(activity.getApplication()).getNextStartedService()).create();
        // Advances the main looper by 20 ms of virtual time, so room-call work posted with a delay
        // can run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ZmDefaultConfInst conf = (ZmDefaultConfInst) ConfInstMgr.getInstance().getDefaultConfInst();
        // The room address typed in comes back as the device id of the first room invite.
        assertEquals("room@10.example", conf.getRoomInvites().get(0).getDeviceId());
    }

    @Test
    public void meetingsTabOpensThePersonalMeetingIdPage() {
        IMActivity activity = (IMActivity) AppStart.launch();
        // The Meetings tab replaces the content of imContent with the meetings list.
        activity.findViewById(R.id.tabMeetings).performClick();
        Fragment meetings = activity.getSupportFragmentManager().findFragmentById(R.id.imContent);
        assertTrue(meetings instanceof MeetingsListFragment);
        meetings.requireView().findViewById(R.id.btnEditPmi).performClick();
        // Edit PMI opens SimpleActivity, which is given the fragment to show by class name in
        // EXTRA_FRAGMENT_CLASS.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PmiEditFragment.class.getName(), next.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void meetingsListRowShowsThatMeetingsDetails() {
        // Scheduled through the helper before launch, so the list is built with this meeting; its
        // number is what finds the row.
        MeetingInfoProtos.MeetingInfoProto meeting = PTApp.getInstance().getMeetingHelper().scheduleMeeting(
                MeetingInfoProtos.MeetingInfoProto.newBuilder().setTopic("Retro")
                        .setStartTime(System.currentTimeMillis()).setDuration(30).build());
        IMActivity activity = (IMActivity) AppStart.launch();
        activity.findViewById(R.id.tabMeetings).performClick();
        idle();
        Fragment meetings = activity.getSupportFragmentManager().findFragmentById(R.id.imContent);
        RecyclerView list = meetings.requireView().findViewById(R.id.listMeetings);
        TextView time = row(list, meeting.getMeetingNumber()).findViewById(R.id.txtTime);
        // The row shows the start as DateTimeUtils.formatTimeShort formats it for this activity.
        assertEquals(DateTimeUtils.formatTimeShort(activity, meeting.getStartTime()), time.getText().toString());
        row(list, meeting.getMeetingNumber()).performClick();
        idle();
        // From the meetings list, the info dialog opens in the meetings fragment's child manager,
        // not the activity's.
        Fragment info = meetings.getChildFragmentManager().findFragmentByTag(MeetingInfoDialogFragment.getFragmentTag());
        assertEquals("Retro", ((TextView) info.requireView().findViewById(R.id.txtTopic)).getText().toString());
    }

    /**
     * Runs with the land resource qualifier, the configuration in which this home list is looked
     * up.
     */
    @Test
    @Config(qualifiers = "land")
    public void homeUpcomingRowStartsThatMeeting() {
        MeetingInfoProtos.MeetingInfoProto meeting = PTApp.getInstance().getMeetingHelper().scheduleMeeting(
                MeetingInfoProtos.MeetingInfoProto.newBuilder().setTopic("Sync")
                        .setStartTime(System.currentTimeMillis()).setDuration(30).build());
        IMActivity activity = (IMActivity) AppStart.launch();
        RecyclerView list = home(activity).requireView().findViewById(R.id.transferAndUpComingListView);
        // Clicking an upcoming row starts that very meeting, with its number.
        row(list, meeting.getMeetingNumber()).performClick();
        idle();
        assertTrue(StandInMeeting.get().isInMeeting());
        assertEquals(meeting.getMeetingNumber(), StandInMeeting.get().getMeetingNumber());
    }

    @Test
    public void scheduledMeetingShowsItsDetailsAndStartsFromThem() {
        StandInMeeting.get().setOn("ptSignedOn", true);
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        // The schedule form is tagged with TabletScheduleFragment's class name.
        View form = dialog(activity, TabletScheduleFragment.class.getName()).requireView();
        ((EditText) form.findViewById(R.id.edtTopic)).setText("Planning");
        form.findViewById(R.id.btnSchedule).performClick();
        idle();
        // After scheduling from the toolbar, the info dialog is found in the activity's manager.
        BaseMeetingItemDialogFragment info = (BaseMeetingItemDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MeetingInfoDialogFragment.getFragmentTag());
        assertNotNull(info);
        info.requireView().findViewById(R.id.btnPrimary).performClick();
        // btnPrimary asks first through a dialog in the info fragment's child manager, and only
        // its positive button starts the meeting.
        DialogFragment ask = (DialogFragment) info.getChildFragmentManager().findFragmentByTag("MeetingInfoDialogs");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(StandInMeeting.get().isInMeeting());
    }

    /** Picks a row of the schedule form's data-regions picker and takes it back with back. */
    private static void pickDataRegion(DialogFragment schedule, int row) {
        // The picker is then found under the tag that DataRegionsSelectDialog.loadRegions()
        // returns.
        schedule.requireView().findViewById(R.id.optionDataRegions).performClick();
        idle();
        View picker = ((DialogFragment) schedule.getChildFragmentManager()
                .findFragmentByTag(DataRegionsSelectDialog.loadRegions())).requireView();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // RecyclerView creates row views only during layout, so it is measured and laid out at 400
        // by 800 px before a row is clicked; without this, getChildAt would find no row.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        rows.getChildAt(row).performClick();
        // Back hands the choice to the form and closes the picker.
        picker.findViewById(R.id.btnBack).performClick();
        idle();
    }

    @Test
    public void scheduledMeetingKeepsItsPickedOptionsThroughAnEdit() {
        StandInMeeting.get().setOn("ptSignedOn", true);
        StandInMeeting.get().setOn("ptE2EAllowed", true);
        // Adds the custom region EU, which the test expects as row 0 of the picker.
        PTApp.getInstance().getUserSetting().getCustomDCInfos(null).add(new CustomDCInfo("EU", "Europe"));
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        DialogFragment schedule = dialog(activity, TabletScheduleFragment.class.getName());
        pickDataRegion(schedule, 0);
        schedule.requireView().findViewById(R.id.txtEncryption).performClick();
        idle();
        View e2e = ((DialogFragment) schedule.getChildFragmentManager()
                .findFragmentByTag(E2eSelectDialog.class.getName())).requireView();
        e2e.findViewById(R.id.optionE2E).performClick();
        e2e.findViewById(R.id.btnBack).performClick();
        idle();
        ((EditText) schedule.requireView().findViewById(R.id.edtTopic)).setText("Audit");
        schedule.requireView().findViewById(R.id.btnSchedule).performClick();
        idle();
        List<MeetingInfoProtos.MeetingInfoProto> meetings = PTApp.getInstance().getMeetingHelper().getMeetingList();
        MeetingInfoProtos.MeetingInfoProto saved = meetings.get(meetings.size() - 1);
        // The newest meeting is the last one in the helper's list, and it must keep the EU region
        // and end-to-end encryption.
        assertEquals(Arrays.asList("EU"), saved.getDataRegionsList());
        assertTrue(saved.getIsEnableE2E());

        BaseMeetingItemDialogFragment info = (BaseMeetingItemDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MeetingInfoDialogFragment.getFragmentTag());
        info.requireView().findViewById(R.id.btnEdit).performClick();
        idle();
        DialogFragment edit = dialog(activity, TabletScheduleFragment.class.getName());
        // The edit form has to show end-to-end as the current choice.
        assertEquals(activity.getString(R.string.zm_lbl_end_to_end_172332),
                ((TextView) edit.requireView().findViewById(R.id.txtEncryption)).getText().toString());
        // Saving the edit without changes must keep both options.
        edit.requireView().findViewById(R.id.btnSchedule).performClick();
        idle();
        saved = PTApp.getInstance().getMeetingHelper().getMeetingList().get(meetings.size() - 1);
        assertEquals(Arrays.asList("EU"), saved.getDataRegionsList());
        assertTrue(saved.getIsEnableE2E());
    }

    @Test
    public void scheduleDialogSavesThePickedStartTime() {
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        View form = dialog(activity, TabletScheduleFragment.class.getName()).requireView();
        Calendar start = Calendar.getInstance();
        // Read in the default zone, since no zone was picked; Calendar months count from 0, so 4
        // means the fifth month.
        start.setTimeInMillis(scheduleKickoffOn20May2031At915(form));
        assertEquals(Arrays.asList(2031, 4, 20, 9, 15), Arrays.asList(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
    }

    /** Picks 20 May 2031, 9:15 in the form's pickers, schedules "Kickoff" and gives its saved start. */
    private static long scheduleKickoffOn20May2031At915(View form) {
        // The date picker comes first and the time picker appears only after the date is
        // confirmed, each with its positive button; updateDate takes a month counted from 0.
        form.findViewById(R.id.txtStartTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) form.findViewById(R.id.edtTopic)).setText("Kickoff");
        form.findViewById(R.id.btnSchedule).performClick();
        idle();
        List<MeetingInfoProtos.MeetingInfoProto> meetings = PTApp.getInstance().getMeetingHelper().getMeetingList();
        // The start, in milliseconds, of the newest meeting in the helper's list.
        return meetings.get(meetings.size() - 1).getStartTime();
    }

    @Test
    public void scheduleDialogSavesThePickedStartTimeInThePickedZone() {
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        DialogFragment schedule = dialog(activity, TabletScheduleFragment.class.getName());
        View form = schedule.requireView();
        form.findViewById(R.id.txtTimeZone).performClick();
        ((ListView) ((DialogFragment) schedule.getChildFragmentManager().findFragmentByTag(TimeZoneDialog.getDialogTag()))
                .requireView().findViewById(R.id.timeZoneListView)).performItemClick(null, 1, 1);
        // Row 1 of the zone list is picked; scheduleDialogTakesItsTimeZonePickersChoiceBack shows
        // that this row is Pacific/Honolulu.
        idle();
        // Read in that zone, the saved instant must give the picked clock time, so the form takes
        // the pickers' time in the picked zone and not in the device's.
        Calendar start = Calendar.getInstance(java.util.TimeZone.getTimeZone("Pacific/Honolulu"));
        start.setTimeInMillis(scheduleKickoffOn20May2031At915(form));
        assertEquals(Arrays.asList(2031, 4, 20, 9, 15), Arrays.asList(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
    }

    @Test
    public void scheduleDialogSavesTheAlternativeHostsPickedFromTheContacts() {
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        DialogFragment schedule = dialog(activity, TabletScheduleFragment.class.getName());
        schedule.requireView().findViewById(R.id.optionAltHosts).performClick();
        idle();
        View picker = ((DialogFragment) schedule.getChildFragmentManager()
                .findFragmentByTag("MMSelectContactsFragment")).requireView();
        ListView contacts = picker.findViewById(R.id.listSelectContacts);
        // Searches the adapter's items rather than the row views, so rows off screen count too; if
        // the name appears more than once, the last match wins.
        int ben = -1;
        for (int i = 0; i < contacts.getCount(); i++) {
            if ("Ben Ortiz".equals(contacts.getItemAtPosition(i))) {
                ben = i;
            }
        }
        // Checking the row and pressing OK hands the pick back and closes the picker.
        contacts.setItemChecked(ben, true);
        picker.findViewById(R.id.btnSelectOK).performClick();
        idle();
        assertNull(schedule.getChildFragmentManager().findFragmentByTag("MMSelectContactsFragment"));
        ((EditText) schedule.requireView().findViewById(R.id.edtTopic)).setText("Handover");
        schedule.requireView().findViewById(R.id.btnSchedule).performClick();
        idle();
        List<MeetingInfoProtos.MeetingInfoProto> meetings = PTApp.getInstance().getMeetingHelper().getMeetingList();
        List<MeetingInfoProtos.AlterHost> hosts = meetings.get(meetings.size() - 1).getAlterHostList();
        assertEquals(1, hosts.size());
        // The saved host id is the contact's account id, not the name shown in the list.
        assertEquals("ben@xmpp.videobox.local", hosts.get(0).getHostID());
    }

    @Test
    public void editedMeetingDropsTheAlternativeHostUncheckedInThePicker() {
        // Scheduled with one alternative host before launch, so the picker is expected to open
        // with that contact checked.
        MeetingInfoProtos.MeetingInfoProto meeting = PTApp.getInstance().getMeetingHelper().scheduleMeeting(
                MeetingInfoProtos.MeetingInfoProto.newBuilder().setTopic("Review").setStartTime(System.currentTimeMillis())
                        .setDuration(30).addAlterHost(MeetingInfoProtos.AlterHost.newBuilder().setHostID("ada@xmpp.videobox.local")).build());
        IMActivity activity = (IMActivity) AppStart.launch();
        activity.findViewById(R.id.tabMeetings).performClick();
        idle();
        Fragment meetings = activity.getSupportFragmentManager().findFragmentById(R.id.imContent);
        row((RecyclerView) meetings.requireView().findViewById(R.id.listMeetings), meeting.getMeetingNumber()).performClick();
        idle();
        ((DialogFragment) meetings.getChildFragmentManager().findFragmentByTag(MeetingInfoDialogFragment.getFragmentTag()))
                .requireView().findViewById(R.id.btnEdit).performClick();
        idle();
        DialogFragment edit = (DialogFragment) meetings.getChildFragmentManager().findFragmentByTag(TabletScheduleFragment.class.getName());
        edit.requireView().findViewById(R.id.optionAltHosts).performClick();
        idle();
        View picker = ((DialogFragment) edit.getChildFragmentManager().findFragmentByTag("MMSelectContactsFragment")).requireView();
        ListView contacts = picker.findViewById(R.id.listSelectContacts);
        for (int i = 0; i < contacts.getCount(); i++) {
            if ("Ada Park".equals(contacts.getItemAtPosition(i))) {
                assertTrue(contacts.isItemChecked(i));
                // In the list's choice mode, one item click toggles the check, so this single
                // click clears it.
                contacts.performItemClick(contacts.getChildAt(i), i, i);
                assertFalse(contacts.isItemChecked(i));
            }
        }
        picker.findViewById(R.id.btnSelectOK).performClick();
        idle();
        edit.requireView().findViewById(R.id.btnSchedule).performClick();
        idle();
        // The edited meeting is looked up by its number, since its position in the list isn't
        // fixed.
        for (MeetingInfoProtos.MeetingInfoProto saved : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
            if (saved.getMeetingNumber() == meeting.getMeetingNumber()) {
                assertEquals(0, saved.getAlterHostCount());
            }
        }
    }

    @Test
    public void scheduleDialogTakesItsTimeZonePickersChoiceBack() {
        IMActivity activity = (IMActivity) AppStart.launch();
        press(activity, R.id.btnSchedule);
        DialogFragment schedule = dialog(activity, TabletScheduleFragment.class.getName());
        TextView zone = schedule.requireView().findViewById(R.id.txtTimeZone);
        zone.performClick();
        DialogFragment picker = (DialogFragment) schedule.getChildFragmentManager()
                .findFragmentByTag(TimeZoneDialog.getDialogTag());
        ListView zones = picker.requireView().findViewById(R.id.timeZoneListView);
        // Clicks position 1 with id 1 and no row view.
        zones.performItemClick(null, 1, 1);
        idle();
        // Choosing closes the picker, and the form's zone field shows the picked zone id.
        assertNull(schedule.getChildFragmentManager().findFragmentByTag(TimeZoneDialog.getDialogTag()));
        assertEquals("Pacific/Honolulu", zone.getText().toString());
    }
}
