/*
 * Runs the in-meeting screen and adapts it to foldable devices. onCreate picks a layout, binds the
 * views, creates the main view model and registers live-data observers. Those observers and a
 * resume callback drive updateUIStatus and switchViewTo, which set the toolbar, content
 * visibility, state panels and screen orientation, then record the view mode in the state model.
 * Window layout info comes from the window tracker between onStart and onStop, or from a mock
 * live-data source, and updates the foldable layout and the title model's folded flag. Conference
 * end, finish and resume close other in-meeting activities through finishSubActivities. Permission
 * results, activity results and key events are offered to the content and control layouts in turn.
 */
package com.belrozo.videobox.conference.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import base.app.common.util.BundleBuilder;

import com.belrozo.videobox.GreenRoomTransformActivity;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZmPollingActivity;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.bottomsheet.ZmConfBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ZmWaitingLeaveGRDialog;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.ui.panel.ConfStateContainer;
import com.belrozo.videobox.conference.ui.panel.ConfViewHelper;
import com.belrozo.videobox.conference.ui.proxy.MainUIProxy;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.ui.view.ZmBaseMainControlLayout;
import com.belrozo.videobox.conference.ui.view.ZmMainContentLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.audio.CallingViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfHandleIntentViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.dialog.DialogActionCallback;
import com.belrozo.videobox.dialog.PrivacyTermsDialog;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.video.RenderGroupIds;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMMeetingActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.MockFoldableHelper;
import us.zoom.androidlib.utils.RomUtils;
import us.zoom.androidlib.utils.StatusBarUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZmFoldableLayout;
import us.zoom.videomeetings.R;

/**
 * Conference activity that adapts its layout to foldable devices.
 */
public class ZmFoldableConfActivity extends ZmBaseConfActivity implements ConfActivity2, DialogActionCallback {

    private static final String TAG = "ZmFoldableConfActivity";

    /**
     * Gets every WindowLayoutInfo, from the real tracker or the mock observer, before
     * onFoldingLayoutChanged runs; stays null if onCreate returned early or the layout has no
     * fodable_layout view.
     */
    @Nullable
    private ZmFoldableLayout foldableLayout;

    /**
     * Parent view for the state panels and the dynamic rejoin panel; confViewHelper is attached to
     * it in initView, and most panel work stops when it is null.
     */
    @Nullable
    private ConstraintLayout rootLayout;

    /**
     * Holds the toolbar. It gets permission results before the content layout, but activity
     * results and key events only after it.
     */
    @Nullable
    private ZmBaseMainControlLayout mainControlLayout;

    /**
     * Its video flag and visibility are set by switchViewTo and setStatePanelVisible; it gets the
     * first chance at activity results and key events.
     */
    @Nullable
    private ZmMainContentLayout mainContentLayout;

    /**
     * Shows the state panel layout for the current view mode inside rootLayout and receives the
     * padding info built for a translucent status bar.
     */
    @NonNull
    ConfStateContainer confLayoutHelper = new ConfStateContainer();

    /**
     * Attached to rootLayout in initView; updateUIStatus passes it the breakout status code and
     * shown flag.
     */
    @NonNull
    ConfViewHelper confViewHelper = new ConfViewHelper();

    /**
     * Collects every observer this activity registers, so onDestroy can drop them all with a
     * single removeObservers call.
     */
    @NonNull
    ConfLiveDataImpl liveDataManager = new ConfLiveDataImpl();

    /**
     * Scoped to this activity through ViewModelProvider and also registered as a lifecycle
     * observer. It stays null when onCreate returns early, so each user checks it and either
     * returns or logs a warning.
     */
    @Nullable
    ZmConfMainViewModel viewModel;

    /**
     * Non-null while the waiting dialog is shown. initView looks it up again by tag after
     * recreation, so updateWaitingLeaveGrDialog does not show a second copy.
     */
    @Nullable
    private ZmWaitingLeaveGRDialog waitingLeaveGrDialog;

    /**
     * Attached in initViewModel and detached in onDestroy, which ties it to this activity's
     * lifetime.
     */
    @NonNull
    private MainUIProxy lifecycleHelper = new MainUIProxy();

    /**
     * Created at the end of onCreate. If onCreate returned early it stays null, and onStart and
     * onStop then skip the layout listener.
     */
    @Nullable
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter;

    /**
     * Bound to the main looper. It serves both mainExecutor and the recreate timeout; onDestroy
     * clears everything pending on it so none of it runs after destruction.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts each window layout callback to the main thread, so the consumer already runs there
     * when it calls runOnUiThread.
     */
    @NonNull
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    /**
     * Registered in onStart and removed in onStop, so fold changes are only applied while the
     * activity is started.
     */
    @NonNull
    private final Consumer<WindowLayoutInfo> layoutInfoConsumer = new Consumer<WindowLayoutInfo>() {
        @Override
        public void accept(WindowLayoutInfo newLayoutInfo) {
            // A null info has no display features to read, so it is dropped before any view is
            // touched.
            if (newLayoutInfo == null) {
                return;
            }
            // Called from the main thread through mainExecutor, runOnUiThread runs the block right
            // away rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The layout gets the info first, then the folded flag is derived from the
                    // same object.
                    if (foldableLayout != null) {
                        foldableLayout.setWindowLayoutInfo(newLayoutInfo);
                    }
                    onFoldingLayoutChanged(newLayoutInfo);
                }
            });
        }
    };

    /**
     * Reacts to a backstage join or leave result. A success marks the backstage change in the
     * shared view-model provider. Failure and success both notify the green-room state that the UI
     * got the end of the move. A null value only logs, and green room is not notified.
     */
    @NonNull
    private Observer<BackstageResultData> joinOrLeaveObserver = new Observer<BackstageResultData>() {
        @Override
        public void onChanged(BackstageResultData me) {
            if (me == null) {
                WrongThreadReporter.logWarning("JOIN_OR_LEAVE_BACKSTAGE");
                return;
            }

            if (me.isSuccess()) {
                ConfViewModelProvider.getInstance()
                                     .setBackstageChanged(true);
            }

            // notify gr
            CmmGREventSink.getInstance()
                          .getJoinOrLeaveGrStateInfo()
                          .onConfUIReceiveJoinOrLeaveEnd(ZmFoldableConfActivity.this);
        }
    };

    /**
     * Whatever value arrives, it closes the activity this one started with request code 1001.
     */
    @NonNull
    private Observer<Boolean> returnToConfObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean me) {
            finishActivity(1001);
        }
    };

    /**
     * Sub-activities are closed on every change, but silent mode is entered only when the value is
     * true.
     */
    @NonNull
    private Observer<Boolean> enterSilentObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean enterSilent) {
            finishSubActivities();
            if (enterSilent) {
                AudioHelper.onEnterSilentMode(ZmFoldableConfActivity.this);
            }
        }
    };

    /**
     * Bound to conference status live data 1. It closes the sub-activities, finishes with
     * closeMeeting true so the status manager is marked as leaving, and reports the conference
     * finished only while no render is still active.
     */
    @NonNull
    private Observer<Boolean> finishConfObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean me) {
            finishSubActivities();

            finish(true);

            if (!RenderGroupIds.hasActiveRender()) {
                ConfStatusManager.getInstance().onConfFinished();
            }
        }
    };

    /**
     * Leaves the call conference with the given id; a null id is logged and ignored, because it
     * cannot be unboxed.
     */
    @NonNull
    private Observer<Long> confCallErrorObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long confId) {
            if (confId == null) {
                WrongThreadReporter.logWarning("mConfCallErrorObserver");
                return;
            }
            ConfLeaveHelper.leaveCallConference(ZmFoldableConfActivity.this, confId.longValue());
        }
    };

    /**
     * @param intent intent which carries the conf intent wrapper.
     */
    private void doIntent(@Nullable Intent intent) {
        // Reads the "confintent" extra. Only a ZMConfIntentWrapper is acted on, and any other
        // parcelable or an absent extra is ignored. The wrapper applies itself to
        // ConfHandleIntentViewModel; if the view model or that model is missing, only a warning is
        // logged.
        if (intent == null) {
            return;
        }

        Parcelable p = intent.getParcelableExtra("confintent");
        if (p instanceof ZMConfIntentWrapper) {
            ZMConfIntentWrapper wrapper = (ZMConfIntentWrapper) p;
            if (viewModel != null) {
                ConfHandleIntentViewModel handleIntentViewModel =
                        (ConfHandleIntentViewModel) viewModel.getConfModel(ConfHandleIntentViewModel.class.getName());
                if (handleIntentViewModel != null) {
                    wrapper.doIntent(handleIntentViewModel);
                } else {
                    WrongThreadReporter.logWarning("doIntent");
                }
            } else {
                WrongThreadReporter.logWarning("doIntent");
            }
        }
    }

    /**
     * Closes the activities started with codes 1004, 1010 and 1019. It then walks the in-meeting
     * activity stack from top to bottom, finishing each one except this class,
     * GreenRoomTransformActivity, and PListActivity when an intent was just handled. It is called
     * on resume, on finish, and from the silent-mode and conference-end observers.
     */
    private void finishSubActivities() {
        finishActivity(1004);
        finishActivity(1010);
        finishActivity(1019);

        // For a stack of three activities topIndex is 2, so indexes 2, 1 and 0 are visited; an
        // empty stack gives -1 and nothing past the three request codes is closed.
        int topIndex = ZMMeetingActivity.getInMeetingProcessActivityCountInStack() - 1;
        if (topIndex < 0) {
            return;
        }

        // onResume resets the intent-handled flag only after its own call here. A participant list
        // opened by a fresh intent therefore survives that first resume.
        boolean skipPListActivity = false;
        if (viewModel != null) {
            ConfHandleIntentViewModel handleIntentViewModel =
                    (ConfHandleIntentViewModel) viewModel.getConfModel(ConfHandleIntentViewModel.class.getName());
            if (handleIntentViewModel != null) {
                skipPListActivity = handleIntentViewModel.getIntentHandled();
            } else {
                WrongThreadReporter.logWarning("finishSubActivities");
            }
        }

        // Walking from the top down finishes the most recent activities first; indexes are read
        // fresh on each pass.
        for (int i = topIndex; i >= 0; i--) {
            Activity activity = ZMMeetingActivity.getInMeetingProcessActivityInStackAt(i);
            if (activity instanceof ZmFoldableConfActivity
                    || activity instanceof GreenRoomTransformActivity) {
                continue;
            }

            if (skipPListActivity && activity instanceof PListActivity) {
                continue;
            }

            // A slot can hold null, which is skipped rather than finished.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Overrides the one-argument finish. With closeMeeting true the status manager is marked as
     * leaving before anything closes. When the conference params ask to close on leave, the task
     * is moved back before finishing. Sub-activities are closed, and then the platform finish
     * runs.
     */
    @Override
    public void finish(boolean closeMeeting) {
        if (closeMeeting) {
            ConfStatusManager.getInstance().setLeaving(true);
        }

        if (viewModel != null) {
            TopTitleConfModel topTitleConfModel = (TopTitleConfModel) viewModel.getConfModel(
                    TopTitleConfModel.class.getName());
            if (topTitleConfModel != null && topTitleConfModel.getConfParams().isMbCloseOnLeaveMeeting()) {
                moveTaskToBack(true);
            }
        }

        finishSubActivities();

        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the main board is not ready this returns right after super.onCreate, with no
        // content view. Every view field, the view model and windowInfoAdapter then stay null,
        // which is why later methods null-check them.
        if (!MeetingUIHelper.ensureMainboardReady(this)) {
            return;
        }

        // set content view
        setContentView(DeviceUtils.isTablet(this)
                ? R.layout.activity_foldable_conf_tablet
                : R.layout.activity_foldable_conf);

        // initView
        initView();

        // handle
        initViewModel();

        // mark preloading time off
        VideoBoxApplication.getNonNullInstance()
                           .setConfUIPreloaded(false);

        // The intent is applied only on a fresh creation; a recreated activity already handled it
        // before the state was saved.
        if (savedInstanceState == null) {
            doIntent(getIntent());
        }

        // On tablets the chat session is disabled while this screen exists.
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            ChatSessionUtil.setEnabled(false);
        }

        // Runs after initViewModel because the padding step inside needs viewModel to hand the
        // padding to the state model.
        updateSystemStatusBar();

        // The adapter must exist before onStart, which follows onCreate and registers
        // layoutInfoConsumer on it.
        windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
        // A screen built anew for a green-room move tells the move it is there.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUICreated();
    }

    /**
     * initViewModel
     */
    private void initViewModel() {
        // NewInstanceFactory builds ZmConfMainViewModel with its no-argument constructor the first
        // time; later calls for this activity return the same instance.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(ZmConfMainViewModel.class);
        // As a lifecycle observer the view model also sees the ON_STOP and ON_RESUME events that
        // onBeforeConfUIRecreate forces.
        getLifecycle().addObserver(viewModel);

        lifecycleHelper.attach(this);
        // bind live data
        initLiveData();

        // Deferred until resume. It does a full refresh with haveInfo true, checks breakout
        // status, runs a pending action when its value is zero or more, and turns off the
        // transition animation when the launch came from breakout rooms.
        MeetingUIHelper.runOnResume(this, new Runnable() {
            @Override
            public void run() {
                updateUIStatus(true);

                BOUtil.checkBOStatus();

                if (ConfStatusManager.getInstance().getPendingAction() >= 0) {
                    ConfStatusManager.getInstance().handlePendingAction();
                }

                if (BOUtil.isLaunchReasonByBO()) {
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * register's listener.
     */
    private void initLiveData() {
        // Maps each live-data type to its observer, so that one addObservers call registers them
        // all with this activity as owner.
        HashMap<ZmConfLiveDataType, Observer> typeObserverHashMap = new HashMap<>();
        typeObserverHashMap.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReset) {
                // A missing view model means there is no state model to read, so the refresh is
                // skipped.
                if (viewModel == null) {
                    return;
                }
                // A null flag cannot be unboxed into updateUIStatus's boolean, so it is logged and
                // dropped.
                if (isReset == null) {
                    WrongThreadReporter.logWarning("UPDATE_UI_STATUS");
                    return;
                }
                updateUIStatus(isReset);
            }
        });
        // The value is ignored; readiness only tells the title model that it was created.
        typeObserverHashMap.put(ZmConfLiveDataType.CONF_READY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean me) {
                if (viewModel != null) {
                    TopTitleConfModel topTitleConfModel = (TopTitleConfModel) viewModel.getConfModel(
                            TopTitleConfModel.class.getName());
                    if (topTitleConfModel == null) {
                        WrongThreadReporter.logWarning("CONF_READY");
                        return;
                    }
                    topTitleConfModel.onCreated();
                }
            }
        });
        // Each change rechecks the waiting state, so the dialog is shown or dismissed to match.
        typeObserverHashMap.put(ZmConfLiveDataType.ON_WAITING_LEAVE_GR_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean me) {
                updateWaitingLeaveGrDialog();
            }
        });
        typeObserverHashMap.put(ZmConfLiveDataType.CONF_SESSION_READY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean me) {
                onConfSessionReady();
            }
        });
        // A null mode is ignored so that switchViewTo never records null in the state model.
        typeObserverHashMap.put(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode viewMode) {
                if (viewMode != null) {
                    switchViewTo(viewMode);
                }
            }
        });
        // Applies the view mode when present, and hides the toolbar when the info is muted, on its
        // own from the mode switch.
        typeObserverHashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
            @Override
            public void onChanged(ConfViewModeInfo me) {
                if (me == null) {
                    return;
                }

                ZmConfViewMode viewMode = me.getViewMode();

                if (viewMode != null) {
                    switchViewTo(viewMode);
                }

                if (me.isMuted()) {
                    if (mainControlLayout != null) {
                        mainControlLayout.setToolbarVisible(false);
                    } else {
                        WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
                    }
                }
            }
        });
        // Simulates a fold with a boolean turned into a WindowLayoutInfo by MockFoldableHelper. It
        // feeds the same two steps as layoutInfoConsumer, so mock and real fold changes behave
        // alike.
        typeObserverHashMap.put(ZmConfLiveDataType.MOCK_FODLABLE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean me) {
                if (me == null) {
                    return;
                }
                WindowLayoutInfo windowLayoutInfo = MockFoldableHelper.createWindowLayoutInfo(
                        VideoBoxApplication.getNonNullInstance(), me);
                if (windowLayoutInfo == null) {
                    return;
                }
                if (foldableLayout != null) {
                    foldableLayout.setWindowLayoutInfo(windowLayoutInfo);
                }

                onFoldingLayoutChanged(windowLayoutInfo);
            }
        });

        // These map observers are registered before the view-model check below, so they stay bound
        // even if viewModel is null.
        liveDataManager.addObservers(this, this, typeObserverHashMap);

        if (viewModel == null) {
            return;
        }

        // 静音模式
        ZmLiveData enterSilentLiveData = viewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE);
        // Each source may be missing. A missing source is logged and skipped, and the rest are
        // still bound.
        if (enterSilentLiveData != null) {
            liveDataManager.addObserver(enterSilentLiveData,
                    enterSilentLiveData.wrapObserver(enterSilentObserver));
        } else {
            WrongThreadReporter.logWarning("initLiveData");
        }

        // Conference status live data 1 drives finishConfObserver, which ends this screen.
        ZmLiveData leaveConfLiveData = viewModel.getLiveDataMgr()
                                               .getConfStatusLiveData(1);
        if (leaveConfLiveData != null) {
            liveDataManager.addObserver(leaveConfLiveData,
                    leaveConfLiveData.wrapObserver(finishConfObserver));
        } else {
            WrongThreadReporter.logWarning("initLiveData");
        }

        // 点击-返回会议
        ZmLiveData returnToConfLiveData = viewModel.getLiveDataMgr()
                                                      .getLiveData(ZmConfLiveDataType.RETURN_TO_CONF_MAIN);
        if (returnToConfLiveData != null) {
            liveDataManager.addObserver(returnToConfLiveData,
                    returnToConfLiveData.wrapObserver(returnToConfObserver));
        } else {
            WrongThreadReporter.logWarning("initLiveData");
        }

        //会议回调问题
        ZmLiveData confCallErrorLiveData = viewModel.getLiveDataMgr()
                                                    .getLiveData(ZmConfLiveDataType.PT_CUSTOM_EVENT_CALL_ERROR);
        if (confCallErrorLiveData != null) {
            liveDataManager.addObserver(confCallErrorLiveData,
                    confCallErrorLiveData.wrapObserver(confCallErrorObserver));
        } else {
            WrongThreadReporter.logWarning("initLiveData");
        }

        // 加入或者离开后台
        ZmLiveData joinOrLeaveLiveData = viewModel.getLiveDataMgr()
                                                  .getLiveData(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT);
        if (joinOrLeaveLiveData != null) {
            liveDataManager.addObserver(joinOrLeaveLiveData,
                    joinOrLeaveLiveData.wrapObserver(joinOrLeaveObserver));
        } else {
            WrongThreadReporter.logWarning("initLiveData");
        }

        // 轮询/调查问卷
        ZmLiveData livePollingLiveData = viewModel.getLiveDataMgr()
                                                  .getConfCmdLiveData(1);
        // A missing polling source is skipped without a warning. On each value, the front activity
        // is finished only if AudioHelper says the result should close and that activity is a
        // ZmPollingActivity.
        if (livePollingLiveData != null) {
            liveDataManager.addObserver(livePollingLiveData,
                    livePollingLiveData.wrapObserver(new Observer<UserInstTypeInfo>() {
                        @Override
                        public void onChanged(UserInstTypeInfo showResultInfo) {
                            if (showResultInfo == null) {
                                WrongThreadReporter.logWarning("mConfCallErrorObserver");
                                return;
                            }

                            Activity frontActivity = ZMActivity.getFrontActivity();
                            if (AudioHelper.shouldCloseResultActivity(showResultInfo)
                                    && frontActivity instanceof ZmPollingActivity) {
                                frontActivity.finish();
                            }
                        }
                    }));
        }
        // Command live data 50 gets the same handling as the polling source above: a
        // ZmPollingActivity in front is closed when AudioHelper says so.
        ZmLiveData inviteToActionLiveData = viewModel.getLiveDataMgr()
                                                     .getConfCmdLiveData(50);
        if (inviteToActionLiveData != null) {
            liveDataManager.addObserver(inviteToActionLiveData,
                    inviteToActionLiveData.wrapObserver(new Observer<UserInstTypeInfo>() {
                        @Override
                        public void onChanged(UserInstTypeInfo showResultInfo) {
                            if (showResultInfo == null) {
                                WrongThreadReporter.logWarning("mConfCallErrorObserver");
                                return;
                            }

                            Activity frontActivity = ZMActivity.getFrontActivity();
                            if (AudioHelper.shouldCloseResultActivity(showResultInfo)
                                    && frontActivity instanceof ZmPollingActivity) {
                                frontActivity.finish();
                            }
                        }
                    }));
        }

        // init
        updateUIStatus(false);
    }

    /**
     * find view by id or check view type.
     */
    private void initView() {
        // The control layout is the end_layout view and the content layout is the start_layout
        // view; any id missing from the chosen layout leaves its field null.
        rootLayout = findViewById(R.id.rootLayout);
        mainControlLayout = findViewById(R.id.end_layout);
        mainContentLayout = findViewById(R.id.start_layout);
        foldableLayout =  findViewById(R.id.fodable_layout);
        // confViewHelper needs the root view before updateUIStatus passes it breakout status.
        if (rootLayout != null) {
            confViewHelper.attach(rootLayout);
        } else {
            WrongThreadReporter.logWarning("initView");
        }


        // After recreation the fragment manager restores the waiting dialog, so the field is bound
        // to it again instead of staying null.
        Fragment frag = getSupportFragmentManager()
                .findFragmentByTag("com.belrozo.videobox.conference.ui.dialog.ZmWaitingLeaveGRDialog");
        if (frag instanceof ZMDialogFragment) {
            waitingLeaveGrDialog = (ZmWaitingLeaveGRDialog) frag;
        }
    }

    /**
     * when confSession ready!
     */
    private void onConfSessionReady() {
        // Silent mode wins over present-room mode, and both win over the normal conference view;
        // each returns before the toolbar or rejoin panel is touched.
        if (AudioHelper.isInSilentMode()) {
            // 静音模式
            switchViewTo(ZmConfViewMode.SILENT_VIEW);
            return;
        }

        if (AudioHelper.isPresentRoomMode()) {
            // 会议演示房间布局
            switchViewTo(ZmConfViewMode.PRESENT_ROOM_LAYER);
            return;
        }

        // The toolbar is hidden here, and the CONF_VIEW switch below shows it again unless minimal
        // mode is on.
        if (mainControlLayout != null) {
            mainControlLayout.setToolbarVisible(false);
        } else {
            WrongThreadReporter.logWarning("onConfSessionReady");
        }

        // A session that is ready no longer needs the rejoin panel, so it is removed even if the
        // view model turns out to be missing.
        BasePanel.removePanel(rootLayout, R.id.dynamicRejoinPanel);

        if (viewModel == null) {
            WrongThreadReporter.logWarning("ZmFoldableConfActivity onConfSessionReady");
            return;
        }
        // 会议正在进行中
        switchViewTo(ZmConfViewMode.CONF_VIEW);
        // The state model handles session-ready only after switchViewTo has recorded CONF_VIEW in
        // it.
        ZmConfStateModel confStateModel = (ZmConfStateModel) viewModel.getConfModel(
                ZmConfStateModel.class.getName());
        if (confStateModel == null) {
            WrongThreadReporter.logWarning("ZmFoldableConfActivity onConfSessionReady");
            return;
        }
        confStateModel.handleConfSessionReady();
    }

    /**
     * update systemStatusBar.
     */
    @Override
    public void updateSystemStatusBar() {
        // setFlags applies the value only under the mask. The else branch passes ~FLAG_FULLSCREEN
        // with mask FLAG_FULLSCREEN, which clears just that bit and leaves the other flags alone.
        if (ClickUtil.isFullScreen(getApplicationContext())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Status bar height feeds the top padding, so the padding is rebuilt whenever fullscreen
        // may have changed.
        setPaddingsForTranslucentStatus();
    }

    /**
     * Refreshes the layouts from the current ui status info.
     *
     * @param haveInfo passed on to the main control layout.
     */
    private void updateUIStatus(boolean haveInfo) {

        // clear
        NotificationMgr.removeConfNotification();

        // The conference notification is cleared before this check, so it goes even when no view
        // model exists.
        if (viewModel == null) {
            return;
        }

        ZmConfStateModel confStateModel = (ZmConfStateModel) viewModel.getConfModel(ZmConfStateModel.class.getName());
        if (confStateModel == null) {
            WrongThreadReporter.logWarning("updateUIStatus");
            return;
        }

        // The resolved state carries the view mode, rejoin flag and message ids, and optional
        // breakout info used below.
        ConfUiStatusInfo uiStatusInfo = confStateModel.resolveViewState();

        // The toolbar is shown only for CONF_VIEW. switchViewTo below can still override this, for
        // example by hiding it in minimal mode.
        if (mainControlLayout != null) {
            if (uiStatusInfo.getViewMode() == ZmConfViewMode.CONF_VIEW) {
                mainControlLayout.setToolbarVisible(true);
            } else {
                mainControlLayout.setToolbarVisible(false);
            }
        } else {
            WrongThreadReporter.logWarning("updateUIStatus");
        }

        // addPanel may return null, in which case the rejoin texts are not set.
        if (uiStatusInfo.isShowRejoin()) {
            ViewGroup rejoinPanel = BasePanel.addPanel(this,
                    rootLayout, R.id.dynamicRejoinPanel, R.layout.zm_dynamic_rejoin_panel);
            if (rejoinPanel != null) {
                setRejoinMessage(rejoinPanel, uiStatusInfo.getRejoinMsgTitleId(), uiStatusInfo.getRejoinMsgMessageId());
            }
        } else {
            BasePanel.removePanel(rootLayout, R.id.dynamicRejoinPanel);
        }

        ConfUiStatusInfo.BoUiStatusInfo boUiStatusInfo = uiStatusInfo.getBoUiStatusInfo();
        // Breakout info is optional; without it confViewHelper keeps its previous status.
        if (boUiStatusInfo != null) {
            confViewHelper.updateBoStatus(boUiStatusInfo.getStatusCode(), boUiStatusInfo.isShown());
        }

        switchViewTo(uiStatusInfo.getViewMode());

        // The control layout gets the full status last. haveInfo is true from the resume callback,
        // false from initLiveData, and the observed flag from UPDATE_UI_STATUS.
        if (mainControlLayout != null) {
            mainControlLayout.updateUIStatus(this, uiStatusInfo, haveInfo);
        }
    }

    /**
     * switch view to a model.
     */
    private void switchViewTo(ZmConfViewMode viewMode) {
        // Both layouts are required. Without either one the mode is neither applied nor recorded
        // in the state model.
        if (mainContentLayout == null) {
            return;
        }

        if (mainControlLayout == null) {
            return;
        }

        // Modes other than the six handled here change no views, but they still dismiss the bottom
        // sheet and are recorded below.
        if (viewMode == ZmConfViewMode.VERIFYING_MEETING_VIEW) {
            // 正在计算会议信息
            mainContentLayout.setVideoOn(false);
            setStatePanelVisible(false,
                    R.layout.zm_conf_state_preparing_panel);
        } else if (viewMode == ZmConfViewMode.WAITING_JOIN_VIEW) {
            // 等待主持人加入会议
            mainControlLayout.setToolbarVisible(false);

            mainContentLayout.setVideoOn(false);
            setStatePanelVisible(false,
                    R.layout.zm_conf_state_waiting_host_join);

            if (isSensorOrientationEnabled()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else if (viewMode == ZmConfViewMode.CALL_CONNECTING_VIEW) {
            // 音频连接处理
            mainControlLayout.setToolbarVisible(false);

            // Narrow screens are locked to portrait while a call connects: a 411dp-wide phone goes
            // portrait, while a 600dp tablet keeps its orientation.
            if (ClickUtil.getDisplayWidthInDip(this) < 500.0F) {
                if (isSensorOrientationEnabled()) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            boolean isVideo = false;
            boolean panelCanBeVisible = true;
            // Without a view model the defaults apply: no video and the panel allowed.
            if (viewModel != null) {
                CallingViewModel callingViewModel = (CallingViewModel) viewModel.getConfModel(
                        CallingViewModel.class.getName());
                if (callingViewModel == null) {
                    WrongThreadReporter.logWarning("CALL_CONNECTING_VIEW");
                    // A missing CallingViewModel returns before the mode is recorded in the state
                    // model, leaving the previous mode stored.
                    return;
                }
                isVideo = callingViewModel.isVideoCallState();
                panelCanBeVisible = callingViewModel.isCallActive();
            }

            mainContentLayout.setVideoOn(isVideo);

            // When the call is not active, setStatePanelVisible is not called, so the content
            // visibility and state panel stay as they were.
            if (panelCanBeVisible) {
                setStatePanelVisible(isVideo,
                        R.layout.zm_conf_state_call_connecting);
            }
        } else if (viewMode == ZmConfViewMode.PRESENT_ROOM_LAYER) {
            // 演示房间
            setStatePanelVisible(false,
                    R.layout.zm_conf_state_present_room);
        } else if (viewMode == ZmConfViewMode.SILENT_VIEW) {
            // 静音模式
            if (isSensorOrientationEnabled()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            mainContentLayout.setVideoOn(false);
            setStatePanelVisible(false,
                    R.layout.zm_conf_state_silent_panel);
        } else if (viewMode == ZmConfViewMode.CONF_VIEW) {
            // Minimal mode hides the toolbar even in the conference view.
            if (!BundleBuilder.isMinimalMode()) {
                mainControlLayout.setToolbarVisible(true);
            } else {
                mainControlLayout.setToolbarVisible(false);
            }

            // The content is shown, and -1 is passed in place of a panel layout id.
            setStatePanelVisible(true, -1);

            mainContentLayout.setVideoOn(true);

            if (isSensorOrientationEnabled() && BundleBuilder.isMinimalMode()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            // The decor background turns black only in the conference view; the other modes leave
            // it unchanged.
            getWindow().getDecorView()
                       .setBackgroundColor(Color.BLACK);
        }

        // Outside the conference view the bottom sheet is closed, but only while isActive() is
        // true.
        if (viewMode != ZmConfViewMode.CONF_VIEW && isActive()) {
            FragmentManager fm = getSupportFragmentManager();
            ZmConfBottomSheet.dismiss(fm);
        }

        // The state model keeps the last applied mode, which other code can read back through it.
        if (viewModel != null) {
            ZmConfStateModel confStateModel = (ZmConfStateModel) viewModel.getConfModel(
                    ZmConfStateModel.class.getName());
            if (confStateModel != null) {
                confStateModel.setConfViewMode(viewMode);
            } else {
                WrongThreadReporter.logWarning("switchViewTo");
            }
        } else {
            WrongThreadReporter.logWarning("switchViewTo");
        }
    }

    /**
     * set default statePanel visible status.
     *
     * @param isContentVisible statePanel visible
     * @param statePanelResId status panel resId
     */
    private void setStatePanelVisible(boolean isContentVisible, @LayoutRes int statePanelResId) {
        // GONE rather than INVISIBLE, so hidden content takes no layout space.
        if (mainContentLayout != null) {
            mainContentLayout.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);
        }

        if (rootLayout == null) {
            return;
        }

        confLayoutHelper.showState(this, rootLayout, statePanelResId);
    }

    private void setRejoinMessage(@NonNull View panel, int resTitle, int resMessage) {
        // The rejoin panel layout must contain both text views, because they are used without a
        // null check.
        TextView txtRejoinMsgTitle = (TextView) panel.findViewById(R.id.txtRejoinMsgTitle);
        TextView txtRejoinMsgMessage = (TextView) panel.findViewById(R.id.txtRejoinMsgMessage);

        txtRejoinMsgTitle.setText(resTitle);
        txtRejoinMsgMessage.setText(resMessage);

        if (rootLayout == null) {
            return;
        }

        // Hide the top bar
        View statePanel = rootLayout.findViewById(R.id.confStatePreparePanel);
        // The top bar lives in the prepare state panel. If that panel is not in rootLayout, only
        // the texts change.
        if (statePanel == null) {
            return;
        }

        View topbar = statePanel.findViewById(R.id.topbar);
        if (topbar == null) {
            return;
        }

        // INVISIBLE keeps the top bar's space, so the rest of the panel does not shift.
        topbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pending permission requests are resumed first. The per-permission handling is then
        // posted as an event task, which gets this activity back as its data.
        requestPendingPermission();
        getNonNullEventTaskManagerOrThrowException().postTask(new EventTask() {
            @Override
            public void run(@NonNull EventData data) {
                ZmFoldableConfActivity activity = (ZmFoldableConfActivity) data;
                activity.handleRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });
    }

    private void handleRequestPermissionResult(final int requestCode, final @Nullable String[] permissions, final @Nullable int[] grantResults) {

        // Either array being null means there is nothing to dispatch.
        if (permissions == null || grantResults == null) {
            return;
        }

        // Each permission goes to the control layout first and reaches the content layout only if
        // the control layout is null or returns false. With two permissions where the control
        // layout takes only the first, the content layout sees only the second.
        for (int i = 0; i < permissions.length; i++) {
            if (mainControlLayout == null
                    || !mainControlLayout.handleRequestPermissionResult(requestCode, permissions[i], grantResults[i])) {
                if (mainContentLayout != null) {
                    mainContentLayout.handleRequestPermissionResult(requestCode, permissions[i], grantResults[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The content layout gets the first chance; a result it claims never reaches the control
        // layout, and results neither claims are ignored.
        if (mainContentLayout != null
                && mainContentLayout.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (mainControlLayout != null
                && mainControlLayout.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity goes through the same wrapper dispatch as the
        // launch intent.
        doIntent(intent);
    }


    private void updateWaitingLeaveGrDialog() {
        // The field guard means the dialog is created only once per waiting period. The tag
        // matches the one initView searches for after recreation.
        if (AudioHelper.isWaitingLeaveGR()) {
            if (waitingLeaveGrDialog == null) {
                waitingLeaveGrDialog = ZmWaitingLeaveGRDialog.newInstance();
                waitingLeaveGrDialog.show(getSupportFragmentManager(),
                        "com.belrozo.videobox.conference.ui.dialog.ZmWaitingLeaveGRDialog");
            }
        } else {
            // The field is cleared even when no dialog was shown, so the next waiting period
            // creates a fresh one.
            if (waitingLeaveGrDialog != null) {
                waitingLeaveGrDialog.dismiss();
            }
            waitingLeaveGrDialog = null;
        }
    }

    @Override
    public void onBeforeConfUIRecreate() {
        // Pushes the lifecycle to ON_STOP by hand so that lifecycle-aware observers, the view
        // model among them, behave as if stopped while the UI is rebuilt. Any other lifecycle type
        // is reported as a runtime error.
        Lifecycle lifecycle = getLifecycle();
        if (lifecycle instanceof LifecycleRegistry) {
            ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        } else {
            WrongThreadReporter.onRuntimeError(new ClassCastException("onBeforeConfUIRecreate lifecycle=" + lifecycle));
        }

        // Create timeout for UI
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3000 ms green room is told the UI creation timed out. Only if this
                // activity is still active is the lifecycle forced back to ON_RESUME; onDestroy
                // cancels the timer.
                CmmGREventSink.getInstance()
                        .getJoinOrLeaveGrStateInfo().onConfUICreateTimeOut();
                if (!isActive()) {
                    return;
                }
                Lifecycle lifecycle = getLifecycle();
                if (lifecycle instanceof LifecycleRegistry) {
                    ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
            }
        }, 3000);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The camera view model is looked up through the shared provider for this activity, and it
        // may be absent.
        CameraControlViewModel cameraViewModel =
                (CameraControlViewModel) ConfViewModelProvider.getInstance()
                                             .getViewModel(this, CameraControlViewModel.class.getName());
        if (cameraViewModel != null) {
            // The camera rotation is recomputed after every configuration change, before the
            // status bar is refreshed.
            cameraViewModel.updateCameraRotation();
        }

        // The status bar and its paddings are refreshed after the camera rotation, on every
        // configuration change.
        this.updateSystemStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume syncs the waiting dialog with the current state, since the change may have
        // happened while paused.
        updateWaitingLeaveGrDialog();
        finishSubActivities();

        if (viewModel != null) {
            ConfHandleIntentViewModel handleIntentViewModel =
                    (ConfHandleIntentViewModel) viewModel.getConfModel(ConfHandleIntentViewModel.class.getName());
            if (handleIntentViewModel != null) {
                // Reset after finishSubActivities above. An intent-opened participant list is kept
                // for this one resume and closed on the next.
                handleIntentViewModel.setIntentHandled(false);
            } else {
                WrongThreadReporter.logWarning("onResume");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message also cancels the recreate timeout and any layout
        // callbacks not yet run.
        mainHandler.removeCallbacksAndMessages(null);
        // Green room is told about the destruction before the observers are detached.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUIDestroyed();

        lifecycleHelper.detach();
        // Drops every observer added through liveDataManager in initLiveData.
        liveDataManager.removeObservers();
        if (viewModel != null) {
            getLifecycle().removeObserver(viewModel);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (windowInfoAdapter != null) {
            // Registration is tied to the started state and paired with the removal in onStop.
            windowInfoAdapter.addWindowLayoutInfoListener(this, mainExecutor, layoutInfoConsumer);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (windowInfoAdapter != null) {
            // Stopping stops fold updates; the mock observer can still push info through its live
            // data.
            windowInfoAdapter.removeWindowLayoutInfoListener(layoutInfoConsumer);
        }
    }

    @Override
    public void onBackPressed() {
        // Handlers run in order, and the first that acts consumes the press. First the status
        // manager, then screen sharing moving the task back, then minimal mode, then the leave
        // tip, and last a request to leave.
        if (ConfStatusManager.getInstance().handleBackPressed()) {
            return;
        }

        if (ShareUtils.shouldMoveToBackOnBackPressed()) {
            moveTaskToBack(true);
            return;
        }

        if (BundleBuilder.isMinimalMode()) {
            // In minimal mode a web-signed-on app outside SDK mode opens IMActivity, except in
            // present-room mode where back is ignored; any other case moves the task back.
            if (PTAppDelegation.getInstance()
                                .isWebSignedOn() && !VideoBoxApplication.getInstance().isSDKMode()) {
                if (AudioHelper.isPresentRoomMode()) {
                    return;
                } else {
                    IMActivity.show(this, true);
                }
            } else {
                moveTaskToBack(true);
            }
            return;
        }

        if (viewModel == null) {
            return;
        }

        // An open leave tip is dismissed, and that alone consumes the press.
        if (LeaveMeetingTip.dismiss(getSupportFragmentManager())) {
            return;
        }

        LeaveConfModel leaveConfModel = (LeaveConfModel) viewModel.getConfModel(
                LeaveConfModel.class.getName());
        if (leaveConfModel == null) {
            WrongThreadReporter.logWarning("onBackPressed");
            return;
        }

        // press back goes forever leave
        ZmLiveData leaveConfLiveData = leaveConfModel.getLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
        if (leaveConfLiveData == null) {
            return;
        }
        // Back without an earlier handler requests leaving by setting FOREVER_LEAVE_WITH_NORMAL to
        // true; whatever observes that live data performs the leave.
        leaveConfLiveData.setValue(true);
    }

    private boolean isSensorOrientationEnabled() {
        // Returns true, so every orientation request that switchViewTo guards with it is applied.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The content layout sees keys first, then the control layout, and only keys neither
        // consumes reach the platform handling.
        if (mainContentLayout != null && mainContentLayout.onKeyDown(keyCode, event)) {
            return true;
        }

        if (mainControlLayout != null && mainControlLayout.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void performDialogAction(int type, int which, @Nullable Bundle args) {
        // Type 0 with Cancel opens the privacy and terms dialog, but only when both URLs are
        // non-empty; with OK it confirms GDPR. Type 1 confirms GDPR as false on Cancel and true on
        // OK. Other types or buttons are ignored.
        if (type == 0) {
            if (which == -2) {   // Cancel
                if (args == null) {
                    return;
                }
                String termsUrl = args.getString("args_terms_url");  // may be null
                String privacyUrl = args.getString("args_privacy_url");  // may be null
                if (StringUtils.isEmptyOrNull(termsUrl) || StringUtils.isEmptyOrNull(privacyUrl)) {
                    return;
                }

                PrivacyTermsDialog.show(this, 1, 3, termsUrl, privacyUrl);
            } else if (which == -1) {  // OK
                ConfInstMgr.getInstance()
                           .getDefaultConfInst()
                           .confirmGDPR(true);
            }

        } else if (type == 1) {
            if (which == -2) {   // Cancel
                ConfInstMgr.getInstance()
                           .getDefaultConfInst()
                           .confirmGDPR(false);
            } else if (which == -1) {  // OK
                ConfInstMgr.getInstance()
                           .getDefaultConfInst()
                           .confirmGDPR(true);
            }
        }
    }


    /**
     * statusBar paddings.
     */
    private void setPaddingsForTranslucentStatus() {
        // Without translucent status support, or without a view model to store the result, no
        // padding is computed.
        if (!RomUtils.isTranslucentStatusSupported()) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        // The status bar height is added to the top only when the status bar is translucent;
        // otherwise top stays zero.
        int top = 0;
        if (ClickUtil.isStatusBarTranslucent(this)) {
            top = StatusBarUtil.getStatusBarHeight(this);
        }
        // With a conversion factor of 2 and a 48px translucent status bar, this gives left and
        // right 6, top 10 + 48 = 58, and bottom 10.
        int paddingLeft = ClickUtil.dip2px(this, 3.0F);
        int paddingTop = ClickUtil.dip2px(this, 5.0F) + top;
        int paddingBottom = ClickUtil.dip2px(this, 5.0F);
        // The left padding is reused for the right side, so the horizontal insets always match.
        PaddingInfo paddingInfo = new PaddingInfo(paddingLeft, paddingTop, paddingLeft, paddingBottom);

        ZmConfStateModel confStateModel = (ZmConfStateModel) viewModel.getConfModel(
                ZmConfStateModel.class.getName());
        if (confStateModel == null) {
            WrongThreadReporter.logWarning("setPaddingsForTranslucentStatus");
            return;
        }
        // The same PaddingInfo goes to the state model, the state panel helper and the control
        // layout, in that order. A missing state model stops all three.
        confStateModel.setStateInfo(paddingInfo);
        confLayoutHelper.dispatchPaddingInfo(paddingInfo);
        if (mainControlLayout != null) {
            mainControlLayout.setPaddings(paddingInfo);
        } else {
            WrongThreadReporter.logWarning("setPaddingsForTranslucentStatus");
        }
    }


    private void onFoldingLayoutChanged(@NonNull WindowLayoutInfo layoutInfo) {
        // Only the first display feature is examined. Any later features, such as a second hinge,
        // are ignored.
        List<DisplayFeature> displayFeatures = layoutInfo.getDisplayFeatures();
        boolean isFolding;
        // The screen counts as folded only when the first feature is a FoldingFeature in
        // HALF_OPENED state. A FLAT fold, an empty list or another kind of feature gives false.
        isFolding = !displayFeatures.isEmpty() && displayFeatures.get(0) instanceof FoldingFeature
                && ((FoldingFeature) displayFeatures.get(0)).getState() == FoldingFeature.State.HALF_OPENED;

        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(
                this, TopTitleConfModel.class.getName());
        // The title model may be absent from the provider, in which case the folded state is not
        // recorded.
        if (topTitleConfModel != null) {
            topTitleConfModel.setFolded(isFolding);
        }
    }
}
