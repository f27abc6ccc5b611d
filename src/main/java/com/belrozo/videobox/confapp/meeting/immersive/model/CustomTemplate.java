/*
 * Pairs a template id with its canvas; both are fixed at construction.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;

/** One scene of an immersive layout: its id and the canvas it draws. */
public class CustomTemplate {

    @NonNull
    private final String mId;
    @NonNull
    private final CustomCanvas mCanvas;

    public CustomTemplate(@NonNull String id, @NonNull CustomCanvas canvas) {
        mId = id;
        mCanvas = canvas;
    }

    /** The empty template, used until a layout's template is picked. */
    public CustomTemplate() {
        // The canvas has zero size, which the render view's layout skips, so this template draws
        // nothing.
        this("", new CustomCanvas());
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public CustomCanvas getCanvas() {
        return mCanvas;
    }
}
