/*
 * Turns conference events into spoken screen-reader announcements. attach subscribes two wrapped
 * observers to live data from the activity's conference view model. User commands go to
 * handleUserCmd, which announces a raised or lowered hand by screen name. Conference commands go
 * to handleConfCmd, which announces recording status. Each announcement needs a live activity,
 * enabled accessibility and a window, and otherwise returns without speaking. The recording path
 * keeps the last spoken text in a shared AccessibilityConfModel so an unchanged status is not
 * spoken again.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AccessibilityConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.state.UserCmdInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class AccessibilityUIProxy extends ConfUIProxy {


    /**
     * A null payload is logged as a warning and dropped; otherwise the command code and user id
     * are passed to handleUserCmd.
     */
    @NonNull
    private Observer<UserCmdInfo> userCmdObserver = new Observer<UserCmdInfo>() {
        @Override
        public void onChanged(@Nullable UserCmdInfo cmd) {
            if (cmd == null) {
                WrongThreadReporter.logWarning("mUserCmdObserver");
                return;
            }

            handleUserCmd(cmd.getCmd(), cmd.getUserId());
        }
    };

    /**
     * Same null handling as the user-command observer; the result is passed on as well, though
     * handleConfCmd reads only the command code.
     */
    @NonNull
    private Observer<CmdResult> confCmdObserver = new Observer<CmdResult>() {
        @Override
        public void onChanged(CmdResult cmdResult) {
            if (cmdResult == null) {
                WrongThreadReporter.logWarning("mConfCmdObserver");
                return;
            }

            handleConfCmd(cmdResult.getCmd(), cmdResult.getResult());
        }
    };

    /**
     * The activity comes from the weak reference set in attach, so after detach, or once the
     * activity is gone, this returns without speaking. Any code other than 41 or 42 is ignored.
     */
    protected void handleUserCmd(int cmd, long userId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            // 41 announces a raised hand, 42 a lowered hand
            switch (cmd) {
                case 41:
                    Window window = activity.getWindow();
                    if (window == null) {
                        return;
                    }
                    announceHandRaise(window.getDecorView(), userId, true);
                    break;
                case 42:
                    Window window1 = activity.getWindow();
                    if (window1 == null) {
                        return;
                    }
                    announceHandRaise(window1.getDecorView(), userId, false);
                    break;
            }
        }
    }

    /**
     * super.attach must run first so getActivity works inside the observer callbacks. Without a
     * view model no observer is added and the proxy stays silent. Each missing live data is logged
     * and skipped on its own, so one observer can be bound without the other. Both go through
     * liveDataBinder, so detach removes them.
     */
    @Override
    public void attach(@NonNull ZMActivity activity) {
        super.attach(activity);

        ZmBaseConfViewModel curConfUIContextViewModel =
                ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (curConfUIContextViewModel == null) {
            return;
        }

        ZmLiveData liveData = curConfUIContextViewModel.getLiveDataMgr().getLiveData(
                ZmConfLiveDataType.PROCESS_SPOKEN_ACCESSIBILITY_FOR_USER_CMD);
        if (liveData != null) {
            liveDataBinder.addObserver(liveData, liveData.wrapObserver(userCmdObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        ZmLiveData liveData1 = curConfUIContextViewModel.getLiveDataMgr().getLiveData(
                ZmConfLiveDataType.PROCESS_SPOKEN_ACCESSIBILITY_FOR_CONF_CMD);
        if (liveData1 != null) {
            liveDataBinder.addObserver(liveData1, liveData1.wrapObserver(confCmdObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }
    }

    /**
     * For command 85 the recording state is read fresh from the record manager instead of from
     * result.
     */
    protected void handleConfCmd(int cmd, long result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            // 85 announces the current recording status
            if (cmd == 85) {
                Window window = activity.getWindow();
                if (window == null) {
                    return;
                }
                announceRecordingStatus(window.getDecorView());
            }
        }
    }

    /**
     * While recording is in progress the text is preparing if isCMRInConnecting is true, else
     * paused or recording by isCMRPaused. When not in progress it is started or stopped by
     * theMeetingisBeingRecording. It is spoken only when it differs from the label kept in
     * AccessibilityConfModel, so repeated command 85 events with the same state stay silent.
     */
    private void announceRecordingStatus(@Nullable View view) {
        RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return;
        }

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isRecordBegin = recordMgr.theMeetingisBeingRecording();
        String statusText;
        if (recordMgr.isRecordingInProgress()) {
            if (confStatus.isCMRInConnecting()) {
                statusText = activity.getString(R.string.zm_record_status_preparing);
            } else {
                statusText = activity.getString(recordMgr.isCMRPaused() ? R.string.zm_record_status_paused
                        : R.string.zm_record_status_recording);
            }
        } else {
            statusText = activity.getString(
                    isRecordBegin ? R.string.zm_accessibility_record_started_23040 : R.string.zm_accessibility_record_stoped_23040);
        }

        AccessibilityConfModel model = (AccessibilityConfModel)
                ConfViewModelProvider.getInstance().getViewModel(activity, AccessibilityConfModel.class.getName());
        if (model == null) {
            return;
        }

        // An empty label is seeded with the stopped text. With a fresh model, a first event that
        // reports stopped therefore matches and nothing is spoken.
        if (StringUtils.isEmptyOrNull(model.getAccessibilityLabel())) {
            model.setAccessibilityLabel(activity.getString(R.string.zm_accessibility_record_stoped_23040));
        }

        if (!StringUtils.isSameString(model.getAccessibilityLabel(), statusText)) {
            // The label is stored even if the announcement below is skipped, so the next event
            // compares against this text.
            model.setAccessibilityLabel(statusText);

            // if recording prompted, don't prompt here
            IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
            // A null conference context also skips speaking, although the label has already
            // changed.
            if (defaultConfContext != null && !defaultConfContext.isPlayRecordVoiceNoti()) {
                AccessibilityUtil.announceForAccessibility(view, statusText, false);
            }
        }
    }

    /**
     * nodeId is looked up as a user. An unknown user or an empty screen name gives no
     * announcement. raise picks the raised-hand or lowered-hand text, and either is formatted with
     * the user name.
     */
    private void announceHandRaise(@Nullable View view, long nodeId, boolean raise) {
        CmmUser user = ConfInstMgr.getInstance().getBaseDefaultConfInst().getUserById(nodeId);
        if (user == null) {
            return;
        }
        String userName = user.getScreenName();
        if (!StringUtils.isEmptyOrNull(userName)) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            String msg;
            if (raise) {
                msg = activity.getString(R.string.zm_accessibility_someone_raised_hand_23051, userName);
            } else {
                msg = activity.getString(R.string.zm_description_msg_xxx_lower_hand, userName);
            }
            AccessibilityUtil.announceForAccessibility(view, msg, false);
        }
    }

    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmConfAccessibilityUIProxy";
    }
}
