/*
 * Turns participant and raise-hand events into toasts, a raise-hand tip dialog and a notification.
 * While the local user is host or co-host, it also schedules a task that tells CommonConfViewModel
 * to update the raise-hand tip. handler and hostCheckTask are shared by scheduleHostCheck and
 * scheduleHostCheckDelayed. Each call removes the pending task before posting it again, so only
 * the latest schedule runs. detach clears everything still queued on the handler.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.ui.dialog.RaiseHandTipDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.UserConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfUserListInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.TimedFlagState;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.ToastTipFragment;

import java.util.HashMap;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class UserUIProxy extends ConfUIProxy {
    /**
     * Created on the first join notice and reused afterwards; its isShown state decides whether
     * leave and update events refresh it.
     */
    @Nullable
    private RaiseHandTipDialog raiseHandTipDialog;

    /**
     * Handler built with no argument, so it is bound to the looper of the thread that creates this
     * proxy, and hostCheckTask runs on that thread.
     */
    @NonNull
    private Handler handler = new Handler();

    /**
     * Looks up the activity's CommonConfViewModel each time it runs and asks it to update the
     * raise-hand tip. It does nothing if there is no view model.
     */
    @NonNull
    private Runnable hostCheckTask = new Runnable() {
        @Override
        public void run() {
            CommonConfViewModel commonConfViewModel = (CommonConfViewModel) ConfViewModelProvider
                    .getInstance()
                    .getViewModel(getActivity(), CommonConfViewModel.class.getName());
            if (commonConfViewModel != null) {
                commonConfViewModel.updateRaiseHandTip();
            }
        }
    };

    /**
     * Registers a conference-status observer under a numeric command key through
     * addConfStatusObservers, kept separate from the typed LiveData map.
     */
    private void observeRaiseHandCommand(@NonNull ZMActivity activity) {
        SparseArray<Observer> liveDataObserverMap = new SparseArray<>();
        liveDataObserverMap.put(33,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean status) {
                        if (status == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ALLOW_RAISE_HAND_STATUS_CHANGED");
                            return;
                        }

                        // The Boolean is only null-checked. Any change triggers an immediate host
                        // check, with a delay of 0.
                        scheduleHostCheckDelayed(0);
                    }
                });

        liveDataBinder.addConfStatusObservers(activity, activity, liveDataObserverMap);
    }

    /**
     * Registers observers for raise/lower hand, user removal, user UI events, the user list and
     * co-host changes, all against the attached activity.
     */
    private void observeConfLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> liveDataObserverMap = new HashMap<>();
        liveDataObserverMap.put(
                ZmConfLiveDataType.QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND,
                new Observer<TimedFlagState>() {
                    @Override
                    public void onChanged(@Nullable TimedFlagState timedState) {
                        if (timedState == null) {
                            WrongThreadReporter
                                    .logWarning("QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND");
                            return;
                        }
                        // The timestamp only sets the delay in scheduleHostCheckDelayed: any
                        // non-zero value waits 1000 ms, and 0 runs at once.
                        long nodeId = timedState.getTimestamp();
                        scheduleHostCheckDelayed(nodeId);
                    }
                });

        liveDataObserverMap.put(ZmConfLiveDataType.QA_ON_USER_REMOVED,
                new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean removed) {
                // Removal uses the debounced 400 ms host check, so a burst of removals produces a
                // single update.
                if (removed == null) {
                    WrongThreadReporter.logWarning("QA_ON_USER_REMOVED");
                    return;
                }

                // 这里更行UI，即使做也要判断是否host
                scheduleHostCheck();
            }
        });

        liveDataObserverMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS,
                new Observer<ConfViewModeInfo>() {
                    @Override
                    public void onChanged(@Nullable ConfViewModeInfo viewModeInfo) {
                        if (viewModeInfo == null) {
                            WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
                            return;
                        }
                        handleUserUiEvent(viewModeInfo);
                    }
                });
        // 与会者更新
        liveDataObserverMap.put(ZmConfLiveDataType.ON_USER_EVENTS,
                new Observer<ConfUserListInfo>() {
                    @Override
                    public void onChanged(@Nullable ConfUserListInfo userListInfo) {
                        if (userListInfo == null) {
                            WrongThreadReporter.logWarning("ON_USER_EVENTS");
                            return;
                        }
                        // Passes the updated participant list to the activity's UserConfModel, if
                        // it has one.
                        UserConfModel userConfModel = (UserConfModel) ConfViewModelProvider
                                .getInstance()
                                .getViewModel(getActivity(), UserConfModel.class.getName());
                        if (userConfModel != null) {
                            userConfModel.onUserUiEvents(userListInfo);
                        }
                    }
                });

        // co-host变化
        liveDataObserverMap.put(ZmConfLiveDataType.CO_HOST_CHANGE, new Observer<ToggleStateInfo>() {
            @Override
            public void onChanged(@Nullable ToggleStateInfo state) {
                if (state == null) {
                    WrongThreadReporter.logWarning("CO_HOST_CHANGE");
                    return;
                }

                // A host check is scheduled only when isSharing() returns true; false is ignored.
                if (state.isSharing()) {
                    scheduleHostCheckDelayed(0);
                }
            }
        });

        liveDataBinder.addObservers(activity, activity, liveDataObserverMap);
    }

    /**
     * Used as the final flag of each join/leave toast. It also returns false when the activity has
     * no ConfMainViewModel.
     */
    private boolean isRaiseHandAllowed() {
        ConfMainViewModel mainViewModel = (ConfMainViewModel) ConfViewModelProvider
                .getInstance()
                .getViewModel(getActivity(), ConfMainViewModel.class.getName());
        // Raising hands is on while the meeting's status shows the raise-hand control.
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        return mainViewModel != null && confStatus != null && confStatus.isShowRaiseHand();
    }

    /**
     * Runs only when ConfInstMgr.getMyself(1) is host or co-host. Removing the pending task first
     * debounces bursts. For example, calls at 0, 100 and 200 ms give a single run at 600 ms.
     */
    private void scheduleHostCheck() {
        CmmUser owner = ConfInstMgr.getMyself(1);
        if (owner != null && (owner.isHost() || owner.isCoHost())) {
            handler.removeCallbacks(hostCheckTask);
            handler.postDelayed(hostCheckTask, 400);
        }
    }

    @Override
    public void attach(@NonNull ZMActivity activity) {
        // Registers the status observer and then the LiveData observers. It also queues a host
        // check for when the activity resumes, so that the tip is updated after resume.
        super.attach(activity);
        observeRaiseHandCommand(activity);
        observeConfLiveData(activity);

        MeetingUIHelper.runOnResume(activity, new Runnable() {
            @Override
            public void run() {
                scheduleHostCheck();
            }
        });
    }

    @Override
    public void detach() {
        // Clears every pending hostCheckTask post before the base detach, so the task cannot run
        // after this proxy is detached.
        handler.removeCallbacksAndMessages(null);
        super.detach();
    }

    /**
     * Same host/co-host gate and replace-pending logic as scheduleHostCheck, but the delay comes
     * from the argument. Example: a call with 5 posts the task 1000 ms later, and a call with 0
     * made before then replaces it with an immediate run.
     */
    private void scheduleHostCheckDelayed(long nodeId) {
        CmmUser owner = ConfInstMgr.getMyself(1);
        if (owner != null && (owner.isHost() || owner.isCoHost())) {
            handler.removeCallbacks(hostCheckTask);
            handler.postDelayed(hostCheckTask,  nodeId != 0 ? 1000 : 0);
        }
    }

    /**
     * Handles one user UI event given as a code. Code 0 may dismiss the current toast, then shows
     * a joined toast for 3000 ms and the raise-hand notice. Code 1 schedules a host check, shows a
     * left toast and refreshes the notice. Code 2 only refreshes the notice. Any other code does
     * nothing.
     */
    private void handleUserUiEvent(@NonNull ConfViewModeInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // page size代表uievent类型
        int event = info.getPageSize();
        if (event == 0) {
            // 进入
            if (info.isActive()) {
                // When the user is active, the current toast is dismissed before the joined toast
                // is shown.
                ToastTipFragment.dismiss(fragmentManager);
            }

            String userName = info.getName();
            // Events with an empty or null name produce no toast, but the raise-hand notice can
            // still follow.
            if (!StringUtils.isEmptyOrNull(userName)) {
                String message = activity.getString(R.string.zm_msg_user_joined_41162, userName);
                ToastTipFragment.showMessageTip(fragmentManager, message, 3000, isRaiseHandAllowed());
            }

            if (info.isConnected()) {
                showRaiseHandNotice(0);
            }
        } else if (event == 1) {
            // A departure can change the raise-hand state, so the debounced host check is queued
            // before the toast is shown.
            scheduleHostCheck();
            String userName = info.getName();
            if (!StringUtils.isEmptyOrNull(userName)) {
                String message = activity.getString(R.string.zm_msg_user_left_41162, userName);
                ToastTipFragment.showMessageTip(fragmentManager, message, 3000, isRaiseHandAllowed());
            }
            if (info.isConnected()) {
                showRaiseHandNotice(1);
            }
        } else if (event == 2) {
            // For code 2, the notice is refreshed only for a connected user; no toast is shown.
            if (info.isConnected()) {
                showRaiseHandNotice(2);
            }
        }
    }

    /**
     * Code 0 always shows the tip dialog, creating it if needed. Codes 1 and 2 re-show it only
     * when it is already displayed. Each time it is shown, a raise-hand system notification is
     * also posted.
     */
    private void showRaiseHandNotice(int event) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (event == 0 ||
                (raiseHandTipDialog != null && raiseHandTipDialog.isShown(activity.getSupportFragmentManager()))) {
            if (raiseHandTipDialog == null) {
                raiseHandTipDialog = new RaiseHandTipDialog();
            }
            raiseHandTipDialog.show(activity.getSupportFragmentManager());
            NotificationMgr.showRaiseHandNotification(VideoBoxApplication.getGlobalContext());
        }
    }

    /**
     * Identifying name for this proxy, returned to the base class.
     */
    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmUserUIProxy";
    }
}
