/*
 * A serializable value naming a chat recipient by node id, an optional jid and a display name. Its
 * public fields may be changed after construction.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A recipient of in-meeting chat: the meeting user (node id) and, for a signed-in user, the
 * messenger jid.
 */
public class ConfChatAttendeeItem implements Serializable {
    /**
     * Fixed so that serialized items stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    public long nodeID;
    @Nullable
    public String jid;
    @Nullable
    public String name;

    public ConfChatAttendeeItem(@Nullable String name, @Nullable String jid, long nodeID) {
        this.name = name;
        this.jid = jid;
        this.nodeID = nodeID;
    }
}
