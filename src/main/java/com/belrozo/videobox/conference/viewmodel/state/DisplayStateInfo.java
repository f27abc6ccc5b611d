/*
 * Visibility and mode are fixed at construction, while state and label can change later; state
 * starts at 0 and label at null.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class DisplayStateInfo {
    final int mode;
    /**
     * Package-private and null until setLabel is called.
     */
    String label;
    int state;
    final boolean visible;

    public DisplayStateInfo(boolean visible, int mode) {
        this.visible = visible;
        this.mode = mode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMode() {
        return this.mode;
    }

    public int getState() {
        return this.state;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
