/*
 * Reacts to conference state for the activity. It plays a connecting tone, hands off to an
 * integration screen when a call times out, forwards silent-mode changes to ZmConfStateModel, and
 * routes leave events to the current leave container or to leave helpers. attach binds the
 * view-mode, stop-tone and call-timeout observers one by one, skipping any absent live data, and
 * then binds the silent-mode and leave observers through keyed maps. The tone view is shared
 * state: showDudu creates it once and hideDudu clears it.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.intent.IntegrationActions;
import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;
import com.belrozo.videobox.conference.model.intent.ZmShowCallNotAnsweredAction;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerManager;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.BOMeetingModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallInfo;
import com.belrozo.videobox.conference.viewmodel.state.LeaveMsgInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.DuduView;
import com.belrozo.videobox.view.panel.LeaveMeetingPanel;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class StateUIProxy extends ConfUIProxy {

    /**
     * Non-null only while the tone is showing; this is what makes repeated showDudu or hideDudu
     * calls do nothing extra.
     */
    @Nullable
    private DuduView duduView;

    /**
     * Holds the wrapped observer registered in attach; the stop-tone observer later passes this
     * same object to removeObserver.
     */
    @Nullable
    private Observer<Boolean> stopPlayDuduLiveData;

    /**
     * Acts only when the activity is a ConfActivity2, so any other activity, or null, ignores the
     * event. It launches the call-not-answered message as a new task carrying the user name, and
     * only then ends the conference and finishes the activity.
     */
    @NonNull
    private Observer<String> callNotAnsweredObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String userName) {
            ZMActivity zmActivity = getActivity();
            if (zmActivity instanceof ConfActivity2) {
                IntegrationLaunchRequest launchRequest = new IntegrationLaunchRequest(
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                        IntegrationActions.showCallNotAnsweredMessage,
                        new ZmShowCallNotAnsweredAction(userName));
                launchRequest.launch(zmActivity);
                ConfLeaveHelper.endConferenceAndFinish((ConfActivity2) zmActivity);
            }
        }
    };

    /**
     * Only the connecting view mode starts the tone; every other mode leaves it as it is.
     */
    @NonNull
    private Observer<ZmConfViewMode> viewModeObserver = new Observer<ZmConfViewMode>() {
        @Override
        public void onChanged(ZmConfViewMode viewMode) {
            if (viewMode == ZmConfViewMode.CALL_CONNECTING_VIEW) {
                showDudu();
            }
        }
    };

    /**
     * The tone is stopped first, then the observer unregisters itself and resets the
     * STOP_PLAY_DUDU_VOICE live data, so the event is handled once. If the view model is missing,
     * the tone still stops but the observer stays registered.
     */
    @NonNull
    private Observer<Boolean> stopPlayDuduObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            hideDudu();

            ZmBaseConfViewModel confContextVm = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
            if (confContextVm == null) {
                WrongThreadReporter.logWarning("mStopPlayDuObserver");
                return;
            }
            //only once
            ZmLiveData existingLiveData = confContextVm.getLiveDataMgr().findLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE);
            if (existingLiveData != null) {
                if (stopPlayDuduLiveData != null) {
                    existingLiveData.removeObserver(stopPlayDuduLiveData);
                }
                confContextVm.getLiveDataMgr().resetLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE);
            }
        }
    };

    private void showDudu() {
        // The null guard keeps repeated connecting events from starting a second tone.
        if (duduView == null) {
            duduView = new DuduView(R.raw.zm_dudu, org.webrtc.voiceengine.a_2.a());
            duduView.show();
            AudioStatusMgr.getInstance().applyAudioRoute(0);
        }
    }

    private void hideDudu() {
        if (duduView != null) {
            duduView.hide();
            duduView = null;
        }
    }

    /**
     * Each map entry pairs a leave event type with its observer, and all are registered through
     * liveDataBinder so detach removes them. The three observers that use the leave container log
     * a warning and drop the event when no current container exists.
     */
    private void observeLeaveEvents(@NonNull ZMActivity activity) {
        HashMap<LeaveLiveDataType, Observer> observers = new HashMap<>();
        observers.put(LeaveLiveDataType.LEAVE_CALL_WITH_INFO, new Observer<LeaveCallInfo>() {
            @Override
            public void onChanged(@Nullable LeaveCallInfo leaveCallInfo) {
                handleLeaveCallInfo(leaveCallInfo);
            }
        });
        observers.put(LeaveLiveDataType.LEAVE_TIP_HIDE_CANCEL_BUTTON, new Observer<LeaveMsgInfo>() {
            @Override
            public void onChanged(LeaveMsgInfo msgInfo) {
                if (msgInfo == null) {
                    WrongThreadReporter.logWarning("LEAVE_TIP_HIDE_CANCEL_BUTTON");
                    return;
                }
                ZmLeaveContainer container = LeaveContainerManager.getInstance().getCurrentContainer();
                if (container != null) {
                    container.handleLeaveMsg(msgInfo);
                } else {
                    WrongThreadReporter.logWarning("LEAVE_TIP_HIDE_CANCEL_BUTTON");
                }
            }
        });
        observers.put(LeaveLiveDataType.LEAVE_HIDE_LEAVE_MEETING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hidePanel) {
                ZmLeaveContainer container = LeaveContainerManager.getInstance().getCurrentContainer();
                if (container != null) {
                    container.hideLeaveMeeting();
                } else {
                    WrongThreadReporter.logWarning("LEAVE_HIDE_LEAVE_MEETING");
                }
            }
        });
        observers.put(LeaveLiveDataType.SHOW_LEAVE_MEETING_UI, new Observer<LeaveMeetingPanel>() {
            @Override
            public void onChanged(LeaveMeetingPanel showPanel) {
                if (showPanel == null) {
                    WrongThreadReporter.logWarning("SHOW_LEAVE_MEETING_UI");
                    return;
                }
                ZmLeaveContainer container = LeaveContainerManager.getInstance().getCurrentContainer();
                if (container != null) {
                    container.show(showPanel);
                } else {
                    WrongThreadReporter.logWarning("SHOW_LEAVE_MEETING_UI");
                }
            }
        });
        liveDataBinder.addObservers(activity, activity, observers);
    }

    /**
     * The model is looked up on each change instead of being cached, and nothing happens if it is
     * absent. The Boolean value itself is not read.
     */
    private void observeSilentMode(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSilent) {
                ZmConfStateModel model = (ZmConfStateModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), ZmConfStateModel.class.getName());
                if (model != null) {
                    model.handleSilentModeChanged();
                }
            }
        });
        liveDataBinder.addObservers(activity, activity, observers);

    }

    /**
     * super.attach comes first so the observers can reach the activity. A missing view model skips
     * every binding, including silent mode and leave events. A missing single live data skips only
     * that binding.
     */
    @Override
    public void attach(@NonNull ZMActivity activity) {
        super.attach(activity);

        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            WrongThreadReporter.logWarning("attach");
            return;
        }

        ZmLiveData viewModeLiveData = viewModel.getLiveDataMgr()
                .getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
        if (viewModeLiveData != null) {
            liveDataBinder.addObserver(viewModeLiveData, viewModeLiveData.wrapObserver(viewModeObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        ZmLiveData stopPlayDuObserverLiveDate = viewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE);
        if (stopPlayDuObserverLiveDate != null) {
            // Wrapped once and stored, so the same instance is both registered here and removed
            // later.
            stopPlayDuduLiveData = stopPlayDuObserverLiveDate.wrapObserver(stopPlayDuduObserver);
            liveDataBinder.addObserver(stopPlayDuObserverLiveDate, stopPlayDuduLiveData);
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        ZmLiveData callTimeOutLiveData = viewModel.getLiveDataMgr().getLiveData(ZmConfUICmdType.CALL_TIME_OUT);
        if (callTimeOutLiveData != null) {
            liveDataBinder.addObserver(callTimeOutLiveData, callTimeOutLiveData.wrapObserver(callNotAnsweredObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        observeSilentMode(activity);
        observeLeaveEvents(activity);
    }

    /**
     * Any new incoming call is handled first: decline cancels the invitation and accept handles
     * it. Next the leave tip may be dismissed. Then at most one leave action runs, in this order:
     * leave with notify, plain leave, end, show leave tip (which starts debriefing), leave with
     * room, then a leave button action. For example, a value with both isLeaveCall and isEndCall
     * true only leaves.
     */
    private void handleLeaveCallInfo(@NonNull LeaveCallInfo leaveCallInfo) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ConfActivity2)) {
            return;
        }
        ConfActivity2 confActivity = (ConfActivity2) activity;

        if (leaveCallInfo.isDeclineNewIncomingCall()) {
            IntegrationActivity.onInvitationCanceled(activity, leaveCallInfo.getInvitationItem());
        } else if (leaveCallInfo.isAcceptNewIncomingCall()) {// accept call
            IntegrationActivity.handleInvitation(activity, leaveCallInfo.getInvitationItem());
        }

        if (leaveCallInfo.isDismissLeaveTip()) {
            LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
        }
        if (leaveCallInfo.isLeaveCallWithNotify()) {
            ConfLeaveHelper.leaveWithConfStatusReason(confActivity);
        } else if (leaveCallInfo.isLeaveCall()) {
            ConfLeaveHelper.leaveAndFinish(confActivity);
        } else if (leaveCallInfo.isEndCall()) {
            ConfLeaveHelper.endConferenceAndFinish(confActivity);
        } else if (leaveCallInfo.isShowLeaveTip()) {
            ConfLeaveHelper.startDebriefing(confActivity);
        } else if (leaveCallInfo.isLeaveCallWithRoom()) {
            ConfLeaveHelper.moveMeetingAndFinish(confActivity);
        } else if (leaveCallInfo.getLeaveBtnAction() != null) {
            // The leave button action goes to BOMeetingModel; nothing happens if that model is
            // absent.
            BOMeetingModel model = (BOMeetingModel) ConfViewModelProvider.getInstance().getViewModel(activity, BOMeetingModel.class.getName());
            if (model != null) {
                model.handleLeaveBtnAction(leaveCallInfo.getLeaveBtnAction());
            }
        }
    }

    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmConfStateUIProxy";
    }
}
