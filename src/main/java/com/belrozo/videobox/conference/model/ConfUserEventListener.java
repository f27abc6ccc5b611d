/*
 * Default methods make every event optional: each default ignores its arguments and returns false.
 * confInstType names the conference instance the event belongs to, and the list arguments are
 * non-null by contract.
 */
package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.data.ChatMessage;

import java.util.List;

/**
 * The meeting engine's user and chat events: each returns true when the listener consumed the
 * event. A listener overrides only the events it wants; the others are not consumed.
 */
public interface ConfUserEventListener {
    /** Chat messages arrived in the instance (isUpdate: a refreshed batch). */
    default boolean onChatMessagesReceived(int confInstType, boolean isUpdate, @NonNull List<ChatMessage> messages) {
        return false;
    }

    /** A command about one user: (instance type, command, user, value). */
    default boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        return false;
    }

    /** A command about several users: (instance type, flag, command, users). */
    default boolean onUsersStatusChanged(int confInstType, boolean flag, int cmd, @NonNull List<Long> userIds) {
        // userIds lists every user the one command applies to.
        return false;
    }

    /** Users joined, left or changed: (instance type, flag, event, the users). */
    default boolean onUserEvents(int confInstType, boolean flag, int event, @NonNull List<UICmdWrapper> users) {
        return false;
    }
}
