/*
 * Immutable event reporting that annotation started up, with a flag for whether it is the local
 * user's own annotation and a view handle.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class AnnotateStartedUpEvent {

    private final boolean mySelfAnnotation;

    /**
     * Stored as a raw long and returned unchanged; this class does not interpret it.
     */
    private final long viewHandle;

    public AnnotateStartedUpEvent(boolean mySelfAnnotation, long viewHandle) {
        this.mySelfAnnotation = mySelfAnnotation;
        this.viewHandle = viewHandle;
    }

    public long getViewHandle() {
        return viewHandle;
    }

    public boolean isMySelfAnnotation() {
        return mySelfAnnotation;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmAnnotateStartedUpEvent{" +
                "isMySelfAnnotation=" + mySelfAnnotation +
                ", viewHandle=" + viewHandle +
                '}';
    }
}
