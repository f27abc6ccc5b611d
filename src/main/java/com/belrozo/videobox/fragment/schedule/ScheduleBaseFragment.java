/*
 * Keeps the meeting's editable state in fields that outlive the view. onCreate seeds them from the
 * edited item and the engine's saved copy, or from defaults. The views only display them through
 * refreshOptions, and picker results rewrite them in onActivityResult. Saving copies the form and
 * the fields onto a ScheduledMeetingItem, converts it to a MeetingInfoProto, adds the option-row
 * choices through withChoices and passes it to scheduleMeeting. The static withOptionRows and
 * readOptionRows convert the shared option rows between the proto and the parcel items. Every
 * open* hook is empty here, so an option row does nothing unless a subclass overrides it.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.ScheduleOptionActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.TimeZone;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The schedule / edit-meeting form shared by the phone page and the tablet dialog. Arguments:
 * "isEditMeeting" and "meetingItem" (the item being edited). Each option row calls an open* hook,
 * which the phone page answers with a picker page for a result (request codes 2000-2012) and the
 * tablet dialog with a picker dialog; the picked value comes back through onActivityResult. Save
 * hands the meeting to the engine's meeting list, then onMeetingSaved and finishWithMeeting run;
 * cancel runs onCancelled.
 */
public abstract class ScheduleBaseFragment extends ZMDialogFragment implements View.OnClickListener {
    /** The fragment-result key a newly scheduled meeting is posted under. */
    public static final String RESULT_KEY_SCHEDULED = "schedule_meeting_success";

    /**
     * onActivityResult switches on these codes. A result under any other code is ignored and does
     * not refresh the form.
     */
    public static final int REQUEST_TIME_ZONE = 2000;
    public static final int REQUEST_SELECT_CONTACTS = 2004;
    public static final int REQUEST_AUDIO_OPTION = 2005;
    public static final int REQUEST_JBH_TIME = 2006;
    public static final int REQUEST_DATA_REGIONS = 2008;
    public static final int REQUEST_E2E = 2009;
    public static final int REQUEST_TRACKING_FIELD = 2010;
    public static final int REQUEST_REGIONS = 2011;
    public static final int REQUEST_TEMPLATE = 2012;


    /**
     * Used for a new meeting, and for an edited one whose stored duration is 0 or less.
     */
    private static final int DEFAULT_DURATION_MINUTES = 60;
    /**
     * 30 minutes in milliseconds, the step the default start time is rounded up to.
     */
    private static final long HALF_HOUR_MS = 30 * 60 * 1000L;

    /**
     * Read from the arguments. It only decides whether onMeetingSaved posts a result; the title is
     * chosen by whether meetingItem is null.
     */
    protected boolean isEditMeeting;
    @Nullable
    protected ScheduledMeetingItem meetingItem;

    /**
     * Epoch milliseconds, shown and picked in timeZoneId's zone.
     */
    private long startTime;
    private int duration = DEFAULT_DURATION_MINUTES;
    @Nullable
    private String timeZoneId;
    private boolean joinBeforeHost;
    /**
     * Starts at 0 and is only updated from the join-before-host picker's result; it is handed back
     * to that picker as the current choice.
     */
    private int jbhTime;
    private boolean e2eEnabled;
    @Nullable
    private TemplateItem templateItem;
    @Nullable
    private TrackingFieldInfo trackingField;
    /**
     * Filled in place by readOptionRows when editing, and replaced wholesale by a picker result.
     */
    @NonNull
    private AudioOptionParcelItem audioOption = new AudioOptionParcelItem();
    @NonNull
    private DataRegionsParcelItem dataRegions = new DataRegionsParcelItem();
    @NonNull
    private ApproveOrBlockRegionsOptionParcelItem regionsItem = new ApproveOrBlockRegionsOptionParcelItem();
    /**
     * Host ids. readOptionRows appends to this list; a contacts result replaces it with a new
     * list.
     */
    @NonNull
    private ArrayList<String> alternativeHosts = new ArrayList<>();

    /**
     * The view fields are nulled in onDestroyView. Every method that touches them checks for null
     * first, so a picker result that arrives without a view only updates state.
     */
    @Nullable
    private EditText edtTopic;
    @Nullable
    private EditText edtDuration;
    @Nullable
    private TextView txtStartTime;
    @Nullable
    private TextView txtTimeZone;
    @Nullable
    private CheckBox chkHostVideo;
    @Nullable
    private CheckBox chkAttendeeVideo;
    @Nullable
    private CheckBox chkJoinBeforeHost;
    @Nullable
    private CheckBox chkUsePmi;
    @Nullable
    private TextView txtEncryption;
    @Nullable
    private TextView txtTemplate;
    @Nullable
    private TextView txtError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // State is set here, before any view exists, so onCreateView and refreshOptions can render
        // it.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isEditMeeting = args.getBoolean("isEditMeeting", false);
            meetingItem = (ScheduledMeetingItem) args.getSerializable("meetingItem");
        }
        if (meetingItem != null) {
            startTime = meetingItem.getStartTime();
            // A stored duration of 0 or less falls back to 60 minutes.
            duration = meetingItem.getDuration() > 0 ? meetingItem.getDuration() : DEFAULT_DURATION_MINUTES;
            timeZoneId = meetingItem.getTimeZoneId();
            joinBeforeHost = meetingItem.getCanJoinBeforeHost();
            // Scans the engine's meeting list for the entry with this meeting number and reads its
            // option rows. Every matching entry is read in turn.
            for (MeetingInfoProtos.MeetingInfoProto info : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
                if (info.getMeetingNumber() == meetingItem.getMeetingNo()) {
                    readChoices(info);
                }
            }
        } else {
            // A new meeting starts at the next half hour.
            long now = System.currentTimeMillis();
            // Integer division floors to the half hour, then one step is added. Example: 10:47
            // becomes 11:00, and exactly 11:00 becomes 11:30. The steps are counted from the epoch
            // in UTC.
            startTime = (now / HALF_HOUR_MS + 1) * HALF_HOUR_MS;
        }
        // Neither the arguments nor the edited item gave a zone, so the device's zone is used.
        if (timeZoneId == null) {
            timeZoneId = TimeZone.getDefault().getID();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_meeting, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(meetingItem != null
                ? R.string.zm_title_edit_meeting : R.string.zm_title_schedule_meeting);
        edtTopic = view.findViewById(R.id.edtTopic);
        edtDuration = view.findViewById(R.id.edtDuration);
        txtStartTime = view.findViewById(R.id.txtStartTime);
        txtTimeZone = view.findViewById(R.id.txtTimeZone);
        chkHostVideo = view.findViewById(R.id.chkHostVideo);
        chkAttendeeVideo = view.findViewById(R.id.chkAttendeeVideo);
        chkJoinBeforeHost = view.findViewById(R.id.chkJoinBeforeHost);
        chkUsePmi = view.findViewById(R.id.chkUsePMI);
        txtEncryption = view.findViewById(R.id.txtEncryption);
        txtTemplate = view.findViewById(R.id.txtTemplate);
        txtError = view.findViewById(R.id.txtError);
        // Every option row and button routes to this class's onClick.
        int[] clickable = {R.id.btnSchedule, R.id.btnCancel, R.id.txtStartTime, R.id.txtTimeZone, R.id.chkJoinBeforeHost,
                R.id.txtEncryption, R.id.txtTemplate, R.id.optionAudio, R.id.optionDataRegions,
                R.id.optionRegions, R.id.optionAltHosts, R.id.optionAuth, R.id.optionTrackingField};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        if (meetingItem != null) {
            edtTopic.setText(meetingItem.getTopic());
            // The item stores "video off" flags, so the checkboxes show their inverse.
            chkHostVideo.setChecked(!meetingItem.isHostVideoOff());
            chkAttendeeVideo.setChecked(!meetingItem.isAttendeeVideoOff());
            chkUsePmi.setChecked(meetingItem.isUsePmiAsMeetingID());
        } else {
            // A new meeting takes the engine's defaults for PMI and host video. Attendee video
            // keeps the layout's default state.
            MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
            chkUsePmi.setChecked(helper.usePMIByDefault());
            chkHostVideo.setChecked(helper.alwaysMobileVideoOn());
        }
        // Set after onCreate, so it shows either the item's duration or 60.
        edtDuration.setText(String.valueOf(duration));
        refreshOptions();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The fields are dropped so nothing holds the destroyed views. The state fields stay and
        // are shown again when the next view is created.
        super.onDestroyView();
        edtTopic = null;
        edtDuration = null;
        txtStartTime = null;
        txtTimeZone = null;
        chkHostVideo = null;
        chkAttendeeVideo = null;
        chkJoinBeforeHost = null;
        chkUsePmi = null;
        txtEncryption = null;
        txtTemplate = null;
        txtError = null;
    }

    private void refreshOptions() {
        // With no view, there is nothing to update.
        if (txtStartTime == null || txtTimeZone == null || chkJoinBeforeHost == null
                || txtEncryption == null || txtTemplate == null) {
            return;
        }
        // Shown in the meeting's zone, the zone the start time picker works in.
        txtStartTime.setText(DateUtils.formatDateRange(requireContext(), new Formatter(), startTime, startTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_NOON
                        | DateUtils.FORMAT_NO_MIDNIGHT, timeZoneId).toString());
        // Shows the raw zone id.
        txtTimeZone.setText(timeZoneId);
        chkJoinBeforeHost.setChecked(joinBeforeHost);
        // Chooses the label by the e2eEnabled flag.
        txtEncryption.setText(e2eEnabled ? R.string.zm_lbl_end_to_end_172332 : R.string.zm_lbl_end_to_end_enhance_172332);
        txtTemplate.setText(templateItem == null ? getString(R.string.zm_lbl_select_template_title_220898)
                : templateItem.getTemplateName());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most rows pass their current state to an open* hook
        // with a null group id.
        int id = v.getId();
        if (id == R.id.btnSchedule) {
            onClickSchedule();
        } else if (id == R.id.btnCancel) {
            onCancelled();
        } else if (id == R.id.txtStartTime) {
            openStartTimePicker();
        } else if (id == R.id.txtTimeZone) {
            openTimeZonePicker();
        } else if (id == R.id.chkJoinBeforeHost) {
            // The box shows the picked state; the picker sets it.
            refreshOptions();
            // These keys are the ones BaseTimeSelectFragment reads and the ones onActivityResult
            // reads back under REQUEST_JBH_TIME.
            Bundle args = new Bundle();
            args.putInt("selected_jbh_time", jbhTime);
            args.putBoolean("selected_jbh_status", joinBeforeHost);
            openSchedulePicker(args);
        } else if (id == R.id.txtEncryption) {
            openE2EOption(e2eEnabled, null);
        } else if (id == R.id.txtTemplate) {
            openTemplateOption(templateItem, null);
        } else if (id == R.id.optionAudio) {
            openAudioOption(audioOption, null);
        } else if (id == R.id.optionDataRegions) {
            openDataRegionsOption(dataRegions, null);
        } else if (id == R.id.optionRegions) {
            openApproveOrBlockRegionsOption(regionsItem, null);
        } else if (id == R.id.optionAltHosts) {
            // The current hosts are passed as the preselected contacts. The picked set comes back
            // through MMSelectContactsActivity.pendingSelectedBuddies.
            MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
            paramter.title = getString(R.string.zm_lbl_alternative_hosts);
            paramter.preSelectedSpanItems = alternativeHosts;
            openSelectContacts(paramter);
        } else if (id == R.id.optionAuth) {
            // Opens with no current auth choice; this form keeps no auth state.
            openLoginAuthOption(null, null, null, null);
        } else if (id == R.id.optionTrackingField) {
            // The row does nothing until a tracking field was set through setTrackingField or a
            // picker result.
            if (trackingField != null) {
                openTrackingFieldOption(trackingField);
            }
        }
    }

    /** The start's date, then its time of day; the picked moment becomes the meeting's start. */
    private void openStartTimePicker() {
        // The calendar uses the meeting's zone, so the pickers show and set that zone's wall-clock
        // date and time rather than the device's.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        start.setTimeInMillis(startTime);
        new DatePickerDialog(requireContext(), (datePicker, year, month, day) -> {
            // Only the date changes here; the hour and minute are still those of the old start,
            // and they preset the time picker. DatePicker's months are 0-based, like Calendar's.
            start.set(year, month, day);
            // The time picker opens only after a date is chosen. Cancelling either dialog leaves
            // startTime unchanged.
            new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
                start.set(Calendar.HOUR_OF_DAY, hour);
                start.set(Calendar.MINUTE, minute);
                // Clearing seconds and milliseconds leaves the start on a whole minute.
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                startTime = start.getTimeInMillis();
                refreshOptions();
            }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A topic is required and the duration must be a whole number of minutes above 0; otherwise
     * the form stays with an error line.
     */
    private void onClickSchedule() {
        // Without a view there is no form to read.
        if (edtTopic == null || edtDuration == null || txtError == null || chkHostVideo == null
                || chkAttendeeVideo == null || chkUsePmi == null) {
            return;
        }
        // Trimming makes a topic of only spaces count as empty.
        String topic = edtTopic.getText().toString().trim();
        if (topic.isEmpty()) {
            txtError.setText(R.string.zm_msg_schedule_no_topic);
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        int minutes;
        // A blank, non-numeric or int-overflowing entry throws and becomes 0, so it fails the
        // check below like "-5" does. "90" passes as 90 minutes.
        try {
            minutes = Integer.parseInt(edtDuration.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        if (minutes <= 0) {
            txtError.setText(R.string.zm_msg_schedule_bad_duration);
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        // Clears any error left by an earlier attempt.
        txtError.setVisibility(View.GONE);
        duration = minutes;
        // When editing, the arguments' item itself is updated; otherwise a fresh item is built.
        ScheduledMeetingItem item = meetingItem != null ? meetingItem : new ScheduledMeetingItem();
        item.setTopic(topic);
        item.setStartTime(startTime);
        item.setDuration(duration);
        item.setTimeZoneId(timeZoneId);
        item.setHostVideoOff(!chkHostVideo.isChecked());
        item.setAttendeeVideoOff(!chkAttendeeVideo.isChecked());
        // Taken from the picked state, not from the checkbox.
        item.setCanJoinBeforeHost(joinBeforeHost);
        item.setUsePmiAsMeetingID(chkUsePmi.isChecked());
        // The engine returns null on failure; the form then stays open with an error and nothing
        // is posted.
        MeetingInfoProtos.MeetingInfoProto saved = PTApp.getInstance().getMeetingHelper().scheduleMeeting(withChoices(item.toMeetingInfo()));
        if (saved == null) {
            txtError.setText(R.string.zm_msg_schedule_failed);
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        // The engine's meeting number becomes both the number and the string id.
        item.setMeetingNo(saved.getMeetingNumber());
        item.setId(String.valueOf(saved.getMeetingNumber()));
        // Keeping the saved item means a later save from this form updates the same item.
        meetingItem = item;
        onMeetingSaved(item);
        finishWithMeeting(item);
    }

    /** The meeting with the choices of the option rows (encryption, template, audio, regions, alternative hosts). */
    @NonNull
    private MeetingInfoProtos.MeetingInfoProto withChoices(@NonNull MeetingInfoProtos.MeetingInfoProto meeting) {
        // The shared rows are applied first; the template is a choice only this form has.
        MeetingInfoProtos.MeetingInfoProto.Builder builder = withOptionRows(meeting, e2eEnabled, audioOption,
                dataRegions, regionsItem, alternativeHosts);
        // With no template chosen, the proto keeps whatever template id it already had.
        if (templateItem != null) {
            builder.setTemplateId(templateItem.getTemplateId());
        }
        return builder.build();
    }

    /** The meeting with the option rows' choices that the schedule and PMI forms share. */
    @NonNull
    static MeetingInfoProtos.MeetingInfoProto.Builder withOptionRows(@NonNull MeetingInfoProtos.MeetingInfoProto meeting,
            boolean e2eEnabled, @NonNull AudioOptionParcelItem audioOption, @NonNull DataRegionsParcelItem dataRegions,
            @NonNull ApproveOrBlockRegionsOptionParcelItem regionsItem, @NonNull List<String> alternativeHosts) {
        // toBuilder keeps every field of the meeting. The addAll and add calls append to any lists
        // it already carries, while the set calls overwrite.
        MeetingInfoProtos.MeetingInfoProto.Builder builder = meeting.toBuilder()
                .setIsEnableE2E(e2eEnabled)
                .setAudioType(audioOption.getSelectedAudioType())
                .addAllDialInCountries(audioOption.getSelectedDialInCountries())
                .setRegionsType(regionsItem.getmSelectedType());
        // Null selections add nothing and leave the proto's lists as they were.
        if (dataRegions.getmSelectDataRegions() != null) {
            builder.addAllDataRegions(dataRegions.getmSelectDataRegions());
        }
        if (regionsItem.getmSelectedCountries() != null) {
            builder.addAllRegionsCountries(regionsItem.getmSelectedCountries());
        }
        // Each host id becomes one AlterHost entry.
        for (String jid : alternativeHosts) {
            builder.addAlterHost(MeetingInfoProtos.AlterHost.newBuilder().setHostID(jid));
        }
        return builder;
    }

    /** The option rows start with the choices saved with the meeting being edited. */
    private void readChoices(@NonNull MeetingInfoProtos.MeetingInfoProto info) {
        // The saved encryption flag and template become the starting choices for this meeting.
        e2eEnabled = info.getIsEnableE2E();
        // Matches the saved template id against the template list; if several match, the last one
        // is kept.
        for (TemplateItem template : ScheduleFragmentRouter.TemplateHelper.getTemplateList(null)) {
            if (template.getTemplateId().equals(info.getTemplateId())) {
                templateItem = template;
            }
        }
        readOptionRows(info, audioOption, dataRegions, regionsItem, alternativeHosts);
    }

    /** The option rows that the schedule and PMI forms share start with the saved choices. */
    static void readOptionRows(@NonNull MeetingInfoProtos.MeetingInfoProto info, @NonNull AudioOptionParcelItem audioOption,
            @NonNull DataRegionsParcelItem dataRegions, @NonNull ApproveOrBlockRegionsOptionParcelItem regionsItem,
            @NonNull List<String> alternativeHosts) {
        // Writes into the caller's objects rather than returning new ones. The dial-in countries
        // are copied into a new ArrayList.
        audioOption.setSelectedAudioType(info.getAudioType());
        audioOption.setSelectedDialInCountries(new ArrayList<>(info.getDialInCountriesList()));
        dataRegions.setmSelectDataRegions(info.getDataRegionsList());
        regionsItem.setmSelectedType(info.getRegionsType());
        regionsItem.setmSelectedCountries(info.getRegionsCountriesList());
        // Appends to the caller's host list without clearing it first.
        for (MeetingInfoProtos.AlterHost host : info.getAlterHostList()) {
            alternativeHosts.add(host.getHostID());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returned no data, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TIME_ZONE:
                String zone = data.getStringExtra(TimeZonePickerFragment.KEY_TIME_ZONE_SELECTED_NAME);
                // A missing zone extra keeps the current zone.
                if (zone != null) {
                    timeZoneId = zone;
                }
                break;
            case REQUEST_JBH_TIME:
                // Each missing extra keeps its current value.
                jbhTime = data.getIntExtra("selected_jbh_time", jbhTime);
                joinBeforeHost = data.getBooleanExtra("selected_jbh_status", joinBeforeHost);
                break;
            case REQUEST_E2E:
                e2eEnabled = data.getBooleanExtra(ScheduleOptionActivity.RESULT_E2E, e2eEnabled);
                break;
            case REQUEST_TEMPLATE:
                // A missing extra clears the template, and the row then shows the select-template
                // label.
                templateItem = data.getParcelableExtra(ScheduleOptionActivity.RESULT_TEMPLATE);
                break;
            case REQUEST_TRACKING_FIELD:
                TrackingFieldInfo field = data.getParcelableExtra(ScheduleOptionActivity.RESULT_TRACKING_FIELD);
                if (field != null) {
                    trackingField = field;
                }
                break;
            case REQUEST_AUDIO_OPTION:
                AudioOptionParcelItem audio = data.getParcelableExtra(ScheduleOptionActivity.RESULT_AUDIO_OPTION);
                if (audio != null) {
                    audioOption = audio;
                }
                break;
            case REQUEST_DATA_REGIONS:
                DataRegionsParcelItem regions = data.getParcelableExtra(ScheduleOptionActivity.RESULT_DATA_REGIONS);
                if (regions != null) {
                    dataRegions = regions;
                }
                break;
            case REQUEST_REGIONS:
                ApproveOrBlockRegionsOptionParcelItem approve = data.getParcelableExtra(ScheduleOptionActivity.RESULT_REGIONS);
                if (approve != null) {
                    regionsItem = approve;
                }
                break;
            case REQUEST_SELECT_CONTACTS:
                // The picker leaves the contacts still checked here; they replace the hosts.
                ArrayList<String> picked = MMSelectContactsActivity.pendingSelectedBuddies;
                // Clearing the static field keeps a later result from reusing the same list.
                MMSelectContactsActivity.pendingSelectedBuddies = null;
                if (picked != null) {
                    alternativeHosts = new ArrayList<>(picked);
                }
                break;
            default:
                // Unknown codes return here without refreshing the form.
                return;
        }
        // Shows the new state; this does nothing if the view is gone.
        refreshOptions();
    }

    /** The tracking field the form offers, when the account has one. */
    public void setTrackingField(@Nullable TrackingFieldInfo trackingField) {
        // Enables the tracking-field row; passing null disables it again.
        this.trackingField = trackingField;
    }

    /**
     * Runs once the engine has the saved meeting, before finishWithMeeting: a newly scheduled
     * meeting is posted under RESULT_KEY_SCHEDULED ("meetingItem") to the manager this form is
     * shown in, where the screen that opened it (the home screen) shows it.
     */
    protected void onMeetingSaved(ScheduledMeetingItem item) {
        // Posts only for a new meeting, and only while attached, so getParentFragmentManager has a
        // manager to post to.
        if (!isEditMeeting && isAdded()) {
            Bundle result = new Bundle();
            result.putSerializable("meetingItem", item);
            getParentFragmentManager().setFragmentResult(RESULT_KEY_SCHEDULED, result);
        }
    }

    /** The form closes with the saved meeting. */
    protected void finishWithMeeting(ScheduledMeetingItem item) {
    }

    /** Cancel: a dialog closes; a page closes its host. */
    protected void onCancelled() {
        // Closes without calling onMeetingSaved or finishWithMeeting.
        if (getShowsDialog()) {
            dismiss();
        } else {
            finishFragment(Activity.RESULT_CANCELED);
        }
    }

    /** Join-before-host time picker; args carry the current "selected_jbh_time/status". */
    public void openSchedulePicker(@NonNull Bundle args) {
    }

    /**
     * Empty here. The zone this form reads back comes under REQUEST_TIME_ZONE, in
     * TimeZonePickerFragment.KEY_TIME_ZONE_SELECTED_NAME.
     */
    protected void openTimeZonePicker() {
    }

    /**
     * Empty here. The picked contacts are read under REQUEST_SELECT_CONTACTS from
     * MMSelectContactsActivity.pendingSelectedBuddies.
     */
    public void openSelectContacts(@NonNull MMSelectContactsActivity.SelectContactsParamter paramter) {
    }

    /**
     * Empty here. A new field is read under REQUEST_TRACKING_FIELD from
     * ScheduleOptionActivity.RESULT_TRACKING_FIELD.
     */
    public void openTrackingFieldOption(@NonNull TrackingFieldInfo trackingFieldItem) {
    }

    /**
     * Empty here. The picked regions are read under REQUEST_DATA_REGIONS from
     * ScheduleOptionActivity.RESULT_DATA_REGIONS.
     */
    public void openDataRegionsOption(@NonNull DataRegionsParcelItem item, @Nullable String groupId) {
    }

    /**
     * Empty here. The picked choice is read under REQUEST_REGIONS from
     * ScheduleOptionActivity.RESULT_REGIONS.
     */
    public void openApproveOrBlockRegionsOption(@NonNull ApproveOrBlockRegionsOptionParcelItem item, @Nullable String groupId) {
    }

    /**
     * Empty here. The picked audio is read under REQUEST_AUDIO_OPTION from
     * ScheduleOptionActivity.RESULT_AUDIO_OPTION.
     */
    public void openAudioOption(@NonNull AudioOptionParcelItem item, @Nullable String groupId) {
    }

    /**
     * Empty here. The new flag is read under REQUEST_E2E from ScheduleOptionActivity.RESULT_E2E.
     */
    public void openE2EOption(boolean enabled, @Nullable String groupId) {
    }

    /**
     * Empty here, and onActivityResult reads no auth result.
     */
    public void openLoginAuthOption(@Nullable String userType, @Nullable String globalDsn,
            @Nullable ArrayList<LoginMeetingAuthItem> advancedAuthItems, @Nullable String selectedDomainValue) {
    }

    /**
     * Empty here. The picked template is read under REQUEST_TEMPLATE from
     * ScheduleOptionActivity.RESULT_TEMPLATE.
     */
    public void openTemplateOption(@Nullable TemplateItem selectedItem, @Nullable String groupId) {
    }
}
