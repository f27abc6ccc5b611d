/*
 * Holds one frame of a named render animation and the id the renderer keeps its image under, with
 * a flag for whether that image has been handed over.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * One picture of a render animation: the animation's name, the id its image is kept under by the
 * renderer, and whether that image has been handed over yet.
 */
public class ZmRenderAnimationFrame {
    @NonNull
    private final String prefixName;
    private final int identifier;
    /**
     * Starts false and changes only through setDataReady; this class never sets it.
     */
    private boolean dataReady;

    public ZmRenderAnimationFrame(@NonNull String prefixName, int identifier) {
        this.prefixName = prefixName;
        this.identifier = identifier;
    }

    @NonNull
    public String getPrefixName() {
        return prefixName;
    }

    public int getIdentifier() {
        return identifier;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }
}
