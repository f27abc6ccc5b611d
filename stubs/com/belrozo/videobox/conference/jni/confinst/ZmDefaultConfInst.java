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
    private static StandInMeeting standInMeeting() {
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
        return standInMeeting().getConfStatus();
    }

    /**
     * Connected to the meeting's server: in it, holding a join it verifies (the screen keeps
     * a connected meeting at status 3 to 5 verifying), or waiting for the host (status 8).
     */
    @Override
    public boolean isConfConnected() {
        int status = standInMeeting().getConfStatus();
        return status == StandInMeeting.STATUS_IN_MEETING || status == StandInMeeting.STATUS_CONNECTED
                || status == StandInMeeting.STATUS_VERIFYING || status == StandInMeeting.STATUS_WAITING_FOR_HOST;
    }

    @Override
    public boolean isShowClockEnable() {
        return standInMeeting().isOn("showClockInMeeting");
    }

    @Override
    public void setShowClockInMeeting(boolean show) {
        standInMeeting().setOn("showClockInMeeting", show);
    }

    @Override
    public boolean isInitialForMainboard() {
        return standInMeeting().getMyself() != null;
    }

    @Override
    public boolean leaveConference() {
        boolean inMeeting = isConfConnected();
        standInMeeting().leave();
        return inMeeting;
    }

    @Override
    public boolean endConference() {
        return standInMeeting().end();
    }

    /** Drops the finished meeting's people and state. */
    @Override
    public void cleanupConf() {
        if (!standInMeeting().isInMeeting()) {
            StandInMeeting.reset();
        }
    }

    @Override
    public void notifyConfLeaveReason(@Nullable String reason, boolean byUser) {
        standInMeeting().addLeaveReason(String.valueOf(reason));
    }

    @Override
    public void notifyConfLeaveReason(@Nullable String reason, boolean byUser, boolean confirmed) {
        standInMeeting().addLeaveReason(String.valueOf(reason));
    }

    /** The last reported leave reason as a number, 0 when none or not a number. */
    @Override
    public int getLeaveReason() {
        List<String> reasons = standInMeeting().getLeaveReasons();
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
        return standInMeeting().getNumber("lastNetworkErrorCode");
    }

    @Override
    public boolean inviteRoomSystemByCallout(@NonNull InviteRoomDeviceInfo device) {
        String id = device.getDeviceId();
        if (!standInMeeting().isInMeeting() || id == null || id.isEmpty()) {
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
        if (standInMeeting().agreeToJoin(screenName)) {
            return;
        }
        if (screenName != null && !screenName.isEmpty()) {
            standInMeeting().setMyName(screenName);
        }
        standInMeeting().join();
    }

    /** Joins when the password matches; a wrong one is remembered for the next prompt. */
    @Override
    public void onUserInputPassword(@Nullable String password, @Nullable String screenName, boolean cancel) {
        if (cancel) {
            return;
        }
        if (standInMeeting().isJoinHeld()) {
            standInMeeting().enterPasscode(password, screenName);
            return;
        }
        if (!standInMeeting().getPassword().equals(password)) {
            standInMeeting().setOn("passwordWrong", true);
            return;
        }
        standInMeeting().setOn("passwordWrong", false);
        if (screenName != null && !screenName.isEmpty()) {
            standInMeeting().setMyName(screenName);
        }
        standInMeeting().join();
    }

    /** Joins under the name and email given; cancel joins nothing. */
    @Override
    public void onUserRegisterWebinar(@Nullable String screenName, @Nullable String email, boolean cancel) {
        if (cancel) {
            return;
        }
        if (screenName != null && !screenName.isEmpty()) {
            standInMeeting().setMyName(screenName);
        }
        if (!standInMeeting().answerAsks(null, "needRegisterWebinar")) {
            standInMeeting().join();
        }
        User me = standInMeeting().getMyself();
        if (me != null && email != null) {
            me.email = email;
        }
    }

    @Override
    public void onUserConfirmVideoPrivacy(boolean agree) {
        standInMeeting().setOn("needConfirmVideoPrivacyWhenJoinMeeting", false);
        standInMeeting().setOn("videoPrivacyAgreed", agree);
        standInMeeting().setJoinWithVideo(agree);
        standInMeeting().answerAsks(null);
    }

    @Override
    public void confirmGDPR(boolean agree) {
        standInMeeting().setOn("needConfirmGDPR", false);
        if (!agree) {
            standInMeeting().leave();
        } else {
            standInMeeting().answerAsks(null);
        }
    }

    @Override
    public void continueJoinAsGuest() {
        standInMeeting().setOn("joinedAsGuest", true);
        if (standInMeeting().answerAsks(null, "needPromptGuestParticipantLoginWhenJoin")) {
            return;
        }
        standInMeeting().setOn("needPromptLoginWhenJoin", false);
        standInMeeting().join();
    }

    @Override
    public void loginToJoinMeeting() {
        standInMeeting().setOn("loginRequested", true);
    }

    @Override
    public void loginToJoinMeetingForGuest() {
        standInMeeting().setOn("loginRequested", true);
    }

    /** Sends the real-name code to the phone: the meeting issues one (the last digits). */
    @Override
    public boolean requestRealNameAuthSMS(@Nullable String countryCode, @Nullable String phoneNumber) {
        return standInMeeting().sendRealNameCode(phoneNumber);
    }

    /** An attendee agrees (or not) to become a panelist when the host promotes them. */
    @Override
    public boolean confirmChangeWebinarRole(boolean agree) {
        User me = standInMeeting().getMyself();
        if (me == null || !standInMeeting().isOn("panelistPromotionPending")) {
            return false;
        }
        standInMeeting().setOn("panelistPromotionPending", false);
        if (agree) {
            me.viewOnly = false;
        }
        return true;
    }

    @Override
    public void loginToJoinMeetingForRealNameAuth() {
        standInMeeting().setOn("loginRequested", true);
    }

    /**
     * Real-name check before joining: the code sent to the phone must match the one the meeting
     * issued; then the meeting is joined.
     */
    @Override
    public boolean onUserConfirmRealNameAuth(@Nullable String countryCode, @Nullable String phoneNumber,
                                             @Nullable String code) {
        return standInMeeting().verifyRealName(phoneNumber, code);
    }

    /** The meeting process hands sign-in to start to the main app (a PT app event) and leaves. */
    @Override
    public void notifyPTStartLogin(@Nullable String reason) {
        standInMeeting().leave();
        PTUI.getInstance().notifyPTAppEvent(PTUI.PT_EVENT_START_LOGIN, 0);
    }

    @Override
    public void authenticateMyIdp() {
        standInMeeting().setOn("idpAuthenticated", true);
    }

    @Override
    public boolean sendEmojiReaction(int emojiId) {
        return standInMeeting().sendEmojiReaction(standInMeeting().getMyNodeId(), emojiId);
    }

    @Override
    public void setShowPronouns(boolean show) {
        standInMeeting().setOn("showPronouns", show);
    }

    @Override
    public boolean verifyHostKey(@Nullable String hostKey) {
        return standInMeeting().verifyHostKey(hostKey);
    }

    /** Asks whether I may record in the cloud: the host and co-hosts may. */
    @Override
    public void checkCMRPrivilege() {
        User me = standInMeeting().getMyself();
        standInMeeting().setOn("cmrPrivilege", me != null && (me.host || me.coHost));
    }

    @Override
    public void startDebrief() {
        if (standInMeeting().isOn("isWebinar")) {
            standInMeeting().setOn("debrief", true);
        }
    }

    @Override
    public boolean isInDebriefSession() {
        return standInMeeting().isOn("debrief");
    }

    @Override
    public boolean isFocusModeEnding() {
        return standInMeeting().isOn("focusModeEnding");
    }

    @Override
    public boolean isMMRSupportMeetingFocusMode() {
        return standInMeeting().isOn("mmrFocusMode");
    }

    @Override
    public boolean isNeedReportProblem() {
        return standInMeeting().isOn("needReportProblem");
    }

    @Override
    public boolean isShareLocked() {
        return standInMeeting().isOn("shareLocked");
    }

    @Override
    public boolean isViewOnlyMeeting() {
        return standInMeeting().isOn("viewOnlyMeeting");
    }

    @Override
    public boolean isViewOnlyClientOnMMR() {
        User me = standInMeeting().getMyself();
        return me != null && me.viewOnly;
    }

    @Override
    public int getViewOnlyUserCount() {
        int n = 0;
        for (User u : standInMeeting().activeUsers()) {
            if (u.viewOnly) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getViewOnlyTelephonyUserCount() {
        int n = 0;
        for (User u : standInMeeting().activeUsers()) {
            if (u.viewOnly && u.audioType == 1) {
                n++;
            }
        }
        return n;
    }

    @Override
    public boolean hasUnencryptedData() {
        return standInMeeting().isOn("unencryptedData");
    }

    /** An end-to-end meeting's security code: the meeting number's digits in groups of five. */
    @Nullable
    @Override
    public String getE2EMeetingSecurityCode() {
        if (!standInMeeting().isOn("isE2EEncMeeting")) {
            return null;
        }
        String digits = String.valueOf(standInMeeting().getMeetingNumber());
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
        List<com.belrozo.videobox.confapp.ConfChatMessage> messages = standInMeeting().getChatMessages();
        List<Integer> unread = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSenderID() != standInMeeting().getMyNodeId() && !standInMeeting().isChatRead(i)) {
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
        for (com.belrozo.videobox.confapp.ConfChatMessage message : standInMeeting().getChatMessages()) {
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
        return standInMeeting().getChatMessages().size();
    }

    @Nullable
    @Override
    public com.belrozo.videobox.confapp.ConfChatMessage getChatMessageAt(int index) {
        List<com.belrozo.videobox.confapp.ConfChatMessage> messages = standInMeeting().getChatMessages();
        return index >= 0 && index < messages.size() ? messages.get(index) : null;
    }

    /** The chat screen shows the messages I got: they are read (StandInMeeting.markChatRead). */
    @Override
    public void markChatMessagesRead() {
        standInMeeting().markChatRead();
    }

    /** The engine sends the message from me (StandInMeeting.sendChat). */
    @Nullable
    @Override
    public String sendChatMessageTo(long receiverId, @NonNull String content) {
        return standInMeeting().sendChat(standInMeeting().getMyNodeId(), receiverId, content);
    }

    @NonNull
    @Override
    public List<CmmUser> getClientOnHoldUserList() {
        List<CmmUser> list = new ArrayList<>();
        for (User u : standInMeeting().activeUsers()) {
            if (u.silent) {
                list.add(new CmmUser(1, u.nodeId));
            }
        }
        return list;
    }

    @Override
    public boolean isImmerseModeOn() {
        return standInMeeting().isOn("immerseMode");
    }

    @Nullable
    @Override
    public String getHostVideoLayoutID() {
        return standInMeeting().getText("hostVideoLayoutID");
    }

    @Override
    public int getVideoLayoutCropMode() {
        return standInMeeting().getNumber("videoLayoutCropMode");
    }

    @Nullable
    @Override
    public String getFloatLayoutAsXml() {
        return standInMeeting().getText("floatLayoutXml");
    }

    /** Marks the layout package as downloaded (there is no server to fetch it from). */
    @Override
    public boolean downloadVideoLayout(@Nullable String layoutId) {
        if (layoutId == null || layoutId.isEmpty()) {
            return false;
        }
        standInMeeting().setOn("layout:" + layoutId, true);
        return true;
    }

    @Nullable
    @Override
    public ConfAppProtos.CmmWaitingRoomSplashData getWaitingRoomSplashData() {
        return ConfAppProtos.CmmWaitingRoomSplashData.newBuilder()
                .setTitle(standInMeeting().getTopic())
                .setDescription(String.valueOf(standInMeeting().getText("waitingRoomDescription")))
                .build();
    }

    /** No waiting-room video exists to download. */
    @Override
    public void requestToDownloadWaitingRoomVideo() {
        standInMeeting().setNumber("waitingRoomVideoRequests", standInMeeting().getNumber("waitingRoomVideoRequests") + 1);
    }

    @Override
    public void setAndroidNetworkType(int networkType, int subType) {
        mNetworkType = networkType;
        standInMeeting().setNumber("networkType", networkType);
    }

    @Override
    public void setWifiSignalQuality(int quality) {
        mWifiQuality = quality;
        standInMeeting().setNumber("wifiSignalQuality", quality);
    }

    @Override
    public void mmrMonitorLog(@Nullable String key, @Nullable String value) {
        mMonitorLog.add(key + "=" + value);
    }

    @Override
    public boolean isAllowAskQuestionAnonymously() {
        return standInMeeting().isOn("allowAskQuestionAnonymously");
    }

    @Override
    public boolean isAllowAttendeeAnswerQuestion() {
        return standInMeeting().isOn("allowAttendeeAnswerQuestion");
    }

    @Override
    public boolean isAllowAttendeeUpvoteQuestion() {
        return standInMeeting().isOn("allowAttendeeUpvoteQuestion");
    }

    @Override
    public boolean isAllowAttendeeViewAllQuestion() {
        return standInMeeting().isOn("allowAttendeeViewAllQuestion");
    }

    @Override
    public boolean isAllowPanelistVote() {
        return standInMeeting().isOn("allowPanelistVote");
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
            return standInMeeting().isOn("isDirectShareClient");
        }

        @Override
        public boolean isVideoOn() {
            User me = standInMeeting().getMyself();
            return me != null && me.videoSending;
        }

        @Override
        public boolean isImmersePackageDownloaded(@Nullable String layoutId) {
            return standInMeeting().isOn("layout:" + layoutId);
        }

        /** 100 signed in with a work e-mail, 102 not signed in. */
        @Override
        public int getPTLoginType() {
            return standInMeeting().isOn("ptSignedOn") ? 100 : 102;
        }

        @Override
        public boolean isLegacyMode() {
            return standInMeeting().isOn("legacyMode");
        }

        @Override
        public boolean isShareDisabledByExternalLimit() {
            return standInMeeting().isOn("shareDisabledByExternalLimit");
        }

        @Override
        public long getConfNumber() {
            return standInMeeting().getMeetingNumber();
        }

        @NonNull
        @Override
        public LeaveReasonErrorDesc getLeaveReasonErrorDesc() {
            return new LeaveReasonErrorDesc(standInMeeting().getEndReason(), standInMeeting().getLeaveReasons());
        }

        @NonNull
        @Override
        public ParamsList getAppContextParams() {
            ParamsList p = new ParamsList(mAppParams);
            if (!p.contains("drivingMode")) {
                p.putInt("drivingMode", standInMeeting().getNumber("drivingMode"));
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
            if (standInMeeting().getMeetingNumber() == 0) {
                return null;
            }
            User host = standInMeeting().getHost();
            return MeetingInfoProtos.MeetingInfoProto.newBuilder()
                    .setMeetingNumber(standInMeeting().getMeetingNumber())
                    .setTopic(standInMeeting().getTopic())
                    .setPassword(standInMeeting().getPassword())
                    .setStartTime((System.currentTimeMillis() / 1000) - standInMeeting().getElapsedSeconds())
                    .setMeetingHostName(host == null ? "" : host.screenName)
                    // a meeting with its own phone conference, and how to dial in to it
                    .setIsSelfTelephonyOn(standInMeeting().isOn("isSelfTelephonyOn"))
                    .setOtherTeleConfInfo(standInMeeting().getText("otherTeleConfInfo") == null ? "" : standInMeeting().getText("otherTeleConfInfo"))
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
            User me = standInMeeting().getMyself();
            return me == null ? null : new CmmUserNameTag(me.screenName);
        }

        @Nullable
        @Override
        public CustomizeInfo getJoinMeetingConfirmInfo() {
            return new CustomizeInfo(standInMeeting().getText("joinMeetingConfirmInfo"));
        }

        @Nullable
        @Override
        public CustomizeInfo getJoinMeetingDisclaimer() {
            return new CustomizeInfo(standInMeeting().getText("joinMeetingDisclaimer"));
        }

        @Override
        public boolean canAddVBImageVideo() {
            return standInMeeting().isOn("canAddVBImageVideo");
        }

        @Override
        public boolean canRemoveVBImageVideo() {
            return standInMeeting().isOn("canRemoveVBImageVideo");
        }

        @Override
        public boolean canUpgradeThisFreeMeeting() {
            return standInMeeting().isOn("canUpgradeThisFreeMeeting");
        }

        @Override
        public boolean inSilentMode() {
            User me = standInMeeting().getMyself();
            return me != null && me.silent;
        }

        @Override
        public boolean isAllowAttendeeAnswerQuestionChangable() {
            return standInMeeting().isOn("isAllowAttendeeAnswerQuestionChangable");
        }

        @Override
        public boolean isAllowAttendeeUpvoteQuestionChangable() {
            return standInMeeting().isOn("isAllowAttendeeUpvoteQuestionChangable");
        }

        @Override
        public boolean isAllowAttendeeViewAllQuestionChangable() {
            return standInMeeting().isOn("isAllowAttendeeViewAllQuestionChangable");
        }

        @Override
        public boolean isAllowUserAddVBItems() {
            return standInMeeting().isOn("isAllowUserAddVBItems");
        }

        @Override
        public boolean isAudioOnlyMeeting() {
            return standInMeeting().isOn("isAudioOnlyMeeting");
        }

        @Override
        public boolean isAudioWatermarkEnabled() {
            return standInMeeting().isOn("isAudioWatermarkEnabled");
        }

        @Override
        public boolean isAutoCMRForbidManualStop() {
            return standInMeeting().isOn("isAutoCMRForbidManualStop");
        }

        @Override
        public boolean isAutoShowJoinAudioDialogEnabled() {
            return standInMeeting().isOn("isAutoShowJoinAudioDialogEnabled");
        }

        @Override
        public boolean isCall() {
            return standInMeeting().isOn("isCall");
        }

        @Override
        public boolean isChatOff() {
            return standInMeeting().isOn("isChatOff");
        }

        @Override
        public boolean isClosedCaptionLegalNoticeAvailable() {
            return standInMeeting().isOn("isClosedCaptionLegalNoticeAvailable");
        }

        @Override
        public boolean isConfUserLogin() {
            return standInMeeting().isOn("isConfUserLogin");
        }

        @Override
        public boolean isDirectStart() {
            return standInMeeting().isOn("isDirectStart");
        }

        @Override
        public boolean isE2EEncMeeting() {
            return standInMeeting().isOn("isE2EEncMeeting");
        }

        @Override
        public boolean isEnableMeetingFocusMode() {
            return standInMeeting().isOn("isEnableMeetingFocusMode");
        }

        @Override
        public boolean isForceEnableVideoVirtualBkgnd() {
            return standInMeeting().isOn("isForceEnableVideoVirtualBkgnd");
        }

        @Override
        public boolean isGovEnvironment() {
            return standInMeeting().isOn("isGovEnvironment");
        }

        @Override
        public boolean isHostOnlyCMREnabled() {
            return standInMeeting().isOn("isHostOnlyCMREnabled");
        }

        @Override
        public boolean isInVideoCompanionMode() {
            return standInMeeting().isOn("isInVideoCompanionMode");
        }

        @Override
        public boolean isInstantMeeting() {
            return standInMeeting().isOn("isInstantMeeting");
        }

        @Override
        public boolean isJoinWithoutVideoByForceVB() {
            return standInMeeting().isOn("isJoinWithoutVideoByForceVB");
        }

        @Override
        public boolean isKubiEnabled() {
            return standInMeeting().isOn("isKubiEnabled");
        }

        @Override
        public boolean isLeaveAssignNewHostEnabled() {
            return standInMeeting().isOn("isLeaveAssignNewHostEnabled");
        }

        @Override
        public boolean isLoginUser() {
            return standInMeeting().isOn("isLoginUser");
        }

        @Override
        public boolean isMeetingSupportCameraControl() {
            return standInMeeting().isOn("isMeetingSupportCameraControl");
        }

        @Override
        public boolean isPTLogin() {
            return standInMeeting().isOn("isPTLogin");
        }

        @Override
        public boolean isPhoneCall() {
            return standInMeeting().isOn("isPhoneCall");
        }

        @Override
        public boolean isPlayRecordVoiceNoti() {
            return standInMeeting().isOn("isPlayRecordVoiceNoti");
        }

        @Override
        public boolean isPollingLegalNoticeAvailable() {
            return standInMeeting().isOn("isPollingLegalNoticeAvailable");
        }

        @Override
        public boolean isQANDAOFF() {
            return standInMeeting().isOn("isQANDAOFF");
        }

        @Override
        public boolean isReportIssueEnabled() {
            return standInMeeting().isOn("isReportIssueEnabled");
        }

        @Override
        public boolean isShareBoxComOFF() {
            return standInMeeting().isOn("isShareBoxComOFF");
        }

        @Override
        public boolean isShareDropBoxOFF() {
            return standInMeeting().isOn("isShareDropBoxOFF");
        }

        @Override
        public boolean isShareGoogleDriveOFF() {
            return standInMeeting().isOn("isShareGoogleDriveOFF");
        }

        @Override
        public boolean isShareOneDriveOFF() {
            return standInMeeting().isOn("isShareOneDriveOFF");
        }

        @Override
        public boolean isShareOnlyMeeting() {
            return standInMeeting().isOn("isShareOnlyMeeting");
        }

        @Override
        public boolean isUnencryptedDataPromptEnabled() {
            return standInMeeting().isOn("isUnencryptedDataPromptEnabled");
        }

        @Override
        public boolean isVideoVirtualBkgndEnabled() {
            return standInMeeting().isOn("isVideoVirtualBkgndEnabled");
        }

        @Override
        public boolean isVideoVirtualBkgndLocked() {
            return standInMeeting().isOn("isVideoVirtualBkgndLocked");
        }

        @Override
        public boolean isWaitingRoomChatEnabled() {
            return standInMeeting().isOn("isWaitingRoomChatEnabled");
        }

        @Override
        public boolean isWebinar() {
            return standInMeeting().isOn("isWebinar");
        }

        @Override
        public boolean needConfirmGDPR() {
            return standInMeeting().isOn("needConfirmGDPR");
        }

        @Override
        public boolean needConfirmVideoPrivacyWhenJoinMeeting() {
            return standInMeeting().isOn("needConfirmVideoPrivacyWhenJoinMeeting");
        }

        @Override
        public boolean needPromptArchiveDisclaimer() {
            return standInMeeting().isOn("needPromptArchiveDisclaimer");
        }

        @Override
        public boolean needPromptBrandingPreview() {
            return standInMeeting().isOn("needPromptBrandingPreview");
        }

        @Override
        public boolean needPromptChinaMeetingPrivacy() {
            return standInMeeting().isOn("needPromptChinaMeetingPrivacy");
        }

        @Override
        public boolean needPromptGuestParticipantLoginWhenJoin() {
            return standInMeeting().isOn("needPromptGuestParticipantLoginWhenJoin");
        }

        @Override
        public boolean needPromptJoinMeetingDisclaimer() {
            return standInMeeting().isOn("needPromptJoinMeetingDisclaimer");
        }

        @Override
        public boolean needPromptJoinWebinarDisclaimer() {
            return standInMeeting().isOn("needPromptJoinWebinarDisclaimer");
        }

        @Override
        public boolean needPromptLiveStreamDisclaimer() {
            return standInMeeting().isOn("needPromptLiveStreamDisclaimer");
        }

        @Override
        public boolean needPromptLoginWhenJoin() {
            return standInMeeting().isOn("needPromptLoginWhenJoin");
        }

        @Override
        public boolean needPromptNDIBroadcastDisclaimer() {
            return standInMeeting().isOn("needPromptNDIBroadcastDisclaimer");
        }

        @Override
        public boolean needPromptOnZoomJoinDisclaimer() {
            return standInMeeting().isOn("needPromptOnZoomJoinDisclaimer");
        }

        @Override
        public boolean needPromptOnZoomSummitPreview() {
            return standInMeeting().isOn("needPromptOnZoomSummitPreview");
        }

        @Override
        public boolean needPromptUnmuteAudioPrivacyWhenJoinMeeting() {
            return standInMeeting().isOn("needPromptUnmuteAudioPrivacyWhenJoinMeeting");
        }

        @Override
        public boolean needUserConfirmToJoinOrStartMeeting() {
            return standInMeeting().isOn("needUserConfirmToJoinOrStartMeeting");
        }

        @Override
        public boolean notSupportTelephony() {
            return standInMeeting().isOn("notSupportTelephony");
        }

        @Override
        public boolean notSupportVoIP() {
            return standInMeeting().isOn("notSupportVoIP");
        }

        @Override
        public boolean supportPutUserinWaitingListUponEntryFeature() {
            return standInMeeting().isOn("supportPutUserinWaitingListUponEntryFeature");
        }

        @Override
        public boolean getOrginalHost() {
            return standInMeeting().isOn("getOrginalHost");
        }

        @Override
        public boolean isBoxInMeetingOn(int type) {
            return standInMeeting().isOn("isBoxInMeetingOn");
        }

        @Override
        public boolean isDropBoxInMeetingOn(int type) {
            return standInMeeting().isOn("isDropBoxInMeetingOn");
        }

        @Override
        public boolean isGoogleDriveInMeeting(int type) {
            return standInMeeting().isOn("isGoogleDriveInMeeting");
        }

        @Override
        public boolean isOneDriveInMeetingOn(int type) {
            return standInMeeting().isOn("isOneDriveInMeetingOn");
        }

        @Nullable
        @Override
        public String get1On1BuddyLocalPic() {
            return standInMeeting().getText("get1On1BuddyLocalPic");
        }

        @Nullable
        @Override
        public String get1On1BuddyPhoneNumber() {
            return standInMeeting().getText("get1On1BuddyPhoneNumber");
        }

        @Nullable
        @Override
        public String get1On1BuddyScreeName() {
            return standInMeeting().getText("get1On1BuddyScreeName");
        }

        @Nullable
        @Override
        public String getAccountPrivacyURL() {
            return standInMeeting().getText("getAccountPrivacyURL");
        }

        @Nullable
        @Override
        public String getLiveStreamViewUrl() {
            return standInMeeting().getText("getLiveStreamViewUrl");
        }

        @Nullable
        @Override
        public String getMeetingId() {
            return String.valueOf(standInMeeting().getMeetingNumber());
        }

        @Nullable
        @Override
        public String getIdpName() {
            return standInMeeting().getText("idpName");
        }

        @Nullable
        @Override
        public String getMyEmail() {
            User me = standInMeeting().getMyself();
            return me == null ? null : me.email;
        }

        @Nullable
        @Override
        public String getMyScreenName() {
            User me = standInMeeting().getMyself();
            return me == null ? null : me.screenName;
        }

        @Nullable
        @Override
        public String getPrivacyUrl() {
            return standInMeeting().getText("getPrivacyUrl");
        }

        @Nullable
        @Override
        public String getRealNameAuthPrivacyURL() {
            return standInMeeting().getText("getRealNameAuthPrivacyURL");
        }

        @Nullable
        @Override
        public String getShareBoxFileInASUrl() {
            return standInMeeting().getText("getShareBoxFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareDropboxFileInASUrl() {
            return standInMeeting().getText("getShareDropboxFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareGoogleDriveFileInASUrl() {
            return standInMeeting().getText("getShareGoogleDriveFileInASUrl");
        }

        @Nullable
        @Override
        public String getShareOneDriveFileInASUrl() {
            return standInMeeting().getText("getShareOneDriveFileInASUrl");
        }

        @Nullable
        @Override
        public String getToSUrl() {
            return standInMeeting().getText("getToSUrl");
        }

        @Nullable
        @Override
        public String getUpgradeUrl() {
            return standInMeeting().getText("getUpgradeUrl");
        }

        @Override
        public int getBOJoinReason() {
            return standInMeeting().getNumber("getBOJoinReason");
        }

        @Override
        public int getConfEncryptionAlg() {
            return standInMeeting().getNumber("getConfEncryptionAlg");
        }

        @Override
        public int getGiftMeetingCount() {
            return standInMeeting().getNumber("getGiftMeetingCount");
        }

        @Override
        public int getLaunchReason() {
            return standInMeeting().getNumber("getLaunchReason");
        }

        @Override
        public int getParticipantLimit() {
            return standInMeeting().isOn("isWebinar") ? 500 : 100;
        }

        @Override
        public int getSubConfLeaveErrorCode() {
            return standInMeeting().getNumber("getSubConfLeaveErrorCode");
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
            User u = standInMeeting().getUser(userId);
            return u != null && u.host;
        }

        @Override
        public boolean isMyself(long userId) {
            return userId != 0 && userId == standInMeeting().getMyNodeId();
        }

        @Override
        public boolean isAvatarAllowed() {
            return !standInMeeting().isOn("avatarHidden");
        }

        @Override
        public boolean isShareDisabledByInfoBarrier() {
            return standInMeeting().isOn("shareDisabledByInfoBarrier");
        }

        @Override
        public boolean isNonHostLocked() {
            return standInMeeting().isOn("locked");
        }

        @Override
        public boolean isShowRaiseHand() {
            return !standInMeeting().isOn("raiseHandHidden");
        }

        @Override
        public boolean isCMRInConnecting() {
            return false;
        }

        @Override
        public boolean isLiveOn() {
            return standInMeeting().isOn("liveOn");
        }

        @Override
        public boolean isLiveConnecting() {
            return standInMeeting().isOn("liveConnecting");
        }

        @Nullable
        @Override
        public String getLiveChannelsName(int cmd) {
            return standInMeeting().getText("liveChannel");
        }

        @Override
        public void setLiveLayoutMode(boolean gallery) {
            mLiveLayoutGallery = gallery;
        }

        @Override
        public boolean isLobbyStart() {
            return standInMeeting().isOn("lobbyStart");
        }

        @Override
        public boolean isNDIBroadcasting() {
            return standInMeeting().isOn("ndiBroadcasting");
        }

        @Override
        public boolean isHostViewingShareInWebinar() {
            return standInMeeting().isOn("hostViewingShare");
        }

        @Override
        public boolean isAssistantAdminExisting() {
            return standInMeeting().isOn("assistantAdmin");
        }

        @Override
        public boolean isRemoteAdminExisting() {
            return standInMeeting().isOn("remoteAdmin");
        }

        @Override
        public boolean isMeetingArchiveInProgress() {
            return standInMeeting().isOn("archiving");
        }

        @Override
        public boolean stopArchive() {
            if (!standInMeeting().isOn("archiving")) {
                return false;
            }
            standInMeeting().setOn("archiving", false);
            return true;
        }

        @Override
        public boolean isMeetingArchivingFailed() {
            return standInMeeting().isOn("archivingFailed");
        }

        @Override
        public long getMeetingArchiveOptions() {
            return standInMeeting().getNumber("archiveOptions");
        }

        @Override
        public long getMeetingElapsedTimeInSecs() {
            return standInMeeting().getElapsedSeconds();
        }

        @Override
        public int getMeetingQualityScore() {
            return standInMeeting().getNumber("meetingQualityScore");
        }

        @Override
        public int getAttendeeVideoControlMode() {
            return standInMeeting().getNumber("attendeeVideoControlMode");
        }

        @Override
        public int getAttendeeVideoLayoutMode() {
            return standInMeeting().getNumber("attendeeVideoLayoutMode");
        }

        @Override
        public boolean isBandwidthLimitEnabled() {
            return standInMeeting().isOn("bandwidthLimit");
        }

        @NonNull
        @Override
        public MyBandwidthLimitInfo getMyBandwidthLimitInfo() {
            return new MyBandwidthLimitInfo(standInMeeting().isOn("bandwidthNoSendVideo"), standInMeeting().isOn("bandwidthNoReceiveVideo"));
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
            return standInMeeting().isOn("showOneQuestionOnce");
        }

        @Override
        public boolean isAllowShowAnswerToAllEnable() {
            return standInMeeting().isOn("showAnswerToAll");
        }

        @Override
        public boolean isAllowDisplayQuestionInRandomOrderEnable() {
            return standInMeeting().isOn("questionsInRandomOrder");
        }

        @Override
        public void setLangcode(@Nullable String langcode) {
            mLangcode = langcode;
        }
    }
}
