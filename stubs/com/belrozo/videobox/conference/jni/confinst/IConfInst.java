// Stands in for the native meeting engine: a conference instance (the default meeting, the
// breakout master or the green room) as the app reaches it.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

public interface IConfInst {
    int getConfinstType();

    @Nullable
    CmmUser getMyself();

    @Nullable
    CmmUser getUserById(long userId);

    @Nullable
    CmmUserList getUserList();

    int getUserCount(boolean includeSelf);

    int getClientWithoutOnHoldUserCount(boolean includeSelf);

    int getVideoUserCount();

    @Nullable
    String getTalkingUserName();

    boolean noOneIsSendingVideo();

    @Nullable
    AudioSessionMgr getAudioObj();

    @Nullable
    VideoSessionMgr getVideoObj();

    @Nullable
    ShareSessionMgr getShareObj();

    @Nullable
    RecordMgr getRecordMgr();

    @Nullable
    IConfContext getConfContext();

    @Nullable
    IDefaultConfStatus getConfStatusObj();

    /** Session 1 audio, 2 video, 3 share; null for others. */
    @Nullable
    ConfInstHandler getConfInstSession(int sessionType);

    boolean handleConfCmd(int cmd);

    boolean handleUserCmd(int cmd, long userId);
}
