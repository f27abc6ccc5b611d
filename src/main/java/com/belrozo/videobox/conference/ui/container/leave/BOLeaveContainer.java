/*
 * Builds the leave panel for a breakout-room (BO) session and sends each leave choice to the
 * shared LeaveConfModel. bindToView looks up the buttons and panels under the given ViewGroup,
 * registers this object as their click listener, sets labels that depend on room pairing, and then
 * calls update. update shows or hides the end-meeting and leave-BO buttons from the current BO
 * state. Ending the meeting takes two taps: the end button swaps in a confirmation panel, and only
 * the confirm button sends the end action.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class BOLeaveContainer extends ZmLeaveContainer2 implements View.OnClickListener {

    /**
     * Shown by update only while in a BO meeting, and only if the user is a BO controller or going
     * back to the main session is enabled.
     */
    @Nullable
    private Button leaveBoButton;

    @Nullable
    private Button leaveFromRoomButton;

    @Nullable
    private Button leaveMeetingButton;

    @Nullable
    private Button endMeetingButton;

    /**
     * This panel and confirmEndMeetingPanel are toggled against each other by showConfirmEndPanel,
     * so only one is visible at a time.
     */
    @Nullable
    private View normalEndBoPanel;

    @Nullable
    private View confirmEndMeetingPanel;

    @Nullable
    private Button confirmEndMeetingButton;

    public BOLeaveContainer() {
        super();
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmBOLeaveContainer";
    }

    @Override
    public void bindToView(@NonNull ViewGroup leaveContainer) {
        super.bindToView(leaveContainer);
        // The base class visibility helpers act on this view; if the lookup finds nothing,
        // setContainerVisibility does nothing and getContainerVisibility reports GONE.
        containerView = leaveContainer.findViewById(R.id.leaveBoContainer);
        leaveBoButton = (Button) leaveContainer.findViewById(R.id.btnLeaveBO);
        leaveFromRoomButton = (Button) leaveContainer.findViewById(R.id.btnLeaveFromRoom);
        leaveMeetingButton = (Button) leaveContainer.findViewById(R.id.btnLeaveMeeting);
        endMeetingButton = (Button) leaveContainer.findViewById(R.id.btnEndMeeting);
        normalEndBoPanel = leaveContainer.findViewById(R.id.panelNormalEndBO);
        confirmEndMeetingPanel = leaveContainer.findViewById(R.id.panelConfirmEndMeeting);
        confirmEndMeetingButton = (Button) leaveContainer.findViewById(R.id.btnConfirmEndMeeting);
        if (leaveBoButton != null) {
            leaveBoButton.setOnClickListener(this);
        }

        if (confirmEndMeetingButton != null) {
            confirmEndMeetingButton.setOnClickListener(this);
        }

        // Room pairing is read only here at bind time; update does not re-check it, so the button
        // visibility and the leave label below keep the state they had when the view was bound.
        if (leaveFromRoomButton != null) {
            leaveFromRoomButton.setVisibility(AudioHelper.isPairedWithRoom() ? View.VISIBLE : View.GONE);
            leaveFromRoomButton.setOnClickListener(this);
        }

        if (leaveMeetingButton != null) {
            leaveMeetingButton.setText(
                    AudioHelper.isPairedWithRoom() ? R.string.zm_btn_room_btn_leave_from_my_phone_179549 :
                            R.string.zm_bo_btn_leave_meeting);
            leaveMeetingButton.setOnClickListener(this);
        } else {
            WrongThreadReporter.logWarning("init");
        }

        if (endMeetingButton != null) {
            endMeetingButton.setOnClickListener(this);
        }

        // Runs last so the BO-dependent buttons show the current state before the panel first
        // appears.
        update();
    }

    @Override
    public void update() {
        // Only a BO controller can end the meeting from this panel, so every other user gets GONE
        // here.
        if (!BOUtil.isInBOController()) {
            if (endMeetingButton != null) {
                endMeetingButton.setVisibility(View.GONE);
            }
        } else {
            if (endMeetingButton != null) {
                endMeetingButton.setVisibility(View.VISIBLE);
            }
        }

        // Example: a participant who is not a controller, inside a BO with back-to-main disabled,
        // gets false && (false || false), so the leave-BO button is hidden; a controller in the
        // same room sees it.
        if (BOUtil.isInBOMeeting() && (BOUtil.isInBOController() || BOUtil.isBackToMainSessionEnabled())) {
            if (leaveBoButton != null) {
                leaveBoButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (leaveBoButton != null) {
                leaveBoButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v == leaveBoButton) {
            // click the leave BO button
            performLeaveAction(LeaveBtnAction.BO_LEAVE_BO_BTN);
        } else if (v == leaveFromRoomButton) {
            // click the leave meeting and room button
            performLeaveAction(LeaveBtnAction.BO_LEAVE_MEETING_AND_ROOM_BTN);
        } else if (v == leaveMeetingButton) {
            // click the leave meeting button
            performLeaveAction(LeaveBtnAction.BO_LEAVE_MEETING_BTN);
        } else if (v == endMeetingButton) {
            // click the end meeting button, ask for confirmation first
            showConfirmEndPanel(true);
        } else if (v == confirmEndMeetingButton) {
            // click the confirm end meeting button
            performLeaveAction(LeaveBtnAction.BO_END_MEETING_BTN);
        }
    }

    /**
     * show/hide confirm end meeting panel
     */
    private void showConfirmEndPanel(boolean show) {
        // If either panel is missing, nothing is swapped, so the end-meeting tap shows no
        // confirmation and the confirm button never becomes reachable.
        if (normalEndBoPanel == null || confirmEndMeetingPanel == null) {
            return;
        }

        normalEndBoPanel.setVisibility(show ? View.GONE : View.VISIBLE);
        confirmEndMeetingPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the action silently when no activity is attached, because getLeaveViewModel then
     * returns null.
     */
    private void performLeaveAction(LeaveBtnAction action) {
        LeaveConfModel leaveViewModel = getLeaveViewModel();
        if (leaveViewModel != null) {
            leaveViewModel.onLeaveBtnClick(action);
        }
    }
}
