/*
 * Runs the in-meeting toolbar layer. It has a top bar with the title, leave button, Q&A entry,
 * audio source, clock and breakout countdown, a bottom control layout, and a flow of center
 * buttons (camera-control stop, kubiView, breakout join and help). bindToView looks up the views
 * and then calls initData, which registers observers on many conference live-data streams. Those
 * callbacks funnel into refreshToolbar, showToolbar, scheduleAutoHide and the tip helpers. Showing
 * the bars is gated by device test mode, silent mode, active sharing and the view models, and each
 * change records bar heights in TopTitleConfModel's state. One static handler and runnable hold
 * the pending auto-hide, which ConfAutoCheckRunner carries out unless a tip is up.
 */
package com.belrozo.videobox.conference.ui.control;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.bo.BOMessageTip;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.CommonConfState;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ToolbarHeightInfo;
import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.bottomsheet.CoHostActionBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.ConfActionBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.GreenRoomGuideBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.HostActionBottomSheet;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerManager;
import com.belrozo.videobox.conference.ui.dialog.BoRoomDialog;
import com.belrozo.videobox.conference.ui.dialog.BoRoomSelectDialog;
import com.belrozo.videobox.conference.ui.dialog.CoHostChangeDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfInviteDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfirmDelayDialog;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.ui.tip.NewWebinarCardViewTip;
import com.belrozo.videobox.conference.ui.tip.RaiseHandTip;
import com.belrozo.videobox.conference.ui.tip.SwitchCameraTip;
import com.belrozo.videobox.conference.ui.tip.WebinarPracticeTip;
import com.belrozo.videobox.conference.ui.view.ZmBaseMeetingBottomControlLayout;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.BOMeetingModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.KubiViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.state.BoStartRequestInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfUserListInfo;
import com.belrozo.videobox.conference.viewmodel.state.KubiUiInfo;
import com.belrozo.videobox.conference.viewmodel.state.ListItemInfo;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.state.ScreenAvatarInfo;
import com.belrozo.videobox.conference.viewmodel.state.StringPairInfo;
import com.belrozo.videobox.conference.viewmodel.state.StringToggleInfo;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataCallback;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialog.BackstageErrorDialog;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.server.ConfModeHelper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.helper.conf.CameraHelper;
import com.belrozo.videobox.helper.conf.ShareHelper;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.audio.helper.VideoUIHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.sdk.SdkModeUtil;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.tracking.ZmEventTracker;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.ConfAlertTip;
import com.belrozo.videobox.view.ConfMessageTip;
import com.belrozo.videobox.view.ConfNoticeTip;
import com.belrozo.videobox.view.PollingTip;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.ToastTipFragment;

import java.util.HashMap;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ButtonUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.ConstraintVisibilityUtils;
import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.utils.PermissionUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMDialogUtils;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.androidlib.widget.ZMTipLayer;
import us.zoom.videomeetings.R;

/**
 * Receives clicks from its own views in onClick, and key and touch events from the host through
 * onKeyDown and handleTouch. Subclasses supply refreshVideoButton and refreshExtraButtons, which
 * refreshToolbar, updateMeetingState and several observers call whenever the bar's state may have
 * changed.
 */
public abstract class MeetingControlContainer extends BaseMeetingContainer implements View.OnClickListener {
    /**
     * Static, so together with hideRunnable there is a single pending auto-hide shared by every
     * instance of this class. The no-argument Handler constructor binds to the Looper of the
     * thread that first loads the class, and hide callbacks run on that thread.
     */
    @NonNull
    private static Handler hideHandler = new Handler();

    /**
     * Finishes the location-permission leg of the kubiView flow. The request code 1018 is the one
     * onKubiClick passes to requestPermission, so a grant resumes the flow with isShow true, which
     * checks Bluetooth again before opening the confirm dialog. A denial, or any other code or
     * permission, returns false so other handlers can take it.
     */
    @Override
    public boolean handleRequestPermissionResult(
            int requestCode, @NonNull String permission, int grantResult) {
        if (1018 == requestCode && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                onKubiClick(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the Bluetooth-enable leg started by requestEnableBluetooth with request code 1017.
     * On RESULT_OK the flow resumes with isShow false, which skips the Bluetooth check and goes
     * straight to the location-permission step. A cancelled request returns false and the flow
     * stops there.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1017 && resultCode == Activity.RESULT_OK) {
            onKubiClick(false);
            return true;
        }
        return false;
    }
    /**
     * Protected so subclasses can reach it. It is set in bindToView, and most toolbar methods
     * quietly do nothing or only log while it is still null.
     */
    @Nullable
    protected ZmBaseMeetingBottomControlLayout bottomControlLayout;
    /**
     * Holds kubiView, boHelpButton and breakoutButton. Their visibility is changed through
     * ConstraintVisibilityUtils with this flow, so the flow is updated along with the view.
     */
    @Nullable
    protected Flow centerControlFlow;

    @Nullable
    private ViewGroup titleContainer;
    @Nullable
    private View topToolbar;
    @Nullable
    private ImageView audioSourceImage;
    @Nullable
    private View qaView;
    @Nullable
    private TextView qaCountText;
    @Nullable
    private Button leaveButton;
    @Nullable
    private TextView timerText;
    @Nullable
    private TextView countdownText;
    /**
     * Shown only together with the toolbar, and only while CameraControlViewModel reports an
     * active camera (see setStopCameraButtonVisibility). Clicking it asks for confirmation before
     * giving up camera control.
     */
    @Nullable
    private ZMTextButton stopCameraButton = null;

    @Nullable
    private View kubiView;
    @Nullable
    private ImageView kubiImage;
    @Nullable
    private TextView kubiStatusText;

    @Nullable
    private View breakoutButton;
    @Nullable
    private View boHelpButton;

    /**
     * Looked up from the base container rather than from the view group bindToView receives. The
     * layout listener and updateBOButton ask it to relayout so that anchored tips follow their
     * buttons.
     */
    @Nullable
    private ZMTipLayer tipLayer;

    /**
     * Owned by this container. It is bound to titleContainer in bindToView, refreshed through
     * updateTitle after toolbar and breakout changes, and cleared in reset.
     */
    @NonNull
    private MeetingTitleContainer meetingTitleContainer = new MeetingTitleContainer();

    /**
     * Registered with LOW priority under getName(). While it is showing, the top toolbar is kept
     * visible whatever showToolbar asks for. Its active flag follows the onActive and onInactive
     * callbacks registered in initData.
     */
    @NonNull
    private ZmLeaveContainer leaveContainer = new ZmLeaveContainer();

    /**
     * Static like hideHandler, and it holds a ConfAutoCheckRunner, an inner class that refers to
     * the instance that scheduled it. A scheduleAutoHide from any instance therefore replaces the
     * pending hide of all of them.
     */
    @Nullable
    private static Runnable hideRunnable;
    /**
     * Per-instance handler for the once-a-second timerRunnable, the posted join dialog and the
     * posted timer hide. checkShowTimer, onInactive and onBOCountdown remove timerRunnable from
     * it.
     */
    @NonNull
    private Handler uiHandler = new Handler();

    /**
     * ClickUtil.isFastClick drops rapid repeat taps before any branch runs, so a double tap
     * cannot, for example, open two leave prompts. Views that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        if (v == topToolbar) {
            toggleToolbar();
        } else if (v == leaveButton) {
            MeetingUIHelper.onLeaveClicked(getActivity(), leaveContainer);
            // After the leave flow starts, the bars are asked to hide. The top bar still stays up
            // while leaveContainer is showing, because setVisibilityForTopToolbar forces it
            // visible.
            showToolbar(false);
        } else if (v == audioSourceImage) {
            MeetingUIHelper.showAudioHeadsetDialog(0, getActivity());
        } else if (v == qaView) {
            MeetingUIHelper.showQaPanel(getActivity());
        } else if (v == stopCameraButton) {
            showStopCameraDialog();
        } else if (v == kubiView) {
            onKubiClick(true);
        } else if (v == breakoutButton) {
            onJoinBoClick();
        } else if (v == boHelpButton) {
            onBoHelpClick();
        }
    }

    /**
     * Hides the toolbar when no tip is showing; while nobody observes the delayed hide,
     * it schedules itself again with the same delay.
     */
    private class ConfAutoCheckRunner implements Runnable {
        /**
         * Kept so that a retry waits just as long as the first attempt, for example another 5000
         * ms after a 5000 ms schedule.
         */
        private long delayMillis;
        public ConfAutoCheckRunner(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // Each early return here leaves nothing scheduled, so the toolbar stays as it is until
            // something calls scheduleAutoHide again.
            ZMActivity zmActivity = getActivity();
            if (zmActivity == null) {
                return;
            }
            ZmBaseConfViewModel confViewModel = ConfViewModelProvider.getInstance().getConfViewModel(zmActivity);
            if (confViewModel == null) {
                return;
            }
            ZmLiveData liveData = confViewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED);
            if (liveData == null) {
                return;
            }
            // The hide is only carried out while the HIDE_TOOLBAR_DELAYED live data reports active
            // observers. Otherwise the check is retried after the same delay, so a hide requested
            // while nothing observes is postponed rather than lost.
            if (liveData.hasActiveObservers()) {
                // With a tip up, the runner stops without rescheduling, so tips anchored to
                // toolbar buttons are not orphaned. The bars stay visible until the next
                // scheduleAutoHide, for example the 5000 ms one dismissAllTips schedules when the
                // join-breakout tip goes away.
                if (isAnyTipShowing()) {
                    return;
                }
                showToolbar(false);
                if (hideRunnable != null) {
                    hideHandler.removeCallbacks(hideRunnable);
                }
                // Cleared so a later cancelAutoHide or reset has nothing left to remove once the
                // hide has happened.
                hideRunnable = null;
            } else {
                scheduleAutoHide(this.delayMillis);
            }
        }
    }

    /**
     * Any key that reaches this method while the toolbar is visible restarts the 5000 ms hide
     * timer before the key is handled. Without the bottom layout or an activity, it returns false
     * and the base class never sees the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (bottomControlLayout == null) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (isToolbarVisible()) {
            scheduleAutoHide(5000);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // D-pad up and down are handed to the bottom layout, which presumably moves focus
                // between its buttons. Its answer decides whether the key counts as consumed.
                return bottomControlLayout.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_BACK: {
                // Back is consumed one layer at a time: first the leave tip, then any other tip,
                // then the toolbar itself. Only when none applies does it fall through to the base
                // class, so three Back presses may be needed before the activity sees one.
                if (LeaveMeetingTip.isShown(activity.getSupportFragmentManager())) {
                    LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
                    return true;
                }
                if (isAnyTipShowing()) {
                    dismissAllTips();
                    return true;
                }
                // With the toolbar pinned by MDM policy, Back does not hide it and falls through
                // instead. A zero delay hides it on the next handler pass, but scheduleAutoHide
                // returns without scheduling under spoken feedback or in a practice session, and
                // the key is still reported as consumed.
                if (isToolbarVisible() && !MdmPolicyHelper.isToolbarPinned()) {
                    scheduleAutoHide(0);
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The meeting-number width depends on screen width, so it is recomputed after rotation or a
     * resize. That happens only once bindToView has set titleContainer.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZMActivity activity = getActivity();
        if (activity != null && titleContainer != null) {
            MeetingUIHelper.updateMeetingNumberWidth(activity, titleContainer);
        }
    }

    /**
     * Returns true only when a tap was spent on dismissing something. For example, a tap on an
     * empty part of the video area with a tip up removes the tip and is swallowed, while the same
     * tap with no tip returns false and passes through.
     */
    @Override
    public boolean handleTouch(View view, @NonNull MotionEvent motionEvent) {
        ZmLeaveContainer currentContainer = LeaveContainerManager.getInstance().getCurrentContainer();
        // While another leave container is frontmost, tips are cleared but the touch is never
        // consumed, so that container's own views still get it.
        if (currentContainer != leaveContainer) {
            dismissAllTips();
            return false;
        }
        // Taps inside this container's own leave view pass straight through, so its buttons work
        // without first closing tips.
        if (leaveContainer.isInLeaveView(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (LeaveMeetingTip.isShown(activity.getSupportFragmentManager())) {
            LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
            return true;
        }

        // The rect is checked before dismissAllTips runs, but the tips are cleared in either case.
        // A tap on a toolbar button both closes open tips and still reaches the button, because
        // the method then returns false.
        boolean isInToolbarRect = isInToolbarRect(motionEvent.getX(), motionEvent.getY());
        boolean hasEatenTapEvent = dismissAllTips();
        if (isInToolbarRect) {
            return false;
        }
        return hasEatenTapEvent;
    }

    /**
     * Treats everything from the top bar's top to the bottom layout's bottom, between the top
     * bar's left and right edges, as toolbar. For example, top 0, bottom 2200, left 0 and right
     * 1080 count (500, 1000) as inside even though it lies between the two bars. The views' own
     * frames are used, so both must sit in the same parent for the numbers to compare.
     */
    private boolean isInToolbarRect(float x, float y) {
        if (!isToolbarVisible()) {
            return false;
        }
        if (topToolbar != null && bottomControlLayout != null) {
            int top = topToolbar.getTop();
            int bottom = bottomControlLayout.getBottom();
            int left = topToolbar.getLeft();
            int right = topToolbar.getRight();
            return x >= left && x <= right && y >= top && y <= bottom;
        }
        // Reached when the views are not bound yet. The touch is then treated as outside the
        // toolbar.
        WrongThreadReporter.logWarning("isInToolbarRect");
        return false;
    }

    /**
     * Tells whether one of a fixed set of tips is up; the first match returns true.
     * ConfAutoCheckRunner and the Back key use it to keep the toolbar visible while a tip may be
     * anchored to it. Without an activity the answer is false.
     */
    public boolean isAnyTipShowing() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (ConfMessageTip.isShown(fm)) {
            return true;
        }
        if (BOMessageTip.isShown(fm)) {
            return true;
        }
        if (WebinarPracticeTip.isShown(fm)) {
            return true;
        }
        if (SwitchCameraTip.isShown(fm)) {
            return true;
        }
        if (PollingTip.isShown(fm)) {
            return true;
        }
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_WAITING_TO_INVITE.name())) {
            return true;
        }
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_RECONNECT_AUDIO.name())) {
            return true;
        }
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_UNABLE_TO_SHARE.name())) {
            return true;
        }
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_ARCHIVE_DES.name())) {
            return true;
        }

        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_MIC_ECHO_DETECTED.name())) {
            return true;
        }

        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            return true;
        }

        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_BACKSTAGE_CHANGE.name())) {
            return true;
        }

        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_END_WEBINAR_FOR_ATTENDEES.name())) {
            return true;
        }

        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name())) {
            return true;
        }

        if (ConfNoticeTip.isShown(fm)) {
            return true;
        }

        return false;
    }

    /**
     * Judged from the top bar alone. The bottom layout can differ, and areToolbarsVisible checks
     * both.
     */
    public boolean isToolbarVisible() {
        if (topToolbar == null) {
            return false;
        }
        return topToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets a flag that this file never clears. refreshToolbar, showToolbar,
     * onToolbarVisibilityChanged, showJoinAudioTip and the view-mode observer all bail out while
     * it is set, and updateMeetingState only refreshes the video button. INVISIBLE rather than
     * GONE keeps the bars' space in the layout.
     */
    public void enterDeviceTestMode() {
        ConfDataHelper.getInstance().setDeviceTestMode(true);
        if (bottomControlLayout != null) {
            bottomControlLayout.setVisibility(View.INVISIBLE);
        }
        if (topToolbar != null) {
            topToolbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds every part of the toolbar from current meeting state. showToolbar calls it only
     * when the bars become visible, and it itself only ever calls showToolbar(false), which does
     * not call back here, so the two cannot recurse.
     */
    public void refreshToolbar() {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("refreshToolbar");
            return;
        }
        TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
        if (confModel == null) {
            WrongThreadReporter.logWarning("refreshToolbar");
            return;
        }
        ConfParams confParams = confModel.getConfParams();
        IConfInst confContext = ConfInstMgr.getInstance().getConfInst(0);
        IDefaultConfInst confStatusObj = ConfInstMgr.getInstance().getDefaultConfInst();
        // A suppressed toolbar or a disconnected conference hides the bars, but the refresh goes
        // on, so their contents are current when they are next shown. getDefaultConfInst is used
        // without a null check.
        if (ConfStatusManager.getInstance().isToolbarSuppressed() || (!confStatusObj.isConfConnected())) {
            showToolbar(false);
        }
        if (bottomControlLayout == null) {
            WrongThreadReporter.logWarning("refreshToolbar");
            return;
        }

        CmmUser myself = confContext.getMyself();
        boolean isViewOnlyMeeting = confStatusObj.isViewOnlyMeeting();

        bottomControlLayout.refresh(activity, myself, isViewOnlyMeeting, confParams);

        // Hosts see "end meeting" on the leave button and everyone else sees "leave meeting". In a
        // view-only meeting, or before the local user is known, the text is left as it was.
        if (!isViewOnlyMeeting && myself != null) {
            boolean isHost = myself.isHost();
            if (leaveButton != null) {
                if (isHost) {
                    leaveButton.setText(R.string.zm_btn_end_meeting);
                } else {
                    leaveButton.setText(R.string.zm_btn_leave_meeting);
                }
            } else {
                WrongThreadReporter.logWarning("refreshToolbar");
            }
        }
        // Whether the leave button appears is decided separately from its text, and ConfParams can
        // hide it in every kind of meeting.
        if (leaveButton != null) {
            if (confParams.isLeaveButtonDisabled()) {
                leaveButton.setVisibility(View.GONE);
            } else {
                leaveButton.setVisibility(View.VISIBLE);
            }
        } else {
            WrongThreadReporter.logWarning("refreshToolbar");
        }

        meetingTitleContainer.updateTitle(true, false);
        // In a view-only meeting the Q&A entry is hidden but the audio source button is still
        // updated. Otherwise both are touched only while ConfInstMgr reports being in a meeting.
        if (isViewOnlyMeeting) {
            if (qaView != null) {
                qaView.setVisibility(View.GONE);
            }
            MeetingUIHelper.updateAudioSourceButton(activity, audioSourceImage);

        } else {
            IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();

            if (ConfInstMgr.isInMeeting()) {
                // The Q&A entry shows only in a webinar with Q&A turned on. In every other case,
                // inside a breakout room or not, both the entry and its count are hidden.
                if (context != null && context.isWebinar()
                        && !context.isQANDAOFF()) {
                    if (qaView != null) {
                        qaView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (BOUtil.isInBOMeeting()) {
                        //in breakout meeting
                        if (qaView != null && qaCountText != null) {
                            qaView.setVisibility(View.GONE);
                            qaCountText.setVisibility(View.GONE);
                        }
                    } else {
                        if (qaView != null && qaCountText != null) {
                            qaView.setVisibility(View.GONE);
                            qaCountText.setVisibility(View.GONE);
                        }
                    }
                }
                MeetingUIHelper.updateAudioSourceButton(activity, audioSourceImage);
            }
        }
        // The subclass hooks and the breakout buttons are refreshed on every call, including when
        // the Q&A branch above did nothing.
        refreshVideoButton();
        refreshExtraButtons();
        updateBOButton();
        // kubiView is hidden here and the kubi model is asked for a fresh status. updateKubiUI is
        // what makes it visible again.
        KubiViewModel kubiViewModel = (KubiViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, KubiViewModel.class.getName());
        if (kubiViewModel != null) {
            if (kubiView != null) {
                ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, kubiView, View.GONE);
            }
            kubiViewModel.updateKubiStatus();
        }
        // The status container is told data is ready last, after every button reflects the new
        // state.
        ConfStatusContainer containerPresenter = getMeetingStatusContainer();
        if (containerPresenter == null) {
            WrongThreadReporter.logWarning("refreshToolbar");
            return;
        }
        containerPresenter.onDataReady();
    }

    protected abstract void refreshVideoButton();

    protected abstract void refreshExtraButtons();

    /**
     * Recomputes the breakout help and join buttons, then brings the join tip in line with the
     * join button. Example: the tip is showing and isBOJoinButtonNeedShow turns false; the tip is
     * dismissed and a 5000 ms hide is scheduled.
     */
    private void updateBOButton() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("updateBOButton");
            return;
        }
        BOMeetingModel confModel = (BOMeetingModel) ConfViewModelProvider.getInstance().getViewModel(activity, BOMeetingModel.class.getName());
        if (confModel == null) {
            WrongThreadReporter.logWarning("updateBOButton");
            return;
        }
        boolean isInBoMeeting = BOUtil.isInBOMeeting();
        if (boHelpButton != null) {
            // The help button needs all five: help not disabled, the host not in this room, being
            // in a breakout meeting, control status 2 and no help already requested. After
            // meetingModel.requestHelp the last one keeps it hidden.
            boolean needShowBoHelpButton = !AudioHelper.isBOHelpDisabled()
                    && !BOUtil.isHostInThisBoMeeting()
                    && isInBoMeeting
                    && (BOUtil.getBOControlStatus() == 2)
                    && !confModel.isHelpRequested();
            ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, boHelpButton, needShowBoHelpButton ? View.VISIBLE : View.GONE);
        }
        boolean needShowBoJoinButton = BOUtil.isBOJoinButtonNeedShow();
        if (breakoutButton != null) {
            ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, breakoutButton, needShowBoJoinButton ? View.VISIBLE : View.GONE);
        }

        // A still-wanted tip is only relaid out, because the join button may have moved within the
        // flow. An unwanted one is removed and the toolbar is allowed to hide again.
        if (TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            if (needShowBoJoinButton) {
                if (tipLayer != null) {
                    tipLayer.requestLayout();
                }
            } else {
                TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name());
                scheduleAutoHide(5000);
            }
        }

        // The title is refreshed because it may depend on being in a breakout room.
        meetingTitleContainer.updateTitle(true, false);
    }

    /**
     * Keeps the new-webinar card tip in step with the practice session. Silent mode wins and
     * removes the card. Otherwise the card appears once per session with the toolbar pinned open,
     * and is removed when the session ends.
     */
    private void updatePracticeModeView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CommonConfViewModel confModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
        if (confModel != null && confModel.getConfState().isInSilentMode()) {
            if (NewWebinarCardViewTip.isShown(activity.getSupportFragmentManager())) {
                NewWebinarCardViewTip.dismiss(activity.getSupportFragmentManager());
            }
            return;
        }

        if (AudioHelper.isInPracticeSession()) {
            // The card is only shown if it is not already up, so repeated scene or host events do
            // not stack copies or keep re-opening the toolbar.
            if (!NewWebinarCardViewTip.isShown(activity.getSupportFragmentManager())) {
                if (topToolbar != null) {
                    NewWebinarCardViewTip.show(activity.getSupportFragmentManager(), topToolbar.getId());
                } else {
                    WrongThreadReporter.logWarning("updatePracticeModeView");
                }
                showToolbar(true);
                // Keeps the toolbar up under the card. scheduleAutoHide also refuses to schedule
                // anything while a practice session runs.
                cancelAutoHide();
            }
        } else {
            NewWebinarCardViewTip.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Sets the open-question badge. Without a Q&A component the entry is hidden. Without a
     * conference context nothing is changed.
     */
    private void updateQAButton() {
        ZoomQAComponent zoomQAComponent = ConfInstMgr.getQAComponent();
        if (zoomQAComponent == null) {
            if (qaView != null) {
                qaView.setVisibility(View.GONE);
            }
            return;
        }

        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }

        if (qaCountText == null) {
            WrongThreadReporter.logWarning("updateQAButton");
            return;
        }

        // Only webinar hosts and panelists with Q&A on get a badge. For example, 0 open questions
        // hides it, 42 shows "42", and 150 shows "99+", so the badge never shows more than two
        // digits.
        if (!context.isQANDAOFF() && (zoomQAComponent.isWebinarHost() || zoomQAComponent.isWebinarPanelist())) {
            int openCount = zoomQAComponent.getOpenQuestionCount();
            if (openCount <= 0) {
                qaCountText.setVisibility(View.GONE);
            } else {
                qaCountText.setVisibility(View.VISIBLE);
                qaCountText.setText(openCount < 100 ? String.valueOf(openCount) : "99+");
            }
        } else {
            qaCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Registers observers keyed by numeric conference-status command ids in a SparseArray, and
     * hands them to uiLiveData along with the activity. The comments name the known ids; 39 enters
     * device test mode, and 218 shows the end-webinar tip.
     */
    private void registerRaiseHandObservers(@NonNull ZMActivity activity) {
        SparseArray<Observer> observers = new SparseArray<>();
        // raise hand permission changed
        observers.put(33, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_ALLOW_RAISE_HAND_STATUS_CHANGED");
                    return;
                }
                refreshToolbar();
            }
        });
        // conference ready
        observers.put(8, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_READY");
                    return;
                }
                updatePracticeModeView();
            }
        });
        // live stream status changed
        observers.put(51, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean live) {
                ZMActivity activity = getActivity();
                if (live == null || activity == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_LIVESTREAM_STATUS_CHANGED");
                    return;
                }
                // The dialog is posted to uiHandler rather than shown inside the observer
                // callback, so it appears after the current dispatch finishes. showJoinDialog
                // ignores false.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showJoinDialog(live.booleanValue());
                    }
                });

            }
        });
        // Reacts to every value, including null, by switching into device test mode, which is
        // never left from this file.
        observers.put(39, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                enterDeviceTestMode();
            }
        });
        observers.put(218, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                showEndWebinarTip();
            }
        });
        uiLiveData.addConfStatusObservers(activity, activity, observers);
    }

    /**
     * Registers scene observers. A finished scene change triggers the full onSceneChanged refresh;
     * a change still in progress only refreshes the subclass's extra buttons.
     */
    private void registerSceneObservers(@NonNull ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmSceneLiveDataType.ON_SCENE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed == null) {
                    WrongThreadReporter.logWarning("ON_SCENE_CHANGED");
                    return;
                }
                onSceneChanged();
            }
        });
        // A switch the model made (the scene button, paging, driving mode): the scene button says
        // where it goes next.
        observers.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changing) {
                refreshExtraButtons();
            }
        });
        uiLiveData.addObservers(activity, activity, observers);
    }

    /**
     * Registers the main conference live-data observers. Most of them reject a null value with a
     * logged warning, then route into refreshToolbar, showToolbar, scheduleAutoHide,
     * cancelAutoHide or a tip helper. All are added through uiLiveData with the activity.
     */
    private void registerLiveDataObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.REFRESH_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("REFRESH_TOOLBAR");
                    return;
                }
                refreshToolbar();
            }
        });
        observers.put(ZmConfLiveDataType.QA_ON_RECEIVE_QUESTION, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("QA_ON_RECEIVE_QUESTION");
                    return;
                }
                // A new Q&A question or answer reveals the toolbar and cancels any pending hide,
                // so the Q&A badge stays in view until something schedules a hide again.
                showToolbar(true);
                cancelAutoHide();
            }
        });
        observers.put(ZmConfLiveDataType.QA_ON_RECEIVE_ANSWER, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("QA_ON_RECEIVE_ANSWER");
                    return;
                }
                showToolbar(true);
                cancelAutoHide();
            }
        });
        observers.put(ZmConfLiveDataType.QA_ON_USER_REMOVED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("QA_ON_USER_REMOVED");
                    return;
                }
                // Removing a Q&A user and a change in the unencrypted sink both lead to the same
                // recompute of the unencrypted-data state.
                CommonConfViewModel confTipViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (confTipViewModel != null) {
                    confTipViewModel.updateUnencryptedDataState();
                } else {
                    WrongThreadReporter.logWarning("QA_ON_USER_REMOVED");
                }
            }
        });
        observers.put(ZmConfLiveDataType.SINK_UNENCRYPTED_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("SINK_UNENCRYPTED_CHANGE");
                    return;
                }
                CommonConfViewModel confTipViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (confTipViewModel != null) {
                    confTipViewModel.updateUnencryptedDataState();
                } else {
                    WrongThreadReporter.logWarning("SINK_UNENCRYPTED_CHANGE");

                }
            }
        });
        observers.put(ZmConfLiveDataType.UPDATE_QABUTTON, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("UPDATE_QABUTTON");
                    return;
                }
                updateQAButton();
            }
        });
        observers.put(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED, new Observer<ListItemInfo>() {
            @Override
            public void onChanged(@Nullable ListItemInfo item) {
                if (item == null) {
                    WrongThreadReporter.logWarning("initConfUICmdLiveData");
                    return;
                }
                handlePolling(item);
            }
        });
        observers.put(ZmConfLiveDataType.CONF_SESSION_READY_UI, new Observer<StringToggleInfo>() {
            @Override
            public void onChanged(@Nullable StringToggleInfo pair) {
                if (pair == null) {
                    WrongThreadReporter.logWarning("CONF_SESSION_READY_UI");
                    return;
                }
                handleConfSessionReady(pair);
            }
        });
        observers.put(ZmConfLiveDataType.SHOW_PLIST, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dummy) {
                if (dummy == null) {
                    WrongThreadReporter.logWarning("SHOW_PLIST");
                    return;
                }
                showPList();
            }
        });
        observers.put(ZmConfLiveDataType.CO_HOST_CHANGE, new Observer<ToggleStateInfo>() {
            @Override
            public void onChanged(@Nullable ToggleStateInfo pair) {
                if (pair == null) {
                    WrongThreadReporter.logWarning("CO_HOST_CHANGE");
                    return;
                }
                onCoHostChanged(pair);
            }
        });
        observers.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<TripleFlagInfo>() {
            @Override
            public void onChanged(@Nullable TripleFlagInfo pair) {
                if (pair == null) {
                    WrongThreadReporter.logWarning("HOST_CHANGE");
                    return;
                }
                onHostChanged(pair);
            }
        });
        observers.put(ZmConfLiveDataType.MutedOrUnMutedVideo, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasMuted) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (hasMuted == null) {
                    WrongThreadReporter.logWarning("MutedOrUnMutedVideo");
                    return;
                }

                // Only muting video re-checks the forced virtual background tips, with argument 1;
                // unmuting skips it. Either way the video button is refreshed and a 5000 ms hide
                // is scheduled.
                if (hasMuted) {
                    ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(activity, 1);
                }

                refreshVideoButton();
                scheduleAutoHide(5000);
            }
        });
        observers.put(ZmConfLiveDataType.KUBI_UI_UPDATE, new Observer<KubiUiInfo>() {
            @Override
            public void onChanged(@Nullable KubiUiInfo info) {
                // Passed straight through with no null check. updateKubiUI is the one place that
                // makes kubiView visible.
                updateKubiUI(info);
            }
        });

        observers.put(ZmConfLiveDataType.UPDATE_BO_BUTTON, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dummy) {
                updateBOButton();
            }
        });
        observers.put(ZmConfLiveDataType.BO_COUNT_DOWN, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String time) {
                // Passed straight through; onBOCountdown swaps the clock for the countdown text.
                onBOCountdown(time);
            }
        });

        observers.put(ZmConfLiveDataType.IN_FORNT_MY_AUDIO_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dummy) {
                refreshToolbar();
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                WebinarPracticeTip.updateIfShown(activity.getSupportFragmentManager());
            }
        });

        observers.put(ZmConfLiveDataType.ON_USER_EVENTS, new Observer<ConfUserListInfo>() {
            @Override
            public void onChanged(ConfUserListInfo confUserListInfo) {
                // Every user event refreshes the whole toolbar and restarts the 5000 ms hide
                // timer.
                refreshToolbar();
                scheduleAutoHide(5000);
            }
        });

        observers.put(ZmConfLiveDataType.ON_UNENCRYPTED_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                meetingTitleContainer.updateTitle(true, false);
            }
        });

        observers.put(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable final Long time) {
                if (time == null) {
                    WrongThreadReporter.logWarning("HIDE_TOOLBAR_DELAYED");
                    return;
                }
                // The value is the hide delay in milliseconds. The same live data is the one
                // ConfAutoCheckRunner checks for active observers before it hides.
                scheduleAutoHide(time.longValue());
            }
        });

        observers.put(ZmConfLiveDataType.FECC_GIVE_UP, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                ZMActivity activity = getActivity();
                if (name == null || activity == null) {
                    WrongThreadReporter.logWarning("FECC_GIVE_UP");
                    return;
                }
                String msg = activity.getString(R.string.zm_fecc_msg_giveup_245134, name);
                TipMessageHelper.show(
                        activity.getSupportFragmentManager(),
                        "fecc_giveup", null, msg, CommonConstants.FECC_TIP_DURATION);
                // The stop-camera-control button is hidden once the far-end camera user has given
                // up control.
                setStopCameraButtonVisibility(View.GONE);
            }
        });

        observers.put(ZmConfLiveDataType.FECC_APPROVED, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                ZMActivity activity = getActivity();
                if (name == null || activity == null) {
                    WrongThreadReporter.logWarning("FECC_APPROVED");
                    return;
                }
                // The bars are hidden before the approval toast is shown, which keeps the video in
                // view.
                showToolbar(false);

                String msg = activity.getString(R.string.zm_fecc_msg_approve_245134, name);
                ToastTipFragment.showMessageTip(
                        activity.getSupportFragmentManager(),
                        msg,
                        CommonConstants.FECC_TIP_DURATION, false);
            }
        });

        observers.put(ZmConfLiveDataType.FECC_USER_CONTROL_MY_CAM, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                ZMActivity activity = getActivity();
                if (name == null || activity == null) {
                    WrongThreadReporter.logWarning("FECC_USER_CONTROL_MY_CAM");
                    return;
                }
                String msg = activity.getString(R.string.zm_fecc_msg_be_controlled_245134, StringUtils.safeString(name));
                TipMessageHelper.show(
                        activity.getSupportFragmentManager(),
                        "fecc_appreoved", null, msg,
                        CommonConstants.FECC_TIP_DURATION);

            }
        });

        observers.put(ZmConfLiveDataType.FECC_DECLINE_DBY_OTHER, new Observer<ScreenAvatarInfo>() {
            @Override
            public void onChanged(ScreenAvatarInfo info) {
                FragmentActivity activity = getActivity();
                if (info == null || activity == null) {
                    WrongThreadReporter.logWarning("FECC_DECLINE_DBY_OTHER");
                    return;
                }
                TipMessageHelper.show(
                        activity.getSupportFragmentManager(),
                        "fecc_decline", null,
                        MeetingUIHelper.getFeccNotice(activity, info), CommonConstants.FECC_TIP_DURATION);
            }
        });

        observers.put(ZmConfLiveDataType.SWITCH_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("SWITCH_TOOLBAR");
                    return;
                }
                // SWITCH_TOOLBAR flips visibility through the same path as a tap on the top bar.
                // SHOW_TOOLBAR below sets it to the given value.
                toggleToolbar();
            }
        });

        observers.put(ZmConfLiveDataType.SHOW_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("SWITCH_TOOLBAR");
                    return;
                }
                showToolbar(aBoolean.booleanValue());
            }
        });

        observers.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode viewMode) {
                if (viewMode == null) {
                    WrongThreadReporter.logWarning("ON_CONF_VIEW_MODE_CHANGED");
                    return;
                }
                // Silent view clears every tip on the tip layer, because the bars it anchors them
                // to will be hidden.
                if (viewMode == ZmConfViewMode.SILENT_VIEW) {
                    if (tipLayer != null) {
                        tipLayer.removeAllTips();
                    }
                }
                // The bar's buttons follow every mode switch (admitted from the waiting room too).
                if (bottomControlLayout != null && !ConfDataHelper.getInstance().isDeviceTestMode()) {
                    ConfUiStatusInfo statusInfo = new ConfUiStatusInfo();
                    statusInfo.setViewMode(viewMode);
                    bottomControlLayout.updateStatus(bottomControlLayout.getContext(), statusInfo);
                }
            }
        });

        observers.put(ZmConfLiveDataType.DISABLE_TOOLBAR_AUTOHIDE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean autoHide) {
                if (autoHide == null) {
                    WrongThreadReporter.logWarning("DISABLE_TOOLBAR_AUTOHIDE");
                    return;
                }
                // Any non-null value cancels the pending hide, true or false alike. A later
                // scheduleAutoHide starts it again.
                cancelAutoHide();
            }
        });

        observers.put(ZmConfLiveDataType.HIDE_TOOLBAR_DEFAULT_DELAYED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean autoHide) {
                if (autoHide == null) {
                    WrongThreadReporter.logWarning("HIDE_TOOLBAR_DEFAULT_DELAYED");
                    return;
                }
                // Uses the default delay of 5000 ms, the same value used by most callers in this
                // class.
                scheduleAutoHide(5000);
            }
        });
        uiLiveData.addObservers(activity, activity, observers);
    }

    /**
     * Registers the invite-link toast and the join-audio prompt. Only a null value is rejected.
     */
    private void registerDialogObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> observers = new HashMap<>();

        observers.put(ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean fromNormalMeeting) {
                if (fromNormalMeeting == null) {
                    WrongThreadReporter.logWarning("COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP");
                    return;
                }
                showCopyInviteLinkTip();
            }
        });

        observers.put(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOn) {
                if (isOn == null) {
                    WrongThreadReporter.logWarning("SHOW_NO_SELF_TELEPHONE_INFO");
                    return;
                }
                showNoSelfTelephoneInfo(isOn.booleanValue());
            }
        });
        uiLiveData.addObservers(activity, activity, observers);
    }

    /**
     * Registers breakout start and stop requests. A pending start reveals the toolbar with a join
     * tip, a start request opens a room dialog, and a stop request refreshes the toolbar.
     */
    private void registerBoLiveData(@NonNull ZMActivity activity) {
        HashMap<BOLiveDataType, Observer> observers = new HashMap<>();
        observers.put(BOLiveDataType.PENDING_BOSTART_REQUEST, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean pending) {
                if (pending == null) {
                    return;
                }
                onPendingBOStartRequest(pending.booleanValue());
            }
        });

        // The host asks me to join a room (its invitation), or to pick one when there is none.
        observers.put(BOLiveDataType.BO_START_REQUEST, new Observer<BoStartRequestInfo>() {
            @Override
            public void onChanged(@Nullable BoStartRequestInfo request) {
                // Uses the activity captured at registration rather than getActivity(). Since the
                // observers are added with that activity, they are tied to it in any case.
                FragmentManager fm = activity.getSupportFragmentManager();
                if (request == null) {
                    WrongThreadReporter.logWarning("BO_START_REQUEST");
                } else if (request.getBoSession() != null) {
                    // A request that carries a session opens the dialog for that room, naming its
                    // sender by screen name, or passing null if that user is not found. Without a
                    // session the room picker opens only when BOUtil allows choosing a room;
                    // otherwise nothing is shown.
                    CmmUser master = ConfInstMgr.getInstance().getDefaultConfInst().getUserById(request.getMasterNodeId());
                    BoRoomDialog.show(fm, request.getBoSession().getBID(), master == null ? null : master.getScreenName());
                } else if (BOUtil.isCanSelectBO()) {
                    BoRoomSelectDialog.showDialogFragment(fm, BoRoomSelectDialog.class.getName());
                }
            }
        });

        observers.put(BOLiveDataType.BO_STOP_REQUEST, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer pair) {
                if (pair == null) {
                    WrongThreadReporter.logWarning("BO_STOP_REQUEST");
                    return;
                }
                onBOStopRequest(pair.intValue());
            }
        });

        uiLiveData.addObservers(activity, activity, observers);
    }

    /**
     * Handles device-status results, and only when the activity can request permissions. For cmd
     * 1, result 10 reveals the toolbar with the echo-detected message, and result 2 asks for
     * RECORD_AUDIO if it is missing. For cmd 3 the camera permission is checked first, then the
     * toolbar and the switch-camera tip are refreshed.
     */
    private void onDeviceStatusChanged(@NonNull CmdResult cmdResult) {
        ZMActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            return;
        }
        ZmBaseConfPermissionActivity permActivity =
                (ZmBaseConfPermissionActivity) activity;
        int cmd = cmdResult.getCmd();
        if (cmd == 1) {
            if (cmdResult.getResult() == 10L) {
                showToolbar(true);
                String msg = activity.getString(R.string.zm_msg_voip_disconnected_for_echo_detected);
                // showToolbar(true) can be refused, for example during a share, so the tip is
                // anchored to the audio button only if both bars really are visible. Otherwise it
                // uses anchor 0.
                int anchorId = areToolbarsVisible() ? R.id.btnAudio : 0;
                TipMessageHelper.show(
                        permActivity.getSupportFragmentManager(),
                        TipMessageType.TIP_MIC_ECHO_DETECTED.name(), null, msg, anchorId, 3);
            } else if (cmdResult.getResult() == 2L) {
                if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    // 1015 is the request code for this microphone request; 500L is passed as the
                    // third argument. Nothing in this class handles 1015.
                    permActivity.requestPermission(
                            Manifest.permission.RECORD_AUDIO,
                            1015,
                            500L);
                }
            }

        } else if (cmd == 3) {
            if (cmdResult.getResult() == 2L) {
                // My video needs the camera permission: it is asked for now.
                VideoUIHelper.checkCameraPermission(permActivity);
            }
            // Runs for any cmd 3 result, not only 2, so the video button state follows every
            // change.
            refreshToolbar();
            FragmentManager fm = activity.getSupportFragmentManager();
            SwitchCameraTip.refresh(fm);
        }
    }

    /**
     * Any other mode, for example 0, clears the fold status. Without a TopTitleConfModel the call
     * does nothing.
     */
    public void updateLayoutMode(int layoutMode) {
        TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (confModel != null) {
            // Layout mode 1 is the small (compact) layout.
            confModel.getConfState().setFoldStatus(layoutMode == 1);
        }
    }

    /**
     * Leaves the current meeting and starts a join by URL from the pair. The second value goes
     * first and the first value second, then the flag. The join is started with the application
     * context because the activity may be finishing after leaveAndFinish.
     */
    @NonNull
    private Observer<StringPairInfo> mConfSwitchCallObserver = new Observer<StringPairInfo>() {
        @Override
        public void onChanged(StringPairInfo stringPairInfo) {
            Activity activity = getActivity();
            if (stringPairInfo == null || activity == null) {
                WrongThreadReporter.logWarning("mConfSwitchCallObserver");
                return;
            }
            if (activity instanceof ConfActivity2) {
                ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
            }
            JoinByURLActivity.show(
                    activity.getApplicationContext(),
                    stringPairInfo.getSecond(), stringPairInfo.getFirst(),
                    stringPairInfo.isFlag());
        }
    };

    /**
     * Starts the leave flow for whichever leave container is current, which may not be this
     * class's own.
     */
    @NonNull
    private Observer<Boolean> mConfLeaveObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            ZmLeaveContainer container = LeaveContainerManager.getInstance().getCurrentContainer();
            if (container == null) {
                WrongThreadReporter.logWarning("mConfLeaveObserver");
                return;
            }
            MeetingUIHelper.onLeaveClicked(getActivity(), container);
        }
    };

    /**
     * Each tick re-reads whether the clock is enabled, updates the elapsed time and posts itself
     * again 1000 ms later. The chain only stops when the runnable is removed from uiHandler, which
     * checkShowTimer, onInactive and onBOCountdown do. timerText is used without a null check, so
     * the runnable is only posted after checkShowTimer has seen it non-null.
     */
    @NonNull
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerText.setVisibility(ConfInstMgr.getInstance().getDefaultConfInst().isShowClockEnable() ? View.VISIBLE : View.GONE);
            IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (status != null) {
                timerText.setText(DateTimeUtils.formatDuration(status.getMeetingElapsedTimeInSecs()));
            }
            uiHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void update() {

    }

    /**
     * In device test mode only the video button is refreshed. Otherwise the status goes to the
     * bottom layout, and the bars are hidden unless supressToolbar is true.
     */
    @Override
    public void updateMeetingState(@NonNull Context context, @NonNull ConfUiStatusInfo statusInfo, boolean supressToolbar) {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            refreshVideoButton();
            return;
        }
        if (bottomControlLayout != null) {
            bottomControlLayout.updateStatus(context, statusInfo);
        }
        if (!supressToolbar) {
            showToolbar(false);
        }
        refreshVideoButton();
    }

    /**
     * @param visibility Set the visibility of top toolbar, if the leave view is shown, then should still show it.
     */
    public void setVisibilityForTopToolbar(int visibility) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("setVisibilityForTopToolbar");
            return;
        }
        if (topToolbar != null) {
            // The leave view keeps the top bar visible even when GONE is asked for, and the model
            // is told the visibility that actually took effect.
            topToolbar.setVisibility(leaveContainer.isShowing() ? View.VISIBLE : visibility);

            TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
            if (confModel != null) {
                confModel.onToolbarVisibilityChanged(topToolbar.getVisibility() == View.VISIBLE);
            } else {
                WrongThreadReporter.logDebug("setVisibilityForTopToolbar");
            }

            // The background is only chosen when visibility is requested. A web-view share with
            // the black-toolbar option gets a solid black bar, and every other case restores the
            // default drawable.
            if (visibility == View.VISIBLE) {
                ShareConfModel shareViewModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, ShareConfModel.class.getName());
                if (shareViewModel != null && shareViewModel.getShareContentViewType() == ShareContentViewType.WebView && ShareHelper.useBlackToolbarForWebShare()) {
                    topToolbar.setBackgroundColor(activity.getResources().getColor(R.color.zm_v1_black));
                } else {
                    topToolbar.setBackground(activity.getResources().getDrawable(R.drawable.zm_top_toolbar_bg));
                }
            }
        }
        // The center flow follows the requested visibility, not the forced one, so its buttons
        // hide even while the leave view keeps the top bar up.
        if (centerControlFlow != null) {
            ConstraintVisibilityUtils.setFlowVisibility(centerControlFlow, visibility, true);
        }
    }

    /**
     * @param delayMillis hide toolbar after delayMillis
     */
    public void scheduleAutoHide(long delayMillis) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With spoken feedback on, the toolbar is never hidden automatically, so its buttons stay
        // reachable by a screen reader.
        if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
            return;
        }
        // During a practice session the bars stay up, which is why updatePracticeModeView can pin
        // the toolbar for the card tip.
        if (AudioHelper.isInPracticeSession()) {
            return;
        }

        // Any earlier pending hide is removed first, so only the newest delay counts. For example,
        // a 5000 ms schedule followed at once by a 0 ms one hides on the next handler pass and
        // never a second time.
        if (hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        hideRunnable = new ConfAutoCheckRunner(delayMillis);
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }

    /**
     * Removes the pending hide but leaves hideRunnable set, so a later reset or scheduleAutoHide
     * removes it again harmlessly.
     */
    private void cancelAutoHide() {
        if (hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * The only path that flips both bars together. It does nothing until all three views are
     * bound, in device test mode, or without the common or top-title model. A show that takes
     * effect ends with a full refreshToolbar.
     */
    public void showToolbar(boolean visible) {
        if (bottomControlLayout != null && centerControlFlow != null && topToolbar != null) {
            if (ConfDataHelper.getInstance().isDeviceTestMode()) {
                return;
            }
            CommonConfViewModel confViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
            if (confViewModel == null) {
                return;
            }
            TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
            if (confModel == null) {
                WrongThreadReporter.logWarning("showToolbar");
                return;
            }
            // A show request is refused while a share is active outside the compact layout, and
            // also when the share model is missing. Hide requests are never refused here.
            if (visible) {
                ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
                if (shareConfModel == null || (shareConfModel.isShareActive() && !confModel.isCompactLayout())) {
                    return;
                }
            }
            // The model may refuse the bottom bar, but the compact layout forces it. Silent mode
            // then overrides both. For example, visible true with canShowBottomBar false in the
            // compact layout gives true, unless silent.
            boolean tempVisible = confModel.canShowBottomBar(visible) || confModel.isCompactLayout();
            tempVisible = !confViewModel.getConfState().isInSilentMode() && tempVisible;

            // When both bars already match the target, only the model is told, which spares the
            // height measuring and the toolbar refresh.
            if ((bottomControlLayout.getVisibility() == View.VISIBLE) == tempVisible
                    && (topToolbar.getVisibility() == View.VISIBLE) == tempVisible) {
                confModel.onToolbarVisibilityChanged(tempVisible);
                return;
            }

            bottomControlLayout.setVisibility(tempVisible ? View.VISIBLE : View.GONE);
            setVisibilityForTopToolbar(tempVisible ? View.VISIBLE : View.GONE);
            // Hides the top bar when ConfParams disables it, even after a show. The leave view
            // still keeps it visible.
            if (confModel.getConfParams().isTitleBarDisabled()) {
                topToolbar.setVisibility(leaveContainer.isShowing() ? View.VISIBLE : View.GONE);
                confModel.onToolbarVisibilityChanged(topToolbar.getVisibility() == View.VISIBLE);
            }
            // The stop-camera button follows the bars, but it only appears with an active camera.
            setStopCameraButtonVisibility(tempVisible ? View.VISIBLE : View.GONE);

            onToolbarVisibilityChanged(tempVisible);
            if (tempVisible) {
                refreshToolbar();
            }
        }
    }

    /**
     * Records the bar heights in TopTitleConfModel's state and tells the layout and the model. The
     * visible flag only decides whether heights are measured; each bar's own visibility then
     * decides whether its height is stored or zeroed. For example, a visible top bar of 120 px and
     * a GONE bottom layout store 120 and 0.
     */
    private void onToolbarVisibilityChanged(boolean visible) {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        if (bottomControlLayout != null && topToolbar != null) {
            TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
            if (confModel != null) {
                ToolbarHeightInfo heightInfo = confModel.getConfState();
                if (visible) {
                    if (bottomControlLayout.getVisibility() != View.VISIBLE) {
                        heightInfo.setBottomBarHeight(0);
                    } else {
                        int height = bottomControlLayout.getHeight();
                        // not laid out yet, measure it
                        if (height == 0) {
                            // A bar shown for the first time may not be laid out yet and report
                            // height 0. It is then measured with a very large bound;
                            // Integer.MIN_VALUE has the bits of MeasureSpec.AT_MOST, so the
                            // measure is unlimited in practice.
                            bottomControlLayout.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, Integer.MIN_VALUE),
                                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, Integer.MIN_VALUE));
                            height = bottomControlLayout.getMeasuredHeight();
                        }
                        heightInfo.setBottomBarHeight(height);
                        // The last-height fields are written only on a show and survive a hide, so
                        // the most recent real height stays available while the current height
                        // reads 0.
                        heightInfo.setLastBottomBarHeight(height);
                    }
                    if (topToolbar.getVisibility() != View.VISIBLE) {
                        heightInfo.setTopBarHeight(0);
                    } else {
                        int height = topToolbar.getHeight();
                        if (height == 0) {
                            topToolbar.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, Integer.MIN_VALUE),
                                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, Integer.MIN_VALUE));
                            height = topToolbar.getMeasuredHeight();
                        }
                        heightInfo.setTopBarHeight(height);
                        heightInfo.setLastTopBarHeight(height);
                    }
                } else {
                    heightInfo.setBottomBarHeight(0);
                    heightInfo.setTopBarHeight(0);
                }
            }
            // The layout is updated even without the model, before the warning for that case.
            bottomControlLayout.updateLayout();
            if (confModel == null) {
                WrongThreadReporter.logWarning("onToolbarVisiblilyChanged");
                return;
            }
            confModel.onToolbarVisibilityChanged(visible);
            return;
        }
        WrongThreadReporter.logWarning("onToolbarVisiblilyChanged");
    }

    /**
     * Dismisses every tip, sheet and dialog type this class knows about. It returns true if any
     * one of them was actually dismissed, and handleTouch uses that to decide whether a tap is
     * swallowed.
     */
    private boolean dismissAllTips() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean hasProcessed = false;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Removing the join-breakout tip frees the toolbar to hide, so a 5000 ms hide is scheduled
        // before the tip goes.
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            scheduleAutoHide(5000);
        }
        if (ConfMessageTip.dismiss(fm)) {
            hasProcessed = true;
        }

        if (ConfAlertTip.dismiss(fm)) {
            hasProcessed = true;
        }

        if (BOMessageTip.dismissAll(fm)) {
            hasProcessed = true;
        }
        if (ToastTipFragment.dismiss(fm)) {
            hasProcessed = true;
        }
        if (WebinarPracticeTip.dismiss(fm)) {
            hasProcessed = true;
        }

        if (SwitchCameraTip.dismiss(fm)) {
            hasProcessed = true;
        }
        if (PollingTip.dismiss(fm)) {
            hasProcessed = true;
        }

        if (CoHostActionBottomSheet.dismiss(fm)) {
            hasProcessed = true;
        }

        CommonConfViewModel confViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
        // The raise-hand tip survives a general dismissal unless ConfLeaveHelper says to drop it,
        // or the meeting is in silent mode.
        if (ConfLeaveHelper.shouldDismissRaiseHandTip()
                || (confViewModel != null && confViewModel.getConfState().isInSilentMode())) {
            if (RaiseHandTip.dismiss(fm)) {
                hasProcessed = true;
            }
        }

        if (ConfNoticeTip.dismiss(fm)) {
            hasProcessed = true;
        }

        if (HostActionBottomSheet.dismiss(fm)) {
            hasProcessed = true;
        }

        if (ConfActionBottomSheet.dismiss(fm)) {
            hasProcessed = true;
        }

        // Walks every TipMessageType name, so any tip shown through TipMessageHelper under a type
        // name is cleared. Tips shown under other tags, such as the fecc ones, are not part of
        // this loop.
        TipMessageType[] values = TipMessageType.values();
        for (TipMessageType type : values) {
            if (TipMessageHelper.dismiss(fm, type.name())) {
                hasProcessed = true;
            }
        }

        if (ConfInviteDialog.dismiss(fm)) {
            hasProcessed = true;
        }

        if (ZMDialogUtils.dismissByType(fm, 4)) {
            hasProcessed = true;
        }

        if (ZMDialogUtils.dismissByType(fm, 5)) {
            hasProcessed = true;
        }
        if (PollingTip.dismiss(fm)) {
            hasProcessed = true;
        }

        // Dismiss toptitle temp tips
        TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
        // Top-title temporary tips are dismissed but do not count toward the return value.
        if (confModel != null) {
            confModel.dismissTempTips();
        }
        return hasProcessed;
    }

    /**
     * Called at the end of bindToView, once every view field is set. A missing kubi model or
     * activity returns before any observer is registered, so the container would then never react
     * to meeting events.
     */
    private void initData() {
        KubiViewModel kubiViewModel = (KubiViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), KubiViewModel.class.getName());
        if (kubiViewModel == null) {
            WrongThreadReporter.logWarning("initData");
            return;
        }
        kubiViewModel.registerKubiListener();

        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("activity");
            return;
        }
        MeetingUIHelper.updateMeetingNumberWidth(activity, titleContainer);
        // Each register method adds its own group through uiLiveData with the activity. Their
        // order only decides which group is added first.
        registerConfObservers(activity);
        registerSceneObservers(activity);
        registerLiveDataObservers(activity);
        registerRaiseHandObservers(activity);
        registerBoLiveData(activity);
        registerDialogObservers(activity);
        ZmBaseConfViewModel confViewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("attach");
            return;
        }
        // These two leave LiveData are observed forever, independent of the activity lifecycle,
        // and are recorded through uiLiveData.addObserver with the wrapped observer.
        ZmLiveData forever = confViewModel.getLiveDataMgr().getLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
        if (forever != null) {
            uiLiveData.addObserver(forever, forever.wrapObserver(mConfLeaveObserver));
        } else {
            WrongThreadReporter.logWarning("initData");
        }
        ZmLiveData switchCall = confViewModel.getLiveDataMgr().getLiveData(LeaveLiveDataType.SWITCH_CALL);
        if (switchCall != null) {
            uiLiveData.addObserver(switchCall, switchCall.wrapObserver(mConfSwitchCallObserver));
        } else {
            WrongThreadReporter.logWarning("initData");

        }
        // The callbacks follow resume and pause. onInactive stops the clock ticking and
        // deactivates the leave container; onActive reactivates it and rebuilds the toolbar, the
        // Q&A badge, the practice card and the clock.
        MeetingUIHelper.runOnResume(activity, new ConfLiveDataCallback() {
            @Override
            public void onInactive() {
                leaveContainer.setActive(false);
                uiHandler.removeCallbacks(timerRunnable);
            }

            @Override
            public void onActive() {
                leaveContainer.setActive(true);
                refreshToolbar();
                updateQAButton();
                updatePracticeModeView();
                checkShowTimer();
            }
        });
    }

    /**
     * Registers observers keyed by ZmConfUICmdType for backstage moves, my audio, video and
     * view-only talk changes, audio preemption and device status. Most reject null with a logged
     * warning.
     */
    private void registerConfObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> observers = new HashMap<>();
        observers.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT, new Observer<BackstageResultData>() {
            @Override
            public void onChanged(BackstageResultData result) {
                if (result == null) {
                    WrongThreadReporter.logWarning("ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT");
                    return;
                }
                // A successful backstage move shows a tip for it. Joining may also open the
                // green-room guide, which counts one more prompt each time it is shown.
                if (result.isSuccess()) {
                    showBackstageChangeTip(result.isJoin());
                    //Show backstage guide
                    if (result.isJoin()
                            && GRMgr.getInstance().needShowBackstageGuide()
                            && GRMgr.getInstance().needPromptGreenRoomGuide()) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        GreenRoomGuideBottomSheet.show(activity.getSupportFragmentManager());
                        GRMgr.getInstance().increaseGreenRoomGuidePromptCount();
                    }
                }
            }
        });
        observers.put(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT, new Observer<BackstageResultData>() {
            @Override
            public void onChanged(BackstageResultData result) {
                if (result == null) {
                    WrongThreadReporter.logWarning("ON_JOIN_LEAVE_BACKSTAGE_RESULT");
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Only a failed join opens the error dialog, with the result's error code; a
                // failed leave shows nothing.
                if (!result.isSuccess() && result.isJoin()) {
                    BackstageErrorDialog.show(activity.getSupportFragmentManager(), result.getErrorCode());
                }
            }
        });

        observers.put(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE, new Observer<ZmBeginJoinOrLeaveInfo>() {
            @Override
            public void onChanged(ZmBeginJoinOrLeaveInfo result) {
                if (result == null) {
                    WrongThreadReporter.logWarning("ON_BEGIN_JOIN_LEAVE_BACKSTAGE");
                    return;
                }
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // When GoodSdkUtils.isUsedGoodSdk() holds, an active share is stopped before the
                // backstage move starts.
                if (GoodSdkUtils.isUsedGoodSdk()
                        && ShareAppMgr.getInstance().isSharing()) {
                    ShareAppMgr.getInstance().stopShare();
                }

                CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUIStarted(activity);
            }
        });

        observers.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                if (value == null) {
                    WrongThreadReporter.logWarning("MY_VIEW_ONLY_TALK_CHANGED");
                    return;
                }
                refreshToolbar();
            }
        });
        observers.put(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                refreshToolbar();
            }
        });
        observers.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onAudioSourceTypeChanged();
            }
        });
        observers.put(ZmConfUICmdType.ACTION_PREEMPTION_AUDIO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The toolbar is asked to show first so the reconnect tip has the audio button to
                // point at.
                showToolbar(true);
                FragmentManager fm = activity.getSupportFragmentManager();
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_RECONNECT_AUDIO.name(),
                        null,
                        activity.getString(R.string.zm_msg_reconnect_meeting_audio_108086),
                        R.id.btnAudio,
                        3);
            }
        });
        observers.put(ZmConfUICmdType.DEVICE_STATUS_CHANGED, new Observer<CmdResult>() {
            @Override
            public void onChanged(CmdResult cmdResult) {
                if (cmdResult == null) {
                    WrongThreadReporter.logWarning("DEVICE_STATUS_CHANGED");
                    return;
                }
                onDeviceStatusChanged(cmdResult);
            }
        });

        observers.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            @Override
            public void onChanged(Long audioType) {
                if (audioType == null) {
                    WrongThreadReporter.logWarning("MY_AUDIO_TYPE_CHANGED");
                    return;
                }
                onMyAudioTypeChanged(audioType.longValue());
            }
        });
        uiLiveData.addObservers(activity, activity, observers);
    }

    /**
     * Only a true value opens HostChangeDialog; false shows nothing. The activity is cast to
     * ZMActivity without a check.
     */
    private void showJoinDialog(boolean on) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (on) {
            HostChangeDialog.show((ZMActivity) activity);
        }
    }

    /**
     * Ignored until attached. The top bar and the connecting panel both get the same insets, so
     * they line up.
     */
    @Override
    public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
        if (!this.attached) {
            return;
        }
        if (topToolbar != null) {
            topToolbar.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
        }

        if (container != null) {
            View view = container.findViewById(R.id.dynamicConnectingPanel);
            if (view != null) {
                view.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
            }
        }
    }

    /**
     * Requires both bars to be bound and visible. Tips use it to decide whether to anchor to a
     * toolbar button or to nothing.
     */
    private boolean areToolbarsVisible() {
        return topToolbar != null && bottomControlLayout != null && topToolbar.getVisibility() == View.VISIBLE && bottomControlLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The toolbar is shown and held open whether or not a request is pending. The join tip is
     * added only when pending and the breakout button exists; updateBOButton later removes it if
     * the button is no longer wanted.
     */
    private void onPendingBOStartRequest(boolean pending) {
        updateBOButton();
        showToolbar(true);
        cancelAutoHide();
        if (breakoutButton != null && pending) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            String msg = activity.getString(R.string.zm_bo_lbl_join_bo);
            FragmentManager fm = activity.getSupportFragmentManager();
            TipMessageHelper.show(
                    fm,
                    TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name(),
                    null, msg,
                    R.id.btnBreakout, 1);
        }
    }

    /**
     * A true inBackstage means the user just entered backstage and is pointed back to the webinar;
     * false points to backstage. The toolbar is shown whenever GRMgr wants a tip, even when the
     * backstage tip is disabled and none appears.
     */
    private void showBackstageChangeTip(boolean inBackstage) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if ((inBackstage && GRMgr.getInstance().needShowJoinWebinarTip())
                || (!inBackstage && GRMgr.getInstance().needShowJoinBackstageTip())) {
            showToolbar(true);
            if (!inBackstage && AudioHelper.isBackstageTipDisabled()) {
                return;
            }
            String msg = inBackstage ? activity.getString(R.string.zm_gr_backstage_go_to_webinar_267913)
                    : activity.getString(R.string.zm_gr_backstage_go_to_backstage_267913);
            FragmentManager fm = activity.getSupportFragmentManager();
            TipMessageHelper.show(
                    fm,
                    TipMessageType.TIP_BACKSTAGE_CHANGE.name(), "", msg,
                    R.id.btnMore, 3);
        }
    }

    /**
     * Refreshes the toolbar, the camera-control state and the practice card after every scene
     * change. Silent mode then hides the bars and clears all tips. In the driving scene the bars
     * are forced open only in SDK mode or with a pinned toolbar, and the raise-hand tip is
     * refreshed.
     */
    private void onSceneChanged() {
        refreshToolbar();
        CameraControlViewModel cameraControlVM =
                (CameraControlViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), CameraControlViewModel.class.getName());
        if (cameraControlVM != null) {
            cameraControlVM.refreshFeccUi();
        } else {
            WrongThreadReporter.logWarning("onSceneChanged");
        }

        updatePracticeModeView();
        CommonConfViewModel confViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("onSceneChanged");
            return;
        }
        CommonConfState confState = confViewModel.getConfState();

        ZmSceneUIInfo uiInfo = confState.getSceneUIInfo();
        if (confState.isInSilentMode()) {
            showToolbar(false);
            dismissAllTips();
        } else {
            if (uiInfo != null && uiInfo.isDriving()) {
                if (SdkModeUtil.isSdkMode() || MdmPolicyHelper.isToolbarPinned()) {
                    showToolbar(true);
                }
                CommonConfViewModel vm =
                        (CommonConfViewModel) ConfViewModelProvider.getInstance()
                                .getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (vm != null) {
                    vm.updateRaiseHandTip();
                }
            }
        }
    }

    /**
     * Shows nothing when the debrief hint is empty or the top bar is unbound. Otherwise the tip is
     * anchored to the top bar and given 5000L as its duration argument.
     */
    private void showEndWebinarTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String content = MeetingUIHelper.getDebriefHintText(activity);
        if (!StringUtils.isEmptyOrNull(content)) {
            if (topToolbar != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_END_WEBINAR_FOR_ATTENDEES.name(),
                        "", content,
                        topToolbar.getId(), 1, 5000L);
            }
        }
    }

    /**
     * Opens the participant list with request code 1001, lets the toolbar hide after 5000 ms, and
     * cancels the participant notification and any invite dialog, since the list now covers them.
     */
    private void showPList() {
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }

        PListActivity.show(zmActivity, 1001);
        scheduleAutoHide(5000);
        NotificationMgr.cancelPListNotification(VideoBoxApplication.getGlobalContext());
        ConfInviteDialog.dismiss(zmActivity.getSupportFragmentManager());
    }

    /**
     * Also used as the leave container's registration name in bindToView.
     */
    @NonNull
    @Override
    protected String getName() {
        return "ZmBaseMeetingControlContainer";
    }

    /**
     * Outside silent mode, a disabled toolbar is hidden. In a meeting without suppression it is
     * flipped, and a newly shown toolbar gets a 5000 ms hide and an onShow call. Otherwise it is
     * hidden with no pending hide. The flip is judged from the top bar only.
     */
    private void toggleToolbar() {
        CommonConfViewModel confViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
        if (confViewModel != null && !confViewModel.getConfState().isInSilentMode()) {
            if (AudioHelper.isToolbarDisabled()) {
                showToolbar(false);
                return;
            }
            if (ConfInstMgr.isInMeeting() &&
                    !ConfStatusManager.getInstance().isToolbarSuppressed()) {
                boolean vis = !isToolbarVisible();
                showToolbar(vis);
                if (vis) {
                    scheduleAutoHide(5000);
                    if (bottomControlLayout != null) {
                        bottomControlLayout.onShow();
                    }
                }
            } else {
                showToolbar(false);
                cancelAutoHide();
            }
            return;
        }
        showToolbar(false);
    }

    /**
     * A show request is turned into GONE when no camera is active, so the button never appears
     * with nothing to control. A hide request applies as given, provided the camera model exists.
     */
    private void setStopCameraButtonVisibility(int visibility) {
        if (stopCameraButton == null) {
            return;
        }
        ZMActivity activity = getActivity();
        CameraControlViewModel cameraControlVM =
                (CameraControlViewModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, CameraControlViewModel.class.getName());
        if (cameraControlVM == null) {
            return;
        }
        if (visibility == View.VISIBLE && !cameraControlVM.hasActiveCamera()) {
            stopCameraButton.setVisibility(View.GONE);
            return;
        }
        stopCameraButton.setVisibility(visibility);
    }

    /**
     * With exactly two cameras the camera is switched in place and the toolbar may hide after 5000
     * ms. With more than two, a picker tip anchored to the switch button opens instead. With one
     * camera or none, nothing happens.
     */
    public void switchCamera(@NonNull View view) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int count = VideoUtils.getCameraCount();
        if (count == 2) {
            CameraControlViewModel cameraControlVM =
                    (CameraControlViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CameraControlViewModel.class.getName());
            if (cameraControlVM != null) {
                // Only a successful switch with spoken feedback on updates what accessibility
                // hears. The new facing is announced unless the button already has accessibility
                // focus, and its description is set either way.
                if (cameraControlVM.switchCamera() && AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
                    if (VideoUtils.getCameraFacing(false) == ZMCameraCharacteristic.FACING_FRONT) {
                        ZmEventTracker.trackAction(76);
                        if (!AccessibilityUtil.isAccessibilityFocused(view)) {
                            AccessibilityUtil.announceForAccessibility(
                                    view,
                                    R.string.zm_accessibility_selected_front_camera_23059);
                        }
                        view.setContentDescription(
                                activity.getString(
                                        R.string.zm_accessibility_current_front_camera_23059));
                    } else {
                        ZmEventTracker.trackAction(77);
                        if (!AccessibilityUtil.isAccessibilityFocused(view)) {
                            AccessibilityUtil.announceForAccessibility(
                                    view,
                                    R.string.zm_accessibility_selected_back_camera_23059);
                        }
                        view.setContentDescription(
                                activity.getString(
                                        R.string.zm_accessibility_current_back_camera_23059));
                    }
                }

            }
            scheduleAutoHide(5000);
        } else if (count > 2) {
            FragmentManager fm = activity.getSupportFragmentManager();
            SwitchCameraTip.show(fm, R.id.btnSwitchCamera,
                    1, false);
        }
    }

    /**
     * Makes kubiView visible inside the center flow. An image or text id of -1 leaves that part as
     * it was. Nothing changes until all three kubi views are bound.
     */
    private void updateKubiUI(@NonNull KubiUiInfo kubiUiInfo) {
        if (kubiView == null || kubiImage == null || kubiStatusText == null) {
            return;
        }

        ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, kubiView, View.VISIBLE);

        if (kubiUiInfo.getImageResId() != -1) {
            kubiImage.setImageResource(kubiUiInfo.getImageResId());
        }

        if (kubiUiInfo.getTextResId() != -1) {
            kubiStatusText.setText(kubiUiInfo.getTextResId());
        }
    }

    /**
     * Skipped in device test mode. When the audio type is unsupported, a cancelable alert with a
     * do-nothing OK replaces the tip. Otherwise the practice tip is anchored to anchorId, where 0
     * means no toolbar anchor.
     */
    private void showJoinAudioTip(int anchorId) {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }
        ZmEventTracker.trackShowJoinAudio();
        if (AudioHelper.isAudioTypeUnsupported()) {
            ZMAlertDialog alert = new ZMAlertDialog.Builder(zmActivity)
                    .setMessage(zmActivity.getString(R.string.zm_no_audio_type_support_129757))
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            WebinarPracticeTip.show(zmActivity.getSupportFragmentManager(), anchorId);
        }
    }


    /**
     * The command value is not used. Any stop request releases the auto-hide held by a join tip
     * and refreshes the toolbar, which through updateBOButton drops the join button and tip when
     * they are no longer needed.
     */
    private void onBOStopRequest(int command) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (TipMessageHelper.isShown(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            scheduleAutoHide(5000);
        }

        refreshToolbar();

    }

    /**
     * Runs the kubiView setup steps in order: Bluetooth, then location permission, then the
     * confirm dialog. isShow true starts at the Bluetooth check; false skips it and is the resume
     * point after Bluetooth was turned on.
     */
    private void onKubiClick(boolean isShow) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KubiViewModel kubiViewModel = (KubiViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, KubiViewModel.class.getName());
        if (kubiViewModel == null) {
            return;
        }
        if (!isShow) {
            // With location granted, the pending hide is cancelled so the toolbar stays under
            // ConfirmDelayDialog. Otherwise OK asks for the permission with code 1018, which
            // handleRequestPermissionResult picks up. Cancel ends the flow.
            if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                cancelAutoHide();
                ConfirmDelayDialog.showDialog(activity.getSupportFragmentManager());
            } else {
                new ZMAlertDialog.Builder(activity)
                        .setMessage(R.string.zm_kubi_request_location_permission)
                        .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ZMActivity activity = getActivity();
                                if (activity instanceof ZmBaseConfPermissionActivity) {
                                    ((ZmBaseConfPermissionActivity) activity).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1018, 0L);
                                }
                            }
                        })
                        .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        }).create().show();
            }
        } else {
            if (!kubiViewModel.isBluetoothEnabled()) {
                requestEnableBluetooth();
            } else {
                if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    cancelAutoHide();
                    ConfirmDelayDialog.showDialog(activity.getSupportFragmentManager());
                } else {
                    new ZMAlertDialog.Builder(activity)
                            .setMessage(R.string.zm_kubi_request_location_permission)
                            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ZMActivity activity = getActivity();
                                    if (activity instanceof ZmBaseConfPermissionActivity) {
                                        ((ZmBaseConfPermissionActivity) activity).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1018, 0L);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            }).create().show();
                }
            }
        }
    }

    /**
     * Without BLUETOOTH_ADMIN, or without a package manager, the system enable request is launched
     * with code 1017 and onActivityResult resumes the flow. Otherwise the app's own dialog turns
     * Bluetooth on through the model on OK and resumes at once with isShow false.
     */
    private void requestEnableBluetooth() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        if (pm == null || pm.checkPermission(
                Manifest.permission.BLUETOOTH_ADMIN, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            IntentLauncher.startActivityForResult(activity, intent, 1017);
            return;
        }
        Dialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_kubi_bluetooth_turn_on_request)
                .setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                KubiViewModel kubiViewModel = (KubiViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, KubiViewModel.class.getName());
                                if (kubiViewModel != null) {
                                    kubiViewModel.enableBluetooth();
                                }
                                onKubiClick(false);
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Do nothing
                            }
                        })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * After the icon is updated, accessibility focus is sent to it so a screen reader announces
     * the new audio source.
     */
    private void onAudioSourceTypeChanged() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MeetingUIHelper.updateAudioSourceButton(activity, audioSourceImage);
        AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            if (audioSourceImage != null) {
                audioSourceImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    }

    /**
     * Positive stops camera control; negative only dismisses the dialog.
     */
    private void showStopCameraDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String text = activity.getString(R.string.zm_fecc_btn_stop_cam_ctrl_dialog_245134);
        new ZMAlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(R.string.zm_btn_stop_245134, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopCameraControl();
                    }
                }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The button is hidden before control is given up, whether or not the give-up succeeds. The
     * confirmation tip appears only when giveUpControl returns true.
     */
    private void stopCameraControl() {
        if (stopCameraButton != null) {
            stopCameraButton.setVisibility(View.GONE);
        }
        CameraControlViewModel cameraControlVM =
                (CameraControlViewModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), CameraControlViewModel.class.getName());
        if (cameraControlVM == null) {
            return;
        }
        if (cameraControlVM.giveUpControl()) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            String msg = activity.getString(R.string.zm_fecc_msg_stop_245134, activity.getString(R.string.zm_qa_you));
            TipMessageHelper.show(
                    activity.getSupportFragmentManager(), "fecc_abort_control", null, msg, CommonConstants.FECC_TIP_DURATION);
        }
    }

    /**
     * The buttons are recomputed first, so the join button reflects the state just before joining.
     */
    private void onJoinBoClick() {
        updateBOButton();
        BOMeetingModel meetingModel = (BOMeetingModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOMeetingModel.class.getName());
        if (meetingModel == null) {
            WrongThreadReporter.logWarning("onClickJoinBO");
            return;
        }
        meetingModel.joinBO();
    }

    /**
     * After the request, the model's help-requested flag keeps the help button hidden on the next
     * updateBOButton.
     */
    private void onBoHelpClick() {
        BOMeetingModel meetingModel = (BOMeetingModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOMeetingModel.class.getName());
        if (meetingModel == null) {
            WrongThreadReporter.logWarning("onClickBOHelp");
            return;
        }
        meetingModel.requestHelp();
    }

    /**
     * Flips between the driving scene and the default scene, choosing by the common model's
     * driving-mode flag. Both models must exist or nothing happens.
     */
    private void toggleDrivingMode() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CommonConfViewModel commmonModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
        if (commmonModel == null) {
            return;
        }

        // The driving scene is one of the main model's scenes: leaving it returns to the default one.
        ConfMainViewModel mainModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (mainModel == null) {
            return;
        }
        if (commmonModel.getConfState().isInDrivingMode()) {
            mainModel.switchToDefaultScene(false);
        } else {
            mainModel.switchToDriverModeAsDefault();
        }
    }

    /**
     * Shows a co-host tip for 3000 ms. When isSharing holds, the "you are co-host" text appears
     * unless isRecording; otherwise the title names the new co-host and no tip appears without it.
     * Then host-only sheets and dialogs are closed and the raise-hand tip, practice card and
     * breakout status are refreshed.
     */
    private void onCoHostChanged(@NonNull ToggleStateInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        if (info.isSharing()) {
            if (!info.isRecording()) {
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_YOU_ARE_HOST.name(), null,
                        activity.getString(
                                R.string.zm_msg_meeting_you_are_cohost),
                        3000L);
            }
        } else {
            String coHostName = info.getTitle();
            if (coHostName != null) {
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_YOU_ARE_HOST.name(), null,
                        activity.getString(
                                R.string.zm_msg_meeting_xxx_are_cohost,
                                coHostName),
                        3000L);
            }
        }
        CommonConfViewModel confTipViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
        if (confTipViewModel != null) {
            confTipViewModel.updateRaiseHandTip();
        }

        if (info.isLocked()) {
            HostActionBottomSheet.dismiss(fm);
        }

        updatePracticeModeView();
        CoHostActionBottomSheet.dismiss(fm);
        CoHostChangeDialog.dismiss(fm);
        BOMeetingModel meetingModel = (BOMeetingModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOMeetingModel.class.getName());
        if (meetingModel != null) {
            meetingModel.refreshBOStatus();
        }
    }

    /**
     * Needs the leave button; without it nothing at all is updated. isHidden shows the "you are
     * host" tip. isLocked closes the host sheet, switches the leave text to "end meeting" and can
     * turn off immersive view; otherwise the text is "leave meeting".
     */
    private void onHostChanged(@NonNull TripleFlagInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null || leaveButton == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        if (info.isHidden()) {
            TipMessageHelper.show(
                    fm,
                    TipMessageType.TIP_YOU_ARE_HOST.name(), null,
                    activity.getString(
                            R.string.zm_msg_meeting_youarehost),
                    3000L);
        }
        if (info.isLocked()) {
            HostActionBottomSheet.dismiss(fm);
            leaveButton.setText(R.string.zm_btn_end_meeting);
        } else {
            leaveButton.setText(R.string.zm_btn_leave_meeting);
        }
        updateBOButton();
        CommonConfViewModel confTipViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
        if (confTipViewModel != null) {
            confTipViewModel.updateRaiseHandTip();
        }
        TipMessageHelper.dismiss(fm, TipMessageType.TIP_LOGIN_AS_HOST.name());

        updatePracticeModeView();
        // Re-checks the camera only while video is being sent.
        if (VideoStatusMgr.getInstance().isSending()) {
            CameraHelper.checkCamera();
        }

        if (info.isLocked()) {
            if (ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn()) {
                ZmNativeUIMgr.getInstance().disableImmersiveView();
            }
        }
    }

    /**
     * isEnabled reveals the toolbar. isSelected with a label shows a waiting-to-join toast with a
     * 0L duration argument, and with an empty label shows the waiting-to-invite tip. Not selected
     * only schedules a 5000 ms hide. The countdown is then cleared, the clock is restarted if
     * wanted, the title may unfold and the virtual-background tips are re-checked with argument 2.
     */
    public void handleConfSessionReady(@NonNull StringToggleInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (info.isEnabled()) {
            showToolbar(true);
        }
        if (info.isSelected()) {
            String title = info.getLabel();
            if (!StringUtils.isEmptyOrNull(title)) {
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CommonConfViewModel.class.getName());
                boolean inSilentMode = commonConfViewModel != null && commonConfViewModel.getConfState().isInSilentMode();
                ToastTipFragment.showMessageTip(
                        activity.getSupportFragmentManager(),
                        activity.getString(R.string.zm_msg_conf_waiting_to_join,
                                title),
                        0L, inSilentMode);
            } else {
                showWaitingToInviteTip();
            }
        } else {
            scheduleAutoHide(5000);
        }
        refreshToolbar();
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        } else {
            WrongThreadReporter.logWarning("handleConfSessionReady");
        }
        checkShowTimer();

        if (ConfLeaveHelper.shouldUnfoldTitle()) {
            TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
            if (confModel != null) {
                confModel.setFolded(false);
            } else {
                WrongThreadReporter.logWarning("handleConfSessionReady");
            }
        }

        ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(activity, 2);
    }

    /**
     * The toolbar is shown first so the tip can anchor to the participant-list button.
     */
    private void showWaitingToInviteTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        showToolbar(true);
        String title = activity.getString(R.string.zm_msg_conf_waiting_to_invite_title);
        String msg = activity.getString(R.string.zm_msg_conf_waiting_to_invite);
        FragmentManager fm = activity.getSupportFragmentManager();
        TipMessageHelper.show(
                fm,
                TipMessageType.TIP_WAITING_TO_INVITE.name(),
                title, msg,
                R.id.btnPList, 3);
    }

    /**
     * The countdown takes the clock's place. The first call stops the ticking timer and hides the
     * clock through a post, and every call rewrites the countdown text. Nothing changes until both
     * text views are bound.
     */
    private void onBOCountdown(String time) {
        Activity activity = getActivity();
        if (activity != null) {
            if (countdownText != null && timerText != null) {
                if (countdownText.getVisibility() != View.VISIBLE) {
                    countdownText.setVisibility(View.VISIBLE);
                }
                if (timerText.getVisibility() != View.GONE) {
                    // The clock's removal is posted after the timer chain is removed, so a tick
                    // already queued cannot make the clock visible again afterwards.
                    uiHandler.removeCallbacks(timerRunnable);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setVisibility(View.GONE);
                        }
                    });
                }

                countdownText.setText(activity.getString(R.string.zm_bo_countdown, time));
            }
        }
    }

    /**
     * A selected item only reacts to command 2, by removing the polling tip. An unselected command
     * 1 or 3 shows a start or shared-result message, using the quiz wording when isEnabled,
     * anchored to the more button. The toolbar is opened for it if needed.
     */
    private void handlePolling(ListItemInfo item) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int command = item.getIndex();
        if (item.isSelected()) {
            if (command == 2) {
                PollingTip.dismiss(activity.getSupportFragmentManager());
            }
        } else {
            // 1: started, 3: result shared, 2: removed
            if (command == 1 ||
                    command == 3) {
                String msg = activity.getString(item.isEnabled() ? R.string.zm_msg_quiz_start_233656 : R.string.zm_msg_polling_start_233656);

                if (command == 3) {
                    msg = activity.getString(item.isEnabled() ? R.string.zm_msg_quiz_share_result_233656 : R.string.zm_msg_polling_share_result_233656);
                }
                if (!areToolbarsVisible()) {
                    showToolbar(true);
                }
                PollingTip.show(activity.getSupportFragmentManager(),
                        msg, R.id.btnMore, 3);
            } else if (command == 2) {
                PollingTip.dismiss(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * The toolbar is refreshed first. A type-changed tip appears only while the toolbar is not
     * suppressed. Any type other than 2 also removes the practice tip and lets the toolbar hide
     * after 5000 ms.
     */
    private void onMyAudioTypeChanged(long audioType) {
        refreshToolbar();

        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("onMyAudioTypeChanged");
            return;
        }
        if (!ConfStatusManager.getInstance().isToolbarSuppressed()) {
            // 0: VoIP, 1: phone
            if (audioType == 0L) {
                String msg = activity.getString(R.string.zm_msg_audio_changed_to_voip);
                FragmentManager fm = activity.getSupportFragmentManager();
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_AUDIO_TYPE_CHANGED.name(),
                        null, msg, 3000L);
            } else if (audioType == 1L) {
                String msg = activity.getString(R.string.zm_msg_audio_changed_to_phone);
                FragmentManager fm = activity.getSupportFragmentManager();
                TipMessageHelper.show(
                        fm,
                        TipMessageType.TIP_AUDIO_TYPE_CHANGED.name(),
                        null, msg, 3000L);

            }
        }
        if (audioType != 2L) {
            WebinarPracticeTip.dismiss(activity.getSupportFragmentManager());
            scheduleAutoHide(5000);
        }
    }

    /**
     * When on, the join-audio tip opens with no anchor. When off, the toolbar is opened and held,
     * and the tip anchors to the audio button only if both bars actually became visible.
     */
    private void showNoSelfTelephoneInfo(boolean on) {
        int anchorViewId = 0;
        if (on) {
            showJoinAudioTip(0);
        } else {
            showToolbar(true);
            cancelAutoHide();
            if (areToolbarsVisible()) {
                anchorViewId = R.id.btnAudio;
            }
            showJoinAudioTip(anchorViewId);
        }
    }

    /**
     * Removes any running tick chain before anything else, so repeated calls never leave two
     * chains updating the clock. The preference defaults to off, and the native show-clock flag
     * follows it.
     */
    private void checkShowTimer() {
        uiHandler.removeCallbacks(timerRunnable);
        if (countdownText == null || timerText == null) {
            WrongThreadReporter.logWarning("checkShowTimer");
            ConfModeHelper.logError("Please note : Exception happens onBOCountdown");
            return;
        }
        boolean needTime = PreferenceUtil.readBooleanValue("show_timer_enabled", false);
        if (needTime) {
            ConfInstMgr.getInstance().getDefaultConfInst().setShowClockInMeeting(true);
            timerText.setVisibility(View.VISIBLE);
            uiHandler.post(timerRunnable);
        } else {
            ConfInstMgr.getInstance().getDefaultConfInst().setShowClockInMeeting(false);
            timerText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the invite-link toast for 4000 ms, respecting silent mode, and announces the same text
     * when spoken feedback is on.
     */
    private void showCopyInviteLinkTip() {
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }
        boolean inSilentMode = false;

        CommonConfViewModel confModel = (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(zmActivity, CommonConfViewModel.class.getName());
        if (confModel != null) {
            inSilentMode = confModel.getConfState().isInSilentMode();
        }
        ToastTipFragment.showMessageTip(zmActivity.getSupportFragmentManager(),
                zmActivity.getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922), 4000L, inSilentMode);
        if (AccessibilityUtil.isSpokenFeedbackEnabled(zmActivity)) {
            AccessibilityUtil.announceForAccessibility(zmActivity.getWindow().getDecorView(), R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        }
    }

    /**
     * Looks up every view from the bound group; several are dereferenced at once, so the layout
     * must contain them all. The top bar starts hidden, and initData runs last because its
     * observers and callbacks use these fields.
     */
    @Override
    public void bindToView(@NonNull ViewGroup vg) {
        super.bindToView(vg);
        leaveContainer.bindToView(vg, null, ZmLeaveContainer.Priority.LOW, getName());
        bottomControlLayout = vg.findViewById(R.id.bottomControlPanel);
        centerControlFlow = vg.findViewById(R.id.centerControlPanel);
        topToolbar = vg.findViewById(R.id.topbar);
        topToolbar.setOnClickListener(this);
        audioSourceImage = topToolbar.findViewById(R.id.imgAudioSource);
        ButtonUtil.setupButton(audioSourceImage);
        audioSourceImage.setOnClickListener(this);
        titleContainer = topToolbar.findViewById(R.id.meetingTitle);
        meetingTitleContainer.bindToView(titleContainer);
        qaView = topToolbar.findViewById(R.id.rlQa);
        qaView.setOnClickListener(this);
        qaCountText = topToolbar.findViewById(R.id.txtQAOpenNumber);

        leaveButton = topToolbar.findViewById(R.id.btnLeave);
        leaveButton.setOnClickListener(this);
        timerText = topToolbar.findViewById(R.id.txtTimer);
        countdownText = topToolbar.findViewById(R.id.txtCountdown);
        stopCameraButton = vg.findViewById(R.id.btnStopCameraControl);
        stopCameraButton.setOnClickListener(this);
        kubiView = vg.findViewById(R.id.btnKubi);
        kubiImage = vg.findViewById(R.id.imgKubi);
        kubiStatusText = vg.findViewById(R.id.txtKubiStatus);
        kubiView.setOnClickListener(this);

        breakoutButton = vg.findViewById(R.id.btnBreakout);
        boHelpButton = vg.findViewById(R.id.btnBOHelp);
        boHelpButton.setOnClickListener(this);
        breakoutButton.setOnClickListener(this);

        // Taken from the base container rather than vg, like the tip layer used elsewhere.
        tipLayer = container.findViewById(R.id.tipLayer);
        setVisibilityForTopToolbar(View.GONE);
        // Tracks the bottom bar's top and width. When either changes, the tip layer relays out so
        // anchored tips follow the buttons. Other layout passes are ignored.
        bottomControlLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastTop = 0;
            int lastWidth = 0;

            @Override
            public void onGlobalLayout() {
                int top = bottomControlLayout.getTop();
                int width = bottomControlLayout.getWidth();
                if (top != lastTop || width != lastWidth) {
                    lastTop = top;
                    lastWidth = width;
                    // position changed, the tips need to be laid out again
                    if (tipLayer != null) {
                        tipLayer.requestLayout();
                    }
                }
            }
        });

        initData();
    }

    /**
     * Cancels the shared pending hide and resets the title container after the base reset.
     */
    @Override
    public void reset() {
        super.reset();
        if (hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        // The title is reset after the hide is cancelled, so no queued hide can act on a cleared
        // container.
        meetingTitleContainer.reset();
    }
}
