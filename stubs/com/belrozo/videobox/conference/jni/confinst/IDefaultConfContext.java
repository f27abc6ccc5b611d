// Stands in for the native meeting engine: the settings the default meeting was started with.
package com.belrozo.videobox.conference.jni.confinst;


import androidx.annotation.NonNull;

import us.zoom.androidlib.util.ParamsList;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;

public interface IDefaultConfContext extends IConfContext {
    boolean canAddVBImageVideo();

    boolean canRemoveVBImageVideo();

    boolean canUpgradeThisFreeMeeting();

    boolean inSilentMode();

    boolean isAllowAttendeeAnswerQuestionChangable();

    boolean isAllowAttendeeUpvoteQuestionChangable();

    boolean isAllowAttendeeViewAllQuestionChangable();

    boolean isAllowUserAddVBItems();

    boolean isAudioOnlyMeeting();

    boolean isAudioWatermarkEnabled();

    boolean isAutoCMRForbidManualStop();

    boolean isAutoShowJoinAudioDialogEnabled();

    boolean isCall();

    boolean isChatOff();

    boolean isClosedCaptionLegalNoticeAvailable();

    boolean isConfUserLogin();

    boolean isDirectStart();

    boolean isE2EEncMeeting();

    boolean isEnableMeetingFocusMode();

    boolean isForceEnableVideoVirtualBkgnd();

    boolean isGovEnvironment();

    boolean isHostOnlyCMREnabled();

    boolean isInVideoCompanionMode();

    boolean isInstantMeeting();

    boolean isJoinWithoutVideoByForceVB();

    boolean isKubiEnabled();

    boolean isLeaveAssignNewHostEnabled();

    boolean isLoginUser();

    boolean isMeetingSupportCameraControl();

    boolean isPTLogin();

    boolean isPhoneCall();

    boolean isPlayRecordVoiceNoti();

    boolean isPollingLegalNoticeAvailable();

    boolean isQANDAOFF();

    boolean isReportIssueEnabled();

    boolean isShareBoxComOFF();

    boolean isShareDropBoxOFF();

    boolean isShareGoogleDriveOFF();

    boolean isShareOneDriveOFF();

    boolean isShareOnlyMeeting();

    boolean isUnencryptedDataPromptEnabled();

    boolean isVideoVirtualBkgndEnabled();

    boolean isVideoVirtualBkgndLocked();

    boolean isWaitingRoomChatEnabled();

    boolean isWebinar();

    boolean needConfirmGDPR();

    boolean needConfirmVideoPrivacyWhenJoinMeeting();

    boolean needPromptArchiveDisclaimer();

    boolean needPromptBrandingPreview();

    boolean needPromptChinaMeetingPrivacy();

    boolean needPromptGuestParticipantLoginWhenJoin();

    boolean needPromptJoinMeetingDisclaimer();

    boolean needPromptJoinWebinarDisclaimer();

    boolean needPromptLiveStreamDisclaimer();

    boolean needPromptLoginWhenJoin();

    boolean needPromptNDIBroadcastDisclaimer();

    boolean needPromptOnZoomJoinDisclaimer();

    boolean needPromptOnZoomSummitPreview();

    boolean needPromptUnmuteAudioPrivacyWhenJoinMeeting();

    boolean needUserConfirmToJoinOrStartMeeting();

    boolean notSupportTelephony();

    boolean notSupportVoIP();

    boolean supportPutUserinWaitingListUponEntryFeature();

    boolean getOrginalHost();

    boolean isBoxInMeetingOn(int type);

    boolean isDropBoxInMeetingOn(int type);

    boolean isGoogleDriveInMeeting(int type);

    boolean isOneDriveInMeetingOn(int type);

    boolean isImmersePackageDownloaded(@Nullable String layoutId);

    @Nullable
    String get1On1BuddyLocalPic();

    @Nullable
    String get1On1BuddyPhoneNumber();

    @Nullable
    String get1On1BuddyScreeName();

    @Nullable
    String getAccountPrivacyURL();

    @Nullable
    String getLiveStreamViewUrl();

    @Nullable
    String getMeetingId();

    /** The name of the identity provider the meeting's setup asks its attendees to verify with. */
    @Nullable
    String getIdpName();

    @Nullable
    String getMyEmail();

    @Nullable
    String getMyScreenName();

    @Nullable
    String getPrivacyUrl();

    @Nullable
    String getRealNameAuthPrivacyURL();

    @Nullable
    String getShareBoxFileInASUrl();

    @Nullable
    String getShareDropboxFileInASUrl();

    @Nullable
    String getShareGoogleDriveFileInASUrl();

    @Nullable
    String getShareOneDriveFileInASUrl();

    @Nullable
    String getToSUrl();

    @Nullable
    String getUpgradeUrl();

    int getBOJoinReason();

    int getConfEncryptionAlg();

    int getGiftMeetingCount();

    int getLaunchReason();

    int getParticipantLimit();

    /** Why the meeting ended: its end reason and the leave reasons reported. */
    @NonNull
    LeaveReasonErrorDesc getLeaveReasonErrorDesc();

    int getSubConfLeaveErrorCode();

    int getPTLoginType();

    boolean isLegacyMode();

    boolean isShareDisabledByExternalLimit();

    long getConfNumber();

    /** A copy of the parameters the app set on the meeting (plus the engine's driving mode). */
    @NonNull
    ParamsList getAppContextParams();

    void setAppContextParams(@NonNull ParamsList params);

    @Nullable
    MeetingInfoProtos.MeetingInfoProto getMeetingItem();

    @Nullable
    MeetingInfoProtos.CountryCodes getRealNameAuthCountryCodes();

    @Nullable
    CmmUserNameTag getMyNameTag();

    @Nullable
    CustomizeInfo getJoinMeetingConfirmInfo();

    @Nullable
    CustomizeInfo getJoinMeetingDisclaimer();
}
