/*
 * A mutable holder, built empty or with direction, success and error code, and then marked
 * handled. copyFrom takes over all four fields of another instance, and reset returns this one to
 * the empty state.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

/**
 * The outcome of moving into or out of the webinar backstage (green room): which way, whether it
 * worked, the engine's error code when not, and whether the screen already acted on it.
 */
public class BackstageResultData {
    private boolean join;
    private boolean success;
    private int errorCode;
    /**
     * Starts false in both constructors and changes only through setHandled, copyFrom or reset.
     */
    private boolean handled;

    public BackstageResultData() {
    }

    public BackstageResultData(boolean join, boolean success, int errorCode) {
        this.join = join;
        this.success = success;
        this.errorCode = errorCode;
    }

    /** True for a move into the backstage, false for one out of it. */
    public boolean isJoin() {
        return join;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * handled is copied too, so a result already acted on stays handled in the copy.
     */
    public void copyFrom(@NonNull BackstageResultData other) {
        join = other.join;
        success = other.success;
        errorCode = other.errorCode;
        handled = other.handled;
    }

    public void reset() {
        join = false;
        success = false;
        // Zero is the error code of an empty result.
        errorCode = 0;
        handled = false;
    }

    @NonNull
    @Override
    public String toString() {
        return "BackstageResultData{join=" + join + ", success=" + success + ", errorCode=" + errorCode
                + ", handled=" + handled + '}';
    }
}
