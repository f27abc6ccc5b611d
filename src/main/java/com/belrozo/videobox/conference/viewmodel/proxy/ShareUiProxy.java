/*
 * Holds three independent nullable callbacks by strong reference: one for pages, one for video UI
 * and one for the viewport. Each setter replaces only its own field, and each getter returns the
 * current value, which may be null. clear drops all three at once, so a caller that needs one
 * callback back after clear must set it again.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.Nullable;

public class ShareUiProxy {
    private static final String TAG = "ZmUserShareUIProxy";
    @Nullable
    private PageUiCallback pageCallback;
    @Nullable
    private VideoUiCallback uiCallback;
    @Nullable
    private ViewportCallback viewportCallback;

    public void setPageCallback(@Nullable PageUiCallback pageUiCallback) {
        this.pageCallback = pageUiCallback;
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
     * Nulls every callback together; the effect per field is the same as passing null to its
     * setter.
     */
    public void clear() {
        this.uiCallback = null;
        this.pageCallback = null;
        this.viewportCallback = null;
    }

    public void setUiCallback(@Nullable VideoUiCallback videoUiCallback) {
        this.uiCallback = videoUiCallback;
    }

    @Nullable
    public ViewportCallback getViewportCallback() {
        return this.viewportCallback;
    }

    public void setViewportCallback(@Nullable ViewportCallback viewportCallback) {
        this.viewportCallback = viewportCallback;
    }
}
