/*
 * Turns conference user callbacks into live-data updates for the UI. onUserStatusChanged handles
 * two command ids the base class leaves unhandled. onUserEvents copies the event list, may post a
 * waiting-room name or counter, publishes a ConfUserListInfo and then asks ConfMainViewModel to
 * update scene positions. onUserUiEvents takes a ConfUserListInfo whose count field acts as an
 * event kind, builds a ConfViewModeInfo from the users named in its items and posts it. It then
 * notifies sibling models (camera, main, BO, common) that it looks up by class name from the
 * shared confViewModel.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfUserListInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.NamedCounterInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class UserConfModel extends BaseConfModel {
    @Override
    @NonNull
    protected String getModelName() {
        return "ZmUserConfModel";
    }

    public UserConfModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long cmdValue, int cmdFlags) {
        // When the base class handles the command, true is returned with nothing else done.
        // Otherwise only 1 and 50 are handled. For example, cmd 50 sets
        // CENTER_HIDE_RECORD_STATUS_VIEW to true and returns true, and cmd 7 returns false. true
        // is returned even when that live data is absent.
        if (!super.onUserStatusChanged(confInstType, cmd, cmdValue, cmdFlags)) {
            if (!(cmd == 1 || cmd == 50)) {
                return false;
            }
            ZmLiveData liveData = getLiveData(ZmConfLiveDataType.CENTER_HIDE_RECORD_STATUS_VIEW);
            if (liveData != null) {
                liveData.setValue(Boolean.valueOf(true));
            }
        }
        return true;
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean flag, int eventType, @NonNull List<UICmdWrapper> list) {
        ZmLiveData stopVoiceLiveData;
        // The stop-voice signal is sent only for event type 0 while the lock state is at least 2.
        // The live data is looked up inside the condition, so no lookup happens when the earlier
        // checks fail.
        if (eventType == 0 && ConfStatusManager.getInstance().getConfCmdLockState() >= 2 && (stopVoiceLiveData = getLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE)) != null) {
            stopVoiceLiveData.setValue(Boolean.valueOf(true));
        }
        // The snapshot taken here is what gets published, so later changes to the caller's list do
        // not reach observers.
        List arrayList = new ArrayList(list);
        ZmLiveData userEventsLiveData = getLiveData(ZmConfLiveDataType.ON_USER_EVENTS);
        if (userEventsLiveData != null) {
            // The waiting-room summary is posted only when nothing actively observes
            // ON_USER_EVENTS, the event type is 0, the AX live data exists and this user can
            // manage the waiting room.
            if (!userEventsLiveData.hasActiveObservers()) {
                ZmLiveData axLiveData = getLiveData(ZmConfLiveDataType.ON_USER_EVENTS_AX);
                if (!(axLiveData == null || eventType != 0 || !AudioHelper.canManageWaitingRoom())) {
                    List<CmmUser> clientOnHoldUserList = ConfInstMgr.getInstance().getDefaultConfInst().getClientOnHoldUserList();
                    int count = clientOnHoldUserList.size();
                    NamedCounterInfo namedCounterInfo = new NamedCounterInfo();
                    // One on-hold user posts that user's name, and several post only the count.
                    // For example, 3 on-hold users give setCount(3). Zero users post nothing.
                    if (count == 1) {
                        namedCounterInfo.setName(clientOnHoldUserList.get(0).getScreenName());
                        axLiveData.setValue(namedCounterInfo);
                    } else if (count > 1) {
                        namedCounterInfo.setCount(count);
                        axLiveData.setValue(namedCounterInfo);
                    }
                }
            }
            // Published whenever the live data exists, whether or not the summary branch ran.
            userEventsLiveData.setValue(new ConfUserListInfo(confInstType, flag, eventType, arrayList));
        }
        // Scene positions are updated on every call, even when no user-events live data exists.
        ZmBaseConfViewModel viewModel = this.confViewModel;
        if (viewModel != null) {
            ConfMainViewModel confMainViewModel = (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());
            if (confMainViewModel != null) {
                confMainViewModel.updateSceneUiPos();
            }
        }
        return true;
    }

    public void onUserUiEvents(@NonNull ConfUserListInfo confUserListInfo) {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // Without a default conf context the prompt counts as disabled, so no user is flagged as
        // unencrypted.
        boolean promptEnabled = confContext != null && confContext.isUnencryptedDataPromptEnabled();
        List<UICmdWrapper> events = confUserListInfo.getItems();
        // Built from the info's type and count; the count then selects the branch below.
        ConfViewModeInfo confViewModeInfo = new ConfViewModeInfo(confUserListInfo.getType(), confUserListInfo.getCount());
        boolean hasUnencryptedUser = false;
        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.ON_USER_UI_EVENTS);
        // Returning here also skips the BO and unencrypted-data notifications at the end.
        if (liveData == null) {
            return;
        }
        int eventType = confUserListInfo.getCount();
        // Count 0 looks users up among current users and also sets a view mode. Count 1 looks them
        // up among left users. Count 2 looks up current users and only sets the connected flag.
        // Any other count posts nothing but still reaches the BO and unencrypted steps.
        if (eventType != 0) {
            if (eventType != 1) {
                // An empty list of kind 2 posts nothing.
                if (eventType == 2 && !events.isEmpty()) {
                    IConfInst confInst = ConfInstMgr.getInstance().getConfInst(confUserListInfo.getType());
                    boolean hasNonSilentUser = false;
                    for (UICmdWrapper wrapper : events) {
                        CmmUser userById = confInst.getUserById(wrapper.getUserId());
                        if (userById == null) {
                            // an unknown user counts as unencrypted when the prompt is enabled
                            hasUnencryptedUser = promptEnabled;
                        } else {
                            if (!hasUnencryptedUser && promptEnabled && userById.isUnencrypted()) {
                                hasUnencryptedUser = true;
                            }
                            if (!userById.inSilentMode()) {
                                hasNonSilentUser = true;
                            }
                        }
                    }
                    // Kind 2 sets connected when a known user is not silent, while kinds 0 and 1
                    // set it when a user is silent; the waiting-room permission is required in
                    // each case.
                    if (hasNonSilentUser && AudioHelper.canManageWaitingRoom()) {
                        confViewModeInfo.setConnected(true);
                    }
                    liveData.setValue(confViewModeInfo);
                }
            } else {
                CmmUserList userList = ConfInstMgr.getInstance().getConfInst(confUserListInfo.getType()).getUserList();
                // A missing user list returns early and skips the BO and unencrypted steps.
                if (userList == null) {
                    return;
                }
                CmmUser cmmUser = null;
                boolean hasSilentUser = false;
                for (UICmdWrapper wrapper : events) {
                    CmmUser leftUserById = userList.getLeftUserById(wrapper.getUserId());
                    if (!hasUnencryptedUser && promptEnabled && leftUserById != null && leftUserById.isUnencrypted()) {
                        hasUnencryptedUser = true;
                    }
                    // Unknown and failover users are skipped. The last remaining user who is not
                    // view-only-can-talk supplies the name, so with eligible users A then B, B is
                    // named.
                    if (!(leftUserById == null || leftUserById.isFailoverUser())) {
                        if (!leftUserById.isViewOnlyUserCanTalk()) {
                            cmmUser = leftUserById;
                        }
                        if (leftUserById.inSilentMode()) {
                            hasSilentUser = true;
                        }
                    }
                }
                ZmBaseConfViewModel viewModel = this.confViewModel;
                if (viewModel != null) {
                    CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) viewModel.getConfModel(CameraControlViewModel.class.getName());
                    if (cameraControlViewModel != null) {
                        // The FECC UI is refreshed before the info is posted; a missing camera
                        // model only logs a warning.
                        cameraControlViewModel.refreshFeccUi();
                    } else {
                        WrongThreadReporter.logWarning("handleOnUserEvent");
                    }
                }
                // The name is set only when join/leave names should be shown and the screen name
                // is non-empty.
                if (cmmUser != null && AudioHelper.shouldShowJoinLeaveName()) {
                    String screenName = cmmUser.getScreenName();
                    if (!StringUtils.isEmptyOrNull(screenName)) {
                        confViewModeInfo.setName(screenName);
                    }
                }
                if (hasSilentUser && AudioHelper.canManageWaitingRoom()) {
                    confViewModeInfo.setConnected(true);
                }
                liveData.setValue(confViewModeInfo);
            }
        } else {
            // With no events, the active flag, name and connected flag stay unset, but the view
            // mode is still chosen and the info is posted.
            if (!events.isEmpty()) {
                confViewModeInfo.setActive(true);
                IConfInst confInst = ConfInstMgr.getInstance().getConfInst(confUserListInfo.getType());
                CmmUser cmmUser = null;
                boolean hasSilentUser = false;
                for (UICmdWrapper wrapper : events) {
                    CmmUser userById = confInst.getUserById(wrapper.getUserId());
                    if (userById == null) {
                        // an unknown user counts as unencrypted when the prompt is enabled
                        hasUnencryptedUser = promptEnabled;
                    } else {
                        if (!hasUnencryptedUser && promptEnabled && userById.isUnencrypted()) {
                            hasUnencryptedUser = true;
                        }
                        // Only wrappers of type 0 can supply the name, while the silent-mode check
                        // applies to every wrapper type.
                        if (wrapper.getType() == 0) {
                            if (!userById.isFailoverUser()) {
                                if (!userById.isViewOnlyUserCanTalk()) {
                                    cmmUser = userById;
                                }
                            }
                        }
                        if (userById.inSilentMode()) {
                            hasSilentUser = true;
                        }
                    }
                }
                if (cmmUser != null && AudioHelper.shouldShowJoinLeaveName()) {
                    String screenName = cmmUser.getScreenName();
                    if (!StringUtils.isEmptyOrNull(screenName)) {
                        confViewModeInfo.setName(screenName);
                    }
                }
                if (hasSilentUser && AudioHelper.canManageWaitingRoom()) {
                    confViewModeInfo.setConnected(true);
                }
            }
            // Silent mode takes precedence over presenting to a room, and CONF_VIEW is the
            // fallback.
            if (AudioHelper.isInSilentMode()) {
                confViewModeInfo.setViewMode(ZmConfViewMode.SILENT_VIEW);
            } else if (AudioHelper.isPresentingToRoom()) {
                confViewModeInfo.setViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
            } else {
                confViewModeInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
            }
            CmmUser myself = ConfInstMgr.getMyself();
            boolean isE2EEncMeeting = confContext != null ? confContext.isE2EEncMeeting() : false;
            // Muted is set only in an E2E-encrypted meeting when this user's auth status is 3.
            if (isE2EEncMeeting && myself != null && myself.getUserAuthStatus() == 3) {
                confViewModeInfo.setMuted(true);
            }
            liveData.setValue(confViewModeInfo);
            // The default-scene switch runs after the info is posted, and only when
            // getClientWithoutOnHoldUserCount(true) is exactly 2.
            if (ConfInstMgr.getInstance().getDefaultConfInst().getClientWithoutOnHoldUserCount(true) == 2) {
                ZmBaseConfViewModel viewModel = this.confViewModel;
                if (viewModel != null) {
                    ConfMainViewModel confMainViewModel = (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());
                    if (confMainViewModel != null) {
                        confMainViewModel.switchToDefaultScene(true);
                    } else {
                        WrongThreadReporter.logWarning("handleOnUserEvent");
                    }
                }
            }
        }
        // Runs for every event kind and receives the raw count and the full event list.
        if (BOUtil.isInBOMeeting()) {
            ZmBaseConfViewModel viewModel = this.confViewModel;
            if (viewModel != null) {
                BOMeetingModel bOMeetingModel = (BOMeetingModel) viewModel.getConfModel(BOMeetingModel.class.getName());
                if (bOMeetingModel != null) {
                    bOMeetingModel.onBOUserEvents(confUserListInfo.getCount(), events);
                } else {
                    WrongThreadReporter.logWarning("handleOnUserEvent");
                }
            }
        }
        // Evaluated once after all lookups, so several unencrypted users still cause one update.
        if (hasUnencryptedUser) {
            ZmBaseConfViewModel viewModel = this.confViewModel;
            if (viewModel != null) {
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel) viewModel.getConfModel(CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.updateUnencryptedDataState();
                } else {
                    WrongThreadReporter.logWarning("handleOnUserEvent");
                }
            }
        }
    }
}
