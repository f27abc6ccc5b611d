/*
 * A single mutable visibility flag that stays false until setVisible(true).
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class FlagState {
    private boolean visible;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
