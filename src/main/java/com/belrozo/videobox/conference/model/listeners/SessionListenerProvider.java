/*
 * Offers the same three lookups as ListenerProvider without the activity argument. Each may return
 * null, and the state listener needs no session type.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;

public interface SessionListenerProvider {

    @Nullable
    ConfUICmdListener getUICmdListener(@NonNull ZmUISessionType sessionType);

    @Nullable
    ConfInnerMsgListener getConfInnerMsgListener(@NonNull ZmUISessionType sessionType);

    @Nullable
    ConfStateListener getConfStateListener();
}
