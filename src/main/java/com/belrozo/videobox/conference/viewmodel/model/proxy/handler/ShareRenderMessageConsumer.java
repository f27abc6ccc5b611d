package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

/** Takes the meeting's share events for a share render view. */
public interface ShareRenderMessageConsumer {
    /** The shared content of the user (in the conference instance) changed its size. */
    void updateShareDataSize(int instType, long userId);
}
