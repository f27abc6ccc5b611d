// Stands in for the native meeting engine: the default meeting's conference instance, its
// context (how the meeting was set up) and its live status, all over the one StandInMeeting.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.InviteRoomDeviceInfo;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.jni.StandInMeeting.User;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ParamsList;

public class ZmDefaultConfInst extends ZmBaseConfInst implements IDefaultConfInst {
    private static final ZmDefaultConfInst INSTANCE = new ZmDefaultConfInst();

    @NonNull
    private final Context mContext = new Context();
    @NonNull
    private final List<InviteRoomDeviceInfo> mRoomInvites = new ArrayList<>();
    @NonNull
    private final Status mStatus = new Status();
    @NonNull
    private final BOMgr mBOMgr = new BOMgr();
    @NonNull
    private final CmmConfAppMgr mConfAppMgr = new CmmConfAppMgr();
    @NonNull
    private final CmmConfLTTMgr mLTTMgr = new CmmConfLTTMgr();
    @NonNull
    private final InterpretationMgr mInterpretation = new InterpretationMgr();
    @NonNull
    private final ZoomQAComponent mQA = new ZoomQAComponent();
    @NonNull
    private final ZoomRaiseHandInWebinar mRaiseHand = new ZoomRaiseHandInWebinar();
    private int mNetworkType = -1;
    private int mWifiQuality = -1;
    @NonNull
    private final List<String> mMonitorLog = new ArrayList<>();

    private ZmDefaultConfInst() {
        super(1);
    }

    @NonNull
    public static ZmDefaultConfInst getDefaultConfInst() {
        return INSTANCE;
    }

    @NonNull
    public static IConfInst getBaseDefaultConfInst() {
        return INSTANCE;
    }

    @NonNull
    private static StandInMeeting m() {
        return StandInMeeting.get();
    }

    @Override
    protected boolean isLive() {
        return true;
    }

    @Nullable
    @Override
    public IDefaultConfContext getConfContext() {
        return mContext;
    }

    @Nullable
    @Override
    public IDefaultConfStatus getConfStatusObj() {
        return mStatus;
    }

    @Override
    public int getConfStatus() {
        return m().getConfStatus();
    }

    /**
     * Connected to the meeting's server: in it, holding a join it verifies (the screen keeps
     * a connected meeting at status 3 to 5 verifying), or waiting for the host (status 8).
     */
    @Override
    public boolean isConfConnected() {
        int status = m().getConfStatus();
        return status == StandInMeeting.STATUS_IN_MEETING || status == StandInMeeting.STATUS_CONNECTED
                || status == StandInMeeting.STATUS_VERIFYING || status == StandInMeeting.STATUS_WAITING_FOR_HOST;
    }

    @Override
    public boolean isShowClockEnable() {
        return m().isOn("showClockInMeeting");
    }

    @Override
    public void setShowClockInMeeting(boolean show) {
        m().setOn("showClockInMeeting", show);
    }

    @Override
    public boolean isInitialForMainboard() {
        return m().getMyself() != null;
    }

    @Override
    public boolean leaveConference() {
        boolean inMeeting = isConfConnected();
        m().leave();
        return inMeeting;
    }

    @Override
    public boolean endConference() {
        return m().end();
    }

    /** Drops the finished meeting's people and state. */
    @Override
    public void cleanupConf() {
        if (!m().isInMeeting()) {
            StandInMeeting.reset();
        }
    }

    @Override
    public void notifyConfLeaveReason(@Nullable String reason, boolean byUser) {
        m().addLeaveReason(String.valueOf(reason));
    }

    @Override
    public void notifyConfLeaveReason(@Nullable String reason, boolean byUser, boolean confirmed) {
        m().addLeaveReason(String.valueOf(reason));
    }

    /** The last reported leave reason as a number, 0 when none or not a number. */
    @Override
    public int getLeaveReason() {
        List<String> reasons = m().getLeaveReasons();
        if (reasons.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(reasons.get(reasons.size() - 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getLastNetworkErrorCode() {
        return m().getNumber("lastNetworkErrorCode");
    }

    @Override
    public boolean inviteRoomSystemByCallout(@NonNull InviteRoomDeviceInfo device) {
        String id = device.getDeviceId();
        if (!m().isInMeeting() || id == null || id.isEmpty()) {
            return false;
        }
        mRoomInvites.add(device);
        return true;
    }

    /** The room systems called into this meeting, oldest first. */
    @NonNull
    public List<InviteRoomDeviceInfo> getRoomInvites() {
        return new ArrayList<>(mRoomInvites);
    }

    @Override
    public void onUserConfirmToJoin(boolean agree, @Nullable String screenName) {
        if (!agree) {
            return;
        }
        // a held join: I agree to what the meeting asked (or give my name)
        if (m().agreeToJoin(screenName)) {
            return;
        }
        if (screenName != null && !screenName.isEmpty()) {
            m().setMyName(screenName);
        }
        m().join();
    }

    /** Joins when the password matches; a wrong one is remembered for the next prompt. */
    @Override
    public void onUserInputPassword(@Nullable String password, @Nullable String screenName, boolean cancel) {
        if (cancel) {
            return;
        }
        if (m().isJoinHeld()) {
            m().enterPasscode(password, screenName);
            return;
        }
        if (!m().getPassword().equals(password)) {
            m().setOn("passwordWrong", true);
            return;
        }
        m().setOn("passwordWrong", false);
        if (screenName != null && !screenName.isEmpty()) {
            m().setMyName(screenName);
        }
        m().join();
    }

    /** Joins under the name and email given; cancel joins nothing. */
    @Override
    public void onUserRegisterWebinar(@Nullable String screenName, @Nullable String email, boolean cancel) {
        if (cancel) {
            return;
        }
        if (screenName != null && !screenName.isEmpty()) {
            m().setMyName(screenName);
        }
        if (!m().answerAsks(null, "needRegisterWebinar")) {
            m().join();
        }
        User me = m().getMyself();
        if (me != null && email != null) {
            me.email = email;
        }
    }

    @Override
    public void onUserConfirmVideoPrivacy(boolean agree) {
        m().setOn("needConfirmVideoPrivacyWhenJoinMeeting", false);
        m().setOn("videoPrivacyAgreed", agree);
        m().setJoinWithVideo(agree);
        m().answerAsks(null);
    }

    @Override
    public void confirmGDPR(boolean agree) {
        m().setOn("needConfirmGDPR", false);
        if (!agree) {
            m().leave();
        } else {
            m().answerAsks(null);
        }
    }

    @Override
    public void continueJoinAsGuest() {
        m().setOn("joinedAsGuest", true);
        if (m().answerAsks(null, "needPromptGuestParticipantLoginWhenJoin")) {
            return;
        }
        m().setOn("needPromptLoginWhenJoin", false);
        m().join();
    }

    @Override
    public void loginToJoinMeeting() {
        m().setOn("loginRequested", true);
    }

    @Override
    public void loginToJoinMeetingForGuest() {
        m().setOn("loginRequested", true);
    }

    /** Sends the real-name code to the phone: the meeting issues one (the last digits). */
    @Override
    public boolean requestRealNameAuthSMS(@Nullable String countryCode, @Nullable String phoneNumber) {
        return m().sendRealNameCode(phoneNumber);
    }

    /** An attendee agrees (or not) to become a panelist when the host promotes them. */
    @Override
    public boolean confirmChangeWebinarRole(boolean agree) {
        User me = m().getMyself();
        if (me == null || !m().isOn("panelistPromotionPending")) {
            return false;
        }
        m().setOn("panelistPromotionPending", false);
        if (agree) {
            me.viewOnly = false;
        }
        return true;
    }

    @Override
    public void loginToJoinMeetingForRealNameAuth() {
        m().setOn("loginRequested", true);
    }

    /**
     * Real-name check before joining: the code sent to the phone must match the one the meeting
     * issued; then the meeting is joined.
     */
    @Override
    public boolean onUserConfirmRealNameAuth(@Nullable String countryCode, @Nullable String phoneNumber,
                                             @Nullable String code) {
        return m().verifyRealName(phoneNumber, code);
    }

    /** The meeting process hands sign-in to start to the main app (a PT app event) and leaves. */
    @Override
    public void notifyPTStartLogin(@Nullable String reason) {
        m().leave();
        PTUI.getInstance().notifyPTAppEvent(PTUI.PT_EVENT_START_LOGIN, 0);
    }

    @Override
    public void authenticateMyIdp() {
        m().setOn("idpAuthenticated", true);
    }

    @Override
    public boolean sendEmojiReaction(int emojiId) {
        return m().sendEmojiReaction(m().getMyNodeId(), emojiId);
    }

    @Override
    public void setShowPronouns(boolean show) {
        m().setOn("showPronouns", show);
    }

    @Override
    public boolean verifyHostKey(@Nullable String hostKey) {
        return m().verifyHostKey(hostKey);
    }

    /** Asks whether I may record in the cloud: the host and co-hosts may. */
    @Override
    public void checkCMRPrivilege() {
        User me = m().getMyself();
        m().setOn("cmrPrivilege", me != null && (me.host || me.coHost));
    }

    @Override
    public void startDebrief() {
        if (m().isOn("isWebinar")) {
            m().setOn("debrief", true);
        }
    }

    @Override
    public boolean isInDebriefSession() {
        return m().isOn("debrief");
    }

    @Override
    public boolean isFocusModeEnding() {
        return m().isOn("focusModeEnding");
    }

    @Override
    public boolean isMMRSupportMeetingFocusMode() {
        return m().isOn("mmrFocusMode");
    }

    @Override
    public boolean isNeedReportProblem() {
        return m().isOn("needReportProblem");
    }

    @Override
    public boolean isShareLocked() {
        return m().isOn("shareLocked");
    }

    @Override
    public boolean isViewOnlyMeeting() {
        return m().isOn("viewOnlyMeeting");
    }

    @Override
    public boolean isViewOnlyClientOnMMR() {
        User me = m().getMyself();
        return me != null && me.viewOnly;
    }

    @Override
    public int getViewOnlyUserCount() {
        int n = 0;
        for (User u : m().activeUsers()) {
            if (u.viewOnly) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getViewOnlyTelephonyUserCount() {
        int n = 0;
        for (User u : m().activeUsers()) {
            if (u.viewOnly && u.audioType == 1) {
                n++;
            }
        }
        return n;
    }

    @Override
    public boolean hasUnencryptedData() {
        return m().isOn("unencryptedData");
    }

    /** An end-to-end meeting's security code: the meeting number's digits in groups of five. */
    @Nullable
    @Override
    public String getE2EMeetingSecurityCode() {
        if (!m().isOn("isE2EEncMeeting")) {
            return null;
        }
        String digits = String.valueOf(m().getMeetingNumber());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 5 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** The indexes, in my chat, of the messages others sent me that no chat screen showed yet. */
    @Nullable
    @Override
    public int[] getUnreadChatMessageIndexes() {
        List<com.belrozo.videobox.confapp.ConfChatMessage> messages = m().getChatMessages();
        List<Integer> unread = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSenderID() != m().getMyNodeId() && !m().isChatRead(i)) {
                unread.add(i);
            }
        }
        int[] indexes = new int[unread.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = unread.get(i);
        }
        return indexes;
    }

    /** The chat message of the id among the ones I got, or null. */
    @Nullable
    @Override
    public com.belrozo.videobox.confapp.ConfChatMessage getChatMessageItemByID(@Nullable String msgId) {
        for (com.belrozo.videobox.confapp.ConfChatMessage message : m().getChatMessages()) {
            if (message.getMsgID().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    @Override
    public int getUnreadCount() {
        return getUnreadChatMessageIndexes().length;
    }

    @Override
    public int getChatMessageCount() {
        return m().getChatMessages().size();
    }

    @Nullable
    @Override
    public com.belrozo.videobox.confapp.ConfChatMessage getChatMessageAt(int index) {
        List<com.belrozo.videobox.confapp.ConfChatMessage> messages = m().getChatMessages();
        return index >= 0 && index < messages.size() ? messages.get(index) : null;
    }

    /** The chat screen shows the messages I got: they are read (StandInMeeting.markChatRead). */
    @Override
    public void markChatMessagesRead() {
        m().markChatRead();
    }

    /** The engine sends the message from me (StandInMeeting.sendChat). */
    @Nullable
    @Override
    public String sendChatMessageTo(long receiverId, @NonNull String content) {
        return m().sendChat(m().getMyNodeId(), receiverId, content);
    }

    @NonNull
    @Override
    public List<CmmUser> getClientOnHoldUserList() {
        List<CmmUser> list = new ArrayList<>();
        for (User u : m().activeUsers()) {
            if (u.silent) {
                list.add(new CmmUser(1, u.nodeId));
            }
        }
        return list;
    }

    @Override
    public boolean isImmerseModeOn() {
        return m().isOn("immerseMode");
    }

    @Nullable
    @Override
    public String getHostVideoLayoutID() {
        return m().getText("hostVideoLayoutID");
    }

    @Override
    public int getVideoLayoutCropMode() {
        return m().getNumber("videoLayoutCropMode");
    }

    @Nullable
    @Override
    public String getFloatLayoutAsXml() {
        return m().getText("floatLayoutXml");
    }

    /** Marks the layout package as downloaded (there is no server to fetch it from). */
    @Override
    public boolean downloadVideoLayout(@Nullable String layoutId) {
        if (layoutId == null || layoutId.isEmpty()) {
            return false;
        }
        m().setOn("layout:" + layoutId, true);
        return true;
    }

    @Nullable
    @Override
    public ConfAppProtos.CmmWaitingRoomSplashData getWaitingRoomSplashData() {
        return ConfAppProtos.CmmWaitingRoomSplashData.newBuilder()
                .setTitle(m().getTopic())
                .setDescription(String.valueOf(m().getText("waitingRoomDescription")))
                .build();
    }

    /** No waiting-room video exists to download. */
    @Override
    public void requestToDownloadWaitingRoomVideo() {
        m().setNumber("waitingRoomVideoRequests", m().getNumber("waitingRoomVideoRequests") + 1);
    }

    @Override
    public void setAndroidNetworkType(int networkType, int subType) {
        mNetworkType = networkType;
        m().setNumber("networkType", networkType);
    }

    @Override
    public void setWifiSignalQuality(int quality) {
        mWifiQuality = quality;
        m().setNumber("wifiSignalQuality", quality);
    }

    @Override
    public void mmrMonitorLog(@Nullable String key, @Nullable String value) {
        mMonitorLog.add(key + "=" + value);
    }

    @Override
    public boolean isAllowAskQuestionAnonymously() {
        return m().isOn("allowAskQuestionAnonymously");
    }

    @Override
    public boolean isAllowAttendeeAnswerQuestion() {
        return m().isOn("allowAttendeeAnswerQuestion");
    }

    @Override
    public boolean isAllowAttendeeUpvoteQuestion() {
        return m().isOn("allowAttendeeUpvoteQuestion");
    }

    @Override
    public boolean isAllowAttendeeViewAllQuestion() {
        return m().isOn("allowAttendeeViewAllQuestion");
    }

    @Override
    public boolean isAllowPanelistVote() {
        return m().isOn("allowPanelistVote");
    }

    @Nullable
    @Override
    public BOMgr getBOMgr() {
        return mBOMgr;
    }

    @Nullable
    @Override
    public CmmConfAppMgr getConfAppMgr() {
        return mConfAppMgr;
    }

    @Nullable
    @Override
    public CmmConfLTTMgr getConfLTTMgr() {
        return mLTTMgr;
    }

    @Nullable
    @Override
    public InterpretationMgr getInterpretationObj() {
        return mInterpretation;
    }

    @Nullable
    @Override
    public ZoomQAComponent getQAComponent() {
        return mQA;
    }

    @Nullable
    @Override
    public ZoomRaiseHandInWebinar getRaiseHandAPIObj() {
        return mRaiseHand;
    }

    /** How the meeting was set up; the switches are the meeting's features. */
    private static final class Context implements IDefaultConfContext {
        @NonNull
        private ParamsList mAppParams = new ParamsList();
        @Override
        public boolean isDirectShareClient() {
            return m().isOn("isDirectShareClient");
        }

        @Override
        public boolean isVideoOn() {
            User me = m().getMyself();
            return me != null && me.videoSending;
        }

        @Override
        public boolean isImmersePackageDownloaded(@Nullable String layoutId) {
            return m().isOn("layout:" + layoutId);
        }

        /** 100 signed in with a work e-mail, 102 not signed in. */
        @Override
        public int getPTLoginType() {
            return m().isOn("ptSignedOn") ? 100 : 102;
        }

        @Override
        public boolean isLegacyMode() {
            return m().isOn("legacyMode");
        }

        @Override
        public boolean isShareDisabledByExternalLimit() {
            return m().isOn("shareDisabledByExternalLimit");
        }

        @Override
        public long getConfNumber() {
            return m().getMeetingNumber();
        }

        @NonNull
        @Override
        public LeaveReasonErrorDesc getLeaveReasonErrorDesc() {
            return new LeaveReasonErrorDesc(m().getEndReason(), m().getLeaveReasons());
        }

        @NonNull
        @Override
        public ParamsList getAppContextParams() {
            ParamsList p = new ParamsList(mAppParams);
            if (!p.contains("drivingMode")) {
                p.putInt("drivingMode", m().getNumber("drivingMode"));
            }
            return p;
        }

        @Override
        public void setAppContextParams(@NonNull ParamsList params) {
            mAppParams = new ParamsList(params);
        }

        @Nullable
        @Override
        public MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
            if (m().getMeetingNumber() == 0) {
                return null;
            }
            User host = m().getHost();
            return MeetingInfoProtos.MeetingInfoProto.newBuilder()
                    .setMeetingNumber(m().getMeetingNumber())
                    .setTopic(m().getTopic())
                    .setPassword(m().getPassword())
                    .setStartTime((System.currentTimeMillis() / 1000) - m().getElapsedSeconds())
                    .setMeetingHostName(host == null ? "" : host.screenName)
                    // a meeting with its own phone conference, and how to dial in to it
                    .setIsSelfTelephonyOn(m().isOn("isSelfTelephonyOn"))
                    .setOtherTeleConfInfo(m().getText("otherTeleConfInfo") == null ? "" : m().getText("otherTeleConfInfo"))
                    .build();
        }

        @Nullable
        @Override
        public MeetingInfoProtos.CountryCodes getRealNameAuthCountryCodes() {
            return MeetingInfoProtos.CountryCodes.getDefaultInstance();
        }

        @Nullable
        @Override
        public CmmUserNameTag getMyNameTag() {
            User me = m().getMyself();
            return me == null ? null : new CmmUserNameTag(me.screenName);
        }

        @Nullable
        @Override
        public CustomizeInfo getJoinMeetingConfirmInfo() {
            return new CustomizeInfo(m().getText("joinMeetingConfirmInfo"));
        }

        @Nullable
        @Override
        public CustomizeInfo getJoinMeetingDisclaimer() {
            return new CustomizeInfo(m().getText("joinMeetingDisclaimer"));
        }

        @Override
        public boolean canAddVBImageVideo() {
            return m().isOn("canAddVBImageVideo");
        }

        @Override
        public boolean canRemoveVBImageVideo() {
            return m().isOn("canRemoveVBImageVideo");
        }

        @Override
        public boolean canUpgradeThisFreeMeeting() {
            return m().isOn("canUpgradeThisFreeMeeting");
        }

        @Override
        public boolean inSilentMode() {
            User me = m().getMyself();
            return me != null && me.silent;
        }

        @Override
        public boolean isAllowAttendeeAnswerQuestionChangable() {
            return m().isOn("isAllowAttendeeAnswerQuestionChangable");
        }

        @Override
        public boolean isAllowAttendeeUpvoteQuestionChangable() {
            return m().isOn("isAllowAttendeeUpvoteQuestionChangable");
        }

        @Override
        public boolean isAllowAttendeeViewAllQuestionChangable() {
            return m().isOn("isAllowAttendeeViewAllQuestionChangable");
        }

        @Override
        public boolean isAllowUserAddVBItems() {
            return m().isOn("isAllowUserAddVBItems");
        }

        @Override
        public boolean isAudioOnlyMeeting() {
            return m().isOn("isAudioOnlyMeeting");
        }

        @Override
        public boolean isAudioWatermarkEnabled() {
            return m().isOn("isAudioWatermarkEnabled");
        }

        @Override
        public boolean isAutoCMRForbidManualStop() {
            return m().isOn("isAutoCMRForbidManualStop");
        }

        @Override
        public boolean isAutoShowJoinAudioDialogEnabled() {
            return m().isOn("isAutoShowJoinAudioDialogEnabled");
        }

        @Override
        public boolean isCall() {
            return m().isOn("isCall");
        }

        @Override
        public boolean isChatOff() {
            return m().isOn("isChatOff");
        }

        @Override
        public boolean isClosedCaptionLegalNoticeAvailable() {
            return m().isOn("isClosedCaptionLegalNoticeAvailable");
        }

        @Override
        public boolean isConfUserLogin() {
            return m().isOn("isConfUserLogin");
        }

        @Override
        public boolean isDirectStart() {
            return m().isOn("isDirectStart");
        }

        @Override
        public boolean isE2EEncMeeting() {
            return m().isOn("isE2EEncMeeting");
        }

        @Override
        public boolean isEnableMeetingFocusMode() {
            return m().isOn("isEnableMeetingFocusMode");
        }

        @Override
        public boolean isForceEnableVideoVirtualBkgnd() {
            return m().isOn("isForceEnableVideoVirtualBkgnd");
        }

        @Override
        public boolean isGovEnvironment() {
            return m().isOn("isGovEnvironment");
        }

        @Override
        public boolean isHostOnlyCMREnabled() {
            return m().isOn("isHostOnlyCMREnabled");
        }

        @Override
        public boolean isInVideoCompanionMode() {
            return m().isOn("isInVideoCompanionMode");
        }

        @Override
        public boolean isInstantMeeting() {
            return m().isOn("isInstantMeeting");
        }

        @Override
        public boolean isJoinWithoutVideoByForceVB() {
            return m().isOn("isJoinWithoutVideoByForceVB");
        }

        @Override
        public boolean isKubiEnabled() {
            return m().isOn("isKubiEnabled");
        }

        @Override
        public boolean isLeaveAssignNewHostEnabled() {
            return m().isOn("isLeaveAssignNewHostEnabled");
        }

        @Override
        public boolean isLoginUser() {
            return m().isOn("isLoginUser");
        }

        @Override
        public boolean isMeetingSupportCameraControl() {
            return m().isOn("isMeetingSupportCameraControl");
        }

        @Override
        public boolean isPTLogin() {
            return m().isOn("isPTLogin");
        }

        @Override
        public boolean isPhoneCall() {
            return m().isOn("isPhoneCall");
        }

        @Override
        public boolean isPlayRecordVoiceNoti() {
            return m().isOn("isPlayRecordVoiceNoti");
        }

        @Override
        public boolean isPollingLegalNoticeAvailable() {
            return m().isOn("isPollingLegalNoticeAvailable");
        }

        @Override
        public boolean isQANDAOFF() {
            return m().isOn("isQANDAOFF");
        }

        @Override
        public boolean isReportIssueEnabled() {
            return m().isOn("isReportIssueEnabled");
        }

        @Override
        public boolean isShareBoxComOFF() {
            return m().isOn("isShareBoxComOFF");
        }

        @Override
        public boolean isShareDropBoxOFF() {
            return m().isOn("isShareDropBoxOFF");
        }

        @Override
        public boolean isShareGoogleDriveOFF() {
            return m().isOn("isShareGoogleDriveOFF");
        }

        @Override
        public boolean isShareOneDriveOFF() {
            return m().isOn("isShareOneDriveOFF");
        }

        @Override
        public boolean isShareOnlyMeeting() {
            return m().isOn("isShareOnlyMeeting");
        }

        @Override
        public boolean isUnencryptedDataPromptEnabled() {
            return m().isOn("isUnencryptedDataPromptEnabled");
        }

        @Override
        public boolean isVideoVirtualBkgndEnabled() {
            return m().isOn("isVideoVirtualBkgndEnabled");
        }

        @Override
        public boolean isVideoVirtualBkgndLocked() {
            return m().isOn("isVideoVirtualBkgndLocked");
        }

        @Override
        public boolean isWaitingRoomChatEnabled() {
            return m().isOn("isWaitingRoomChatEnabled");
        }

        @Override
        public boolean isWebinar() {
            return m().isOn("isWebinar");
        }

        @Override
        public boolean needConfirmGDPR() {
            return m().isOn("needConfirmGDPR");
        }

        @Override
        public boolean needConfirmVideoPrivacyWhenJoinMeeting() {
            return m().isOn("needConfirmVideoPrivacyWhenJoinMeeting");
        }

        @Override
        public boolean needPromptArchiveDisclaimer() {
            return m().isOn("needPromptArchiveDisclaimer");
        }

        @Override
        public boolean needPromptBrandingPreview() {
            return m().isOn("needPromptBrandingPreview");
        }

        @Override
        public boolean needPromptChinaMeetingPrivacy() {
            return m().isOn("needPromptChinaMeetingPrivacy");
        }

        @Override
        public boolean needPromptGuestParticipantLoginWhenJoin() {
            return m().isOn("needPromptGuestParticipantLoginWhenJoin");
        }

        @Override
        public boolean needPromptJoinMeetingDisclaimer() {
            return m().isOn("needPromptJoinMeetingDisclaimer");
        }

        @Override
        public boolean needPromptJoinWebinarDisclaimer() {
            return m().isOn("needPromptJoinWebinarDisclaimer");
        }

        @Override
        public boolean needPromptLiveStreamDisclaimer() {
            return m().isOn("needPromptLiveStreamDisclaimer");
        }

        @Override
        public boolean needPromptLoginWhenJoin() {
            return m().isOn("needPromptLoginWhenJoin");
        }

        @Override
        public boolean needPromptNDIBroadcastDisclaimer() {
            return m().isOn("needPromptNDIBroadcastDisclaimer");
        }

        @Override
        public boolean needPromptOnZoomJoinDisclaimer() {
            return m().isOn("needPromptOnZoomJoinDisclaimer");
        }

        @Override
        public boolean needPromptOnZoomSummitPreview() {
            return m().isOn("needPromptOnZoomSummitPreview");
        }

        @Override
        public boolean needPromptUnmuteAudioPrivacyWhenJoinMeeting() {
            return m().isOn("needPromptUnmuteAudioPrivacyWhenJoinMeeting");
        }

        @Override
        public boolean needUserConfirmToJoinOrStartMeeting() {
            return m().isOn("needUserConfirmToJoinOrStartMeeting");
        }

        @Override
        public boolean notSupportTelephony() {
            return m().isOn("notSupportTelephony");
        }

        @Override
        public boolean notSupportVoIP() {
            return m().isOn("notSupportVoIP");
        }

        @Override
        public boolean supportPutUserinWaitingListUponEntryFeature() {
            return m().isOn("supportPutUserinWaitingListUponEntryFeature");
        }

        @Override
        public boolean getOrginalHost() {
            return m().isOn("getOrginalHost");
        }

        @Override
        public boolean isBoxInMeetingOn(int type) {
            return m().isOn("isBoxInMeetingOn");
        }

        @Override
        public boolean isDropBoxInMeetingOn(int type) {
            return m().isOn("isDropBoxInMeetingOn");
        }

        @Override
        public boolean isGoogleDriveInMeeting(int type) {
            return m().isOn("isGoogleDriveInMeeting");
        }

        @Override
        public boolean isOneDriveInMeetingOn(int type) {
            return m().isOn("isOneDriveInMeetingOn");
        }

        @Nullable
        @Override
        public String get1On1BuddyLocalPic() {
            return m().getText("get1On1BuddyLocalPic");
        }

        @Nullable
        @Override
        public String get1On1BuddyPhoneNumber() {
            return m().getText("get1On1BuddyPhoneNumber");
        }

        @Nullable
        @Override
        public String get1On1BuddyScreeName() {
            return m().getText("get1On1BuddyScreeName");
        }

        @Nullable
        @Override
        public String getAccountPrivacyURL() {
            return m().getText("getAccountPrivacyURL");
        }

        @Nullable
        @Override
        public String getLiveStreamViewUrl() {
            return m().getText("getLiveStreamViewUrl");
        }

        @Nullable
        @Override
        public String getMeetingId() {
            return String.valueOf(m().getMeetingNumber());
        }

        @Nullable
        @Override
        public String getIdpName() {
            return m().getText("idpName");
        }

        @Nullable
        @Override
        public String getMyEmail() {
            User me = m().getMyself();
            return me == null ? null : me.email;
        }

        @Nullable
        @Override
        public String getMyScreenName() {
            User me = m().getMyself();
            return me == null ? null : me.screenName;
        }

        @Nullable
        @Override
        public String getPrivacyUrl() {
            return m().getText("getPrivacyUrl");
        }

        @Nullable
        @Override
        public String getRealNameAuthPrivacyURL() {
            return m().getText("getRealNameAuthPrivacyURL");
        }

        @Nullable
        @Override
        public String getShareBoxFileInASUrl() {
            return m().getText("getShareBoxFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareDropboxFileInASUrl() {
            return m().getText("getShareDropboxFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareGoogleDriveFileInASUrl() {
            return m().getText("getShareGoogleDriveFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareOneDriveFileInASUrl() {
            return m().getText("getShareOneDriveFileInASUrl");
        }

        @Nullable
        @Override
        public String getToSUrl() {
            return m().getText("getToSUrl");
        }

        @Nullable
        @Override
        public String getUpgradeUrl() {
            return m().getText("getUpgradeUrl");
        }

        @Override
        public int getBOJoinReason() {
            return m().getNumber("getBOJoinReason");
        }

        @Override
        public int getConfEncryptionAlg() {
            return m().getNumber("getConfEncryptionAlg");
        }

        @Override
        public int getGiftMeetingCount() {
            return m().getNumber("getGiftMeetingCount");
        }

        @Override
        public int getLaunchReason() {
            return m().getNumber("getLaunchReason");
        }

        @Override
        public int getParticipantLimit() {
            return m().isOn("isWebinar") ? 500 : 100;
        }

        @Override
        public int getSubConfLeaveErrorCode() {
            return m().getNumber("getSubConfLeaveErrorCode");
        }
    }

    /** The live status of the meeting. */
    private static final class Status implements IDefaultConfStatus {
        private boolean mShowBandwidthLimitAgain = true;
        @Nullable
        private String mLangcode;
        private boolean mLiveLayoutGallery;

        @Override
        public boolean isSameUser(int confinstType1, long userId1, int confinstType2, long userId2) {
            return userId1 != 0 && userId1 == userId2;
        }

        @Override
        public boolean isMasterConfHost(long userId) {
            User u = m().getUser(userId);
            return u != null && u.host;
        }

        @Override
        public boolean isMyself(long userId) {
            return userId != 0 && userId == m().getMyNodeId();
        }

        @Override
        public boolean isAvatarAllowed() {
            return !m().isOn("avatarHidden");
        }

        @Override
        public boolean isShareDisabledByInfoBarrier() {
            return m().isOn("shareDisabledByInfoBarrier");
        }

        @Override
        public boolean isNonHostLocked() {
            return m().isOn("locked");
        }

        @Override
        public boolean isShowRaiseHand() {
            return !m().isOn("raiseHandHidden");
        }

        @Override
        public boolean isCMRInConnecting() {
            return false;
        }

        @Override
        public boolean isLiveOn() {
            return m().isOn("liveOn");
        }

        @Override
        public boolean isLiveConnecting() {
            return m().isOn("liveConnecting");
        }

        @Nullable
        @Override
        public String getLiveChannelsName(int cmd) {
            return m().getText("liveChannel");
        }

        @Override
        public void setLiveLayoutMode(boolean gallery) {
            mLiveLayoutGallery = gallery;
        }

        @Override
        public boolean isLobbyStart() {
            return m().isOn("lobbyStart");
        }

        @Override
        public boolean isNDIBroadcasting() {
            return m().isOn("ndiBroadcasting");
        }

        @Override
        public boolean isHostViewingShareInWebinar() {
            return m().isOn("hostViewingShare");
        }

        @Override
        public boolean isAssistantAdminExisting() {
            return m().isOn("assistantAdmin");
        }

        @Override
        public boolean isRemoteAdminExisting() {
            return m().isOn("remoteAdmin");
        }

        @Override
        public boolean isMeetingArchiveInProgress() {
            return m().isOn("archiving");
        }

        @Override
        public boolean stopArchive() {
            if (!m().isOn("archiving")) {
                return false;
            }
            m().setOn("archiving", false);
            return true;
        }

        @Override
        public boolean isMeetingArchivingFailed() {
            return m().isOn("archivingFailed");
        }

        @Override
        public long getMeetingArchiveOptions() {
            return m().getNumber("archiveOptions");
        }

        @Override
        public long getMeetingElapsedTimeInSecs() {
            return m().getElapsedSeconds();
        }

        @Override
        public int getMeetingQualityScore() {
            return m().getNumber("meetingQualityScore");
        }

        @Override
        public int getAttendeeVideoControlMode() {
            return m().getNumber("attendeeVideoControlMode");
        }

        @Override
        public int getAttendeeVideoLayoutMode() {
            return m().getNumber("attendeeVideoLayoutMode");
        }

        @Override
        public boolean isBandwidthLimitEnabled() {
            return m().isOn("bandwidthLimit");
        }

        @NonNull
        @Override
        public MyBandwidthLimitInfo getMyBandwidthLimitInfo() {
            return new MyBandwidthLimitInfo(m().isOn("bandwidthNoSendVideo"), m().isOn("bandwidthNoReceiveVideo"));
        }

        @Override
        public boolean getShowBandwidthLimitAgain() {
            return mShowBandwidthLimitAgain;
        }

        @Override
        public void setShowBandwidthLimitAgain(boolean show) {
            mShowBandwidthLimitAgain = show;
        }

        @Override
        public boolean isAllowShowOneQuestionOnceEnable() {
            return m().isOn("showOneQuestionOnce");
        }

        @Override
        public boolean isAllowShowAnswerToAllEnable() {
            return m().isOn("showAnswerToAll");
        }

        @Override
        public boolean isAllowDisplayQuestionInRandomOrderEnable() {
            return m().isOn("questionsInRandomOrder");
        }

        @Override
        public void setLangcode(@Nullable String langcode) {
            mLangcode = langcode;
        }
    }
}
