/*
 * An immutable value pairing a user id with an event subtype; the one-argument constructor gives
 * subtype 0.
 */
package com.belrozo.videobox.conference.context.uicmd;

/**
 * One entry of a user-event list the meeting sends to the UI: the user the event is about.
 */
public class UICmdWrapper {

    private final long userId;
    /** What happened to the user: 0 a plain join or leave, other values a role or room move. */
    private final int type;

    public UICmdWrapper(long userId) {
        // Delegates with type 0. The two-argument form takes type before userId, so swapping the
        // two still compiles.
        this(0, userId);
    }

    public UICmdWrapper(int type, long userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UICmdWrapper{type=" + type + ", userId=" + userId + '}';
    }
}
