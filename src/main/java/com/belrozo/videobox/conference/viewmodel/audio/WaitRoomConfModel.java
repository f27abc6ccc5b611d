/*
 * Serves the waiting-room screen. It reacts to two UI command types, reports whether chat is off
 * along with the unread count, picks one of three splash states from the splash data, and returns
 * the meeting topic. handleUICommand lets the base class act first, then sends status-change
 * commands to handleConfStatusChanged and posts download-progress integers to live data. The
 * helpers read the default conference instance and context from ConfInstMgr on every call, so
 * nothing is cached here.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.FlagLevelInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;

public class WaitRoomConfModel extends BaseConfModel {
    /**
     * Possible results of getSplashState; callers compare against these values.
     */
    public static final int STATE_SHOWN = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_HIDDEN = 2;

    public WaitRoomConfModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T o) {
        if (super.handleUICommand(message, o)) {
            return true;
        }
        ZmConfUICmdType confUICmdType = message.getCmdInfo().getType();
        // Only a status change accepted by handleConfStatusChanged returns true; every other path,
        // including a posted progress value, ends at the false below.
        if (confUICmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (o instanceof CmdResult) {
                return handleConfStatusChanged((CmdResult) o);
            }
        } else if (confUICmdType == ZmConfUICmdType.WAITING_ROOM_VIDEO_DOWNLOADING_PROGRESS) {
            if (o instanceof Integer) {
                ZmLiveData<Integer> zmLiveData = getLiveData(ZmConfUICmdType.WAITING_ROOM_VIDEO_DOWNLOADING_PROGRESS);
                if(zmLiveData !=null ) {
                    zmLiveData.postValue((Integer) o);
                }
            }
        }
        return false;
    }

    @NonNull
    public FlagLevelInfo getChatStatus() {
        // Visible is set only when a context exists and chat is off; otherwise it keeps the
        // FlagLevelInfo default.
        FlagLevelInfo isChatDisabled = new FlagLevelInfo();
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();

        if (defaultConfContext != null && defaultConfContext.isChatOff()) {
            isChatDisabled.setVisible(true);
        }

        // The level is filled in every case, even when no conference context was found.
        isChatDisabled.setLevel(ConfInstMgr.getInstance().getDefaultConfInst().getUnreadCount());
        return isChatDisabled;
    }

    private boolean handleConfStatusChanged(@NonNull CmdResult cmdResult) {
        // Only these two command codes are accepted; each posts true to the live data chosen by
        // its code, and any other code returns false.
        if (cmdResult.getCmd() == 148
                || cmdResult.getCmd() == 149) {
            ZmLiveData<Boolean> zmLiveData = getConfStatusLiveData(cmdResult.getCmd());
            if(zmLiveData !=null) {
                zmLiveData.postValue(true);
            }
            return true;
        }
        return false;
    }


    /**
     * which lobby screen needs to be shown
     */
    public int getSplashState(ConfAppProtos.CmmWaitingRoomSplashData splashData) {
        // The checks run in order and the first match wins: null data or layout 0 shows, a
        // non-zero download status hides, an empty logo path and description show, and anything
        // else gives downloading. Example: layout 1, status 0 and a logo path set yields
        // STATE_DOWNLOADING.
        if(splashData == null){
            return STATE_SHOWN;
        }
        if(splashData.getLayout() == 0){
            return  STATE_SHOWN;
        }
        if(splashData.getVideoDownloadStatus() != 0){
            return STATE_HIDDEN;
        }
        if(StringUtils.isEmptyOrNull(splashData.getLogoPath())
                && StringUtils.isEmptyOrNull(splashData.getDescription())){
            return STATE_SHOWN;
        }
        return STATE_DOWNLOADING;
    }

    /**
     * get topic of the meeting
     */
    public String getTopic(@NonNull MeetingInfoProtos.MeetingInfoProto proto) {
        return proto.getTopic() + "";
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmWaitRoomConfModel";
    }
}
