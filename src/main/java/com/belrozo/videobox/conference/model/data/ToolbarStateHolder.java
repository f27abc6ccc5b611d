/*
 * Adds one fold flag to the height store, and isCompactLayout returns it directly. getBaseHeight
 * returns the last bottom height, not the current one, so it stays as set when only the current
 * bottom height drops to 0.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The top title bar's state: the toolbar heights, and the device's fold status. A folded device
 * uses the compact layout; the toolbar's base height is the bottom bar's last shown height.
 */
public class ToolbarStateHolder extends ToolbarHeightInfo {
    private boolean folded;

    public void setFoldStatus(boolean folded) {
        this.folded = folded;
    }

    public boolean isCompactLayout() {
        return folded;
    }

    public int getBaseHeight() {
        return getLastBottomBarHeight();
    }
}
