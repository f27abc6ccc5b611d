/*
 * onCreate settles which meeting is edited and loads its saved option choices from the engine's
 * meeting list; onCreateView fills the form from that meeting. Each option row calls one abstract
 * open* hook with the current value and the host id. onActivityResult stores whatever the picker
 * returns in the matching field, then redraws the encryption label. onClickSave copies the form
 * into the meeting, merges in the option fields through ScheduleBaseFragment.withOptionRows and
 * passes the result to MeetingHelper.scheduleMeeting. The number the engine returns is written
 * back before onMeetingItemSelected runs.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The personal meeting ID (PMI) settings form shared by the phone page and the tablet dialog:
 * passcode, video, join before host, encryption and the option rows, each opening one open* hook
 * (the phone page answers with a picker page for a result, the tablet dialog with a picker dialog;
 * the picked value comes back through onActivityResult). The PMI meeting is the "meetingItem"
 * argument, else the one the engine lists, else a new one. Save hands it to the engine's meeting
 * list and runs onMeetingItemSelected with it; cancel runs onFinish(false).
 */
public abstract class BasePmiEditFragment extends ZMDialogFragment implements View.OnClickListener {
    /** Request code of the login-auth picker page (the dialog form uses ScheduleFragmentRouter's). */
    public static final int REQUEST_CHOOSE_USER_TYPE = 2001;

    /**
     * Never null: a new item is used when neither the arguments nor the engine provide the PMI
     * meeting.
     */
    @NonNull
    private ScheduledMeetingItem meetingItem = new ScheduledMeetingItem();
    /**
     * Whether end-to-end encryption is chosen; readChoices sets it from the saved meeting, and the
     * E2E picker result changes it.
     */
    private boolean e2eEnabled;
    @NonNull
    private AudioOptionParcelItem audioOption = new AudioOptionParcelItem();
    @NonNull
    private DataRegionsParcelItem dataRegions = new DataRegionsParcelItem();
    @NonNull
    private ApproveOrBlockRegionsOptionParcelItem regionsItem = new ApproveOrBlockRegionsOptionParcelItem();
    /**
     * Final, so the list handed to the contact picker as preSelectedSpanItems is the same one
     * later cleared and refilled with its result.
     */
    @NonNull
    private final ArrayList<String> alternativeHosts = new ArrayList<>();
    /**
     * Set only from a tracking-field picker result.
     */
    @Nullable
    private TrackingFieldInfo trackingField;
    /**
     * Set from the auth picker result and passed back as the current method the next time the auth
     * picker opens.
     */
    @Nullable
    private String meetingAuthId;

    /**
     * The views are set in onCreateView and cleared in onDestroyView; the methods that run outside
     * onCreateView check them for null first.
     */
    @Nullable
    private EditText edtPassword;
    @Nullable
    private CheckBox chkHostVideo;
    @Nullable
    private CheckBox chkAttendeeVideo;
    @Nullable
    private CheckBox chkJoinBeforeHost;
    @Nullable
    private TextView txtEncryption;
    @Nullable
    private TextView txtError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The caller's item comes first.
        ScheduledMeetingItem given = args == null ? null : (ScheduledMeetingItem) args.getSerializable("meetingItem");
        if (given == null) {
            // Otherwise the first engine meeting marked to use the PMI as its ID is taken.
            for (MeetingInfoProtos.MeetingInfoProto info : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
                if (info.getUsePmiAsMeetingID()) {
                    given = ScheduledMeetingItem.fromMeetingInfo(info);
                    break;
                }
            }
        }
        if (given != null) {
            meetingItem = given;
        }
        // Whichever source won, the item is marked to use the PMI, so a new item is also saved as
        // a PMI meeting.
        meetingItem.setUsePmiAsMeetingID(true);
        for (MeetingInfoProtos.MeetingInfoProto info : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
            // A new item has number 0 and matches nothing, so the option rows keep their defaults;
            // if several entries share the number, the last one's choices remain.
            if (meetingItem.getMeetingNo() != 0 && info.getMeetingNumber() == meetingItem.getMeetingNo()) {
                readChoices(info);
            }
        }
    }

    /** The option rows start with the choices saved with the PMI meeting. */
    private void readChoices(@NonNull MeetingInfoProtos.MeetingInfoProto info) {
        e2eEnabled = info.getIsEnableE2E();
        ScheduleBaseFragment.readOptionRows(info, audioOption, dataRegions, regionsItem, alternativeHosts);
    }

    /** The meeting with the choices of the option rows (encryption, audio, regions, alternative hosts). */
    @NonNull
    private MeetingInfoProtos.MeetingInfoProto withChoices(@NonNull MeetingInfoProtos.MeetingInfoProto meeting) {
        // withOptionRows returns a builder, which is built here; the meeting passed in is the one
        // onClickSave makes with toMeetingInfo.
        return ScheduleBaseFragment.withOptionRows(meeting, e2eEnabled, audioOption, dataRegions, regionsItem,
                alternativeHosts).build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pmi_edit, container, false);
        edtPassword = view.findViewById(R.id.edtPassword);
        chkHostVideo = view.findViewById(R.id.chkHostVideo);
        chkAttendeeVideo = view.findViewById(R.id.chkAttendeeVideo);
        chkJoinBeforeHost = view.findViewById(R.id.chkJoinBeforeHost);
        txtEncryption = view.findViewById(R.id.txtEncryption);
        txtError = view.findViewById(R.id.txtError);
        // Every listed button and row goes through onClick, which picks the action by view id.
        int[] clickable = {R.id.btnSave, R.id.btnCancel, R.id.txtEncryption, R.id.optionAudio,
                R.id.optionDataRegions, R.id.optionRegions, R.id.optionAltHosts, R.id.optionAuth,
                R.id.optionTrackingField};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        TextView txtPmiNumber = view.findViewById(R.id.txtPmiNumber);
        // A new meeting with number 0 hides the number line.
        txtPmiNumber.setVisibility(meetingItem.getMeetingNo() != 0 ? View.VISIBLE : View.GONE);
        txtPmiNumber.setText(getString(R.string.zm_lbl_pmi_number, String.valueOf(meetingItem.getMeetingNo())));
        edtPassword.setText(meetingItem.getPassword());
        // The check boxes mean video on, so each holds the negation of the stored off flag.
        chkHostVideo.setChecked(!meetingItem.isHostVideoOff());
        chkAttendeeVideo.setChecked(!meetingItem.isAttendeeVideoOff());
        // The account's lock turns join before host off whatever the meeting says.
        chkJoinBeforeHost.setChecked(ScheduleFragmentRouter.isJoinBeforeHostEnabled(
                meetingItem.getCanJoinBeforeHost(), true, meetingItem.getHostId()));
        // Subclass setup runs before refreshOptions sets the encryption label.
        onContentViewCreated(view);
        refreshOptions();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        edtPassword = null;
        chkHostVideo = null;
        chkAttendeeVideo = null;
        chkJoinBeforeHost = null;
        txtEncryption = null;
        txtError = null;
    }

    private void refreshOptions() {
        if (txtEncryption != null) {
            // True shows the end-to-end label; false shows the enhanced one.
            txtEncryption.setText(e2eEnabled ? R.string.zm_lbl_end_to_end_172332 : R.string.zm_lbl_end_to_end_enhance_172332);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every picker receives the meeting's host id.
        String hostId = meetingItem.getHostId();
        if (id == R.id.btnSave) {
            onClickSave();
        } else if (id == R.id.btnCancel) {
            onFinish(false);
        } else if (id == R.id.txtEncryption) {
            openE2eOption(e2eEnabled, hostId);
        } else if (id == R.id.optionAudio) {
            openAudioOption(audioOption, hostId);
        } else if (id == R.id.optionDataRegions) {
            openDataRegions(dataRegions, hostId);
        } else if (id == R.id.optionRegions) {
            openApproveOrBlockRegions(regionsItem, hostId);
        } else if (id == R.id.optionAltHosts) {
            MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
            paramter.title = getString(R.string.zm_lbl_alternative_hosts);
            // The live list is handed over, so the picker starts from the current hosts.
            paramter.preSelectedSpanItems = alternativeHosts;
            openContactSelector(paramter);
        } else if (id == R.id.optionAuth) {
            openScheduleChooseUserType(meetingAuthId, null, null, hostId);
        } else if (id == R.id.optionTrackingField) {
            if (trackingField != null) {
                openTrackFieldOption(trackingField);
            }
        }
    }

    /** The engine stores the PMI meeting; when it can't, the form stays with an error line. */
    private void onClickSave() {
        if (edtPassword == null || chkHostVideo == null || chkAttendeeVideo == null
                || chkJoinBeforeHost == null || txtError == null) {
            return;
        }
        String password = edtPassword.getText().toString().trim();
        // A blank or all-space passcode is stored as null; for example "  " trims to "" and clears
        // it.
        meetingItem.setPassword(password.isEmpty() ? null : password);
        meetingItem.setHostVideoOff(!chkHostVideo.isChecked());
        meetingItem.setAttendeeVideoOff(!chkAttendeeVideo.isChecked());
        meetingItem.setCanJoinBeforeHost(chkJoinBeforeHost.isChecked());
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // Both the form values and the option rows go into the proto sent to scheduleMeeting; a
        // null return keeps the form open with the error line.
        MeetingInfoProtos.MeetingInfoProto saved = helper.scheduleMeeting(withChoices(meetingItem.toMeetingInfo()));
        if (saved == null) {
            txtError.setText(R.string.zm_msg_pmi_save_failed);
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        // Hides an error line left from an earlier failed save.
        txtError.setVisibility(View.GONE);
        // The engine's number is copied back, also as the id string, so a new PMI meeting leaves
        // with its real number; for example 9876543210 gives the id "9876543210".
        meetingItem.setMeetingNo(saved.getMeetingNumber());
        meetingItem.setId(String.valueOf(saved.getMeetingNumber()));
        onMeetingItemSelected(meetingItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, and every case below needs data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case ScheduleBaseFragment.REQUEST_E2E:
                // A missing extra keeps the current choice.
                e2eEnabled = data.getBooleanExtra(ScheduleOptionActivity.RESULT_E2E, e2eEnabled);
                break;
            case ScheduleBaseFragment.REQUEST_AUDIO_OPTION:
                AudioOptionParcelItem audio = data.getParcelableExtra(ScheduleOptionActivity.RESULT_AUDIO_OPTION);
                // Here and in the cases below, a result without its parcel leaves the previous
                // value.
                if (audio != null) {
                    audioOption = audio;
                }
                break;
            case ScheduleBaseFragment.REQUEST_DATA_REGIONS:
                DataRegionsParcelItem regions = data.getParcelableExtra(ScheduleOptionActivity.RESULT_DATA_REGIONS);
                if (regions != null) {
                    dataRegions = regions;
                }
                break;
            case ScheduleBaseFragment.REQUEST_REGIONS:
                ApproveOrBlockRegionsOptionParcelItem approve = data.getParcelableExtra(ScheduleOptionActivity.RESULT_REGIONS);
                if (approve != null) {
                    regionsItem = approve;
                }
                break;
            case ScheduleBaseFragment.REQUEST_TRACKING_FIELD:
                TrackingFieldInfo field = data.getParcelableExtra(ScheduleOptionActivity.RESULT_TRACKING_FIELD);
                if (field != null) {
                    trackingField = field;
                }
                break;
            case REQUEST_CHOOSE_USER_TYPE:
            // Both the page's and the dialog's auth request codes land here.
            case ScheduleFragmentRouter.REQUEST_LOGIN_AUTH:
                LoginMeetingAuthItem auth = data.getParcelableExtra("extra_meeting_auth_item");
                // A result without an auth item clears the chosen method.
                meetingAuthId = auth == null ? null : auth.getAuthId();
                break;
            case ScheduleBaseFragment.REQUEST_SELECT_CONTACTS:
                // The picker leaves the contacts still checked here; they replace the hosts.
                ArrayList<String> picked = MMSelectContactsActivity.pendingSelectedBuddies;
                // The shared selection is read once and reset, so a later result cannot apply the
                // same selection again.
                MMSelectContactsActivity.pendingSelectedBuddies = null;
                if (picked != null) {
                    // clear and addAll keep the same list object that the picker was given.
                    alternativeHosts.clear();
                    alternativeHosts.addAll(picked);
                }
                break;
            default:
                // Unknown request codes return before the redraw.
                return;
        }
        // The encryption label is the only form text redrawn from a picked value.
        refreshOptions();
    }

    /** Runs once the inflated form is set up (the dialog form gives it its background). */
    protected void onContentViewCreated(@NonNull View contentView) {
    }

    /** The form closes: success false when cancelled. */
    protected abstract void onFinish(boolean success);

    /** The PMI meeting was saved; the form closes with it. */
    protected abstract void onMeetingItemSelected(ScheduledMeetingItem meetingItem);

    /**
     * onActivityResult reads the answer under REQUEST_SELECT_CONTACTS from
     * MMSelectContactsActivity.pendingSelectedBuddies.
     */
    public abstract void openContactSelector(@NonNull MMSelectContactsActivity.SelectContactsParamter argument);

    /**
     * The answer is read under REQUEST_TRACKING_FIELD as
     * ScheduleOptionActivity.RESULT_TRACKING_FIELD.
     */
    public abstract void openTrackFieldOption(@NonNull TrackingFieldInfo trackingFieldInfo);

    /**
     * Called with the meeting's host id as the second argument; the answer is read under
     * REQUEST_DATA_REGIONS.
     */
    public abstract void openDataRegions(@NonNull DataRegionsParcelItem curItem, @Nullable String confAltHostJid);

    /**
     * Called with the meeting's host id; the answer is read under REQUEST_REGIONS.
     */
    public abstract void openApproveOrBlockRegions(@NonNull ApproveOrBlockRegionsOptionParcelItem approveItem,
            @Nullable String confAltHostJid);

    /**
     * Called with the meeting's host id; the answer is read under REQUEST_AUDIO_OPTION as an
     * AudioOptionParcelItem.
     */
    public abstract void openAudioOption(@NonNull AudioOptionParcelItem argument, @Nullable String hostJid);

    /**
     * curItem is the current e2eEnabled; the answer is read as a boolean under REQUEST_E2E.
     */
    public abstract void openE2eOption(boolean curItem, @Nullable String confAltHostJid);

    /**
     * Called with the current auth id and null for the deleted id and the item list; the answer is
     * read under REQUEST_CHOOSE_USER_TYPE or ScheduleFragmentRouter.REQUEST_LOGIN_AUTH.
     */
    public abstract void openScheduleChooseUserType(@Nullable String currentMethodId, @Nullable String deletedMethodAuthId,
            @Nullable ArrayList<LoginMeetingAuthItem> meetingAuthItems, @Nullable String confAltHostJid);
}
