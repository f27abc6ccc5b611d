/*
 * Four independent flags for two views, a waiting view and a sharing view, each with a visible
 * flag and a focus flag. All start false. Each setter writes only its own flag, so both views can
 * be visible or focused at once unless callers prevent it.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class PresentRoomUIInfo {
    private boolean focusForSharingView;
    private boolean focusForWaitingView;
    private boolean visibleForSharingView;
    private boolean visibleForWaitingView;

    public boolean isFocusForSharingView() {
        return this.focusForSharingView;
    }

    public boolean isFocusForWaitingView() {
        return this.focusForWaitingView;
    }

    public boolean isVisibleForSharingView() {
        return this.visibleForSharingView;
    }

    public boolean isVisibleForWaitingView() {
        return this.visibleForWaitingView;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the waiting-view flags first, then the sharing-view flags, with visibility before
        // focus.
        StringBuilder builder = new StringBuilder("ZmPresentRoomUIInfo{isVisibleForWaitingView=");
        builder.append(this.visibleForWaitingView);
        builder.append(", isVisibleForSharingView=");
        builder.append(this.visibleForSharingView);
        builder.append(", isFocusForWaitingView=");
        builder.append(this.focusForWaitingView);
        builder.append(", isFocusForSharingView=");
        builder.append(this.focusForSharingView);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Changes only this flag; focus on the waiting view is left as it was.
     */
    public void setFocusForSharingView(boolean focus) {
        this.focusForSharingView = focus;
    }

    public void setFocusForWaitingView(boolean focus) {
        this.focusForWaitingView = focus;
    }

    public void setVisibleForSharingView(boolean visible) {
        this.visibleForSharingView = visible;
    }

    /**
     * Changes only waiting-view visibility; its focus flag is kept as set.
     */
    public void setVisibleForWaitingView(boolean visible) {
        this.visibleForWaitingView = visible;
    }
}
