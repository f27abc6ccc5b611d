/*
 * Immutable request record set in the constructor; requesterId is kept even when anonymous is
 * true, so hiding the requester's name is left to whoever shows the request.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * An attendee asked the host to turn live transcription on: who asked (their user id) and whether
 * they asked without showing their name.
 */
public class LiveTranscriptionRequestInfo {
    private final long requesterId;
    private final boolean anonymous;

    public LiveTranscriptionRequestInfo(long requesterId, boolean anonymous) {
        this.requesterId = requesterId;
        this.anonymous = anonymous;
    }

    public long getRequesterId() {
        return requesterId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
