/*
 * Reacts to conference status commands for archiving and NDI broadcasting, turning them into
 * dialogs, tips and live-data events. handleUICommand sends CONF_CMD_STATUS_CHANGED results to
 * handleStatusChanged, which posts true for status 164, requests an archive refresh or stops
 * archiving. An archive refresh is published as an ArchiveRefreshEvent, which handleArchiveStatus
 * later turns into an error dialog or a TimestampFlagState. checkNdiBroadcastStatus compares the
 * current NDI broadcasting user count with lastNdiUserCount to detect a new broadcast start.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActionHelper;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ArchiveRefreshEvent;
import com.belrozo.videobox.conference.viewmodel.state.BoolLongInfo;
import com.belrozo.videobox.conference.viewmodel.state.TimestampFlagState;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;
/**
 * 管理ConfStatus相关业务
 */
public class StatusConfModel extends BaseConfModel {
    /**
     * NDI broadcasting user count from the last call that got past every early return. It starts
     * at 0, so the first call that sees users counts as a new start.
     */
    private int lastNdiUserCount = 0;
    public StatusConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmStatusUIModel";
    }

    /**
     * 检查NDI广播状态
     */
    public void checkNdiBroadcastStatus() {
        if (AudioHelper.isNdiCheckSkipped()) {
            return;
        }

        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (null == confContext || null == confStatus) {
            return;
        }

        if (confViewModel == null) {
            WrongThreadReporter.logWarning("checkNDIBroadCastStatus");
            return;
        }

        // The disclaimer dialog is requested on every call while a prompt is needed and
        // broadcasting is on, not only when a broadcast newly starts.
        if (confContext.needPromptNDIBroadcastDisclaimer() && confStatus.isNDIBroadcasting()) {
            TopTitleConfModel modelRecording = (TopTitleConfModel)confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (modelRecording != null) {
                modelRecording.showDialogFragment(ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED);
            }
        }

        CmmUserList userList = ConfInstMgr.getUserList();
        if (userList == null) {
            return;
        }

        // For example, a last count of 0 and a current count of 2 shows the tip, while 2 rising to
        // 3 does not; a drop to 0 resets this, so the next rise to 1 shows the tip again.
        int userCount = userList.getNDIBroadcastingUserCount();

        // Only a change from no NDI broadcasting users to at least one counts as a new start.
        boolean isNewNDIBroadcastingStart = false;
        if (lastNdiUserCount == 0 && userCount >= 1) {
            isNewNDIBroadcastingStart = true;
        }

        // The tip also needs the conference-level broadcasting flag. A rise in users while that
        // flag is off still updates lastNdiUserCount, so that same rise gives no tip later.
        if (confStatus.isNDIBroadcasting() && isNewNDIBroadcastingStart) {
            AppSignalConfModel signalModel = (AppSignalConfModel)confViewModel.getConfModel(AppSignalConfModel.class.getName());

            if (signalModel != null) {
                signalModel.showWebinarTip(R.string.zm_msg_ndi_join_webinar_privacy_273356,
                        5000);
            } else {
                WrongThreadReporter.logWarning("checkNDIBroadCastStatus");
            }
        }
        // This is the only store, so a call that returns early, for example on a missing user
        // list, leaves the previous count in place.
        lastNdiUserCount = userCount;
    }

    public void stopArchive() {
        ConfActionHelper.getInstance().stopArchive();
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message,
                                     @Nullable T data) {
        if (super.handleUICommand(message, data)) {
            return true;
        }
        ZmConfUICmdType type = message.getCmdInfo().getType(); //关于ZmConfUICmdType的所有处理都放在这里
        boolean handled = false;
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                handled = handleStatusChanged((CmdResult) data);
            }
        }
        return handled;
    }

    private boolean handleStatusChanged(@NonNull CmdResult data) {
        int cmd = data.getCmd();
        // Starts true so each listed case reports handled, and only the default branch clears it.
        // Command 195 requests a refresh marked as a click that is not a start.
        boolean handled = true;
        switch (cmd) {
            case 164:
                ZmLiveData recordStatusSubject = getConfStatusLiveData(164);
                if (recordStatusSubject != null) {
                    recordStatusSubject.postValue(true);
                }
                break;
            case 195:
                refreshArchiveStatus(false, true);
                break;
            case 210:
                stopArchive();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void refreshArchiveStatus(boolean start, boolean isClick) {
        ZmLiveData refreshSubject = getLiveData(ZmConfLiveDataType.MEETING_STATUS_REFRESH_ARCHIVE);
        if (refreshSubject != null) {
            refreshSubject.postValue(new ArchiveRefreshEvent(start, isClick));
        }
    }

    public void handleArchiveStatus(@NonNull ArchiveRefreshEvent info) {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return;
        }
        // The archive options value goes as a long into both the error info and the timestamp
        // field below.
        long confArchiveTime = confStatus.getMeetingArchiveOptions();
        boolean started = confStatus.isMeetingArchiveInProgress();
        // When archiving is not in progress, only a clicked request shows the error dialog,
        // carrying the requested start flag; a refresh without a click ends silently.
        if (!started) {
            if (info.isClick()) {
                ZmLiveData errorSubject = getLiveData(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG);
                if (errorSubject != null) {
                    errorSubject.setValue(new BoolLongInfo(info.isStart(), confArchiveTime));
                }
            }
            return;
        }
        boolean needBitToast = info.isClick();
        // The disclaimer prompt is checked only for a click, so a refresh without a click always
        // leaves needBitToast false.
        needBitToast = needBitToast ? confContext.needPromptArchiveDisclaimer() : needBitToast;
        // TimestampFlagState fields are reused here: timestamp holds the archive options, paused
        // holds the toast decision and muted holds the in-progress flag, which is always true at
        // this point.
        TimestampFlagState timestampState = new TimestampFlagState();
        timestampState.setTimestamp(confArchiveTime);
        timestampState.setPaused(needBitToast);
        timestampState.setMuted(started);
        ZmLiveData handleSubject = getLiveData(ZmConfLiveDataType.MEETING_STATUS_HANDLE_ARCHIVE);
        if (handleSubject != null) {
            handleSubject.setValue(timestampState);
        }
    }
}
