/*
 * Immutable holder of one flag, fixed by the constructor and read back through isChanged; nothing
 * else is stored.
 */
package com.belrozo.videobox.event;

/** Posted on the event bus when the screen's layout (phone or tablet form) has changed or not. */
public class LayoutChangedEvent {
    private final boolean changed;

    public LayoutChangedEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
