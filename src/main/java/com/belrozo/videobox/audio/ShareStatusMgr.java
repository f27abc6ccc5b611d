/*
 * Holds the local screen-sharing flags in one shared instance: sharing, paused, annotating, source
 * id and view mode. Other code sets and reads them directly, and releaseConfResource returns them
 * to their defaults when conference resources are released.
 */
package com.belrozo.videobox.audio;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.GoodSdkUtils;

/**
 * 屏幕共享状态单例
 */
public class ShareStatusMgr implements ConfResourceReleaser {

    public static final int STATE_STOPPED = 2;
    public static final int STATE_STARTED = 1;
    public static final int STATE_NONE = 0;
    private final String tag = "ZmShareStatusMgr";
    private boolean sharing = false;
    private boolean paused = false;
    private boolean annotating = false;
    private int sourceId = 0;
    private int viewMode = 0;

    @NonNull
    private static ShareStatusMgr instance = new ShareStatusMgr();

    // ConfStatusManager adds this releaser when it is created (under GoodSdk), so this class does
    // not depend on the status manager.
    private ShareStatusMgr() {
    }

    public static @NonNull ShareStatusMgr getInstance() {
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setAnnotating(boolean annotating) {
        this.annotating = annotating;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isAnnotating() {
        return this.annotating;
    }

    /**
     * 是否正在共享
     */
    public boolean isSharing() {
        return sharing;
    }
    @Override
    public void releaseConfResource() {
        // sharing is always cleared. paused, annotating and sourceId are reset only under GoodSdk,
        // and viewMode is never reset here.
        sharing = false;
        if (GoodSdkUtils.isUsedGoodSdk()) {
            paused = false;
            annotating = false;
            sourceId = 0;
        }
    }
    public int getSourceId(){
        return sourceId;
    }
    public int getViewMode(){
        return viewMode;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
