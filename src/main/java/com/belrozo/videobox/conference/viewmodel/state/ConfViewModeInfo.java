/*
 * State for one view-mode page: the page index and size are fixed at construction, and callers set
 * a name, view mode and active, muted and connected flags.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

public class ConfViewModeInfo {
    @Nullable
    private String name = null;
    /**
     * These three flags are package-private, so code in this package can write them without the
     * setters.
     */
    boolean active = false;
    /**
     * Unlike active and connected it has no initializer, though Java still starts it at false.
     */
    boolean muted;
    boolean connected = false;
    private final int pageSize;
    private final int pageIndex;
    @Nullable
    private ZmConfViewMode viewMode = null;

    /**
     * The argument order is pageIndex then pageSize, the reverse of the field order; swapping the
     * two ints still compiles.
     */
    public ConfViewModeInfo(int pageIndex, int pageSize) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Nullable
    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setViewMode(@Nullable ZmConfViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
