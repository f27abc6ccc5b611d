/*
 * Tracks the default conference's lifecycle and routes its events. onConfEvent, dispatchConfEvent
 * and onConfUserEvent let AudioStatusMgr, and for the last two VideoStatusMgr, consume events
 * first; onConfStateChanged passes every status on to BoStatusManager. An unconsumed command 1 in
 * dispatchConfEvent runs handleMeetingEnd, which updates the rating counter, shows an end page
 * picked by end reason, releases audio and usually calls cleanupConference. That call cleans up
 * the native conference, stops the conference service, runs each registered ConfResourceReleaser
 * and resets the flags. Exit requests stored by recordEventType are carried out by exitConference
 * or handlePendingAction, while mLeaving gates view switches and back presses.
 */
package com.belrozo.videobox.audio;

import com.belrozo.videobox.confapp.ConfCallHelper;
import com.belrozo.videobox.confapp.CmmConfLTTEventSinkUI;
import android.os.Build;

import androidx.annotation.NonNull;

import com.belrozo.videobox.config.AppConfig;
import com.belrozo.videobox.FreeMeetingEndActivity;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ZoomRateHelper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conference.jni.ZmConfGRCallback;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.util.ConfEventManager;
import com.belrozo.videobox.util.NotificationMgr;

import us.zoom.androidlib.utils.TextJoiner;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;
import us.zoom.androidlib.app.preference.PreferenceUtil2;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;

public class ConfStatusManager {
    /**
     * Created eagerly; getInstance recreates it only if this is still null.
     */
    private static ConfStatusManager INSTANCE = new ConfStatusManager();
    private static final String TAG = "ZmConfStatusMgr";
    private boolean mAllowRejoin = false;
    /**
     * Wall-clock start in milliseconds, set when the status becomes 13. It is 0 before that and
     * after resetConfState.
     */
    private long mConfStartTime = 0;
    private boolean mConfRunning = false;
    private boolean mEndedByUser = false;
    private boolean mHasSharing = false;
    private boolean mInitialized = false;
    private boolean mIsSdkEnded = false;
    /**
     * Pending exit request, -1 when none. recordEventType stores it, and exitConference,
     * handlePendingAction, resetLastEventType and resetConfState clear it.
     */
    private int mLastEventType = -1;
    private boolean mNeedRelease = false;
    @NonNull
    private HashSet<ConfResourceReleaser> mResourceListeners = new HashSet<>();
    private transient boolean mSkipCheck = false;
    /**
     * Cached user count. Only the tablet path of getUserCount2 refreshes it, and resetConfState
     * sets it back to 0.
     */
    private transient int mUserCount = 0;
    /**
     * Not cleared by resetConfState; status 23 and onConfFinished clear it.
     */
    private boolean mLeaving = false;
    /**
     * Also survives resetConfState, so it keeps the value last passed to setNoMeetingEndMsg.
     */
    private boolean mNoMeetingEndMsg = false;

    private ConfStatusManager() {
        // When isUsedGoodSdk is true, ShareStatusMgr is registered too, so cleanupConference also
        // releases its resources.
        if (GoodSdkUtils.isUsedGoodSdk()) {
            addResourceListener(ShareStatusMgr.getInstance());
        }
    }

    @NonNull
    public static ConfStatusManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfStatusManager();
        }
        return INSTANCE;
    }

    /**
     * eventId selects the check. 0: the current user is in silent mode. 1: the left user is silent and
     * not a failover user. 2: the user exists and is not silent. Any other value, or hold
     * notification switched off, gives false.
     */
    private boolean isSilentUser(int confInstType, int eventId, long userId) {
        if (!AudioHelper.isHoldNotificationEnabled()) {
            return false;
        }
        if (eventId == 0) {
            // Each check runs against the conference instance of the given type. The left-user
            // check needs the user list, which may be null.
            CmmUser user = ConfInstMgr.getInstance().getConfInst(confInstType).getUserById(userId);
            return user != null && user.inSilentMode();
        } else if (eventId == 1) {
            CmmUserList userList = ConfInstMgr.getInstance().getConfInst(confInstType).getUserList();
            CmmUser leftUser = userList != null ? userList.getLeftUserById(userId) : null;
            return leftUser != null && !leftUser.isFailoverUser() && leftUser.inSilentMode();
        } else if (eventId != 2) {
            return false;
        } else {
            CmmUser user = ConfInstMgr.getInstance().getConfInst(confInstType).getUserById(userId);
            return (user == null || user.inSilentMode()) ? false : true;
        }
    }

    /**
     * endResult is the end reason and picks the end page. When listenerHandled is true, the
     * composite listener may keep the conf process alive.
     */
    private void handleMeetingEnd(long endResult, boolean listenerHandled) {
        if (GoodSdkUtils.isUsedGoodSdk() && ShareAppMgr.getInstance().isShareActive()) {
            ShareAppMgr.getInstance().stopShare();
        }
        boolean askForRating = false;
        boolean shown = false;
        ZoomRateHelper zoomRateHelper = new ZoomRateHelper();
        // Count consecutive good-quality meetings; the third one triggers the rating prompt
        int goodMeetingCount = PreferenceUtil2.getInt(VideoBoxApplication.getInstance(), "PREFERENCE_PROVIDER_DEFAULT_SP_NAME", ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()), 0, false);
        // The counter is touched only while it is below 3. An end reason other than 0 or 2, or a
        // score of 90 or less, resets it to 0; a better meeting of at least 10 minutes adds one; a
        // good but shorter meeting leaves it as is. Example: stored 2, reason 0, score 95 and 12
        // minutes gives 3, plus the prompt if the app can be rated. Once it reaches 3 this code
        // never changes it again, so the prompt comes once.
        if (goodMeetingCount < 3) {
            if ((endResult != 2 && endResult != 0) || zoomRateHelper.getMeetingScore() <= 90) {
                PreferenceUtil2.putInt(VideoBoxApplication.getInstance(), "PREFERENCE_PROVIDER_DEFAULT_SP_NAME", ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()), 0, false);
            } else if (zoomRateHelper.getMeetingElapsedMinute() >= 10) {
                PreferenceUtil2.putInt(VideoBoxApplication.getInstance(), "PREFERENCE_PROVIDER_DEFAULT_SP_NAME", ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()), goodMeetingCount + 1, false);
                if (goodMeetingCount + 1 == 3 && ZmMimeTypeUtils.canRateApp(VideoBoxApplication.getInstance())) {
                    askForRating = true;
                }
            }
        }
        // The end reason is narrowed to int for the switch and the page calls.
        int endReason = (int) endResult;
        // With the no-end-message option only case 12's leave reason and the free-meeting and
        // upgrade offers of cases 2 and 4 are still given.
        if (!this.mNoMeetingEndMsg || endReason == 2 || endReason == 4 || endReason == 12) {
        switch (endReason) {
            case 1:
            case 3:
            case 6:
            case 9:
            case 10:
            case 11:
                // When the SDK ended the meeting, the end page is replaced by a leave message,
                // shown only in SDK mode.
                if (!this.mIsSdkEnded) {
                    MeetingEndMessageActivity.showEndMessage(VideoBoxApplication.getInstance(), endReason);
                    break;
                }
                VideoBoxApplication.getInstance();
                if (AppConfig.isSDKMode()) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), null);
                }
                break;
            case 2:
                if (!this.mIsSdkEnded) {
                    IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
                    // Only the original host gets the free-meeting page, and only with 1 or 2 gift
                    // meetings and a non-empty upgrade URL. For example, a count of 3 falls back
                    // to the generic end page unless end messages are off.
                    if (defaultConfContext != null && defaultConfContext.getOrginalHost()) {
                        int giftMeetingCount = defaultConfContext.getGiftMeetingCount();
                        String upgradeUrl = defaultConfContext.getUpgradeUrl();
                        if (giftMeetingCount > 0 && giftMeetingCount < 3 && !StringUtils.isEmptyOrNull(upgradeUrl)) {
                            FreeMeetingEndActivity.show(VideoBoxApplication.getInstance(), giftMeetingCount, upgradeUrl);
                            shown = true;
                        }
                    }
                    if (!shown && !this.mNoMeetingEndMsg) {
                        MeetingEndMessageActivity.showEndMessage(VideoBoxApplication.getInstance(), endReason);
                    }
                    break;
                }
                VideoBoxApplication.getInstance();
                if (AppConfig.isSDKMode() && !this.mNoMeetingEndMsg) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), null);
                }
                break;
            case 4:
                if (!this.mIsSdkEnded) {
                    IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
                    if (defaultConfContext != null && defaultConfContext.getOrginalHost()) {
                        int giftMeetingCount = defaultConfContext.getGiftMeetingCount();
                        String upgradeUrl = defaultConfContext.getUpgradeUrl();
                        // The upgrade page has two forms. With the upgrade end page enabled and 0
                        // or at least 3 gift meetings it passes true; otherwise any positive count
                        // with a URL passes false. Example: a count of 1 with a URL always takes
                        // the second form.
                        if (AudioHelper.isUpgradeEndPageEnabled() && (giftMeetingCount == 0 || giftMeetingCount >= 3)) {
                            MeetingEndMessageActivity.showUpgradeMessage(VideoBoxApplication.getNonNullInstance(), giftMeetingCount, upgradeUrl, true);
                            shown = true;
                        } else if (giftMeetingCount > 0 && !StringUtils.isEmptyOrNull(upgradeUrl)) {
                            MeetingEndMessageActivity.showUpgradeMessage(VideoBoxApplication.getNonNullInstance(), giftMeetingCount, upgradeUrl, false);
                            shown = true;
                        }
                    }
                    if (!shown && !this.mNoMeetingEndMsg) {
                        MeetingEndMessageActivity.showEndMessage(VideoBoxApplication.getInstance(), endReason);
                    }
                    break;
                }
                VideoBoxApplication.getInstance();
                if (AppConfig.isSDKMode() && !this.mNoMeetingEndMsg) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), null);
                }
                break;
            case 7:
                if (!this.mIsSdkEnded) {
                    // The page also gets the default conference's last network error code.
                    MeetingEndMessageActivity.showEndMessageWithError(VideoBoxApplication.getInstance(), endReason, ConfInstMgr.getInstance().getDefaultConfInst().getLastNetworkErrorCode());
                    break;
                }
                VideoBoxApplication.getInstance();
                if (AppConfig.isSDKMode()) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), null);
                }
                break;
            case 12: {
                // Case 12 ignores the SDK-ended flag. It reports the leave reason to the
                // conference as a string and then shows the sub-conference leave error unless end
                // messages are off; nothing happens when the context is missing.
                IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
                if (defaultConfContext != null) {
                    int subConfLeaveErrorCode = defaultConfContext.getSubConfLeaveErrorCode();
                    int leaveReason = ConfInstMgr.getInstance().getDefaultConfInst().getLeaveReason();
                    ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(leaveReason), true);
                    if (!this.mNoMeetingEndMsg) {
                        MeetingEndMessageActivity.showEndMessageWithError(VideoBoxApplication.getNonNullInstance(), endReason, subConfLeaveErrorCode);
                    }
                }
                break;
            }
            default:
                // exitConference sets mEndedByUser for events 50 and 51, so a meeting ended that
                // way gets no leave message here.
                if (!this.mEndedByUser) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), null);
                }
                break;
        }
        }
        // The rating request goes out as an IPC message of type 7 after any end page has been
        // started.
        if (askForRating) {
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(7, null));
        }
        // Audio is always released. Conference cleanup is skipped only when listenerHandled is true
        // and the listener asks to keep the process.
        AudioStatusMgr.getInstance().release();
        if (!listenerHandled || !ConfControllerMgr.getInstance().getCompositeListener().shouldKeepConfProcess()) {
            cleanupConference();
        }
    }

    public boolean recordEventType(int eventType) {
        // Events 50 and 51 are not stored when AudioHelper reports the conference end as
        // intercepted, and the true result tells the caller so. Any other event is stored and
        // false is returned.
        if ((eventType != 50 && eventType != 51) || !AudioHelper.isConfEndIntercepted()) {
            this.mLastEventType = eventType;
            return false;
        }
        return true;
    }

    private void reportOsArchInfo() {
        // Sends "android,<release>,<arch>" to the monitor log under the key os_arch_info.
        String arch = DeviceUtils.getArch();
        String info = TextJoiner.builder("android,").append(Build.VERSION.RELEASE).append(",").append(arch).toString();
        ConfInstMgr.getInstance().getDefaultConfInst().mmrMonitorLog("os_arch_info", info);
    }

    public void addResourceListener(@NonNull ConfResourceReleaser confResourceReleaser) {
        this.mResourceListeners.add(confResourceReleaser);
    }

    public void cleanupConference() {
        // The meeting's render views let go of their renderers before the engine cleans up.
        ConfEventManager.getInstance().notifyBeforeConfCleanedUp();
        // The native cleanup and the service stop come before the releasers, so each releaser runs
        // after the conference is gone. For example, CommonStatusManager, once created, cancels
        // its handler work there.
        ConfInstMgr.getInstance().getDefaultConfInst().cleanupConf();
        VideoBoxApplication.getInstance().stopConfService();
        if (!this.mResourceListeners.isEmpty()) {
            Iterator<ConfResourceReleaser> it = this.mResourceListeners.iterator();
            while (it.hasNext()) {
                ConfResourceReleaser confResourceReleaser = it.next();
                if (confResourceReleaser != null) {
                    confResourceReleaser.releaseConfResource();
                }
            }
        }
        // Where the meeting's process lives on (the secure container's, or one kept for its open
        // screens), the next meeting starts from fresh lifecycle flags.
        resetConfState();
    }

    public void dispatchConfEvent(@NonNull CmdResult cmdResult, boolean listenerHandled) {
        // AudioStatusMgr, then VideoStatusMgr, may consume the event. Only an unconsumed event
        // reaches the command checks, where command 1 carries the end reason in its result.
        if (AudioStatusMgr.getInstance().onConfStartEvent(cmdResult)) {
            return;
        }
        if (VideoStatusMgr.getInstance().handleConfStatusEvent(cmdResult)) {
            return;
        }
        if (cmdResult.getCmd() == 1) {
            handleMeetingEnd(cmdResult.getResult(), listenerHandled);
        } else if (cmdResult.getCmd() == 2) {
            BoStatusManager.getInstance().notifyBoStopped();
        } else if (cmdResult.getCmd() == 49) {
            AudioHelper.updateAudioState(true);
        }
    }

    public void exitConference(int eventType) {
        // The recorded request is carried out now: none is left pending for the meeting screen.
        this.mLastEventType = -1;
        IDefaultConfInst defaultConfInst = ConfInstMgr.getInstance().getDefaultConfInst();
        // Events 0 and 10 leave with the event number as the leave reason, and event 6 only sends
        // an IPC message of type 0. Events 50 and 51 end the conference and mark it as ended by
        // the user. Other values do nothing beyond clearing the pending request.
        if (eventType == 0 || eventType == 10 || eventType == 6) {
            if (eventType == 0 || eventType == 10) {
                defaultConfInst.notifyConfLeaveReason(String.valueOf(eventType), true);
                defaultConfInst.leaveConference();
            } else if (eventType == 6) {
                ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(0, null));
            }
        } else if (eventType == 50 || eventType == 51) {
            this.mEndedByUser = true;
            defaultConfInst.endConference();
        }
    }

    public long getConfStartTime() {
        return this.mConfStartTime;
    }

    public int getLastEventType() {
        return this.mLastEventType;
    }

    public int getUserCount2() {
        // On tablets the count is 0 until the mainboard instance is initialized, then is refreshed
        // from the current instance with getUserCount(true). On other devices only this method and
        // onHoldNotify write mUserCount, using this method's result, so it stays 0.
        if (DeviceUtils.isTablet()) {
            if (!ConfInstMgr.getInstance().getDefaultConfInst().isInitialForMainboard()) {
                return 0;
            }
            this.mUserCount = ConfInstMgr.getInstance().getCurrentConfInst().getUserCount(true);
        }
        return this.mUserCount;
    }

    public void initConfComponents() {
        // Components start in this order, and the flag goes back to false only in resetConfState.
        this.mInitialized = true;
        ZmVirtualBackgroundMgr.getInstance().checkDisableVBAccordingToLifecycle();
        ZmConfGRCallback.getInstance().initialize();
        CmmGREventSink.getInstance().initialize();
        GRMgr.getInstance().nativeInit();
        AudioStatusMgr.getInstance().init();
        CmmConfLTTEventSinkUI.getInstance().initialize();
        ConfCallHelper.getInstance().init();
        ConfControllerMgr.getInstance().initBroadcastsAndNotifications(VideoBoxApplication.getNonNullInstance());
    }

    public boolean isAllowRejoin() {
        return this.mAllowRejoin;
    }

    public boolean isConfRunning() {
        return this.mConfRunning;
    }

    public boolean isInitialized() {
        return this.mInitialized;
    }

    public boolean isNeedRelease() {
        return this.mNeedRelease;
    }

    public boolean isSharing() {
        return this.mHasSharing;
    }

    public void onConfEvent(int confInstType, @NonNull CmdResult cmdResult) {
        // A join event that AudioStatusMgr handles is consumed. Otherwise command 1 marks the
        // conference running, 156 enables admit-all unless its result is 1, 8 marks sharing until
        // the next reset, and 22 refreshes user status.
        if (!AudioStatusMgr.getInstance().onConfJoinedEvent(cmdResult)) {
            if (cmdResult.getCmd() == 1) {
                this.mConfRunning = true;
            } else if (cmdResult.getCmd() == 156) {
                ConfDataHelper.getInstance().setmEnableAdmitAll(cmdResult.getResult() != 1);
            } else if (cmdResult.getCmd() == 8) {
                this.mHasSharing = true;
            } else if (cmdResult.getCmd() == 22) {
                AudioHelper.onUserStatusChanged(confInstType, 0, 0);
            }
        }
    }

    public void onConfStateChanged(int confStatus, boolean listenerHandled) {
        if (confStatus == 13) {
            // Status 13 records the start time, sends the language code as language-country (for
            // example en-US), removes the conference notification, attaches the Q&A UI and logs
            // the OS and architecture.
            this.mConfStartTime = System.currentTimeMillis();
            IDefaultConfStatus defaultConfStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (defaultConfStatus != null) {
                Locale locale = LocaleUtil.getLocale();
                defaultConfStatus.setLangcode(locale.getLanguage() + "-" + locale.getCountry());
            }
            NotificationMgr.removeConfNotification();
            ZoomQAComponent qAComponent = ConfInstMgr.getInstance().getDefaultConfInst().getQAComponent();
            if (qAComponent != null) {
                qAComponent.setZoomQAUI(ZoomQAUI.getInstance());
            }
            reportOsArchInfo();
        } else if (confStatus == 23) {
            // The meeting is left: its leave is over, so the next meeting's screen is not leaving.
            this.mLeaving = false;
            VideoBoxApplication.getInstance().setConfUIPreloaded(false);
            // The conference process is killed unless the composite listener, when it handled the
            // event, asks to keep it; it is never killed when isUsedGoodSdk is true.
            if ((!listenerHandled || !ConfControllerMgr.getInstance().getCompositeListener().shouldKeepConfProcess()) && !GoodSdkUtils.isUsedGoodSdk()) {
                VideoBoxApplication.getInstance().killConfProcess();
            }
        }
        // Every status, including 13 and 23, also goes to BoStatusManager, whichever branch ran.
        BoStatusManager.getInstance().handleStatus(confStatus);
    }

    public void onConfUserEvent(int confInstType, int status, long userId, int value, boolean isSelf) {
        // The user status refresh runs before AudioStatusMgr may consume the event; unconsumed
        // events go on to VideoStatusMgr.
        notifyUserEvent(confInstType, status);
        if (AudioStatusMgr.getInstance().handleConfCommand(confInstType, status, isSelf, value)) {
            return;
        }
        VideoStatusMgr.getInstance().handleVideoStatusChange(confInstType, status, userId, isSelf);
    }

    public void onHoldNotify(int eventId, long userId) {
        // Stores the fresh count so later getUserCount2 calls on non-tablets return it.
        int userCount = getUserCount2();
        this.mUserCount = userCount;
        // Once set, mSkipCheck stays true until resetConfState clears it at the meeting's
        // cleanup; until then shouldShowCallPrompt returns false.
        if (eventId == 0 && userCount >= 2) {
            this.mSkipCheck = true;
        }
        // The on-hold notification is shown only when no activity is started and the silent-user
        // check for this event, made on conference instance type 1, holds.
        if (!ActivityLifecycleMgr.getInstance().isAnyActivityStarted() && isSilentUser(1, eventId, userId)) {
            List<CmmUser> clientOnHoldUserList = ConfInstMgr.getInstance().getDefaultConfInst().getClientOnHoldUserList();
            NotificationMgr.showOnHoldUserNotification(VideoBoxApplication.getGlobalContext(), clientOnHoldUserList);
        }
    }

    /**
     * The meeting is cleaned up and its process lives on (in the secure container, or kept for its
     * open screens): the next meeting starts from fresh lifecycle flags.
     */
    public void resetConfState() {
        this.mConfRunning = false;
        this.mInitialized = false;
        this.mNeedRelease = false;
        this.mLastEventType = -1;
        this.mConfStartTime = 0;
        this.mAllowRejoin = false;
        this.mIsSdkEnded = false;
        this.mUserCount = 0;
        this.mSkipCheck = false;
        this.mEndedByUser = false;
        this.mHasSharing = false;
        ConfDataHelper.getInstance().setIdpVerifyPanelMode(ConfDataHelper.IdpVerifyPanelMode_Close);
    }

    public void resetLastEventType() {
        this.mLastEventType = -1;
    }

    public void setAllowRejoin(boolean allowRejoin) {
        this.mAllowRejoin = allowRejoin;
    }

    public void setNeedRelease(boolean needRelease) {
        this.mNeedRelease = needRelease;
    }

    public void setSdkEnded(boolean sdkEnded) {
        this.mIsSdkEnded = sdkEnded;
    }

    public boolean shouldShowCallPrompt() {
        if (this.mSkipCheck) {
            return false;
        }
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return false;
        }
        boolean isLegacyMode = defaultConfContext.isLegacyMode();
        boolean isCall = defaultConfContext.isCall();
        int launchReason = defaultConfContext.getLaunchReason();
        int userCount = getUserCount2();
        // A prompt needs a call launched with reason 1 and either a non-legacy meeting or fewer
        // than two users. Example: a legacy call with a user count of 2 gives false, and the same
        // call with 1 gives true.
        if (isCall && launchReason == 1 && (!isLegacyMode || userCount < 2)) {
            return true;
        }
        return false;
    }

    private void notifyUserEvent(int confinstType, int status) {
        // Only statuses 1, 59, 50 and 51 refresh the user status, always with zeros for the last
        // two arguments.
        if (status == 1 || status == 59 || status == 50 || status == 51) {
            AudioHelper.onUserStatusChanged(confinstType, 0, 0);
        }
    }

    /** The meeting screen is leaving: set when the leave starts, cleared when it finishes. */
    public void setLeaving(boolean leaving) {
        this.mLeaving = leaving;
    }

    /**
     * isLeavingConf, isViewSwitchBlocked and handleBackPressed all read this same flag.
     */
    public boolean isLeavingConf() {
        return this.mLeaving;
    }

    /** A leave is about to start: view switches and back presses wait for it. */
    public void prepareLeave() {
        this.mLeaving = true;
    }

    public boolean isViewSwitchBlocked() {
        return this.mLeaving;
    }

    /** Back presses are swallowed while the meeting is being left. */
    public boolean handleBackPressed() {
        return this.mLeaving;
    }

    /** The meeting was started with "no end message" (the end page is not wanted). */
    public void setNoMeetingEndMsg(boolean noMeetingEndMsg) {
        this.mNoMeetingEndMsg = noMeetingEndMsg;
    }

    public boolean isConfConnected() {
        return ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected();
    }

    /** A call (not a scheduled meeting) that has not reached the meeting yet. */
    public boolean isCallConnecting() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        int status = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        // States 13, 23 and 0 count as not connecting.
        return context != null && context.isCall() && status != 13 && status != 23 && status != 0;
    }

    /** The meeting ran and lost its connection without having been left. */
    public boolean isReconnecting() {
        int status = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        return this.mConfRunning && !isConfConnected() && status != 23;
    }

    /** The meeting's own parameters switch driving mode off (drivingMode 0). */
    public boolean isDrivingModeDisabled() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        // A missing key reads as -1, so only an explicit 0 disables driving mode.
        return context != null && context.getAppContextParams().getInt("drivingMode", -1) == 0;
    }

    /** In the waiting room (silent mode) the meeting toolbar stays hidden. */
    public boolean isToolbarSuppressed() {
        CmmUser myself = ConfInstMgr.getInstance().getDefaultConfInst().getMyself();
        return myself != null && myself.inSilentMode();
    }

    /** 2 when the host locked the meeting, 0 otherwise. */
    public int getConfCmdLockState() {
        IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
        return status != null && status.isNonHostLocked() ? 2 : 0;
    }

    /** The exit request recorded while the meeting screen was not ready; negative when none. */
    public int getPendingAction() {
        return this.mLastEventType;
    }

    public void handlePendingAction() {
        int action = this.mLastEventType;
        // The request is cleared before exitConference, which clears it again, so a recorded
        // request is carried out at most once.
        if (action < 0) {
            return;
        }
        this.mLastEventType = -1;
        exitConference(action);
    }

    /** The meeting screen has closed after the meeting ended: the meeting is cleaned up. */
    public void onConfFinished() {
        // resetConfState clears mConfRunning but not mLeaving, so mLeaving must be cleared here
        // before the cleanup.
        this.mLeaving = false;
        this.mConfRunning = false;
        cleanupConference();
    }
}
