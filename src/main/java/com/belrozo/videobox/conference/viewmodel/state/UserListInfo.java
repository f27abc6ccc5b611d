/*
 * Pairs a LinkedList of ChatMessage with a sorted flag supplied by the caller; nothing here checks
 * the list's actual order.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ChatMessage;

import java.util.LinkedList;

public class UserListInfo {
    private final boolean sorted;
    @NonNull
    private final LinkedList<ChatMessage> userList;

    public UserListInfo(boolean sorted, @NonNull LinkedList<ChatMessage> userList) {
        this.sorted = sorted;
        this.userList = userList;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this object.
     */
    @NonNull
    public LinkedList<ChatMessage> getUserList() {
        return this.userList;
    }

    public boolean isSorted() {
        return this.sorted;
    }
}
