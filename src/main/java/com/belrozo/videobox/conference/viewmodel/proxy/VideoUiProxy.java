/*
 * Holds three nullable callbacks by strong reference: page, video state and video UI. Setters
 * replace one field each, and clear drops all three together. getActiveVideo is the only method
 * that does more than store or return a field. It asks the UI callback for the active video, so
 * its answer follows whichever callback is set when it is called.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

public class VideoUiProxy {
    private static final String TAG = "ZmUserVideoUIProxy";
    @Nullable
    private PageUiCallback pageCallback;
    @Nullable
    private VideoStateCallback stateCallback;
    @Nullable
    private VideoUiCallback uiCallback;

    public void setPageCallback(@Nullable PageUiCallback pageUiCallback) {
        this.pageCallback = pageUiCallback;
    }

    @Nullable
    public VideoStateCallback getStateCallback() {
        return this.stateCallback;
    }

    @Nullable
    public VideoUiCallback getUiCallback() {
        return this.uiCallback;
    }

    @Nullable
    public PageUiCallback getPageCallback() {
        return this.pageCallback;
    }

    /**
     * Returns null when no UI callback is set. Otherwise it returns whatever that callback
     * reports, which may itself be null.
     */
    @Nullable
    public UserInstTypeInfo getActiveVideo() {
        // The field is read once into a local, so the null check and the call below use the same
        // object.
        VideoUiCallback videoUiCallback = this.uiCallback;
        if (videoUiCallback == null) {
            return null;
        }
        return videoUiCallback.getActiveVideo();
    }

    /**
     * Drops all three callbacks at once. After this call getActiveVideo returns null until a UI
     * callback is set again.
     */
    public void clear() {
        this.uiCallback = null;
        this.pageCallback = null;
        this.stateCallback = null;
    }

    public void setUiCallback(@Nullable VideoUiCallback videoUiCallback) {
        this.uiCallback = videoUiCallback;
    }

    public void setStateCallback(@Nullable VideoStateCallback videoStateCallback) {
        this.stateCallback = videoStateCallback;
    }
}
