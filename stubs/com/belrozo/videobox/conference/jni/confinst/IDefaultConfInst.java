// Stands in for the native meeting engine: the default meeting's conference instance.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.InviteRoomDeviceInfo;

import java.util.List;

public interface IDefaultConfInst extends IConfInst {
    @Override
    @Nullable
    IDefaultConfContext getConfContext();

    int getConfStatus();

    boolean isConfConnected();

    /** Whether the meeting's clock shows in the meeting screen (my setting). */
    boolean isShowClockEnable();

    void setShowClockInMeeting(boolean show);

    boolean isInitialForMainboard();

    boolean leaveConference();

    boolean endConference();

    void cleanupConf();

    void notifyConfLeaveReason(@Nullable String reason, boolean byUser);

    void notifyConfLeaveReason(@Nullable String reason, boolean byUser, boolean confirmed);

    int getLeaveReason();

    int getLastNetworkErrorCode();

    /** Calls a room system into the meeting; false when not in a meeting or no device is named. */
    boolean inviteRoomSystemByCallout(@NonNull InviteRoomDeviceInfo device);

    void onUserConfirmToJoin(boolean agree, @Nullable String screenName);

    void onUserInputPassword(@Nullable String password, @Nullable String screenName, boolean cancel);

    void onUserConfirmVideoPrivacy(boolean agree);

    /** The screen name and email a webinar asks for before joining (cancel: none given). */
    void onUserRegisterWebinar(@Nullable String screenName, @Nullable String email, boolean cancel);

    void confirmGDPR(boolean agree);

    void continueJoinAsGuest();

    void loginToJoinMeeting();

    void loginToJoinMeetingForGuest();

    void loginToJoinMeetingForRealNameAuth();

    boolean requestRealNameAuthSMS(@Nullable String countryCode, @Nullable String phoneNumber);

    boolean confirmChangeWebinarRole(boolean agree);

    boolean onUserConfirmRealNameAuth(@Nullable String countryCode, @Nullable String phoneNumber, @Nullable String code);

    void notifyPTStartLogin(@Nullable String reason);

    void authenticateMyIdp();

    /** Sends my emoji reaction (emoji id 1..6) to the meeting; false when it was not sent. */
    boolean sendEmojiReaction(int emojiId);

    /** Whether my pronouns are shown next to my name in this meeting. */
    void setShowPronouns(boolean show);

    boolean verifyHostKey(@Nullable String hostKey);

    void checkCMRPrivilege();

    void startDebrief();

    boolean isInDebriefSession();

    boolean isFocusModeEnding();

    boolean isMMRSupportMeetingFocusMode();

    boolean isNeedReportProblem();

    boolean isShareLocked();

    boolean isViewOnlyMeeting();

    boolean isViewOnlyClientOnMMR();

    int getViewOnlyUserCount();

    int getViewOnlyTelephonyUserCount();

    boolean hasUnencryptedData();

    @Nullable
    String getE2EMeetingSecurityCode();

    @Nullable
    int[] getUnreadChatMessageIndexes();

    /** The chat message of the id, or null. */
    @Nullable
    com.belrozo.videobox.confapp.ConfChatMessage getChatMessageItemByID(@Nullable String msgId);

    int getUnreadCount();

    /** The number of chat messages I got. */
    int getChatMessageCount();

    /** The chat message I got at the index (in the order they came), or null. */
    @Nullable
    com.belrozo.videobox.confapp.ConfChatMessage getChatMessageAt(int index);

    /** The chat screen shows all the messages I got: none is unread any more. */
    void markChatMessagesRead();

    /**
     * Sends my chat message to everyone (receiverId 0) or privately to one user; the message's id,
     * or null when it was not sent.
     */
    @Nullable
    String sendChatMessageTo(long receiverId, @NonNull String content);


    @NonNull
    List<CmmUser> getClientOnHoldUserList();

    boolean isImmerseModeOn();

    @Nullable
    String getHostVideoLayoutID();

    int getVideoLayoutCropMode();

    @Nullable
    String getFloatLayoutAsXml();

    boolean downloadVideoLayout(@Nullable String layoutId);

    @Nullable
    ConfAppProtos.CmmWaitingRoomSplashData getWaitingRoomSplashData();

    void requestToDownloadWaitingRoomVideo();

    void setAndroidNetworkType(int networkType, int subType);

    void setWifiSignalQuality(int quality);

    void mmrMonitorLog(@Nullable String key, @Nullable String value);

    boolean isAllowAskQuestionAnonymously();

    boolean isAllowAttendeeAnswerQuestion();

    boolean isAllowAttendeeUpvoteQuestion();

    boolean isAllowAttendeeViewAllQuestion();

    boolean isAllowPanelistVote();

    @Nullable
    BOMgr getBOMgr();

    @Nullable
    CmmConfAppMgr getConfAppMgr();

    @Nullable
    CmmConfLTTMgr getConfLTTMgr();

    @Nullable
    InterpretationMgr getInterpretationObj();

    @Nullable
    ZoomQAComponent getQAComponent();

    @Nullable
    ZoomRaiseHandInWebinar getRaiseHandAPIObj();
}
