/*
 * A static class that cannot be instantiated answers questions about the meeting from
 * ConfInstMgr's instances, the default context and status, and managers such as GRMgr. It also
 * performs a few actions by sending command codes to an instance. Most predicates answer false
 * when an object they read is missing. Static sets remember which reminders, dialogs and polls
 * were already shown, and a field keeps the audio mode; onSessionReady clears the sets so that
 * these can show again. Many public methods are aliases that forward to another one.
 */
package com.belrozo.videobox.conference.dispatch;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfAppMgr;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static questions and actions on the running meeting that the meeting screen, its view models and
 * the status managers share: who I am and what I may do, the audio, video, share and record state,
 * the meeting's kind (webinar, green room, silent/waiting room, present to room) and its modes.
 * Everything is read from the conference instances of {@link ConfInstMgr}; instance type 0 or 1 is
 * the main meeting.
 */
public final class AudioHelper {
    /** Archive reminders already shown, by "status:time", so each is shown once. */
    private static final Set<String> shownArchiveReminders = new HashSet<>();
    /** Archiving-failed dialogs already shown, by meeting number. */
    private static final Set<Long> shownArchiveFailures = new HashSet<>();
    private static long focusModeTipTime;
    /** The open polls I have seen: the poll indicator shows while another one is open. */
    private static final Set<String> viewedPolls = new HashSet<>();
    /**
     * -1 means unset. setAudioMode stores the given mode, and the status callbacks reset it to -1.
     */
    private static int audioMode = -1;

    private AudioHelper() {
    }

    // ---- instances ------------------------------------------------------------------------

    @Nullable
    private static IConfInst inst(int confInstType) {
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // Types 0 and 1, and any lower value, map to the base default instance. Any other type is
        // looked up by number and may give null.
        return confInstType <= 1 ? mgr.getBaseDefaultConfInst() : mgr.getConfInst(confInstType);
    }

    @Nullable
    private static IDefaultConfContext context() {
        return ConfInstMgr.getInstance().getDefaultConfContext();
    }

    @Nullable
    private static IDefaultConfStatus status() {
        return ConfInstMgr.getInstance().getDefaultConfStatus();
    }

    @Nullable
    private static CmmUser myself(int confInstType) {
        IConfInst inst = inst(confInstType);
        return inst == null ? null : inst.getMyself();
    }

    @Nullable
    private static CmmUser me() {
        // Me in the main meeting; the role checks that take no instance type use it.
        return myself(0);
    }

    @Nullable
    private static CmmUser user(int confInstType, long nodeId) {
        IConfInst inst = inst(confInstType);
        return inst == null ? null : inst.getUserById(nodeId);
    }

    // ---- who is who ----------------------------------------------------------------------

    /** The user with this node id is me in that instance. */
    public static boolean isMyself(int confInstType, long nodeId) {
        CmmUser myself = myself(confInstType);
        // False when the instance or its self user is missing, even if the id would match.
        return myself != null && myself.getNodeId() == nodeId;
    }

    public static boolean isMyself(@Nullable UserInstTypeInfo info) {
        return info != null && isMyself(info.getInstType(), info.getUserId());
    }

    /**
     * This method and the next two are aliases of isMyself.
     */
    public static boolean isMyselfEvent(@Nullable UserInstTypeInfo info) {
        return isMyself(info);
    }

    public static boolean isCurrentUser(@Nullable UserInstTypeInfo info) {
        return isMyself(info);
    }

    public static boolean isSelfUser(int confInstType, long nodeId) {
        return isMyself(confInstType, nodeId);
    }

    /** Both pairs name the same user: same node in the same meeting (types 0 and 1 are one). */
    public static boolean isSameUser(int instTypeA, long userA, int instTypeB, long userB) {
        // The ids must match first. Example: (0, 7) and (1, 7) are the same user because types 0
        // and 1 both mean the main meeting; (0, 7) and (2, 7) are not.
        if (userA != userB) {
            return false;
        }
        return instTypeA == instTypeB || (instTypeA <= 1 && instTypeB <= 1);
    }

    /** The list names the given user of the given instance. */
    public static boolean containsUser(int confInstType, long userId, @Nullable UserInstTypeListInfo info) {
        if (info == null || !isSameUser(info.getInstType(), userId, confInstType, userId)) {
            return false;
        }
        List<Long> ids = info.getUserIds();
        // A null id list counts as not contained; contains boxes userId, so the match compares
        // Long values.
        return ids != null && ids.contains(userId);
    }

    public static boolean isHost(int confInstType, long nodeId) {
        CmmUser user = user(confInstType, nodeId);
        return user != null && user.isHost();
    }

    /** The user may talk: a normal attendee, or a view-only attendee who was allowed to talk. */
    public static boolean isAllowTalk(int confInstType, long nodeId) {
        CmmUser user = user(confInstType, nodeId);
        // Example: a view-only user allowed to talk gives true, a view-only user without that
        // permission gives false, and a missing user gives false.
        return user != null && (!user.isViewOnlyUser() || user.isViewOnlyUserCanTalk());
    }

    public static boolean isHost() {
        CmmUser myself = me();
        return myself != null && myself.isHost();
    }

    public static boolean isMyselfHost() {
        return isHost();
    }

    public static boolean isHostUser() {
        return isHost();
    }

    public static boolean isCoHost() {
        CmmUser myself = me();
        return myself != null && myself.isCoHost();
    }

    public static boolean isHostCoHost() {
        CmmUser myself = me();
        return myself != null && myself.isHostCoHost();
    }

    public static boolean isHostOrCoHost() {
        return isHostCoHost();
    }

    /** I am on the host side: host, co-host or breakout-room moderator. */
    public static boolean isHostSide() {
        CmmUser myself = me();
        // Breakout moderators count as host side here but not in isHostCoHost, which gates most
        // host actions below.
        return myself != null && (myself.isHostCoHost() || myself.isBOModerator());
    }

    public static boolean canManageWaitingRoom() {
        return isHostCoHost();
    }

    public static boolean isWaitingRoomHost() {
        // Both conditions are needed: a co-host outside the waiting room gives false.
        return isHostCoHost() && isInSilentMode();
    }

    /** 1 = I am the host, 2 = co-host, 0 = anyone else (the type-th instance). */
    public static long getUserType(int confInstType) {
        CmmUser myself = myself(confInstType);
        if (myself == null) {
            return 0L;
        }
        // Host is checked before co-host. A missing self user gives 0, the same as a plain
        // attendee.
        return myself.isHost() ? 1L : myself.isCoHost() ? 2L : 0L;
    }

    /** Node id of the host in the given instance, 0 without one. */
    public static long getNodeIdByType(int confInstType) {
        IConfInst inst = inst(confInstType);
        CmmUserList list = inst == null ? null : inst.getUserList();
        if (list == null) {
            return 0L;
        }
        // Returns the first host in list order; getUserCount is read again on each pass, and null
        // entries are skipped.
        for (int i = 0; i < list.getUserCount(); i++) {
            CmmUser user = list.getUserAt(i);
            if (user != null && user.isHost()) {
                return user.getNodeId();
            }
        }
        return 0L;
    }

    @Nullable
    public static String getHostName() {
        // The host is looked up in instance 1, which inst maps to the main meeting.
        long hostId = getNodeIdByType(1);
        CmmUser host = hostId == 0 ? null : user(1, hostId);
        return host == null ? null : host.getScreenName();
    }

    @Nullable
    public static String getCurrentHostName() {
        return getHostName();
    }

    /** A meeting with a backstage waits for its host to be back: no host is in the meeting now. */
    public static boolean isHostBack() {
        // True only when GR is enabled and getNodeIdByType finds no host in the main meeting.
        return GRMgr.getInstance().isGREnable() && getNodeIdByType(1) == 0L;
    }

    @Nullable
    public static String getMyselfScreenName() {
        CmmUser myself = me();
        // Falls back to the context's name while my user object is not yet available.
        if (myself != null) {
            return myself.getScreenName();
        }
        IDefaultConfContext context = context();
        return context == null ? null : context.getMyScreenName();
    }

    // ---- the meeting -----------------------------------------------------------------------

    public static boolean isReady() {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        // Uses ConfInstMgr's getDefaultConfInst, not the getBaseDefaultConfInst that inst(0) uses.
        return inst != null && inst.isConfConnected();
    }

    public static boolean isConfUIReady() {
        return isReady();
    }

    public static boolean isWebinar() {
        IDefaultConfContext context = context();
        return context != null && context.isWebinar();
    }

    public static boolean isWebinarMeeting() {
        return isWebinar();
    }

    public static boolean isPanelist() {
        // A webinar user who is neither view-only nor host or co-host.
        return isWebinar() && !isViewOnlyMode() && !isHostCoHost();
    }

    /** I joined view-only (a webinar attendee). */
    public static boolean isViewOnlyMode() {
        return ConfInstMgr.isViewOnly();
    }

    public static boolean isAudioOnly() {
        IDefaultConfContext context = context();
        return context != null && context.isAudioOnlyMeeting();
    }

    /** I wait in the waiting room (silent mode). */
    public static boolean isInSilentMode() {
        // My user's flag wins; the context is asked only while no self user exists.
        CmmUser myself = me();
        if (myself != null) {
            return myself.inSilentMode();
        }
        IDefaultConfContext context = context();
        return context != null && context.inSilentMode();
    }

    public static boolean isInWaitingRoom() {
        return isInSilentMode();
    }

    public static boolean isSilentModeScene() {
        return isInSilentMode();
    }

    public static boolean isGrSilentMode() {
        return isInGR() && isInSilentMode();
    }

    public static boolean isInGR() {
        return GRMgr.getInstance().isInGR();
    }

    public static boolean isInBackstage() {
        return isInGR();
    }

    public static boolean isGrHostSession() {
        return isInGR() && isHostCoHost();
    }

    public static boolean isInPracticeSession() {
        return isWebinar() && isInGR();
    }

    public static boolean isBackstageRoleOnly() {
        return isInGR() && !isHostCoHost();
    }

    public static boolean isBackstageOnAir() {
        return GRMgr.getInstance().isGREnable() && !isInGR();
    }

    public static boolean isOffAir() {
        return GRMgr.getInstance().isGREnable() && isInGR();
    }

    public static boolean isGrAudioEnabled() {
        return isInGR() && isAudioReady();
    }

    public static boolean isGrAudioOnlyMode() {
        return isInGR() && isAudioOnly();
    }

    public static boolean isWaitingLeaveGR() {
        return isInGR() && !GRMgr.getInstance().isGREnable();
    }

    public static boolean isWaitingLeaveGrDisabled() {
        return !GRMgr.getInstance().isGREnable();
    }

    public static boolean isInVideoCompanionMode() {
        IDefaultConfContext context = context();
        return context != null && context.isInVideoCompanionMode();
    }

    public static boolean isCompanionModeEnabled() {
        return isInVideoCompanionMode();
    }

    public static boolean isPairedWithRoom() {
        return isInVideoCompanionMode();
    }

    public static boolean isPairedZR() {
        return isInVideoCompanionMode();
    }

    public static boolean isPresentingToRoom() {
        IDefaultConfContext context = context();
        return context != null && context.isShareOnlyMeeting();
    }

    public static boolean isInPresentRoomMode() {
        return isPresentingToRoom();
    }

    public static boolean isPresentRoomMode() {
        return isPresentingToRoom();
    }

    /**
     * The meeting screen's call kind: 0 an audio call, 1 a video call, 2 a phone call; not a call:
     * 3 with my video on, 4 without.
     */
    public static int getCallType(@Nullable IDefaultConfContext confContext) {
        // Example: a context that is not a call and has video on gives 3, and a null context gives
        // 4. A phone call gives 2 whatever the video state, and a call with video off gives 0.
        if (confContext == null || !confContext.isCall()) {
            return confContext != null && confContext.isVideoOn() ? 3 : 4;
        }
        if (confContext.isPhoneCall()) {
            return 2;
        }
        return confContext.isVideoOn() ? 1 : 0;
    }

    @Nullable
    public static String getMeetingTopic() {
        IDefaultConfContext context = context();
        // A missing context or meeting item gives null.
        if (context == null || context.getMeetingItem() == null) {
            return null;
        }
        return context.getMeetingItem().getTopic();
    }

    /** Hosts may end the meeting with a reason page only in paid meetings. */
    public static boolean isUpgradeEndPageEnabled() {
        IDefaultConfContext context = context();
        return context != null && context.canUpgradeThisFreeMeeting();
    }

    public static boolean isNewHostAssignSupported() {
        IDefaultConfContext context = context();
        return context != null && context.isLeaveAssignNewHostEnabled();
    }

    public static boolean isRestrictedSession() {
        IDefaultConfContext context = context();
        return context != null && context.isE2EEncMeeting();
    }

    public static boolean isFocusModeSupported() {
        IDefaultConfContext context = context();
        return context != null && context.isEnableMeetingFocusMode();
    }

    public static boolean isFocusModeBlocked() {
        return !isFocusModeSupported() || !isHostCoHost();
    }

    public static boolean isInFocusMode() {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        return video != null && video.isInVideoFocusMode();
    }

    public static void updateFocusModeTipTime(@Nullable Object confStatus, long start, long end) {
        // Stores end minus start when that is positive, otherwise the current wall-clock time in
        // milliseconds. Example: start 1000 and end 4000 store 3000; start 4000 and end 1000 store
        // System.currentTimeMillis().
        focusModeTipTime = end > start ? end - start : System.currentTimeMillis();
    }

    public static boolean isClosedCaptionAvailable() {
        IDefaultConfContext context = context();
        return context != null && context.isClosedCaptionLegalNoticeAvailable();
    }

    public static boolean isLegalNoticeEnabled() {
        return isClosedCaptionAvailable();
    }

    public static boolean isNeedIdpVerify() {
        IDefaultConfContext context = context();
        return context != null && context.isGovEnvironment();
    }

    @Nullable
    public static String getIdpName() {
        IDefaultConfContext context = context();
        return context == null ? null : context.getIdpName();
    }

    // ---- audio -----------------------------------------------------------------------------

    @Nullable
    public static ConfAppProtos.CmmAudioStatus getMyAudioStatus(int confInstType) {
        CmmUser myself = myself(confInstType);
        return myself == null ? null : myself.getAudioStatusObj();
    }

    @Nullable
    public static ConfAppProtos.CmmAudioStatus getAudioStatus(int confInstType) {
        return getMyAudioStatus(confInstType);
    }

    /** 0 = computer audio, 1 = telephone, 2 = not connected. */
    public static long getAudioType(int confInstType) {
        ConfAppProtos.CmmAudioStatus status = getMyAudioStatus(confInstType);
        return status == null ? 2L : status.getAudiotype();
    }

    public static boolean isAudioReady() {
        return getAudioType(0) != 2L;
    }

    public static boolean isAudioUnmuted(int confInstType) {
        ConfAppProtos.CmmAudioStatus status = getMyAudioStatus(confInstType);
        // Being muted or having audio type 2 both count as not unmuted.
        return status != null && status.getAudiotype() != 2L && !status.getIsMuted();
    }

    /** Connects my computer audio. */
    public static boolean connectAudio(int confInstType) {
        AudioSessionMgr audio = audio(confInstType);
        // False when the instance or its audio session is missing; otherwise the result of
        // startAudio.
        return audio != null && audio.startAudio();
    }

    @Nullable
    private static AudioSessionMgr audio(int confInstType) {
        IConfInst inst = inst(confInstType);
        return inst == null ? null : inst.getAudioObj();
    }

    /** Mutes me through the given audio session. */
    public static void muteAudio(@Nullable AudioSessionMgr audioSessionMgr) {
        if (audioSessionMgr != null) {
            audioSessionMgr.stopAudio();
        }
    }

    /** 0 = ear speaker, 1 = loud speaker; -1 until set. */
    public static void setAudioMode(int mode) {
        // The mode is stored even when no audio session exists. It is applied to the main
        // meeting's session when there is one.
        audioMode = mode;
        AudioSessionMgr audio = audio(0);
        if (audio != null) {
            // Any mode other than 1 turns the loud speaker off.
            audio.setLoudSpeakerStatus(mode == 1);
        }
    }

    /** Switches the audio output to the given source (0 = ear/headset, else loud speaker). */
    public static void switchAudioSource(int source, @NonNull Context context) {
        // Example: source 0 gives mode 0, and source 3 gives mode 1.
        setAudioMode(source == 0 ? 0 : 1);
    }

    public static void updateAudioState(boolean on) {
        AudioSessionMgr audio = audio(0);
        if (audio != null) {
            audio.turnOnOffAudioSession(on);
        }
    }

    /** My audio status changed: nothing is kept here, the audio session is the state. */
    public static void onMyAudioStatusChanged(@NonNull Activity activity, int status) {
        // Resets the stored mode to -1 only when the status is 0 and my audio type in the main
        // meeting is 2.
        if (status == 0 && getAudioType(0) == 2L) {
            audioMode = -1;
        }
    }

    public static void onUserStatusChanged(int confInstType, int event, long userId) {
        if (event == 0 && userId == 0 && myself(confInstType) == null) {
            audioMode = -1;
        }
    }

    /** Audio cannot be touched for the given reason code (4 = a phone call holds the audio). */
    public static boolean isAudioBlocked(int reason) {
        // Other reason codes never block.
        return reason == 4 && PTAppDelegation.getInstance().hasActivePhoneCall();
    }

    public static boolean isAudioSelectionBlocked(int confInstType, @Nullable Activity activity) {
        // A null activity also blocks selection.
        return activity == null || isViewOnlyMode() || isInSilentMode();
    }

    public static boolean isAudioTypeUnsupported() {
        IDefaultConfContext context = context();
        // Counts as unsupported only when the meeting offers neither telephony nor VoIP.
        return context != null && context.notSupportTelephony() && context.notSupportVoIP();
    }

    public static boolean isAudioDialogDisabled() {
        IDefaultConfContext context = context();
        return context != null && !context.isAutoShowJoinAudioDialogEnabled();
    }

    public static boolean shouldHideAudioDialog() {
        return isViewOnlyMode() || isInSilentMode();
    }

    public static boolean isAudioWaitingEnabled() {
        return isInSilentMode() && isAudioReady();
    }

    public static boolean isUnmutedForLeadership(int leadShipMode) {
        // Leadership mode 0 never counts.
        return leadShipMode != 0 && isAudioUnmuted(0);
    }

    // ---- video -----------------------------------------------------------------------------

    /** 0 = video can start; 1 = no camera; 2 = view-only; 3 = waiting room. */
    public static int getCannotStartVideoReason() {
        // The checks run in this order, so view-only is reported even with no camera. Example: in
        // the waiting room with no camera the result is 3.
        if (isViewOnlyMode()) {
            return 2;
        }
        if (isInSilentMode()) {
            return 3;
        }
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        if (video == null || video.getNumberOfCameras() <= 0) {
            return 1;
        }
        return 0;
    }

    public static boolean isVideoEnabled() {
        return getCannotStartVideoReason() == 0;
    }

    /** A camera error of the given kind (4 = no camera) is present. */
    public static boolean hasCameraError(int kind) {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        // Kinds other than 4 are never reported as present.
        return kind == 4 && (video == null || video.getNumberOfCameras() <= 0);
    }

    /** 0 when the camera can be switched, 1 with fewer than two cameras. */
    public static int getSwitchErrorCode() {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        // Example: one camera, or no video session, gives 1; two cameras give 0.
        return video != null && video.getNumberOfCameras() > 1 ? 0 : 1;
    }

    /** My video may not be sent (view-only or waiting room). */
    public static boolean checkVideoSendPrivilege(int confInstType) {
        return isViewOnlyMode() || isInSilentMode();
    }

    public static boolean isAskStartVideoBlocked() {
        return isViewOnlyMode();
    }

    public static boolean isAskStartVideoDisabled() {
        IDefaultConfContext context = context();
        return context != null && context.isAudioOnlyMeeting();
    }

    public static boolean isHideNonVideoUsers() {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        // True when the default instance counts no video users; a missing instance gives false.
        return inst != null && inst.getVideoUserCount() == 0;
    }

    public static boolean useFixedAspectRatio(int confInstType, long userId) {
        CmmUser user = user(confInstType, userId);
        // A fixed ratio is used only for users flagged by isH323User.
        return user != null && user.isH323User();
    }

    public static boolean isBacksplashEnabled() {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        return video != null && video.getBacksplashPath() != null;
    }

    public static void updateStudioEffect(int confInstType, long renderInfo, int effectType) {
        VideoSessionMgr video = ConfInstMgr.getVideoObj(confInstType);
        if (video != null) {
            // Any non-zero effect type turns the persisted setting on; confInstType selects the
            // video session.
            video.setStudioEffectSettingPersistImpl(effectType != 0);
        }
    }

    /** Display rotation (Surface.ROTATION_*) for a sensor orientation in degrees, -1 if unknown. */
    public static int toDisplayRotation(int orientation) {
        // Example: 90 falls in [45, 135) and gives ROTATION_270, 400 becomes 40 and gives
        // ROTATION_0, and 300 gives ROTATION_90.
        if (orientation < 0) {
            return -1;
        }
        int o = orientation % 360;
        // The buckets are 90 degrees wide and centred on 0, 90, 180 and 270; this first test joins
        // 315 to 359 with 0 to 44.
        if (o >= 315 || o < 45) {
            return Surface.ROTATION_0;
        } else if (o < 135) {
            return Surface.ROTATION_270;
        } else if (o < 225) {
            return Surface.ROTATION_180;
        }
        return Surface.ROTATION_90;
    }

    // ---- share, record, live -----------------------------------------------------------------

    public static boolean isSharePaused() {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        // A status of 2 from getShareStatus(true) is read as paused.
        return share != null && share.getShareStatus(true) == 2;
    }

    public static boolean isSharingWithSelf() {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        CmmUser myself = me();
        // getActiveShareUserInfo is called twice, and both calls must return non-null for a true
        // result.
        return share != null && myself != null && share.getActiveShareUserInfo() != null
                && share.getActiveShareUserInfo().getActiveUserID() == myself.getNodeId();
    }

    public static boolean isHalfScreenShare() {
        return false;
    }

    public static void stopShare(@Nullable Activity activity) {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        if (share != null) {
            share.stopShare();
        }
    }

    public static boolean pauseRecord() {
        IConfInst inst = inst(0);
        // Record actions go to the main meeting as the conference command codes declared below.
        return inst != null && inst.handleConfCmd(CMD_PAUSE_RECORD);
    }

    public static boolean resumeRecord() {
        IConfInst inst = inst(0);
        return inst != null && inst.handleConfCmd(CMD_RESUME_RECORD);
    }

    public static boolean startCloudRecording() {
        IConfInst inst = inst(0);
        return inst != null && inst.handleConfCmd(CMD_START_RECORD);
    }

    /**
     * Command codes for handleConfCmd, used by the three record methods above.
     */
    private static final int CMD_START_RECORD = 50;
    private static final int CMD_PAUSE_RECORD = 52;
    private static final int CMD_RESUME_RECORD = 53;

    public static boolean isRecordingReminderEnabled() {
        IConfInst inst = inst(0);
        RecordMgr record = inst == null ? null : inst.getRecordMgr();
        return record != null && record.needPromptRecordingDisclaimer();
    }

    public static boolean isRecordingReminderDisabled() {
        return !isRecordingReminderEnabled();
    }

    public static boolean isRecordingReminderSuppressed() {
        // Hosts and co-hosts are spared the reminder.
        return isHostCoHost();
    }

    public static boolean isArchiveEnabled(@Nullable IDefaultConfStatus status, long groupId) {
        // True while the status reports archiving in progress.
        return status != null && status.isMeetingArchiveInProgress();
    }

    @Nullable
    public static String getArchiveTip(@NonNull Context context, @Nullable IDefaultConfStatus status, long time) {
        return status != null && status.isMeetingArchiveInProgress() ? context.getString(android.R.string.ok) : null;
    }

    /** Marks the archive reminder for this status and time as shown; true if it already was. */
    public static boolean isArchiveReminderShown(@Nullable IDefaultConfStatus status, long time) {
        // Set.add returns false for a key already present, so the first call for a status object
        // and time answers false and later calls answer true. The key uses the status object's
        // identity hash, so a different status object with the same time counts as new; a null
        // status hashes to 0.
        return !shownArchiveReminders.add(System.identityHashCode(status) + ":" + time);
    }

    public static boolean needShowArchivingFailedDialog(@Nullable IDefaultConfStatus status, long meetingNumber) {
        // The add runs only when archiving failed, so the dialog is wanted once per meeting number
        // until onSessionReady clears the record.
        return status != null && status.isMeetingArchivingFailed() && shownArchiveFailures.add(meetingNumber);
    }

    @Nullable
    public static String getArchivingFailedMessage(@NonNull Context context, @Nullable IDefaultConfStatus status,
                                                   long meetingNumber) {
        return status != null && status.isMeetingArchivingFailed() ? String.valueOf(meetingNumber) : null;
    }

    public static boolean canControlLiveStream() {
        return isHostCoHost();
    }

    @Nullable
    public static String getLiveStreamUrl() {
        IDefaultConfContext context = context();
        return context == null ? null : context.getLiveStreamViewUrl();
    }

    @Nullable
    public static String getLiveStreamChannel() {
        IDefaultConfStatus status = status();
        // Reads the channel at index 0.
        return status == null ? null : status.getLiveChannelsName(0);
    }

    @Nullable
    public static String getWatermarkText() {
        IDefaultConfContext context = context();
        return context == null ? null : context.getMyEmail();
    }

    public static boolean isLiveWebinarEnabled() {
        IDefaultConfStatus status = status();
        // Needs both a webinar and live being on.
        return isWebinar() && status != null && status.isLiveOn();
    }

    public static boolean isNdiCheckSkipped() {
        IDefaultConfContext context = context();
        // A missing context skips the check.
        return context == null || !context.needPromptNDIBroadcastDisclaimer();
    }

    // ---- interpretation ----------------------------------------------------------------------

    public static boolean isInterpretationAvailable(int confInstType) {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        // Availability is read from the default instance, whatever confInstType is.
        return inst != null && inst.getInterpretationObj() != null;
    }

    public static boolean isInterpretationStarted(@Nullable InterpretationMgr mgr) {
        // A negative active language index means interpretation has not started.
        return mgr != null && mgr.getParticipantActiveLan() >= 0;
    }

    public static boolean isInterpreter(@Nullable InterpretationMgr mgr) {
        CmmUser myself = me();
        return mgr != null && myself != null && myself.isInterpreter();
    }

    public static boolean checkInterpretationState(int confInstType) {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        InterpretationMgr mgr = inst == null ? null : inst.getInterpretationObj();
        return isInterpretationStarted(mgr) || isInterpreter(mgr);
    }

    /** Ids of the strings of the legal notice for transcription: the question and the details. */
    @NonNull
    public static int[] getLegalTranscriptionResIds() {
        return new int[]{android.R.string.dialog_alert_title, android.R.string.ok};
    }

    /** Where the legal notice panel goes: {x, y}. */
    @NonNull
    public static int[] getLegalNoticePanelPosition() {
        return new int[]{0, 0};
    }

    // ---- UI gates ----------------------------------------------------------------------------

    public static boolean shouldRefresh(int confInstType) {
        // Needs an instance for the type and a connected default instance.
        return inst(confInstType) != null && isReady();
    }

    /** The join-audio offer may show: I am not a view-only attendee. */
    public static boolean isAllowed(int confInstType) {
        return !isViewOnlyMode();
    }

    public static boolean canContinue(@Nullable Object caller) {
        return caller != null && isReady();
    }

    public static boolean canAnnounce() {
        return isHostCoHost() && !isInSilentMode();
    }

    public static boolean canJoinBODirectly() {
        return ConfInstMgr.getBOMgr() != null && !isViewOnlyMode();
    }

    public static boolean isBOHelpDisabled() {
        return isHostCoHost();
    }

    public static boolean canShowImmersiveUI() {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        // The immersive UI needs immerse mode on and me outside the waiting room.
        return inst != null && inst.isImmerseModeOn() && !isInSilentMode();
    }

    public static boolean isTipBlocked() {
        return isInSilentMode() || isInPresentRoomMode();
    }

    public static boolean isToolbarDisabled() {
        return isInSilentMode();
    }

    public static boolean isBottomBarHidden() {
        return isInSilentMode() || isInPresentRoomMode();
    }

    public static boolean shouldHideDynamicPanels() {
        return isInSilentMode();
    }

    public static boolean shouldSkipDynamicPanels() {
        return isInSilentMode() || isInPresentRoomMode();
    }

    public static boolean isBackstageTipDisabled() {
        return !isWebinar();
    }

    public static boolean isDriverModeBlocked() {
        return isInPresentRoomMode() || isInSilentMode();
    }

    public static boolean isInDriveMode() {
        return false;
    }

    public static boolean isDrivingModeOn() {
        return isInDriveMode();
    }

    public static boolean isDrivingModeOnByDefault() {
        return false;
    }

    public static boolean isInPipMode() {
        return false;
    }

    public static boolean isLeavePromptBlocked() {
        return isInSilentMode();
    }

    public static boolean isLeavePromptSuppressed() {
        return !isMultiUser();
    }

    private static boolean isMultiUser() {
        return ConfInstMgr.getUserCount(true) > 1;
    }

    public static boolean isConfEndIntercepted() {
        return false;
    }

    public static boolean isHoldNotificationEnabled() {
        return true;
    }

    public static boolean isNameTagEnabled() {
        IDefaultConfContext context = context();
        return context != null && context.getMyNameTag() != null;
    }

    public static boolean isParamsSyncDisabled() {
        return false;
    }

    public static boolean isWebinarGettyOn() {
        return false;
    }

    public static boolean shouldShowJoinLeaveName() {
        return isHostCoHost();
    }

    public static boolean shouldShowPollIndicator() {
        // containsAll is true for an empty list of open ids, so the indicator hides when no poll
        // is open. It shows while any open poll id has not been seen.
        return !viewedPolls.containsAll(ConfAppMgr.getPollingMgr().getOpenPollingIds());
    }

    public static void markPollingViewed() {
        // Marks every poll open now as seen; a poll opened later shows the indicator again.
        viewedPolls.addAll(ConfAppMgr.getPollingMgr().getOpenPollingIds());
    }

    public static boolean shouldSkipCallPrompt() {
        return !ConfStatusManager.getInstance().shouldShowCallPrompt();
    }

    public static boolean shouldSkipCoHostChange() {
        return isViewOnlyMode();
    }

    public static boolean shouldSkipLiveStreamPrompt() {
        IDefaultConfContext context = context();
        return context == null || !context.needPromptLiveStreamDisclaimer();
    }

    /** The polling results activity closes when the results shown are mine. */
    public static boolean shouldCloseResultActivity(@Nullable UserInstTypeInfo info) {
        return info != null && isMyself(info);
    }

    public static void onSessionReady(@NonNull Context context) {
        // Clears the shown-once records so that reminders, failure dialogs and the poll indicator
        // can show again; audioMode and focusModeTipTime are kept.
        viewedPolls.clear();
        shownArchiveReminders.clear();
        shownArchiveFailures.clear();
    }

    public static void onEnterSilentMode(@NonNull Activity activity) {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        // Entering the waiting room stops my video only when it is running.
        if (video != null && video.isVideoStarted()) {
            video.stopMyVideo(0);
        }
    }

    public static void onCallOutStatusChanged(int confInstType, @NonNull Activity activity, int status) {
        // Status 0 calls connectAudio for the instance; other statuses do nothing.
        if (status == 0) {
            connectAudio(confInstType);
        }
    }

    /** Takes the host role back with nothing to claim it with: only the original host can. */
    public static boolean reclaimHost() {
        IDefaultConfContext context = context();
        IConfInst inst = inst(0);
        CmmUser myself = me();
        // Each check short-circuits: the context must report getOrginalHost before the command is
        // sent with my node id.
        return context != null && context.getOrginalHost() && inst != null && myself != null
                && inst.handleUserCmd(CMD_RECLAIM_HOST, myself.getNodeId());
    }

    /**
     * User command code for handleUserCmd, as is CMD_ASSIGN_HOST below.
     */
    private static final int CMD_RECLAIM_HOST = 24;

    /** Hands the host role to the chosen participant (I must be the host). */
    public static boolean assignHost(@NonNull SelectHostItem item) {
        IConfInst inst = inst(0);
        // Only a missing instance is checked before the command goes out with the item's user id.
        return inst != null && inst.handleUserCmd(CMD_ASSIGN_HOST, item.getUserId());
    }

    private static final int CMD_ASSIGN_HOST = 1;

    /** Shares a file in the meeting: starts sharing it when I am in a meeting that allows it. */
    public static boolean shareFileInMeeting(@NonNull Activity activity, @Nullable android.net.Uri file,
                                             boolean toGroup) {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        // A null file, a meeting that is not ready, or no share session gives false; otherwise the
        // result of startShare.
        return file != null && isReady() && share != null && share.startShare();
    }

    /** The screen is a phone's: the gallery uses its small layout. */
    public static boolean isSmallLayoutRequired() {
        // Tablets use the large layout.
        return !us.zoom.androidlib.utils.DeviceUtils.isTablet();
    }

    /** The user may not change the meeting's view: waiting room, view-only or present to room. */
    public static boolean isUserBlocked() {
        // Any one of the three conditions blocks.
        return isInSilentMode() || isViewOnlyMode() || isInPresentRoomMode();
    }

    /** The page indicator is shown only where the scene enables it (view-only attendees). */
    public static boolean isIndicatorRestricted() {
        return isViewOnlyMode();
    }
}
