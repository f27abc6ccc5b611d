/*
 * Visibility flag paired with an int level, false and 0 until set; nothing ties one value to the
 * other.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class FlagLevelInfo {
    private boolean visible;
    private int level;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /***
     * 当前按钮是否显示
     */
    public boolean isVisible() {
        return visible;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
