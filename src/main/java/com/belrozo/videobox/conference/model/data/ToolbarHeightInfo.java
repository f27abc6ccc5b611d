/*
 * Mutable height store with four independent int fields written only by setters. Nothing links the
 * current and last values, so callers must set the last heights themselves when a bar is shown.
 * getHeight reads only the current top height, and the last bottom height is visible to subclasses
 * only.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The heights the meeting toolbars take now (0 while hidden) and the last heights they had when
 * shown.
 */
public class ToolbarHeightInfo {
    private int topBarHeight;
    private int bottomBarHeight;
    private int lastTopBarHeight;
    private int lastBottomBarHeight;

    public void setTopBarHeight(int topBarHeight) {
        this.topBarHeight = topBarHeight;
    }

    public void setBottomBarHeight(int bottomBarHeight) {
        this.bottomBarHeight = bottomBarHeight;
    }

    public void setLastTopBarHeight(int lastTopBarHeight) {
        this.lastTopBarHeight = lastTopBarHeight;
    }

    public void setLastBottomBarHeight(int lastBottomBarHeight) {
        this.lastBottomBarHeight = lastBottomBarHeight;
    }

    /** The top bar's height now, 0 while hidden. */
    public int getHeight() {
        return topBarHeight;
    }

    protected int getLastBottomBarHeight() {
        return lastBottomBarHeight;
    }
}
