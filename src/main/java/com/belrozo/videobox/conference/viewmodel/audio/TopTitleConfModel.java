/*
 * Drives the conference top bar and toolbar area by turning UI commands and view calls into values
 * on keyed live data that the view observes. Visibility decisions come from sibling models fetched
 * from confViewModel by class name: ConfMainViewModel for its scene state and ShareConfModel for
 * whether sharing is active. Meeting parameters in confParams are kept in step with the conference
 * context's app params. Parameters parsed from a URI before the conference connects are flagged
 * dirty and written out on the next syncAppContextParams; at every other sync, confParams is
 * refreshed from the context. Layout values such as fold state, offsets, insets and tip text are
 * stored here for the view to read back.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.common.lifecycle.MessageInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.ToolbarHeightInfo;
import com.belrozo.videobox.conference.model.data.ToolbarStateHolder;
import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.DialogInfo;
import com.belrozo.videobox.sdk.SdkModeUtil;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.ClipboardUtil;
import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.util.ParamsList;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class TopTitleConfModel extends BaseConfModel {
    /**
     * Filled from the conference context in onCreated and syncAppContextParams, or from a URI in
     * parseUriParams. It is also written back to the context from those same paths.
     */
    @NonNull
    private final ConfParams confParams;
    /**
     * Also returned by getTopBarInfo, so the height info and the toolbar state are one object.
     */
    @NonNull
    private final ToolbarStateHolder confState;
    /**
     * Set only when URI params are parsed while the conference is not connected. Cleared once
     * confParams has been written to the context.
     */
    private boolean paramsDirty;
    /**
     * Written only by setFolded. onFoldStatusChanged stores its value in confState instead, and
     * shouldShowIndicator reads this field.
     */
    private boolean folded;
    private int extraOffset;
    /**
     * Added to the full, non-compact toolbar height in getToolbarHeight.
     */
    private int bottomInset;
    @Nullable
    private CharSequence tipText;
    private boolean remoteControlOff;

    public TopTitleConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
        confParams = new ConfParams();
        confState = new ToolbarStateHolder();
        paramsDirty = false;
        folded = false;
        extraOffset = 0;
        bottomInset = 0;
    }

    /**
     * Reads the toolbar flag from ConfMainViewModel's scene state. Returns false when the view
     * model or that sibling model is absent.
     */
    public boolean isToolbarVisible() {
        ConfMainViewModel conMainModel;
        if (confViewModel != null && (conMainModel = ((ConfMainViewModel)confViewModel.getConfModel(ConfMainViewModel.class.getName()))) != null) {
            return conMainModel.getSceneState().isToolbarShowing();
        }
        return false;
    }

    /**
     * Returns true only while ShareConfModel reports that sharing is active. Returns false if
     * either model is missing.
     */
    private boolean isPanelVisible() {
        ShareConfModel shareConfModel;
        if (confViewModel == null) {
            return false;
        }

        if ((shareConfModel = ((ShareConfModel)confViewModel.getConfModel(ShareConfModel.class.getName()))) != null) {
            return shareConfModel.isSharing();
        }
        return false;
    }

    /**
     * Posts rather than sets, and does nothing when no live data is registered. It is triggered
     * when the toolbar becomes visible and when the bottom inset changes.
     */
    private void showToolbarTip() {
        ZmLiveData<Boolean> updateLiveData = getLiveData(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY);
        if (updateLiveData == null) {
            return;
        }
        updateLiveData.postValue(true);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> uiCmdMsg, @Nullable T arg) {
        if (super.handleUICommand(uiCmdMsg, arg)) {
            return true;
        }
        switch (uiCmdMsg.getCmdInfo().getType()) {
            // A non-Long argument is still reported as handled, but nothing is emitted.
            case NEW_INCOMING_CALL_CANCELED:
                if (arg instanceof Long) {
                    ZmLiveData<Long> hideCallLiveData = getLiveData(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG);
                    if (hideCallLiveData != null) {
                        hideCallLiveData.setValue((Long) arg);
                    }
                }
                return true;
            case ON_JOIN_LEAVE_BACKSTAGE_RESULT:
                if (arg instanceof BackstageResultData) {
                    notifyJoinLeaveBackstageResult((BackstageResultData) arg);
                }
                return true;
            // The info is emitted only while an observer is active; otherwise it is dropped, yet
            // the command still counts as handled.
            case ON_BEGIN_JOIN_LEAVE_BACKSTAGE:
                if (arg instanceof ZmBeginJoinOrLeaveInfo) {
                    ZmLiveData<ZmBeginJoinOrLeaveInfo> currLiveData = getLiveData(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE);
                    if (currLiveData != null && currLiveData.hasActiveObservers()) {
                        currLiveData.setValue((ZmBeginJoinOrLeaveInfo) arg);
                    }
                }
                return true;
            // Both posts the raw result for the view and shows the toast tips derived from it.
            case ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT:
                if (arg instanceof BackstageResultData) {
                    ZmLiveData<BackstageResultData> currLiveData = getLiveData(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);
                    if (currLiveData != null) {
                        currLiveData.postValue((BackstageResultData) arg);
                    }
                    showJoinLeaveBackstageTip((BackstageResultData) arg);
                }
                return true;
            default:
                return false;
        }

    }
    
    /**
     * The showTagBar parameter is overwritten and acts only as a third way to enable the bar
     * alongside the SDK and MDM settings. For example: in a meeting, with the toolbar hidden, no
     * sharing, and the bar neither disabled nor hidden, SDK and MDM both off gives the bar only
     * when showTagBar is true. A missing main model logs a warning and is treated as a hidden
     * toolbar.
     */
    public boolean canShowBottomBar(boolean showTagBar) {
        ConfMainViewModel confModel;
        boolean isToolbarShow = false;
        if (confViewModel != null) {
            confModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
            if (confModel != null) {
                isToolbarShow = confModel.getSceneState().isToolbarShowing();
            } else {
                WrongThreadReporter.logWarning("getToolBarShowStatus");
            }
        }
        showTagBar = !confParams.isBottomBarDisabled()
                && ConfInstMgr.isInMeeting()
                && !isToolbarShow
                && !AudioHelper.isBottomBarHidden()
                && !isPanelVisible()
                && (SdkModeUtil.isBottomBarEnabled()
                || MdmPolicyHelper.isBottomBarEnabled()
                || showTagBar);
        return showTagBar;
    }

    /**
     * The parameter shadows the folded field, which this method leaves unchanged. If the live data
     * is missing, it returns before confState is updated or the toolbar is touched.
     */
    public void onFoldStatusChanged(boolean folded) {
        ZmLiveData<Boolean> livedata = getLiveData(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE);
        if (livedata == null) {
            return;
        }
        // 会导致该liveData中的数据更新，告诉View去更新ui
        livedata.postValue(folded);
        // 更新数据给该Model自身
        confState.setFoldStatus(folded);
        // Folding forces the toolbar on. Unfolding hides it while sharing, and otherwise
        // re-announces the current toolbar visibility so the view catches up.
        if (folded) {
            showToolbar(true);
        } else {
            if (isPanelVisible()) {
                showToolbar(false);
            } else {
                onToolbarVisibilityChanged(isToolbarVisible());
            }
        }
    }

    /**
     * Does nothing unless the model is attached and the conference is connected, so confParams is
     * not parsed from the context before then.
     */
    @Override
    public void onCreated() {
        if (!isAttached()) {
            return;
        }
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        if (!confInst.isConfConnected()) {
            return;
        }
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context != null) {
            ParamsList contextParams = context.getAppContextParams();
            confParams.parseFromParamsList(contextParams);
            // Applies the parsed flags right away: the driving-mode switch and the
            // meeting-end-message flag.
            if (confParams.isMbNoDrivingMode()) {
                ChatSessionUtil.setDrivingModeEnabled(false);
            }
            ConfStatusManager.getInstance().setNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());
        }
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("onCreated");
            return;
        }
        ConfMainViewModel confModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        if (confModel == null) {
            WrongThreadReporter.logWarning("onCreated");
            return;
        }
        // The initial toolbar decision runs only when the scene state has no current scene yet.
        // The toolbar is shown when the local user's audio type equals 2; otherwise, any unread
        // chat message shows it.
        if (confModel.getSceneState().getCurrentSceneInfo() == null) {
            boolean toolbarShown = false;
            CmmUser me = ConfInstMgr.getMyself();
            if (me != null) {
                ConfAppProtos.CmmAudioStatus audioStatus = me.getAudioStatusObj();
                if (audioStatus != null && 2L == audioStatus.getAudiotype()) {
                    showToolbar(true);
                    toolbarShown = true;
                }
            }
            if (!toolbarShown) {
                // 有未读聊天消息时显示工具栏
                int[] unreadIndexes = confInst.getUnreadChatMessageIndexes();
                if (unreadIndexes != null && unreadIndexes.length > 0) {
                    showToolbar(true);
                }
            }
        }
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void showToolbar(boolean show) {
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.SHOW_TOOLBAR);
        if (liveData == null) {
            return;
        }
        liveData.setValue(show);
    }

    /**
     * Uses integer division. With a base height of 90 and an inset of 24, compact layout gives 30,
     * and the full layout gives 90 + 30 + 24 = 144. extraOffset is not part of either value.
     */
    public int getToolbarHeight() {
        if (isCompactLayout()) {
            return confState.getBaseHeight() / 3;
        }
        return confState.getBaseHeight() + confState.getBaseHeight() / 3 + bottomInset;
    }

    /**
     * Returns the live instance, so a caller's changes are what later syncs save or overwrite.
     */
    @NonNull
    public ConfParams getConfParams() {
        return confParams;
    }

    @NonNull
    public ToolbarStateHolder getConfState() {
        return confState;
    }

    public int getExtraOffset() {
        return extraOffset;
    }

    /** The top bar's heights; its current height is getHeight(). */
    @NonNull
    public ToolbarHeightInfo getTopBarInfo() {
        // The same confState object as getConfState, exposed through its ToolbarHeightInfo type.
        return confState;
    }

    /** A guide tip is shown over the meeting: the indicator stays hidden meanwhile. */
    public void setTipShowing(boolean showing) {
        // Does nothing when the main model is absent. shouldShowIndicator reads this flag back
        // from the scene state.
        ConfMainViewModel confModel = confViewModel == null ? null
                : (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        if (confModel != null) {
            confModel.getSceneState().setGuideTipShowing(showing);
        }
    }

    public void setRemoteControlOff(boolean remoteControlOff) {
        this.remoteControlOff = remoteControlOff;
    }

    @Nullable
    public CharSequence getTipText() {
        return tipText;
    }

    public boolean isCompactLayout() {
        return confState.isCompactLayout();
    }

    /**
     * Checks a series of guards in order, and the first failing one returns false. The order is:
     * no view model, folded, tablet in full screen, indicator restricted, not in a meeting,
     * leaving the meeting, video companion mode, and finally the participant and guide-tip flags.
     */
    public boolean shouldShowIndicator() {
        if (confViewModel == null) {
            return false;
        }
        if (folded) {
            return false;
        }
        ConfMainViewModel confModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        if (confModel == null) {
            WrongThreadReporter.logWarning("isNeedShowIndicator sceneConfModel is null");
            return false;
        }
        // This local shadows the ToolbarStateHolder field. From here on, confState means the scene
        // state.
        ConfSceneState confState = confModel.getSceneState();
        VideoBoxApplication nonNullInstance = VideoBoxApplication.getNonNullInstance();
        if (DeviceUtils.isTablet(nonNullInstance)
                && confState.isInFullScreen()) {
            return false;
        }

        // Under restriction, the indicator is still allowed if the scene state marks it either
        // enabled or forced.
        if (AudioHelper.isIndicatorRestricted() && !confState.isIndicatorEnabled() && !confState.isIndicatorForced()) {
            return false;
        }

        if (!ConfInstMgr.isInMeeting()) {
            return false;
        }

        if (ConfStatusManager.getInstance().isLeavingConf()) {
            return false;
        }

        // 处于VC companion模式时，不显示 indicator bar
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        boolean isPTVCCompanionMode = context != null && context.isInVideoCompanionMode();
        if (isPTVCCompanionMode) {
            return false;
        }

        if (confViewModel == null) {
            return false;
        }

        return !confState.isMoreParticipantsShown()
                && !confState.isGuideTipShowing();
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * The direction depends on paramsDirty. For example, after parseUriParams runs while the
     * conference is disconnected, the first sync here writes confParams into the context and
     * clears the flag; later syncs read the context back into confParams. It is skipped entirely
     * while leaving the meeting or when sync is disabled.
     */
    public void syncAppContextParams() {
        if (ConfStatusManager.getInstance().isLeavingConf()) {
            return;
        }
        if (AudioHelper.isParamsSyncDisabled()) {
            return;
        }

        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }
        // 将缓存的变更应用到ConfContext中
        ParamsList context_params = context.getAppContextParams();
        if (paramsDirty) {
            // The flag is cleared before saving, so a failure inside saving would not cause the
            // write to be retried on the next sync.
            paramsDirty = false;
            confParams.saveParamList(context_params);
            context.setAppContextParams(context_params);
        } else {
            confParams.parseFromParamsList(context_params);
        }
        ConfStatusManager.getInstance().setNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());
    }

    /**
     * These signal methods each emit true on a fixed live-data key. showParticipants alone logs a
     * warning when that key has no live data.
     */
    public void showParticipants() {
        ZmLiveData<Boolean> livedata = getLiveData(ZmConfLiveDataType.SHOW_PLIST);
        if (livedata == null) {
            WrongThreadReporter.logWarning("onClickParticipants");
            return;
        }
        livedata.setValue(true);
    }

    public void switchToolbar() {
        ZmLiveData<Boolean> livedata = getLiveData(ZmConfLiveDataType.SWITCH_TOOLBAR);
        if (livedata == null) {
            return;
        }
        livedata.setValue(true);
    }

    public void dismissTempTips() {
        ZmLiveData<Boolean> livedata = getLiveData(ZmConfLiveDataType.DISMISS_TEMP_TIPS);
        if (livedata == null) {
            return;
        }
        livedata.setValue(true);
    }

    /**
     * Failed results show nothing. A successful result always gets the user tip first. A
     * successful leave inside a webinar also gets a five-second toast, worded differently for
     * hosts and co-hosts.
     */
    private void showJoinLeaveBackstageTip(@NonNull BackstageResultData result) {
        if (!result.isSuccess()) {
            return;
        }
        showUserJoinLeaveTip(result);
        if (result.isJoin()) {
            return;
        }

        if (AudioHelper.isWebinar()) {
            ZmLiveData<Object> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
            if (liveData == null) {
                return;
            }
            String tip;
            if (AudioHelper.isHostOrCoHost()) {
                tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_all_attendees_have_left_267913);
            } else {
                tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_host_end_webinar_for_attendees_267913);
            }
            liveData.setValue(new MessageInfo(tip, 5000L, isToolbarVisible()));
        }
    }

    /**
     * View-only users get no tip. A join shows the backstage text unless the user is already in
     * backstage. A leave keeps the default text but is skipped for hosts and co-hosts.
     */
    private void showUserJoinLeaveTip(@NonNull BackstageResultData result) {
        ZmLiveData<Object> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
        if (liveData == null) {
            return;
        }
        // A null view model is only logged. The tip still goes out, and isToolbarVisible then
        // reports false.
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("showUserJoinOrLeaveBackstageTip");
        }
        CmmUser me = ConfInstMgr.getMyself(1);
        if (me != null && me.isViewOnlyUser()) {
            return;
        }
        boolean isHost = me != null && me.isHostCoHost();

        String tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_practice_mode_webinar_panelist);
        if (result.isJoin()) {
            if (AudioHelper.isInBackstage()) {
                return;
            }
            tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_practice_mode_backstage_panelist);
        } else if (isHost) {
            return;
        }

        liveData.postValue(new MessageInfo(tip, 5000L, isToolbarVisible()));
    }

    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }

    /**
     * Flags parsed from the URI are applied at once. When connected, they are also written to the
     * context immediately. When not connected, the write is deferred by marking the params dirty.
     * If the conference is connected but the context is null, paramsDirty keeps its previous
     * value.
     */
    public void parseUriParams(@NonNull Uri uri) {
        confParams.parseFromUri(uri);

        if (confParams.isMbNoDrivingMode()) {
            ChatSessionUtil.setDrivingModeEnabled(false);
        }

        ConfStatusManager.getInstance().setNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());

        if (ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext != null) {
                ParamsList contextParams = confContext.getAppContextParams();
                confParams.saveParamList(contextParams);
                confContext.setAppContextParams(contextParams);
                paramsDirty = false;
            }
        } else {
            paramsDirty = true;
        }
    }

    /**
     * Only a change to visible also posts the toolbar tip signal.
     */
    public void onToolbarVisibilityChanged(boolean visible) {
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
        if (liveData == null) {
            WrongThreadReporter.logWarning("onToolbarVisibilityChanged");
            return;
        }
        liveData.setValue(visible);
        if (visible) {
            showToolbarTip();
        }
    }

    /**
     * The new inset feeds the full-layout height in getToolbarHeight. The tip signal lets the view
     * reposition against that height.
     */
    public void setBottomInset(int insetBottom) {
        bottomInset = insetBottom;
        showToolbarTip();
    }

    public void hideToolbarDelayed(long delayedTime) {
        hideToolbarDelayed(delayedTime, false);
    }

    /**
     * With onlyIfObserved false, the delay is always emitted. With it true, the delay is emitted
     * only while an observer is active; otherwise the hide request is dropped.
     */
    public void hideToolbarDelayed(long delayedTime, boolean onlyIfObserved) {
        ZmLiveData<Long> livedata = getLiveData(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED);
        if (livedata == null) {
            return;
        }
        if (!onlyIfObserved || livedata.hasActiveObservers()) {
            livedata.setValue(delayedTime);
        }
    }

    /**
     * If copying fails, no message is shown. Otherwise a direct toast appears, or the view is
     * asked to show its custom tip, depending on onlyShowToast.
     */
    public void copyInviteLink(boolean onlyShowToast) {
        if (!ClipboardUtil.copyInviteLink(VideoBoxApplication.getNonNullInstance())) {
            return;
        }

        String string = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        if (onlyShowToast) {
            ZMToast.show(VideoBoxApplication.getNonNullInstance(), string, 1);
        } else {
            ZmLiveData<Boolean> livedata = getLiveData(ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP);
            if (livedata == null) {
                return;
            }
            livedata.setValue(true);
        }
    }

    public void setTipText(@Nullable final CharSequence tipText) {
        this.tipText = tipText;
    }

    /**
     * Wraps the type with no extra payload and reuses the DialogInfo overload.
     */
    public void showDialogFragment(@NonNull ZmDialogFragmentType type) {
        DialogInfo info = new DialogInfo(type, null);
        showDialogFragment(info);
    }

    public void showDialogFragment(@NonNull DialogInfo info) {
        ZmLiveData<DialogInfo> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT);
        if (liveData == null) {
            WrongThreadReporter.logWarning("showDialogFragment dialogFragmentTypeInfo=" + info.toString());
            return;
        }
        liveData.setValue(info);
    }

    public void showAlertDialog(@NonNull AlertDialogData data) {
        ZmLiveData<AlertDialogData> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG);
        if (liveData == null) {
            WrongThreadReporter.logWarning("showALertDialog alertDialogData=" + data);
            return;
        }
        liveData.setValue(data);
    }
    
    /**
     * Also reached from handleUICommand for the ON_JOIN_LEAVE_BACKSTAGE_RESULT command. Unlike the
     * begin-join case, it emits whether or not an observer is active.
     */
    public void notifyJoinLeaveBackstageResult(@NonNull BackstageResultData resultData) {
        ZmLiveData<BackstageResultData> currLiveData = getLiveData(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT);
        if (currLiveData != null) {
            currLiveData.setValue(resultData);
        }
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmTopTitleConfModel";
    }
}
