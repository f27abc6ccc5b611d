/*
 * Immutable holder of one flag, fixed by the constructor and read through shouldDismiss; nothing
 * else is stored.
 */
package com.belrozo.videobox.event;

/** Posted on the event bus to the chat dialogs; dismiss asks the shown ones to close. */
public class MessageEvent {
    private final boolean dismiss;

    public MessageEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean shouldDismiss() {
        return dismiss;
    }
}
