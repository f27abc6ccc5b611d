/*
 * Builds the default leave panel for meetings and webinars and sends each button's action to
 * LeaveConfModel. bindToView sets labels based on room pairing, webinar mode and GR. It also
 * decides once, at bind time, whether the end-for-attendees button appears. update reapplies the
 * host-dependent visibility and colors and hides leave-with-call when it does not apply. Ending a
 * webinar for attendees takes two taps: the first swaps endMeetingLayout for
 * endWebinarAttendeesLayout, and the 3Times button inside it sends the action.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.confinst.ZmGRConfInst;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.sdk.SdkModeUtil;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import us.zoom.videomeetings.R;

public class NormalLeaveContainer extends ZmLeaveContainer2 implements View.OnClickListener {

    @Nullable
    private Button leaveMeetingButton;

    @Nullable
    private Button leaveWithCallButton;

    @Nullable
    private View leaveFromRoomButton;

    @Nullable
    private Button endMeetingButton;

    @Nullable
    private Button endWebinarAttendeesButton;

    @Nullable
    private LinearLayout endMeetingLayout;

    @Nullable
    private LinearLayout endWebinarAttendeesLayout;

    @Nullable
    private Button endWebinarAttendees3TimesButton;

    public NormalLeaveContainer() {
        super();
    }

    /**
     * Room pairing is checked first, so a paired device in a webinar gets the room label, not the
     * webinar label.
     */
    private int getTitleResId() {
        int leaveResId;

        if (AudioHelper.isPairedWithRoom()) {
            leaveResId = R.string.zm_btn_room_btn_leave_from_my_phone_179549;
        } else if (AudioHelper.isWebinar()) {
            // only webinar
            leaveResId = R.string.zm_btn_leave_webinar_150183;
        } else {
            leaveResId = R.string.zm_btn_leave_conference;
        }
        return leaveResId;
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmNormalLeaveContainer";
    }

    @Override
    public void bindToView(@NonNull ViewGroup leaveContainer) {
        super.bindToView(leaveContainer);

        containerView = leaveContainer.findViewById(R.id.leaveNormalContainer);
        endMeetingButton = (Button) leaveContainer.findViewById(R.id.btnEndMeeting);
        leaveFromRoomButton = leaveContainer.findViewById(R.id.btnLeaveFromRoom);
        leaveMeetingButton = (Button) leaveContainer.findViewById(R.id.btnLeaveMeeting);
        leaveWithCallButton = (Button) leaveContainer.findViewById(R.id.btnLeaveWithCall);
        endWebinarAttendeesButton = (Button) leaveContainer.findViewById(R.id.btnEndWebinarAttendees);
        endMeetingLayout = (LinearLayout) leaveContainer.findViewById(R.id.endMeetingLayout);
        endWebinarAttendeesLayout = (LinearLayout) leaveContainer.findViewById(R.id.endWebinarAttendeesLayout);
        endWebinarAttendees3TimesButton = (Button) leaveContainer.findViewById(R.id.btnEndWebinarAttendees3Times);
        if (leaveMeetingButton != null) {
            leaveMeetingButton.setText(getTitleResId());
            leaveMeetingButton.setOnClickListener(this);
        }

        if (endMeetingButton != null) {
            // Webinar end text depends on GR being enabled; any non-webinar meeting gets the
            // generic end label.
            if (AudioHelper.isWebinar()) {
                endMeetingButton.setText(GRMgr.getInstance().isGREnable()
                        ? R.string.zm_gr_end_webinar_for_all : R.string.zm_btn_end_webinar_150183);
            } else {
                endMeetingButton.setText(R.string.zm_sip_meet_inmeeting_dialog_end_108086);
            }
            endMeetingButton.setOnClickListener(this);
        }
        if (leaveWithCallButton != null) {
            leaveWithCallButton.setOnClickListener(this);
        }

        if (leaveFromRoomButton != null) {
            leaveFromRoomButton.setVisibility(AudioHelper.isPairedWithRoom() ? View.VISIBLE : View.GONE);
            leaveFromRoomButton.setOnClickListener(this);
        }

        if (endWebinarAttendeesButton != null) {
            endWebinarAttendeesButton.setOnClickListener(this);
            // All four conditions must hold for the button to show; they are read only at bind
            // time and update does not revisit them.
            boolean canStartDebriefSession = ZmGRConfInst.getInstance().getGRInfo().canStartDebriefSession();
            boolean visible = AudioHelper.isWebinar()
                    && AudioHelper.isHost()
                    && canStartDebriefSession
                    && GRMgr.getInstance().isGREnable();
            endWebinarAttendeesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (endWebinarAttendees3TimesButton != null) {
            endWebinarAttendees3TimesButton.setOnClickListener(this);
        }

        update();
    }

    @Override
    public void update() {
        CmmUser user = ConfInstMgr.getMyself();
        if (leaveMeetingButton != null) {
            // Reset to visible on each call, so a host-only SDK hide does not stick after the user
            // stops being host.
            leaveMeetingButton.setVisibility(View.VISIBLE);
        }
        // Hosts get the end button, and the leave buttons turn black. For non-hosts the end button
        // is hidden and one red button remains: leave-from-room when paired, otherwise the plain
        // leave button.
        if (AudioHelper.isHost()) {
            if (leaveMeetingButton != null && SdkModeUtil.shouldHideLeaveMeeting()) {
                leaveMeetingButton.setVisibility(View.GONE);
            }

            if (endMeetingButton != null) {
                endMeetingButton.setVisibility(View.VISIBLE);
            }

            if (leaveMeetingButton != null) {
                leaveMeetingButton.setBackgroundResource(R.drawable.zm_ui_black_btn_bg);
            }

            if (leaveFromRoomButton != null) {
                leaveFromRoomButton.setBackgroundResource(R.drawable.zm_ui_black_btn_bg);
            }
        } else {
            if (endMeetingButton != null) {
                endMeetingButton.setVisibility(View.GONE);
            }
            if (leaveMeetingButton != null) {
                leaveMeetingButton.setBackgroundResource(
                        AudioHelper.isPairedWithRoom() ? R.drawable.zm_ui_black_btn_bg : R.drawable.zm_ui_red_btn_bg);
            }

            if (leaveFromRoomButton != null) {
                leaveFromRoomButton.setBackgroundResource(R.drawable.zm_ui_red_btn_bg);
            }
        }

        // Stays 0 when there is no current user or no audio status, which counts as a type other
        // than 1 and hides the button below.
        long viewAudioType = 0;
        if (user != null) {
            ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
            if (audioStatusObj != null) {
                viewAudioType = audioStatusObj.getAudiotype();
            }
        }

        // This method only hides leave-with-call, when the audio type is anything other than 1 or
        // the user is in GR; it never makes the button visible.
        if (leaveWithCallButton != null && (viewAudioType != 1L
                || GRMgr.getInstance().isInGR())) {
            leaveWithCallButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == endMeetingButton) {
            performLeaveAction(LeaveBtnAction.NORMAL_END_MEETING_BTN);
        } else if (v == leaveMeetingButton) {
            performLeaveAction(LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
        } else if (v == leaveFromRoomButton) {
            performLeaveAction(LeaveBtnAction.NORMAL_LEAVE_MEETING_AND_ROOM_BTN);
        } else if (v == leaveWithCallButton) {
            performLeaveAction(LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN);
        } else if (v == endWebinarAttendeesButton) {
            // Swaps the layouts so the end-for-attendees flow needs a second tap on
            // endWebinarAttendees3TimesButton before any action is sent.
            if (endMeetingLayout != null) {
                endMeetingLayout.setVisibility(View.GONE);
            }
            if (endWebinarAttendeesLayout != null) {
                endWebinarAttendeesLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == endWebinarAttendees3TimesButton) {
            performLeaveAction(LeaveBtnAction.NORMAL_END_WEBINAR_ATTENDEES_BTN);
        }
    }

    private void performLeaveAction(LeaveBtnAction action) {
        // The click is dropped when no activity is attached, because the view model lookup then
        // returns null.
        LeaveConfModel leaveViewModel = getLeaveViewModel();
        if (leaveViewModel != null) {
            leaveViewModel.onLeaveBtnClick(action);
        }
    }
}
