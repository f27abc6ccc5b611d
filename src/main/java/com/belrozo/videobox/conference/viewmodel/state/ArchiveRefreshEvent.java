/*
 * Holds two flags that are fixed in the constructor and read through the getters, so an event
 * never changes once it is built.
 */
package com.belrozo.videobox.conference.viewmodel.state;

/**
 * An archiving status change for the status bar: whether archiving is now on, and whether the
 * user's click caused it.
 */
public class ArchiveRefreshEvent {
    private final boolean start;
    private final boolean click;

    /**
     * The isClick argument is stored as click, and both fields are final.
     */
    public ArchiveRefreshEvent(boolean start, boolean isClick) {
        this.start = start;
        this.click = isClick;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isClick() {
        return click;
    }
}
