/*
 * Builds the leave panel shown while GR is enabled. It offers two buttons: one to go back stage
 * and one to leave the meeting. update shows the back-stage button only when GRMgr says the user
 * may join through the entrance. Every click also posts true to the conference view model's
 * LEAVE_TIP_DISMISS live data, so the leave tip closes after either choice.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.videomeetings.R;

public class GRLeaveContainer extends ZmLeaveContainer2 implements View.OnClickListener {

    /**
     * Its visibility is recomputed by update on each call from GRMgr's entrance check.
     */
    private Button backStageButton;

    private Button grLeaveMeetingButton;

    public GRLeaveContainer() {
        super();
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmGRLeaveContainer";
    }

    @Override
    public void bindToView(@NonNull ViewGroup leaveContainer) {
        super.bindToView(leaveContainer);

        containerView = leaveContainer.findViewById(R.id.leaveGrContainer);
        grLeaveMeetingButton = (Button) leaveContainer.findViewById(R.id.btnGRLeaveMeeting);
        backStageButton = (Button) leaveContainer.findViewById(R.id.btnBackStage);
        backStageButton.setOnClickListener(this);
        grLeaveMeetingButton.setOnClickListener(this);

        // Sets the back-stage visibility right after binding, before the panel is first shown.
        update();
    }

    @Override
    public void update() {
        if (GRMgr.getInstance().canIJoinViaEntrance()) {
            backStageButton.setVisibility(View.VISIBLE);
        } else {
            backStageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Going back stage calls GRMgr directly, while leaving goes through LeaveConfModel as
        // NORMAL_LEAVE_MEETING_BTN.
        if (v == backStageButton) {
            // click the back stage button
            GRMgr.getInstance().joinGR();
        } else if (v == grLeaveMeetingButton) {
            // click the leave meeting button
            LeaveConfModel viewModel = getLeaveViewModel();
            if (viewModel != null) {
                viewModel.onLeaveBtnClick(LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
            }
        }

        // Runs for any click that reaches this listener, after the chosen action, so the tip is
        // dismissed whichever button was pressed.
        ZMActivity activity = getActivity();
        if (activity != null) {
            ZmBaseConfViewModel confViewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
            // Each step of the lookup may yield null (no activity, no view model, no live data for
            // the type); any null skips the dismissal without error.
            ZmLiveData<Boolean> liveData = confViewModel == null
                    ? null
                    : confViewModel.getLiveDataMgr().getLiveData(LeaveLiveDataType.LEAVE_TIP_DISMISS);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }
}
