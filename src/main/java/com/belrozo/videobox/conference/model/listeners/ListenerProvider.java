/*
 * Looks up the UI command, inner message and state listeners for an activity. The first two are
 * chosen per session type, and any of the three may be null.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;

import us.zoom.androidlib.app.ZMActivity;

public interface ListenerProvider {

    @Nullable
    ConfUICmdListener getUICmdListener(@NonNull ZMActivity activity, @NonNull ZmUISessionType sessionType);

    @Nullable
    ConfInnerMsgListener getConfInnerMsgListener(@NonNull ZMActivity activity, @NonNull ZmUISessionType sessionType);

    /**
     * This lookup takes no session type, so only the activity selects the result.
     */
    @Nullable
    ConfStateListener getConfStateListener(@NonNull ZMActivity activity);
}
