/*
 * Pairs a participant-list row, which ParticipantItem builds from a node id, a name and optionally
 * a parent node id, with the meeting user it stands for. The user may be null and is fixed once
 * set.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

/**
 * A participant-list row that holds its meeting user.
 */
public class UserListItem extends ParticipantItem {
    @Nullable
    private final CmmUser user;

    public UserListItem(@Nullable CmmUser user, long nodeId, @Nullable String name) {
        super(nodeId, name);
        this.user = user;
    }

    public UserListItem(@Nullable CmmUser user, long nodeId, @Nullable String name, long parentNodeId) {
        super(nodeId, name, parentNodeId);
        this.user = user;
    }

    @Nullable
    public CmmUser getUser() {
        return user;
    }
}
