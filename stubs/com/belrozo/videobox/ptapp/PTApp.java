// Stands in for the native main-app (PT) engine: the home side's view of the meeting (whether a
// call is active, its number), sign-in and package facts. The chat and phone engines add their
// own members (owned by those parts).
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.billing.google.StoreBillingClient;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PTApp {
    private static final PTApp INSTANCE = new PTApp();

    @Nullable
    private String mTransferTo;
    private final Map<Integer, String> mUrls = new HashMap<>();
    /** The account id the app store sees for this install: opaque, made once. */
    private final String mBillingAccountId = UUID.randomUUID().toString();
    private final BillingDataReceiver mBillingDataReceiver = new BillingDataReceiver();
    private final FBAuthHelper mFBAuthHelper = new FBAuthHelper();
    // the chat engine (chat part)
    @Nullable
    private ZoomMessenger mZoomMessenger;
    private MMFileContentMgr mZoomFileContentMgr;
    private final java.util.Set<String> mChatBlockedFileTypes = new java.util.HashSet<>();
    private boolean mExternalFilesRestricted;
    private final SearchMgr mSearchMgr = new SearchMgr();
    private final PTUserProfile mUserProfile = new PTUserProfile();
    private final PTUserSetting mUserSetting = new PTUserSetting();
    private final MeetingHelper mMeetingHelper = new MeetingHelper();

    @NonNull
    public static PTApp getInstance() {
        return INSTANCE;
    }

    /** Whether the meeting process runs a meeting. */
    public boolean hasActiveCall() {
        int status = StandInMeeting.get().getConfStatus();
        return status == StandInMeeting.STATUS_IN_MEETING || status == StandInMeeting.STATUS_CONNECTED;
    }

    public long getActiveMeetingNo() {
        return hasActiveCall() ? StandInMeeting.get().getMeetingNumber() : 0;
    }

    @Nullable
    public String getActiveCallId() {
        return hasActiveCall() ? String.valueOf(StandInMeeting.get().getMeetingNumber()) : null;
    }

    /** 0 idle, 1 connecting, 2 in a meeting. */
    public int getCallStatus() {
        int status = StandInMeeting.get().getConfStatus();
        if (status == StandInMeeting.STATUS_IN_MEETING) {
            return 2;
        }
        return status == StandInMeeting.STATUS_CONNECTED ? 1 : 0;
    }

    /**
     * Starts (start true; number 0 for an instant meeting, which gets a new number) or joins a
     * meeting in the meeting process under my screen name. 0 when the meeting runs (or its join
     * waits for what the meeting asks), 1 while another meeting runs that the meeting process,
     * asked to leave it, did not leave; 2 when a join has no number.
     */
    public int startOrJoinConference(long meetingNo, @Nullable String screenName, @Nullable String password,
            boolean start) {
        StandInMeeting m = StandInMeeting.get();
        if (m.isInMeeting() && m.getMeetingNumber() == meetingNo) {
            return 0;
        }
        // another meeting runs: the meeting process is asked to leave it first
        if (!m.askToLeave(0)) {
            return 1;
        }
        if (meetingNo == 0 && !start) {
            return 2;
        }
        long number = meetingNo != 0 ? meetingNo : 1000000000L + (long) (new java.util.Random().nextDouble() * 8999999999L);
        String name = screenName == null || screenName.isEmpty() ? mUserProfile.getUserName() : screenName;
        if (name == null || name.isEmpty()) {
            name = "Me";
        }
        // A meeting the engine already holds under this number keeps its participants.
        if (m.getMeetingNumber() != number || m.getMyself() == null) {
            m.prepare(number, "", password == null ? "" : password, name);
        }
        m.requestJoin(password, start);
        return 0;
    }

    /**
     * Starts an instant meeting as startOrJoinConference does and, when it runs (or its join waits),
     * invites the buddies (their chat ids) to it.
     */
    public int startGroupCall(@Nullable String[] buddies) {
        int ret = startOrJoinConference(0, null, null, true);
        if (ret == 0 && buddies != null) {
            StandInMeeting.get().invite(buddies);
        }
        return ret;
    }

    /**
     * Presents my screen to the meeting room found nearby (standing in for finding it): a
     * share-only meeting is started for it; 0 when it runs, else as startOrJoinConference.
     */
    public int presentToRoom() {
        StandInMeeting.get().setOn("isShareOnlyMeeting", true);
        int ret = startOrJoinConference(0, null, null, true);
        if (ret != 0) {
            StandInMeeting.get().setOn("isShareOnlyMeeting", false);
        }
        return ret;
    }

    /** Switches from the running meeting to another: the running one is left. */
    public boolean doTransferMeeting(@Nullable String newMeeting, @Nullable String originalMeeting) {
        if (newMeeting == null || newMeeting.isEmpty()) {
            return false;
        }
        mTransferTo = newMeeting;
        if (hasActiveCall()) {
            StandInMeeting.get().leave();
        }
        return true;
    }

    public boolean isWebSignedOn() {
        return StandInMeeting.get().isOn("ptSignedOn");
    }

    /** 100 signed in with a work e-mail, 101 SSO, 102 not signed in. */
    public int getPTLoginType() {
        return isWebSignedOn() ? 100 : 102;
    }

    public void logout(int reason, boolean keepCache) {
        StandInMeeting.get().setOn("ptSignedOn", false);
    }

    @Nullable
    public String getURLByType(int type) {
        return mUrls.get(type);
    }

    @Nullable
    public String getZMCID() {
        return null;
    }

    @Nullable
    public String getZoomDomain() {
        return null;
    }

    /** A join link names a meeting number of 9 to 11 digits after "/j/". */
    public boolean isValidJoinMeetingLink(@Nullable String link) {
        if (link == null) {
            return false;
        }
        int i = link.indexOf("/j/");
        if (i < 0) {
            return false;
        }
        String rest = link.substring(i + 3);
        int end = 0;
        while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        return end >= 9 && end <= 11;
    }

    public boolean isShareScreenNeedDisabled() {
        return false;
    }

    public boolean isStartVideoCallWithRoomSystemEnabled() {
        return StandInMeeting.get().isOn("ptRoomSystemCallEnabled");
    }

    public boolean isFileTransferDisabled() {
        return false;
    }

    public boolean isFileTypeAllowSendInChat(@Nullable String ext) {
        return ext != null && !mChatBlockedFileTypes.contains(ext.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Whether a chat file may be downloaded: 1 yes; 0 its type is blocked in chat; 2 it comes from
     * outside my organisation while the account allows external files only from approved apps.
     */
    public int isFileTypeAllowDownloadInChat(@Nullable String ext, @Nullable String ownerJid) {
        if (!isFileTypeAllowSendInChat(ext)) {
            return 0;
        }
        ZoomMessenger messenger = getZoomMessenger();
        if (mExternalFilesRestricted && messenger.getMyself() != null
                && messenger.isRealNotSameOrg(messenger.getMyself().getJid(), ownerJid)) {
            return 2;
        }
        return 1;
    }

    /** The account's chat file policy: extensions blocked in chat, and whether external files are held back. */
    public void setChatFilePolicy(@NonNull java.util.Collection<String> blockedExtensions, boolean externalFilesRestricted) {
        mChatBlockedFileTypes.clear();
        for (String ext : blockedExtensions) {
            mChatBlockedFileTypes.add(ext.toLowerCase(java.util.Locale.ROOT));
        }
        mExternalFilesRestricted = externalFilesRestricted;
    }

    /** The chat file store, started with the messenger. */
    @NonNull
    public synchronized MMFileContentMgr getZoomFileContentMgr() {
        if (mZoomFileContentMgr == null) {
            mZoomFileContentMgr = new MMFileContentMgr();
        }
        return mZoomFileContentMgr;
    }

    @Nullable
    public String getPackageName() {
        return null;
    }

    @Nullable
    public String getPackageDownloadUrl() {
        return null;
    }

    @Nullable
    public String getPackageCheckSum() {
        return null;
    }

    /**
     * Asks for the subscriptions on sale. The answer comes later on the main thread through
     * PTUI: the monthly and annual plans the app store sells, for this install's account.
     */
    public boolean getInAppSubscriptions() {
        final PTAppProtos.InAppBilling billing = PTAppProtos.InAppBilling.newBuilder()
                .addAvailableSubscription(PTAppProtos.InAppSubscription.newBuilder()
                        .setSubscriptionId(StoreBillingClient.MONTHLY_PLAN).setBillingCycle(1))
                .addAvailableSubscription(PTAppProtos.InAppSubscription.newBuilder()
                        .setSubscriptionId(StoreBillingClient.ANNUAL_PLAN).setBillingCycle(12))
                .setObfuscatedAccountId(mBillingAccountId)
                .build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PTUI.getInstance().notifyInAppSubscriptionUpdate(billing);
            }
        });
        return true;
    }

    /** Where the app reports a bought subscription to the account. */
    @NonNull
    public BillingDataReceiver getBillingDataReceiver() {
        return mBillingDataReceiver;
    }

    /** The sign-in helper that makes the code challenge of a web sign-in. */
    @NonNull
    public FBAuthHelper getFBAuthHelper() {
        return mFBAuthHelper;
    }

    @Nullable
    public MeetingInfoProtos.arrTransferMeeting getTransferMeeting() {
        return null;
    }

    /** The chat engine, started on first use. */
    @NonNull
    public synchronized ZoomMessenger getZoomMessenger() {
        if (mZoomMessenger == null) {
            mZoomMessenger = new ZoomMessenger();
        }
        return mZoomMessenger;
    }

    @Nullable
    private com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr mEmbeddedFileIntegrationMgr;

    /**
     * The third-party file storage's manager. The storage lives behind the native engine, which
     * can't be had: the manager has no native object (handle 0), so each of its requests answers
     * none, and results reach the app only through EmbeddedFileIntegrationUICallback's on* calls.
     */
    @Nullable
    public synchronized com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        if (mEmbeddedFileIntegrationMgr == null) {
            mEmbeddedFileIntegrationMgr = new com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr(0L);
        }
        return mEmbeddedFileIntegrationMgr;
    }

    public boolean hasZoomMessenger() {
        return true;
    }

    @NonNull
    public SearchMgr getSearchMgr() {
        return mSearchMgr;
    }

    /** The signed-in user's profile; null while nobody is signed in. */
    @Nullable
    public PTUserProfile getCurrentUserProfile() {
        return isWebSignedOn() ? mUserProfile : null;
    }

    /** The signed-in account's settings; null while nobody is signed in. */
    @Nullable
    public PTUserSetting getUserSetting() {
        return isWebSignedOn() ? mUserSetting : null;
    }

    @NonNull
    public MeetingHelper getMeetingHelper() {
        return mMeetingHelper;
    }
}
