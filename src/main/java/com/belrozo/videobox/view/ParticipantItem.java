/*
 * Holds one participant list entry and owns a ParticipantRenderInfo created with it and never
 * replaced, so callers fill and read that object through getRenderInfo.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One row of the participant list: a meeting user (node id and name) or a sub item of one (such
 * as a companion device) that sorts under its parent. The render info holds what the list shows,
 * filled before sorting.
 */
public class ParticipantItem {
    public long nodeId;
    @Nullable
    public String name;
    private long parentNodeId;
    /**
     * Only the three-argument constructor sets this, so it can't change after construction.
     */
    private boolean subItem;
    private long raiseHandTime;
    @NonNull
    private final ParticipantRenderInfo renderInfo = new ParticipantRenderInfo();

    public ParticipantItem(long nodeId, @Nullable String name) {
        this.nodeId = nodeId;
        this.name = name;
    }

    /**
     * A sub item of the user with the given node id.
     */
    public ParticipantItem(long nodeId, @Nullable String name, long parentNodeId) {
        this(nodeId, name);
        this.parentNodeId = parentNodeId;
        this.subItem = true;
    }

    public boolean isSubItem() {
        return subItem;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public long getRaiseHandTime() {
        return raiseHandTime;
    }

    public void setRaiseHandTime(long raiseHandTime) {
        this.raiseHandTime = raiseHandTime;
        // Also written to the render info so both report the same time. The node id, name and
        // sub-item data are not mirrored this way.
        renderInfo.setRaiseHandTime(raiseHandTime);
    }

    @NonNull
    public ParticipantRenderInfo getRenderInfo() {
        return renderInfo;
    }
}
