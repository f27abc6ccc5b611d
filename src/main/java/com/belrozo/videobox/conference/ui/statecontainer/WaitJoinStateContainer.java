/*
 * Waiting-for-host panel showing meeting topic, id, start date and time, a waiting message and a
 * scheduler login panel, all read from the WaitJoinInfo of the ZmConfStateModel in the activity's
 * ZmConfMainViewModel. bindToView caches the views, activates the leave container on the waiting
 * tip layer, wires the right and login buttons and fills the views; update refills them. The right
 * button leaves through the leave container. The login button asks the conference instance to
 * start login and then finishes the activity.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.state.WaitJoinInfo;
import com.belrozo.videobox.util.TimeFormatter;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class WaitJoinStateContainer extends BaseStateContainer implements View.OnClickListener{
    private Button rightButton = null;
    private TextView titleText = null;
    private TextView meetingIdText = null;
    private TextView dateText = null;
    private TextView timeText = null;
    private View schedulerPanel = null;
    private Button loginButton = null;
    private View dateRow = null;
    @Nullable
    private View timeRow;

    private TextView waitingText = null;
    private View topBar;

    private void loginToStart() {
        // The login request is sent before the activity check, so it goes out even when there is
        // no activity to finish.
        ConfInstMgr.getInstance().getDefaultConfInst().notifyPTStartLogin("Login to start meeting");

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    @Override
    public void bindToView(@NonNull ViewGroup root) {
        super.bindToView(root);

        leaveContainer.bindToView(root, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForWaitingHost);
        leaveContainer.setActive(true);

        rightButton = (Button) root.findViewById(R.id.right);
        titleText = (TextView) root.findViewById(R.id.center);
        meetingIdText = (TextView) root.findViewById(R.id.txtMeetingId);
        dateText = (TextView) root.findViewById(R.id.txtDate);
        timeText = (TextView) root.findViewById(R.id.txtTime);
        loginButton = (Button) root.findViewById(R.id.btnLogin);
        schedulerPanel = root.findViewById(R.id.panelForScheduler);
        dateRow = root.findViewById(R.id.tableRowDate);
        timeRow = root.findViewById(R.id.tableRowTime);

        topBar = root.findViewById(R.id.topbar);

        waitingText = (TextView) root.findViewById(R.id.txtWaiting);

        // Both buttons are wired without null checks, so the layout must hold R.id.right and
        // R.id.btnLogin.
        rightButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        bindMeetingInfo(activity);
    }

    @Override
    public void reset() {
        if (!attached) {
            return;
        }

        // Deactivates the leave container before the base reset, which deactivates and resets it
        // again.
        leaveContainer.setActive(false);
        super.reset();
    }

    @Override
    public void update() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        bindMeetingInfo(activity);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Matched by view reference against the cached buttons rather than by id.
        if (view == rightButton) {
            leaveContainer.performLeave();
        } else if (view == loginButton) {
            loginToStart();
        }
    }

    @Override
    public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
        super.onPaddingInfo(paddingInfo);
        if (!attached) {
            return;
        }

        if (topBar == null) {
            return;
        }

        topBar.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(),
                paddingInfo.getPaddingBottom());
    }

    /**
     * Every view field is written without a null check, so this must run only after bindToView has
     * cached them.
     */
    private void bindMeetingInfo(@NonNull ZMActivity activity) {
        ZmConfStateModel viewModel = (ZmConfStateModel) new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class).getConfModel(ZmConfStateModel.class.getName());
        if (viewModel == null) {
            WrongThreadReporter.logWarning("updateData");
            return;
        }

        WaitJoinInfo info = viewModel.getWaitJoinInfo();

        titleText.setText(info.getTopic());
        meetingIdText.setText(info.getMeetingId());
        // Without a date, the date row is hidden, and the time row either shows the recurring
        // label (if time is shown) or is hidden too. With a date, both date and time are formatted
        // from the start time.
        if (!info.isShowPanelDate()) {
            dateRow.setVisibility(View.GONE);
            if (info.isShowPanelTime()) {
                timeText.setText(R.string.zm_lbl_time_recurring);
            } else if (timeRow != null) {
                timeRow.setVisibility(View.GONE);
            }
        } else {
            // Start time is in seconds, and the long literal keeps the product from overflowing
            // int; for example, 3,000,000 s becomes 3,000,000,000 ms, past the int limit.
            dateText.setText(TimeFormatter.formatDate(activity, info.getStartTime() * 1000L, false));
            timeText.setText(TimeFormatter.formatTime(activity, info.getStartTime() * 1000L));
        }

        // -1 means no message id, and the previous text then stays.
        if (info.getWaitingMessageId() != -1) {
            waitingText.setText(info.getWaitingMessageId());
        }

        // Rows and panels are only hidden here; nothing in this method makes them visible again.
        if (!info.isShowPanelForScheduler()) {
            schedulerPanel.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmWaitJoinStateContainer";
    }
}
