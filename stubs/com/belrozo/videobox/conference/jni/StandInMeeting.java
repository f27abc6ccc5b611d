// Stands in for the native meeting engine (the conference library and its servers): one plain
// in-memory meeting whose state changes through the engine calls and whose changes are reported
// to the app's conference sinks, as the native side would.
package com.belrozo.videobox.conference.jni;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.jni.share.ZmDefaultShareSink;
import com.belrozo.videobox.conference.model.ConfEventListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingStatusResult;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.data.GuestRoleData;
import com.belrozo.videobox.conference.model.data.VerifyMeetingInfoData;
import com.belrozo.videobox.conference.model.data.VideoFeccCmdResult;
import com.belrozo.videobox.conference.model.data.VideoStatusEvent;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.ptapp.PTUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's one meeting. Conference status codes follow the app's readers: 0 idle, 4 verifying
 * (a join held for what the meeting asks), 13 in the meeting, 15 connected, 23 left. Conference
 * commands: 1 the meeting ended (result = end reason), 5 my computer audio is up, 8 the meeting
 * is ready (told to the meeting screen once it is up), 21 and 22 leadership mode changed, 85 the
 * recording started, paused or stopped (result 1 while recording), 145 follow the host's video
 * order changed, 183 the immersive mode changed, 200 focus mode changed, 215 focus mode is ending.
 * User events (flagged when about me): 1 the host changed (to the user), 5 a user's video
 * changed, 7 a user talks, 10 a user's audio (mute) changed, 11 the active video changed (to the
 * user), 23 my audio type changed, 25 the
 * host (the user) stopped my video, 26 the host (the user) asks me to start my video, 41 a user
 * raised a hand, 42 lowered it, 46 a user's name changed, 57 the host asks me to unmute, 84 the
 * immersive layout changed, 85 the immersive scene reset. Users joining (0) and leaving (1) the
 * running meeting are reported by user id.
 * Before connecting, the engine reports that the meeting's launch parameters are ready; when my
 * camera starts sending it reports my video device running (event 0).
 */
public final class StandInMeeting {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_IN_MEETING = 13;
    public static final int STATUS_CONNECTED = 15;
    public static final int STATUS_LEFT = 23;

    /** One participant. */
    public static final class User {
        public final long nodeId;
        public String screenName;
        public String email = "";
        public boolean host;
        public boolean coHost;
        /** 0 computer audio, 1 phone, 2 not connected. */
        public long audioType = 2;
        public boolean muted = true;
        public boolean talking;
        public boolean videoSending;
        public boolean raisedHand;
        /** The emoji reaction (1..6) the user last sent; 0 none. */
        public int emojiReaction;
        public boolean silent;
        public boolean viewOnly;
        public boolean left;

        public User(long nodeId, String screenName) {
            this.nodeId = nodeId;
            this.screenName = screenName;
        }
    }

    private static StandInMeeting sInstance = new StandInMeeting();

    private long meetingNumber;
    private String topic = "";
    private String password = "";
    private int confStatus = STATUS_IDLE;
    private long endReason = -1;
    private final LinkedHashMap<Long, User> users = new LinkedHashMap<>();
    private long myNodeId;
    private long nextNodeId = 16778240L;
    private long shareUserId;
    private boolean sharePaused;
    private boolean recording;
    private boolean recordPaused;
    private boolean loudSpeaker;
    private int preferedLoudSpeaker = -1;
    private long startTimeMillis;
    private final Map<String, Boolean> features = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, Integer> numbers = new HashMap<>();
    private String hostKey = "";
    private final Map<Integer, ConfEventListener> sinks = new HashMap<>();
    private final List<String> leaveReasons = new ArrayList<>();
    private final List<String> invited = new ArrayList<>();

    private StandInMeeting() {
    }

    @NonNull
    public static StandInMeeting get() {
        return sInstance;
    }

    /**
     * A fresh engine (the process restarting): a share still running stops first, and no breakout
     * rooms are left (none open, joined or assigned).
     */
    public static void reset() {
        if (sInstance.shareUserId != 0) {
            sInstance.stopShare(sInstance.shareUserId);
        }
        if (sInstance.audioShareUserId != 0) {
            sInstance.stopAudioShare(sInstance.audioShareUserId);
        }
        ZmDefaultConfInst.getDefaultConfInst().getBOMgr().reset();
        com.belrozo.videobox.ConfAppMgr.getPollingMgr().clear();
        com.belrozo.nydus.camera.ZMCameraMgr.reset();
        StandInMeeting fresh = new StandInMeeting();
        fresh.sinks.putAll(sInstance.sinks);
        sInstance = fresh;
    }

    // ---- the meeting -------------------------------------------------------------------------

    /** Sets up the meeting the engine will join: its number, topic, password and my name. */
    public void prepare(long number, @NonNull String topic, @NonNull String password, @NonNull String myName) {
        this.meetingNumber = number;
        this.topic = topic;
        this.password = password;
        users.clear();
        invited.clear();
        User me = new User(nextNodeId++, myName);
        myNodeId = me.nodeId;
        users.put(me.nodeId, me);
    }

    /** Another participant joins; returns its node id. */
    public long addUser(@NonNull String name, boolean host) {
        User u = new User(nextNodeId++, name);
        u.host = host;
        users.put(u.nodeId, u);
        if (isInMeeting()) {
            emitUserById(0, u.nodeId);
        }
        return u.nodeId;
    }

    public void removeUser(long nodeId) {
        User u = users.get(nodeId);
        if (u != null && nodeId != myNodeId && !u.left) {
            u.left = true;
            if (isInMeeting()) {
                emitUserById(1, nodeId);
            }
        }
    }

    /** Joins: the conference connects and then is in the meeting. Becomes host when alone. */
    public void join() {
        User me = getMyself();
        if (me == null || confStatus == STATUS_IN_MEETING) {
            return;
        }
        joinHeld = false;
        if (waitForHost()) {
            return;
        }
        if (activeUsers().size() == 1) {
            me.host = true;
        }
        startTimeMillis = System.currentTimeMillis();
        endReason = -1;
        if (confStatus != STATUS_WAITING_FOR_HOST) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.LAUNCH_CONF_PARAM_READY)));
        }
        setConfStatus(STATUS_CONNECTED);
        setConfStatus(STATUS_IN_MEETING);
        emitCmd(1, 8, 1);
        offerAudioSelection();
        joinUntold = !StandInMeetingScreens.isAnyUp();
        if (!joinUntold) {
            offerReclaimHost();
        }
    }

    /** A join made while no meeting screen was up, not yet reported to the meeting screen. */
    private boolean joinUntold;

    /**
     * A meeting screen started: a join made before any was up is reported to it now (in the
     * meeting, ready, and the reclaim-host offer when due), as the engine reports to the meeting UI.
     */
    void onMeetingScreenStarted() {
        if (!joinUntold || !isInMeeting()) {
            return;
        }
        joinUntold = false;
        ConfControllerMgr.getInstance().getCompositeListener().onMessage(new ConfMsgEvent<>(
                new NativeMessageParams(1, ZmConfNativeMsgType.CONF_STATUS_CHANGED), STATUS_IN_MEETING));
        ConfControllerMgr.getInstance().getCompositeListener().onMessage(new ConfMsgEvent<>(
                new NativeMessageParams(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new CmdResult(1, 8, 1)));
        offerReclaimHost();
    }

    // ---- join confirmation: what a meeting asks before I join (passcode, name, disclaimers,
    // sign-in, my video's privacy, webinar registration, real name) and the main app asking the
    // running meeting to leave ------------------------------------------------------------------

    /** A held join waits, verifying (not connected), for the meeting's answer and mine. */
    public static final int STATUS_VERIFYING = 4;
    /** What a meeting may ask before I join (features), in the order the app asks them. */
    private static final String[] JOIN_ASKS = {"needPromptJoinMeetingDisclaimer",
            "needPromptOnZoomJoinDisclaimer", "needPromptJoinWebinarDisclaimer", "needPromptLoginWhenJoin",
            "needConfirmGDPR", "needPromptChinaMeetingPrivacy", "needPromptGuestParticipantLoginWhenJoin",
            "needPromptUnmuteAudioPrivacyWhenJoinMeeting", "needConfirmVideoPrivacyWhenJoinMeeting"};
    private boolean joinHeld;
    private boolean passcodeOk;
    private boolean joinWithVideo;

    /**
     * Asks to join with the passcode given (starting a meeting needs none): a meeting that asks
     * nothing (no passcode owed, no ask on, my name known) is joined; else the join is held,
     * verifying, until the meeting answers (answerJoin) and I answer what it asks.
     */
    public void requestJoin(@Nullable String passcode, boolean start) {
        if (getMyself() == null || isInMeeting()) {
            return;
        }
        if (start) {
            setOn("hostNotStarted", false);
        }
        passcodeOk = start || password.isEmpty() || password.equals(passcode);
        setOn("needUserConfirmToJoinOrStartMeeting", asksLeft());
        if (passcodeOk && !isOn("needUserConfirmToJoinOrStartMeeting")) {
            if (start && ringCall()) {
                return;
            }
            join();
            return;
        }
        joinHeld = true;
        setConfStatus(STATUS_VERIFYING);
    }

    public boolean isJoinHeld() {
        return joinHeld;
    }

    private boolean asksLeft() {
        User me = getMyself();
        boolean asks = me == null || me.screenName.isEmpty();
        for (String ask : JOIN_ASKS) {
            asks |= isOn(ask);
        }
        asks |= linkAskLeft() != null;
        return asks || isOn("needRegisterWebinar") || isOn("needRealNameAuth");
    }

    /**
     * The meeting answers the held join: while my passcode is owed it reports its info (it has a
     * passcode; whether my name is known); a webinar that wants my registration says so (whether
     * the host approves registrations), and one that wants my real name verified asks for it;
     * else its status (I can join now, once the app has asked me what is left). False when no
     * join is held.
     */
    public boolean answerJoin() {
        if (!joinHeld) {
            return false;
        }
        if (answerLinkAsk()) {
            return true;
        }
        boolean hasName = !getMyself().screenName.isEmpty();
        if (!passcodeOk) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_MEETING_INFO),
                    new ConfirmMeetingInfoResult(true, true, hasName)));
        } else if (isOn("needRegisterWebinar")) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_WEBINAR_NEED_REGISTER),
                    isOn("webinarRegisterNeedApproval")));
        } else if (isOn("needRealNameAuth")) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_VERIFY_MEETING_INFO),
                    true));
        } else {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_MEETING_STATUS),
                    new ConfirmMeetingStatusResult(true, hasName)));
        }
        return true;
    }

    /**
     * My passcode (and name) for the held join: the meeting reports whether it is right; a right
     * one goes on with the join. False when wrong or no passcode is owed.
     */
    public boolean enterPasscode(@Nullable String passcode, @Nullable String name) {
        if (!joinHeld || passcodeOk) {
            return false;
        }
        passcodeOk = password.equals(passcode);
        if (passcodeOk && name != null && !name.isEmpty()) {
            setMyName(name);
        }
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT),
                new ConfirmPasswordValidateResult(passcodeOk, passcodeOk && isOn("hostNotStarted"))));
        if (passcodeOk) {
            goOnJoining();
        }
        return passcodeOk;
    }

    /**
     * I answered yes to what the meeting asked (the asks named; a name given is mine from now on):
     * they are asked no more, and the held join goes on. False when no join is held.
     */
    public boolean answerAsks(@Nullable String name, @NonNull String... asks) {
        if (!joinHeld) {
            return false;
        }
        if (name != null && !name.isEmpty()) {
            setMyName(name);
        }
        for (String ask : asks) {
            setOn(ask, false);
        }
        goOnJoining();
        return true;
    }

    /**
     * I agree to join: with my name given while the meeting has none, that answers the name; else
     * the first ask left, in the app's order (the one shown). False when no join is held.
     */
    public boolean agreeToJoin(@Nullable String name) {
        if (!joinHeld) {
            return false;
        }
        if (name != null && !name.isEmpty() && getMyself().screenName.isEmpty()) {
            return answerAsks(name);
        }
        if (linkAskLeft() != null) {
            return answerAsks(name, linkAskLeft());
        }
        for (String ask : JOIN_ASKS) {
            if (isOn(ask)) {
                return answerAsks(name, ask);
            }
        }
        return answerAsks(name);
    }

    /**
     * Real-name check: the meeting texts a six-digit code to my phone (the number's last digits)
     * and reports it sent (0). False for a number of four digits or less.
     */
    public boolean sendRealNameCode(@Nullable String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() <= 4) {
            return false;
        }
        String digits = "000000" + phoneNumber;
        setText("realNameAuthCode", digits.substring(digits.length() - 6));
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_REQUEST_REAL_NAME_AUTH_SMS), 0));
        return true;
    }

    /**
     * The code I typed for my phone: the meeting reports the check answered (result 1) with its
     * verdict (0 verified, 1 a wrong code); verified, the join goes on.
     */
    public boolean verifyRealName(@Nullable String phoneNumber, @Nullable String code) {
        String issued = getText("realNameAuthCode");
        boolean right = phoneNumber != null && !phoneNumber.isEmpty() && issued != null && issued.equals(code);
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT),
                new VerifyMeetingInfoData(1, right ? 0 : 1)));
        if (right) {
            setOn("realNameAuthVerified", true);
            if (!answerAsks(null, "needRealNameAuth")) {
                join();
            }
        }
        return right;
    }

    /** I join with my video on (or off) once the held join goes through (on: while a camera is counted). */
    public void setJoinWithVideo(boolean on) {
        joinWithVideo = on;
    }

    // ---- join confirmation: the personal link I join by matches several meetings
    // (vanityUrlMatchesSeveral) or can't be trusted (vanityUrlUnreliable); the meeting asks me to
    // confirm it before anything else, and my yes goes on with the join --------------------------

    private static final String[] LINK_ASKS = {"vanityUrlMatchesSeveral", "vanityUrlUnreliable"};

    @Nullable
    private String linkAskLeft() {
        for (String ask : LINK_ASKS) {
            if (isOn(ask)) {
                return ask;
            }
        }
        return null;
    }

    /**
     * The meeting asks me to confirm the link I joined by (JB_CONFIRM_MULTI_VANITY_URLS, or
     * JB_CONFIRM_UNRELIABLE_VANITY_URL with the meeting's notice in its context); false when the
     * link asks nothing.
     */
    private boolean answerLinkAsk() {
        String ask = linkAskLeft();
        if (ask == null) {
            return false;
        }
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ask.equals(LINK_ASKS[0])
                ? ZmConfNativeMsgType.JB_CONFIRM_MULTI_VANITY_URLS : ZmConfNativeMsgType.JB_CONFIRM_UNRELIABLE_VANITY_URL),
                true));
        return true;
    }

    // ---- join confirmation: the meeting checks my guest role (I joined as a guest or not) -----

    /**
     * The meeting reports the check of my role (JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT): whether
     * I joined as a guest, and whether the check came back verified. False outside the meeting.
     */
    public boolean verifyMyGuestRole(boolean verified) {
        if (!isInMeeting()) {
            return false;
        }
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT),
                new GuestRoleData(isOn("joinedAsGuest"), verified)));
        return true;
    }

    /** With asks left the meeting reports its status again (the app asks the next); else I join. */
    private void goOnJoining() {
        if (asksLeft()) {
            answerJoin();
            return;
        }
        joinHeld = false;
        setOn("needUserConfirmToJoinOrStartMeeting", false);
        join();
        // with no camera it may open (none counted before the camera is allowed) no video is sent
        if (joinWithVideo && com.belrozo.nydus.camera.ZMCameraMgr.getNumberOfCameras() > 0) {
            setVideo(myNodeId, true);
        }
    }

    /**
     * The main app asks the meeting process to leave the running meeting (PT_ASK_TO_LEAVE with the
     * reason); returns whether it has left.
     */
    public boolean askToLeave(int reason) {
        if (!isInMeeting() && !isCallRinging()) {
            return true;
        }
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.PT_ASK_TO_LEAVE), reason));
        return !isInMeeting();
    }

    // ---- a phone call beside the meeting: the main app's phone call is held for the meeting
    // (active) or ends, and tells the meeting (SIP_CALL_EVENT) --------------------------------

    /** A phone call is held for the meeting (true) or ends (false); the meeting is told. */
    public void setPhoneCallActive(boolean active) {
        setOn("phoneCallActive", active);
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.SIP_CALL_EVENT), active));
    }

    // ---- waiting for the host: a join of a meeting whose host hasn't started it ("hostNotStarted")
    // connects and waits (status 8) until the host starts it; then the join goes on ----------------

    /** Connected, waiting for the host to start the meeting. */
    public static final int STATUS_WAITING_FOR_HOST = 8;

    /** The join waits for the host (status 8) while the meeting isn't started; false when it is. */
    private boolean waitForHost() {
        if (!isOn("hostNotStarted")) {
            return false;
        }
        if (confStatus != STATUS_WAITING_FOR_HOST) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.LAUNCH_CONF_PARAM_READY)));
            setConfStatus(STATUS_CONNECTED);
            setConfStatus(STATUS_WAITING_FOR_HOST);
        }
        return true;
    }

    /** The host starts the meeting: the host is in it, and a join waiting for the host goes on. */
    public long hostStartsMeeting(@NonNull String hostName) {
        setOn("hostNotStarted", false);
        long host = addUser(hostName, true);
        if (confStatus == STATUS_WAITING_FOR_HOST) {
            join();
        }
        return host;
    }

    /** I leave: reason 0. */
    public void leave() {
        finish(0);
    }

    /**
     * The meeting ends for all (host only): the others are told the host ended it (reason 2), I who
     * ended it am told I left (reason 0, the app's end-page branch where a call the main app asked
     * to end, ask-to-leave 50/51, shows no page). Returns false when I am not host.
     */
    public boolean end() {
        User me = getMyself();
        if (me == null || !me.host) {
            return false;
        }
        finish(0);
        return true;
    }

    private void finish(long reason) {
        if (confStatus != STATUS_IN_MEETING && confStatus != STATUS_CONNECTED && confStatus != STATUS_WAITING_FOR_HOST
                && !joinHeld) {
            return;
        }
        joinHeld = false;
        endReason = reason;
        if (shareUserId != 0) {
            ZmDefaultShareSink.getInstance().onShareStopped(shareUserId, shareUserId == myNodeId);
        }
        shareUserId = 0;
        recording = false;
        recordPaused = false;
        ZmDefaultConfInst.getDefaultConfInst().getBOMgr().reset();
        // the meeting's polls end with it
        com.belrozo.videobox.ConfAppMgr.getPollingMgr().clear();
        emitCmd(1, 1, reason);
        setConfStatus(STATUS_LEFT);
        PTUI.getInstance().notifyVideoConfInstanceDestroyed();
    }

    public boolean isInMeeting() {
        return confStatus == STATUS_IN_MEETING;
    }

    public int getConfStatus() {
        return confStatus;
    }

    private void setConfStatus(int status) {
        confStatus = status;
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.CONF_STATUS_CHANGED), status));
    }

    public long getEndReason() {
        return endReason;
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    @NonNull
    public String getTopic() {
        return topic;
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    public long getElapsedSeconds() {
        return startTimeMillis == 0 ? 0 : (System.currentTimeMillis() - startTimeMillis) / 1000;
    }

    public void addLeaveReason(@NonNull String reason) {
        leaveReasons.add(reason);
    }

    @NonNull
    public List<String> getLeaveReasons() {
        return leaveReasons;
    }

    /** Invites buddies (their chat ids) to the meeting; the meeting keeps who was invited. */
    public void invite(@NonNull String... buddies) {
        Collections.addAll(invited, buddies);
    }

    @NonNull
    public List<String> getInvited() {
        return invited;
    }

    // ---- users -------------------------------------------------------------------------------

    public long getMyNodeId() {
        return myNodeId;
    }

    @Nullable
    public User getMyself() {
        return users.get(myNodeId);
    }

    @Nullable
    public User getUser(long nodeId) {
        User u = users.get(nodeId);
        return u == null || u.left ? null : u;
    }

    @Nullable
    public User getLeftUser(long nodeId) {
        User u = users.get(nodeId);
        return u != null && u.left ? u : null;
    }

    @NonNull
    public List<User> activeUsers() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.left) {
                list.add(u);
            }
        }
        return list;
    }

    @Nullable
    public User getHost() {
        for (User u : activeUsers()) {
            if (u.host) {
                return u;
            }
        }
        return null;
    }

    /** Host hands the host role to another user. */
    public boolean makeHost(long nodeId) {
        User me = getMyself();
        User target = getUser(nodeId);
        if (me == null || target == null || !me.host || target == me) {
            return false;
        }
        giveHostTo(target);
        return true;
    }

    /** The host role goes to the user (no one else keeps it); the engine reports the change. */
    public void giveHostTo(@NonNull User target) {
        for (User u : activeUsers()) {
            u.host = u == target;
        }
        emitUser(1, target.nodeId, 0);
    }

    // ---- reclaiming host: another user takes the host role while I am the meeting's original
    // host; the engine offers me to take it back (user command 94, about me) ----------------------

    /** Another user takes the host role (claiming it with the host key); false for me or no user. */
    public boolean takeHost(long nodeId) {
        User target = getUser(nodeId);
        if (target == null || nodeId == myNodeId || target.host || !isInMeeting()) {
            return false;
        }
        giveHostTo(target);
        offerReclaimHost();
        return true;
    }

    /** Command 94 (I may reclaim host) when I am the original host and someone else holds host. */
    private void offerReclaimHost() {
        User host = getHost();
        if (isOn("getOrginalHost") && host != null && host.nodeId != myNodeId) {
            emitUser(94, myNodeId, 0);
        }
    }

    /** A user raises a hand; false when it is already raised. */
    public boolean raiseHand(long nodeId) {
        User u = getUser(nodeId);
        if (u == null || u.raisedHand) {
            return false;
        }
        u.raisedHand = true;
        emitUser(41, nodeId, 0);
        return true;
    }

    /**
     * A user's emoji reaction (1..6) goes to everyone: the roster's attributes changed for all
     * (command 110).
     */
    public boolean sendEmojiReaction(long nodeId, int emojiId) {
        User u = getUser(nodeId);
        if (u == null || !isInMeeting() || emojiId < 1 || emojiId > 6) {
            return false;
        }
        u.emojiReaction = emojiId;
        emitCmd(1, 110, 1);
        return true;
    }

    // ---- host and attendee commands (hands, the host's video and audio requests, video modes) --

    private long videoAskedBy;
    private final List<Long> videoLaterTold = new ArrayList<>();

    /** A raised hand goes down (user event 42); false when it is not raised. */
    public boolean lowerHand(long nodeId) {
        User u = getUser(nodeId);
        if (u == null || !u.raisedHand) {
            return false;
        }
        u.raisedHand = false;
        emitUser(42, nodeId, 0);
        return true;
    }

    private boolean mayCommand(long byNodeId) {
        User by = getUser(byNodeId);
        return isInMeeting() && by != null && by != getMyself() && (by.host || by.coHost);
    }

    /** The host or a co-host stops my video (user event 25, naming who did); my app stops my camera. */
    public boolean stopMyVideoByHost(long byNodeId) {
        User me = getMyself();
        if (!mayCommand(byNodeId) || me == null || !me.videoSending) {
            return false;
        }
        emitUser(25, byNodeId, 0);
        return true;
    }

    /** The host or a co-host asks me to start my video (user event 26, naming who asked). */
    public boolean askMeToStartVideo(long byNodeId) {
        User me = getMyself();
        if (!mayCommand(byNodeId) || me == null || me.videoSending) {
            return false;
        }
        videoAskedBy = byNodeId;
        emitUser(26, byNodeId, 0);
        return true;
    }

    /** My answer to the video request: I start my video later (the asker is told); false with no request. */
    public boolean answerVideoLater() {
        if (videoAskedBy == 0) {
            return false;
        }
        videoLaterTold.add(videoAskedBy);
        videoAskedBy = 0;
        return true;
    }

    /** The users told that I start my video later. */
    @NonNull
    public List<Long> getVideoLaterTold() {
        return videoLaterTold;
    }

    /** The host or a co-host asks me to unmute (user event 57, about me); only while I am muted on audio. */
    public boolean askMeToUnmute(long byNodeId) {
        User me = getMyself();
        if (!mayCommand(byNodeId) || me == null || me.audioType == 2 || !me.muted) {
            return false;
        }
        emitUser(57, myNodeId, 0);
        return true;
    }

    /**
     * The host turns leadership mode on or off (everyone follows the host's video): conference
     * commands 22 (on/off) and 21 (status changed).
     */
    public boolean setLeadershipMode(long hostNodeId, boolean on) {
        User host = getUser(hostNodeId);
        if (!isInMeeting() || host == null || !host.host || isOn("leadershipMode") == on) {
            return false;
        }
        setOn("leadershipMode", on);
        emitCmd(1, 22, on ? 1 : 0);
        emitCmd(1, 21, on ? 1 : 0);
        return true;
    }

    /** The host makes everyone see the videos in the host's order, or lets them go (command 145). */
    public boolean setFollowHostVideoOrder(long hostNodeId, boolean on) {
        User host = getUser(hostNodeId);
        if (!isInMeeting() || host == null || !host.host || isOn("followHostVideoOrder") == on) {
            return false;
        }
        setOn("followHostVideoOrder", on);
        emitCmd(1, 145, on ? 1 : 0);
        return true;
    }

    /** The host or a co-host turns focus mode (only hosts see everyone's video) on or off (command 200). */
    public boolean setVideoFocusMode(long byNodeId, boolean on) {
        User by = getUser(byNodeId);
        if (!isInMeeting() || by == null || !(by.host || by.coHost) || isOn("videoFocusMode") == on) {
            return false;
        }
        setOn("videoFocusMode", on);
        emitCmd(1, 200, on ? 1 : 0);
        return true;
    }

    // ---- a webinar's host promotes me, an attendee, to panelist: the engine asks me
    // (CHANGE_WEBINAR_ROLE_RECEIVE, true); my answer goes to the conference instance ------------

    /** The host or a co-host promotes me (a webinar attendee) to panelist; I am asked to agree. */
    public boolean promoteMeToPanelist(long byNodeId) {
        User me = getMyself();
        if (!mayCommand(byNodeId) || me == null || !me.viewOnly || !isOn("isWebinar")) {
            return false;
        }
        setOn("panelistPromotionPending", true);
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.CHANGE_WEBINAR_ROLE_RECEIVE), true));
        return true;
    }

    // ---- focus mode ending: the host or a co-host ends focus mode soon (command 215) ----------

    /** The host or a co-host ends focus mode soon: the engine says it is ending (command 215). */
    public boolean announceFocusModeEnding(long byNodeId) {
        User by = getUser(byNodeId);
        if (!isInMeeting() || by == null || !(by.host || by.coHost) || !isOn("videoFocusMode")) {
            return false;
        }
        emitCmd(1, 215, 0);
        return true;
    }

    // ---- green room: the host lets panelists move in and out themselves, or stops (command 217) --

    /**
     * The host lets panelists enter and leave the green room through its entrance themselves, or
     * stops (command 217); hosts and co-hosts always may.
     */
    public boolean setPanelistsEnterGRFreely(long byNodeId, boolean allowed) {
        User by = getUser(byNodeId);
        if (!isInMeeting() || by == null || !by.host) {
            return false;
        }
        setOn("grEntranceClosed", !allowed);
        emitCmd(1, 217, allowed ? 1 : 0);
        return true;
    }

    // ---- audio -------------------------------------------------------------------------------

    /** Connects my computer audio (muted): my audio type changes and the audio session is up. */
    public boolean connectAudio() {
        User me = getMyself();
        if (me == null || !isInMeeting()) {
            return false;
        }
        me.audioType = 0;
        emitUser(23, me.nodeId, 0);
        emitCmd(1, 5, 0);
        return true;
    }

    // ---- audio selection: I joined without audio, the engine asks the app to offer it (command 37)

    /** Command 37 (auto-show the audio selection) when I am in the meeting without audio. */
    private void offerAudioSelection() {
        User me = getMyself();
        if (me != null && me.audioType == 2) {
            emitCmd(1, 37, 0);
        }
    }

    public boolean setMuted(long nodeId, boolean muted) {
        User u = getUser(nodeId);
        if (u == null || u.audioType == 2 || u.muted == muted) {
            return false;
        }
        u.muted = muted;
        if (muted) {
            u.talking = false;
        }
        emitUser(10, nodeId, muted ? 1 : 0);
        return true;
    }

    /**
     * A user starts talking (unmuted users only) and is the one talking now; unless a video is
     * pinned by hand, the active video follows the talker (user event 11).
     */
    public boolean talk(long nodeId) {
        User u = getUser(nodeId);
        if (u == null || u.muted) {
            return false;
        }
        for (User other : users.values()) {
            other.talking = other == u;
        }
        emitUser(7, nodeId, 0);
        if (ZmDefaultConfInst.getDefaultConfInst().getVideoObj().getActiveUserID() == nodeId) {
            emitUser(11, nodeId, 0);
        }
        return true;
    }

    public boolean isLoudSpeaker() {
        return loudSpeaker;
    }

    public void setLoudSpeaker(boolean on) {
        loudSpeaker = on;
    }

    public int getPreferedLoudSpeaker() {
        return preferedLoudSpeaker;
    }

    public void setPreferedLoudSpeaker(int value) {
        preferedLoudSpeaker = value;
    }

    // ---- video -------------------------------------------------------------------------------

    public boolean setVideo(long nodeId, boolean on) {
        User u = getUser(nodeId);
        if (u == null || u.videoSending == on || !isInMeeting()) {
            return false;
        }
        u.videoSending = on;
        if (nodeId == myNodeId && on) {
            emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.MY_VIDEO_DEVICE_RUN_STARTED),
                    new VideoStatusEvent(0, nodeId)));
        }
        emitUser(5, nodeId, on ? 1 : 0);
        return true;
    }

    public boolean noOneIsSendingVideo() {
        for (User u : activeUsers()) {
            if (u.videoSending) {
                return false;
            }
        }
        return true;
    }

    /**
     * The host sets an immersive scene layout (its package is on the device already) and places
     * users in it: the engine reports the immersive mode on (command 183), the layout changed
     * (user event 84) and the scene reset (user event 85).
     */
    public void setImmersiveLayout(@NonNull String layoutId, @NonNull String layoutXml, long... sceneUsers) {
        setOn("immerseMode", true);
        setOn("layout:" + layoutId, true);
        setText("hostVideoLayoutID", layoutId);
        setText("floatLayoutXml", layoutXml);
        emitCmd(1, 183, 1);
        emitUser(84, myNodeId, 0);
        emitUser(85, myNodeId, 0);
        for (long userId : sceneUsers) {
            ZmImmersiveMgr.getInstance().putUserInScene(userId, false);
        }
    }

    // ---- the host ends the immersive scene ----

    /** The host ends the immersive scene: the engine reports the immersive mode off (command 183). */
    public void endImmersiveLayout() {
        setOn("immerseMode", false);
        emitCmd(1, 183, 0);
    }

    // ---- breakout rooms: the engine's reports about them (rooms in confapp.bo.BOMgr) ----------

    /** The engine reports a breakout event to the app: the host asks me to join, or closes the rooms. */
    public void reportBreakout(@NonNull ZmConfNativeMsgType type, @NonNull Object data) {
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, type), data));
    }

    /**
     * I move into (status 20) or out of (21) a breakout room: the share of the session I leave
     * stops, the engine reports the move, then connects me to the other session, which is then the
     * meeting I am in.
     */
    public void moveBreakout(boolean intoRoom) {
        if (!isInMeeting()) {
            return;
        }
        stopShare(shareUserId);
        emit(1, new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.CONF_STATUS_CHANGED), intoRoom ? 20 : 21));
        setConfStatus(STATUS_CONNECTED);
        setConfStatus(STATUS_IN_MEETING);
    }

    // ---- share and record --------------------------------------------------------------------

    /** A user starts sharing; only one share at a time. */
    public boolean startShare(long nodeId) {
        if (getUser(nodeId) == null || shareUserId != 0 || !isInMeeting()) {
            return false;
        }
        shareUserId = nodeId;
        sharePaused = false;
        cameraShared = false;
        shareContentReceived = false;
        ZmDefaultShareSink.getInstance().onShareStarted(nodeId, nodeId == myNodeId);
        return true;
    }

    public boolean stopShare(long nodeId) {
        if (shareUserId == 0 || shareUserId != nodeId) {
            return false;
        }
        endRemoteControl();
        shareUserId = 0;
        sharePaused = false;
        ZmDefaultShareSink.getInstance().onShareStopped(nodeId, nodeId == myNodeId);
        return true;
    }

    public boolean setSharePaused(boolean paused) {
        if (shareUserId == 0 || sharePaused == paused) {
            return false;
        }
        sharePaused = paused;
        return true;
    }

    public long getShareUserId() {
        return shareUserId;
    }

    public boolean isSharePaused() {
        return sharePaused;
    }

    // My camera share and its pause: my share shows my camera live, or a still picture
    // taken from it while the camera is paused.
    private boolean cameraShared;
    @Nullable
    private Bitmap cameraSharePicture;

    /** I share my camera: my share starts with the live camera as its content. */
    public boolean startCameraShare() {
        if (!startShare(myNodeId)) {
            return false;
        }
        cameraShared = true;
        cameraSharePicture = null;
        return true;
    }

    /** My camera share shows this still picture in place of the live camera (null: live again). */
    public boolean setCameraSharePicture(@Nullable Bitmap picture) {
        if (!isCameraShared()) {
            return false;
        }
        cameraSharePicture = picture;
        return true;
    }

    /** My share is running and it shares my camera. */
    public boolean isCameraShared() {
        return cameraShared && shareUserId != 0 && shareUserId == myNodeId;
    }

    /** The still picture my camera share shows; null while it shows the live camera. */
    @Nullable
    public Bitmap getCameraSharePicture() {
        return isCameraShared() ? cameraSharePicture : null;
    }

    // ---- computer audio share: a user shares only the sound of their computer -----------------

    private long audioShareUserId;

    /** A user starts sharing only their computer's sound; one such share at a time. */
    public boolean startAudioShare(long nodeId) {
        if (getUser(nodeId) == null || audioShareUserId != 0 || !isInMeeting()) {
            return false;
        }
        audioShareUserId = nodeId;
        ZmDefaultShareSink.getInstance().onAudioShareStarted(nodeId, nodeId == myNodeId);
        return true;
    }

    public boolean stopAudioShare(long nodeId) {
        if (audioShareUserId == 0 || audioShareUserId != nodeId) {
            return false;
        }
        audioShareUserId = 0;
        ZmDefaultShareSink.getInstance().onAudioShareStopped(nodeId, nodeId == myNodeId);
        return true;
    }

    public long getAudioShareUserId() {
        return audioShareUserId;
    }

    // ---- a share's content reaching me, remote control of the sharer's screen -----------------

    /** Whom the sharer lets control its screen (0 nobody), and who controls it now. */
    private long remoteControlUserId;
    private long remoteControllerId;
    private final List<String> remoteInput = new ArrayList<>();

    /** The first content of someone else's share reaches me (until then I wait for it). */
    public boolean sendShareContent() {
        if (shareUserId == 0 || shareUserId == myNodeId) {
            return false;
        }
        shareContentReceived = true;
        ZmDefaultShareSink.getInstance().onShareContentReceived(shareUserId);
        return true;
    }

    // The share status (sharestatus): someone else's share waits until its first content reaches me.
    private boolean shareContentReceived;

    /** The first content of the running share (someone else's) reached me. */
    public boolean isShareContentReceived() {
        return shareContentReceived && shareUserId != 0;
    }

    /** The sharer lets a user control its screen (0 takes it back, also from the controller). */
    public boolean grantRemoteControl(long userId) {
        if (shareUserId == 0 || userId == shareUserId || (userId != 0 && getUser(userId) == null)) {
            return false;
        }
        endRemoteControl();
        remoteControlUserId = userId;
        ZmDefaultShareSink.getInstance().onRemoteControlPrivilegeChanged(shareUserId, userId);
        return true;
    }

    /** The user the sharer let control its screen takes control. */
    public boolean takeRemoteControl(long userId) {
        if (userId == 0 || userId != remoteControlUserId || shareUserId == 0) {
            return false;
        }
        remoteControllerId = userId;
        ZmDefaultShareSink.getInstance().onRemoteControllingStatusChanged(userId, shareUserId);
        return true;
    }

    /** Nobody may control the sharer's screen any more; a controller's control ends (reported). */
    private void endRemoteControl() {
        remoteControlUserId = 0;
        if (remoteControllerId != 0) {
            remoteControllerId = 0;
            ZmDefaultShareSink.getInstance().onRemoteControllingStatusChanged(0, shareUserId);
        }
    }

    public long getRemoteControlUserId() {
        return remoteControlUserId;
    }

    public long getRemoteControllerId() {
        return remoteControllerId;
    }

    /** Input the controller sends to the sharer's machine (taps, moves, text, keys). */
    public boolean sendRemoteInput(long fromUserId, @NonNull String event) {
        if (fromUserId == 0 || fromUserId != remoteControllerId || shareUserId == 0) {
            return false;
        }
        remoteInput.add(event);
        return true;
    }

    /** What reached the sharer's machine so far, in order. */
    public List<String> getRemoteInput() {
        return new ArrayList<>(remoteInput);
    }

    /** A user changes its screen name in the meeting (user command 46). */
    public boolean renameUser(long nodeId, @NonNull String name) {
        User user = getUser(nodeId);
        if (user == null || !isInMeeting()) {
            return false;
        }
        user.screenName = name;
        emitUser(46, nodeId, 0);
        return true;
    }

    /** Recording: only the host or a co-host may start it. */
    public boolean startRecord() {
        User me = getMyself();
        if (me == null || !(me.host || me.coHost) || recording || !isInMeeting()) {
            return false;
        }
        recording = true;
        recordPaused = false;
        recorderId = me.nodeId;
        emitCmd(1, 85, 1);
        return true;
    }

    public boolean stopRecord() {
        if (!recording) {
            return false;
        }
        recording = false;
        recordPaused = false;
        emitCmd(1, 85, 0);
        return true;
    }

    public boolean setRecordPaused(boolean paused) {
        if (!recording || recordPaused == paused) {
            return false;
        }
        recordPaused = paused;
        emitCmd(1, 85, 1);
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isRecordPaused() {
        return recordPaused;
    }

    // ---- the waiting room: the host moves me into it or admits me ----------------------------

    /**
     * The host moves me into the waiting room (true) or admits me to the meeting (false): I am
     * held silent there; the engine reports the change (conference command 43, result 1 on
     * entering). False when nothing changes.
     */
    public boolean setMeInWaitingRoom(boolean waiting) {
        User me = getMyself();
        if (me == null || me.silent == waiting || !isInMeeting()) {
            return false;
        }
        me.silent = waiting;
        emitCmd(1, 43, waiting ? 1 : 0);
        return true;
    }

    // ---- the waiting room: another user arrives there and the host admits them ---------------

    /**
     * Another user arrives in the waiting room: held silent there (on hold), the engine reports
     * the join (user event 0). Returns its node id.
     */
    public long addUserToWaitingRoom(@NonNull String name) {
        User u = new User(nextNodeId++, name);
        u.silent = true;
        users.put(u.nodeId, u);
        if (isInMeeting()) {
            emitUserById(0, u.nodeId);
        }
        return u.nodeId;
    }

    /** Admits a user who waits in the waiting room; the engine reports the change (user event 2). */
    public boolean admitFromWaitingRoom(long nodeId) {
        User u = getUser(nodeId);
        if (u == null || !u.silent) {
            return false;
        }
        u.silent = false;
        emitUserById(2, nodeId);
        return true;
    }

    // ---- in-meeting chat: someone sends a chat message, the engine reports the ones I get ------

    private final List<ConfChatMessage> chatMessages = new ArrayList<>();
    private int nextChatId = 1;

    /**
     * A user sends a chat message to everyone (receiverId 0) or privately to one user (type 3, or
     * 5 when that user waits in the waiting room). I get it when I sent it, it was sent to me, or
     * it went to everyone while I am in the meeting (not waiting); the engine keeps the messages I
     * get and reports each to the app's sink. Returns the message's id, or null when I don't get
     * it (or the sender or receiver isn't in the meeting, or the text is empty).
     */
    @Nullable
    public String sendChat(long senderId, long receiverId, @NonNull String content) {
        User sender = getUser(senderId);
        User receiver = receiverId == 0 ? null : getUser(receiverId);
        User me = getMyself();
        if (sender == null || (receiverId != 0 && receiver == null) || content.isEmpty() || me == null
                || !isInMeeting()) {
            return null;
        }
        boolean mine = senderId == myNodeId || receiverId == myNodeId || (receiverId == 0 && !me.silent);
        if (!mine) {
            return null;
        }
        int type = receiver == null ? 0 : receiver.silent ? 5 : 3;
        ConfChatMessage message = new ConfChatMessage("msg" + nextChatId++, type, senderId, sender.screenName,
                receiverId, receiver == null ? null : receiver.screenName, content, System.currentTimeMillis() / 1000);
        chatMessages.add(message);
        ConfEventListener l = sinks.get(1);
        if (l != null) {
            List<ChatMessage> batch = new ArrayList<>();
            batch.add(new ChatMessage(senderId == myNodeId, message.getMsgID(), senderId, message.getSenderDisplayName(),
                    receiverId, message.getReceiverDisplayName(), content, message.getTime()));
            l.onChatMessagesReceived(1, false, batch);
        }
        return message.getMsgID();
    }

    /** The chat messages I got, in the order they came. */
    @NonNull
    public List<ConfChatMessage> getChatMessages() {
        return chatMessages;
    }

    // ---- chat read marks: the chat screen showing the messages I got marks them read ----------

    /** How many of the messages I got (the first ones) are read. */
    private int chatReadCount;

    /** The chat shows all the messages I got: none is unread any more. */
    public void markChatRead() {
        chatReadCount = chatMessages.size();
    }

    /** Whether the message I got at the index is read. */
    public boolean isChatRead(int index) {
        return index < chatReadCount;
    }

    // ---- recording and status indicators (the status bar's marks) ----------------------------
    private long recorderId;

    /** Who started the running recording; 0 when nothing is recorded. */
    public long getRecorderId() {
        return recording ? recorderId : 0;
    }

    /** Whether I may pause, resume or stop the recording: I am host or co-host. */
    public boolean canControlRecord() {
        User me = getMyself();
        return me != null && (me.host || me.coHost);
    }

    /**
     * Another host or co-host starts the cloud recording (command 85); everyone who has not yet
     * agreed to the recording notice is reminded of it (command 86).
     */
    public boolean startRecordBy(long nodeId) {
        User u = getUser(nodeId);
        if (u == null || nodeId == myNodeId || !(u.host || u.coHost) || recording || !isInMeeting()) {
            return false;
        }
        recording = true;
        recordPaused = false;
        recorderId = nodeId;
        emitCmd(1, 85, 1);
        if (!isOn("recordingDisclaimerAgreed")) {
            emitCmd(1, 86, 0);
        }
        return true;
    }

    /**
     * The cloud does not confirm the recording I started in time: it stops (command 85) and the
     * engine reports the start timeout (command 49).
     */
    public boolean timeOutRecordStart() {
        if (!recording || recorderId != myNodeId) {
            return false;
        }
        recording = false;
        recordPaused = false;
        emitCmd(1, 85, 0);
        emitCmd(1, 49, 0);
        return true;
    }

    /** The host makes a user co-host (user command 50); false without a host or for a host or co-host. */
    public boolean makeCoHost(long nodeId) {
        User u = getUser(nodeId);
        User host = getHost();
        if (u == null || host == null || u.host || u.coHost) {
            return false;
        }
        u.coHost = true;
        emitUser(50, nodeId, 0);
        return true;
    }

    /** The host starts or stops live streaming the meeting to a channel (command 51). */
    public void setLiveStream(boolean on, @Nullable String channel) {
        setOn("liveOn", on);
        setText("liveChannel", channel);
        emitCmd(1, 51, on ? 1 : 0);
    }

    /** The host starts or stops streaming the meeting to the lobby (command 56). */
    public void setLobby(boolean on) {
        setOn("lobbyStart", on);
        emitCmd(1, 56, on ? 1 : 0);
    }

    /** The host lets hosts unmute me directly, or stops (my audio permission changed, user event 82). */
    public void setHostCanUnmuteMe(boolean allowed) {
        setOn("hostCanUnmuteMe", allowed);
        emitUser(82, myNodeId, 0);
    }

    /** Where each user's audio connection stands: 1 connecting, 2 connected, 3 failed. */
    private final Map<Long, Integer> audioConnecting = new HashMap<>();

    /**
     * A user's audio connection: 0 no audio, 1 connecting, 2 connected, 3 failed to connect (the
     * last step of {@link #connectUserAudio}, else 2 while the user has audio).
     */
    public int getAudioConnectStatus(long nodeId) {
        Integer status = audioConnecting.get(nodeId);
        if (status != null) {
            return status;
        }
        User u = getUser(nodeId);
        return u == null || u.audioType == 2 ? 0 : 2;
    }

    /**
     * A user's audio starts connecting (1), then connects (2, on computer audio) or fails (3); each
     * step is reported as the user's audio change (user event 10).
     */
    public boolean connectUserAudio(long nodeId, int step) {
        User u = getUser(nodeId);
        if (u == null || step < 1 || step > 3 || !isInMeeting()) {
            return false;
        }
        audioConnecting.put(nodeId, step);
        if (step == 2) {
            u.audioType = 0;
        }
        emitUser(10, nodeId, u.muted ? 1 : 0);
        return true;
    }

    /** The network limits my video: sending, receiving or both off, or no limit (command 166). */
    public void limitBandwidth(boolean noSendVideo, boolean noReceiveVideo) {
        setOn("bandwidthLimit", noSendVideo || noReceiveVideo);
        setOn("bandwidthNoSendVideo", noSendVideo);
        setOn("bandwidthNoReceiveVideo", noReceiveVideo);
        emitCmd(1, 166, noSendVideo || noReceiveVideo ? 1 : 0);
    }

    /** The meeting starts or stops being broadcast over the local network (command 164). */
    public void setNdiBroadcast(boolean on) {
        setOn("ndiBroadcasting", on);
        emitCmd(1, 164, on ? 1 : 0);
    }

    /** The meeting's archiving starts or stops (command 195). */
    public void setArchiving(boolean on) {
        setOn("archiving", on);
        emitCmd(1, 195, on ? 1 : 0);
    }

    // ---- in-meeting apps: participants open apps, the engine reports the meeting's app list ----

    /** The apps opened in the meeting, by name, with who opened each. */
    private final LinkedHashMap<String, List<Long>> confApps = new LinkedHashMap<>();

    /** A participant opens an app in the meeting; the engine reports the list (and the app's icon). */
    public boolean openConfApp(long nodeId, @NonNull String appName) {
        if (getUser(nodeId) == null) {
            return false;
        }
        List<Long> users = confApps.get(appName);
        if (users == null) {
            users = new ArrayList<>();
            confApps.put(appName, users);
        } else if (users.contains(nodeId)) {
            return false;
        }
        users.add(nodeId);
        ZmDefaultConfInst.getDefaultConfInst().getConfAppMgr().onConfAppListUpdated(appName);
        return true;
    }

    @NonNull
    public Map<String, List<Long>> getConfApps() {
        return confApps;
    }

    // ---- webinar Q&A: an attendee asks a question, a panelist or host answers it -------------

    /** The questions asked, by id, and whether each is answered. */
    private final LinkedHashMap<String, Boolean> questions = new LinkedHashMap<>();
    private int nextAnswerId = 1;

    /** A user asks a question in the Q&A; it is open until answered. Returns its id (null: no such user). */
    @Nullable
    public String askQuestion(long nodeId) {
        if (getUser(nodeId) == null || !isInMeeting()) {
            return null;
        }
        String id = "q" + (questions.size() + 1);
        questions.put(id, false);
        setNumber("openQuestions", getNumber("openQuestions") + 1);
        ZoomQAUI ui = ZmDefaultConfInst.getDefaultConfInst().getQAComponent().getZoomQAUI();
        if (ui != null) {
            ui.onReceiveQuestion(id);
        }
        return id;
    }

    /**
     * A panelist or the host answers a question: it is no longer open. The engine reports the
     * answer and, the first time, the question marked answered. Returns the answer's id.
     */
    @Nullable
    public String answerQuestion(long nodeId, @NonNull String questionId) {
        User user = getUser(nodeId);
        if (user == null || user.viewOnly || !questions.containsKey(questionId)) {
            return null;
        }
        boolean wasOpen = !questions.put(questionId, true);
        if (wasOpen) {
            setNumber("openQuestions", getNumber("openQuestions") - 1);
        }
        String id = "a" + nextAnswerId++;
        ZoomQAUI ui = ZmDefaultConfInst.getDefaultConfInst().getQAComponent().getZoomQAUI();
        if (ui != null) {
            ui.onReceiveAnswer(id);
            if (wasOpen) {
                ui.onQuestionMarkedAsAnswered(questionId);
            }
        }
        return id;
    }

    // ---- far-end camera control: another participant asks to control my camera (command 11);
    // my approval (13) or decline (12) through the video session settles the ask --------------

    /** The users whose ask to control my camera waits for my answer. */
    private final List<Long> cameraControlAsks = new ArrayList<>();

    /** A user asks to control my camera: the engine reports the request (far-end camera command 11). */
    public boolean askToControlMyCamera(long nodeId) {
        if (getUser(nodeId) == null || nodeId == myNodeId || !isInMeeting() || cameraControlAsks.contains(nodeId)) {
            return false;
        }
        cameraControlAsks.add(nodeId);
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(1, ZmConfUICmdType.VIDEO_FECC_CMD),
                new VideoFeccCmdResult(0, 11, nodeId, myNodeId, myNodeId, 0, 0)));
        return true;
    }

    /** My answer to the user's ask reached the engine; false when the user had not asked. */
    public boolean settleCameraControlAsk(long nodeId) {
        return cameraControlAsks.remove(Long.valueOf(nodeId));
    }

    public boolean isAskingToControlMyCamera(long nodeId) {
        return cameraControlAsks.contains(nodeId);
    }

    // ---- a 1:1 call I start rings (connected, not yet in the meeting) until the callee answers
    // (the call joins), declines (the main app asks the meeting to leave, reason 51) or it times
    // out (CALL_TIME_OUT) -----------------------------------------------------------------------

    /** How long a call rings before it times out. */
    public static final long CALL_RING_MILLIS = 60_000L;
    private boolean callRinging;
    private final Handler callTimer = new Handler(Looper.getMainLooper());

    /** A call I start (feature isCall) rings instead of joining; I, who call, hold the host role. */
    private boolean ringCall() {
        if (!isOn("isCall")) {
            return false;
        }
        callTimer.removeCallbacksAndMessages(null);
        callRinging = true;
        getMyself().host = true;
        setConfStatus(STATUS_CONNECTED);
        callTimer.postDelayed(() -> {
            if (isCallRinging()) {
                ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                        new ConfUIMessageHeader(1, ZmConfUICmdType.CALL_TIME_OUT), getMeetingNumber()));
            }
        }, CALL_RING_MILLIS);
        return true;
    }

    public boolean isCallRinging() {
        return callRinging && confStatus == STATUS_CONNECTED;
    }

    /** The callee answers the ringing call: the call joins and the callee is in it. */
    public boolean answerCall() {
        if (!isCallRinging()) {
            return false;
        }
        callRinging = false;
        callTimer.removeCallbacksAndMessages(null);
        join();
        String callee = getText("get1On1BuddyScreeName");
        addUser(callee == null ? "" : callee, false);
        return true;
    }

    /** The callee declines the ringing call: the main app asks the meeting to leave it (reason 51). */
    public boolean declineCall() {
        if (!isCallRinging()) {
            return false;
        }
        askToLeave(51);
        callRinging = false;
        callTimer.removeCallbacksAndMessages(null);
        return true;
    }

    // ---- features the meeting was set up with (webinar, e2e, chat off, ...) -------------------

    public boolean isOn(@NonNull String feature) {
        Boolean v = features.get(feature);
        return v != null && v;
    }

    public void setOn(@NonNull String feature, boolean on) {
        features.put(feature, on);
    }

    @Nullable
    public String getText(@NonNull String key) {
        return texts.get(key);
    }

    public void setText(@NonNull String key, @Nullable String value) {
        texts.put(key, value);
    }

    public int getNumber(@NonNull String key) {
        Integer v = numbers.get(key);
        return v == null ? 0 : v;
    }

    public void setNumber(@NonNull String key, int value) {
        numbers.put(key, value);
    }

    /** The host key of the meeting's owner. */
    public void setHostKey(@NonNull String key) {
        hostKey = key;
    }

    /** Claims the host role with the host key; the former host loses it. */
    public boolean claimHost(@Nullable String key) {
        User me = getMyself();
        if (me == null || hostKey.isEmpty() || !hostKey.equals(key) || !isInMeeting()) {
            return false;
        }
        giveHostTo(me);
        return true;
    }

    /**
     * The host key I entered is checked: a wrong one is refused (false); the meeting's key makes me
     * host, and the engine reports the check done (command 114, status 0) after answering.
     */
    public boolean verifyHostKey(@Nullable String key) {
        if (!claimHost(key)) {
            return false;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> emitCmd(1, 114, 0));
        return true;
    }

    /** Renames me (before joining). */
    public void setMyName(@NonNull String name) {
        User me = getMyself();
        if (me != null) {
            me.screenName = name;
        }
    }

    // ---- the app's sinks ---------------------------------------------------------------------

    /** The app's conference sink of an instance type (set up when the sink is created). */
    public void registerSink(int confInstType, @Nullable ConfEventListener listener) {
        if (listener == null) {
            sinks.remove(confInstType);
        } else {
            sinks.put(confInstType, listener);
        }
    }

    private void emit(int confInstType, @NonNull ConfMsgEvent<?> event) {
        ConfEventListener l = sinks.get(confInstType);
        if (l != null) {
            l.onNativeMessage(event);
        }
    }

    private void emitCmd(int confInstType, int cmd, long result) {
        emit(confInstType, new ConfMsgEvent<>(new NativeMessageParams(confInstType,
                ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new CmdResult(confInstType, cmd, result)));
    }

    private void emitUserById(int event, long nodeId) {
        ConfEventListener l = sinks.get(1);
        if (l != null) {
            l.onConfUserEventById(1, event, nodeId, 0, 0);
        }
    }

    /** A user event; the last flag tells whether it is about me. */
    private void emitUser(int event, long nodeId, int param) {
        ConfEventListener l = sinks.get(1);
        if (l != null) {
            l.onConfUserEvent(1, event, nodeId, param, nodeId == myNodeId);
        }
    }
}
