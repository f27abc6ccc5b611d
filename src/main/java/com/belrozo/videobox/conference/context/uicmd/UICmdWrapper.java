package com.belrozo.videobox.conference.context.uicmd;

/**
 * One entry of a user-event list the meeting sends to the UI: the user the event is about.
 */
public class UICmdWrapper {

    private final long userId;

    public UICmdWrapper(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UICmdWrapper{userId=" + userId + '}';
    }
}
