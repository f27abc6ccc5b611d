// Stands in for the native meeting engine: the live status of the default meeting.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;

public interface IDefaultConfStatus extends IConfStatus {
    boolean isNonHostLocked();

    boolean isShowRaiseHand();

    boolean isCMRInConnecting();

    boolean isLiveOn();

    boolean isLiveConnecting();

    @Nullable
    String getLiveChannelsName(int cmd);

    void setLiveLayoutMode(boolean gallery);

    boolean isLobbyStart();

    boolean isNDIBroadcasting();

    boolean isHostViewingShareInWebinar();

    boolean isAssistantAdminExisting();

    boolean isRemoteAdminExisting();

    boolean isMeetingArchiveInProgress();

    /** Stops the meeting's archiving; false when none runs. */
    boolean stopArchive();

    boolean isMeetingArchivingFailed();

    long getMeetingArchiveOptions();

    long getMeetingElapsedTimeInSecs();

    /** The meeting's audio/video quality so far, 0 (bad) to 100 (perfect). */
    int getMeetingQualityScore();

    int getAttendeeVideoControlMode();

    int getAttendeeVideoLayoutMode();

    boolean isBandwidthLimitEnabled();

    @NonNull
    MyBandwidthLimitInfo getMyBandwidthLimitInfo();

    boolean getShowBandwidthLimitAgain();

    void setShowBandwidthLimitAgain(boolean show);

    boolean isAllowShowOneQuestionOnceEnable();

    boolean isAllowShowAnswerToAllEnable();

    boolean isAllowDisplayQuestionInRandomOrderEnable();

    void setLangcode(@Nullable String langcode);
}
