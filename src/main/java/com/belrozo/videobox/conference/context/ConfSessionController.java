/*
 * The started flag gates every entry point: before start and after stop they all return false, so
 * the caller routes the event elsewhere. Status ids listed in LIST_STATUS_EVENTS and join, leave
 * and change ids 0 to 2 are wrapped as single-user lists and sent, non-historic, to
 * ConfControllerMgr's composite listener. start, and a context change to this type, send the
 * instance's whole current user list as one historic join event.
 */
package com.belrozo.videobox.conference.context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The controller of one conference instance type (the meeting, its breakout master, the green
 * room...). ConfControllerMgr creates one per type and hands it the engine's user events of that
 * type; it turns them into the listeners' user lists: users joining, leaving or changing
 * (onUserEvents) and the per-user status changes the screens take as lists (onUsersStatusChanged).
 * Other user events are not its own and go on to the listeners one by one.
 */
public class ConfSessionController {
    /** User events (0 joined, 1 left, 2 changed) sent as user lists. */
    private static final int USER_JOINED = 0;
    /**
     * Together with USER_JOINED this bounds the range checked in onUserEventDetailed; 1 (left)
     * falls between them.
     */
    private static final int USER_CHANGED = 2;
    /**
     * Status events the listeners take as user lists: video (5), audio (10, 13, 82), hands raised
     * and lowered (15, 16), spotlight on and off (17, 18) and audio type (23).
     */
    private static final int[] LIST_STATUS_EVENTS = {5, 10, 13, 15, 16, 17, 18, 23, 82};

    /**
     * The conference instance type this controller serves. It is passed as confInstType in every
     * listener call and used to look the instance up in ConfInstMgr.
     */
    private final int sessionType;
    private boolean started;

    public ConfSessionController(int sessionType) {
        this.sessionType = sessionType;
    }

    /** Starts taking events; the listeners get the users already there as one refreshed list. */
    public void start() {
        started = true;
        // The snapshot is sent after started is set; an instance with no users yet sends nothing.
        sendCurrentUsers();
    }

    public void stop() {
        started = false;
    }

    /** This instance type became the one the screens follow: they get its users afresh. */
    public void onContextChanged(int primarySessionType) {
        // A change to another instance type is ignored, and so is any change while stopped.
        if (started && primarySessionType == sessionType) {
            sendCurrentUsers();
        }
    }

    /** A status event about one user; true when it went out as a user list. */
    public boolean onUserEvent(int status, long userId) {
        // Example: status 10 while started goes out as onUsersStatusChanged(sessionType, false,
        // 10, [userId]) and returns true. Status 6 returns false, and the caller handles it.
        if (!started || !isListStatus(status)) {
            return false;
        }
        ConfControllerMgr.getInstance().getCompositeListener()
                .onUsersStatusChanged(sessionType, false, status, Collections.singletonList(userId));
        return true;
    }

    /** A user joined (0), left (1) or changed (2); true when the listeners were told. */
    public boolean onUserEventDetailed(int eventId, long userId, long extraValue, int flags) {
        // extraValue and flags are not read. An eventId of 3 or -1 returns false.
        if (!started || eventId < USER_JOINED || eventId > USER_CHANGED) {
            return false;
        }
        List<UICmdWrapper> users = new ArrayList<>();
        // The one-argument constructor gives the wrapper type 0.
        users.add(new UICmdWrapper(userId));
        ConfControllerMgr.getInstance().getCompositeListener().onUserEvents(sessionType, false, eventId, users);
        return true;
    }

    /**
     * The meeting's parameters were updated. The controller keeps none of them, so the update is
     * not consumed here.
     */
    public boolean onConfParams(boolean isSelfHost, String selfProfileAvatarPath, long selfAttentionCount,
                                String hostUserId, long hostIsEditing, String avatar, String onlineImageUrl,
                                long counter) {
        return false;
    }

    private void sendCurrentUsers() {
        // Requires ConfInstMgr to hold an instance for sessionType; a missing user list just ends
        // the refresh.
        CmmUserList userList = ConfInstMgr.getInstance().getConfInst(sessionType).getUserList();
        if (userList == null) {
            return;
        }
        List<UICmdWrapper> users = new ArrayList<>();
        int count = userList.getUserCount();
        for (int i = 0; i < count; i++) {
            CmmUser user = userList.getUserAt(i);
            // Null entries are skipped, so the list may be shorter than getUserCount.
            if (user != null) {
                users.add(new UICmdWrapper(user.getNodeId()));
            }
        }
        if (!users.isEmpty()) {
            // isHistoric true marks this as a snapshot of users already present, not fresh joins.
            ConfControllerMgr.getInstance().getCompositeListener().onUserEvents(sessionType, true, USER_JOINED, users);
        }
    }

    private static boolean isListStatus(int status) {
        // A linear scan over the nine listed values.
        for (int s : LIST_STATUS_EVENTS) {
            if (s == status) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfSessionController{sessionType=" + sessionType + ", started=" + started + '}';
    }
}
