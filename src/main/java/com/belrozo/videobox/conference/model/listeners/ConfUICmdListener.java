/*
 * Contract for registering UICommandHandler instances against ZmConfUICmdType events, either as a
 * set or as a single type. ConfUICmdNode implements it and forwards its own listener to a parent
 * node when a type gains or loses all local handlers.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.Set;

public interface ConfUICmdListener {

    void subscribe(@NonNull UICommandHandler handler, @NonNull Set<ZmConfUICmdType> events);

    void unsubscribe(@NonNull UICommandHandler handler, @NonNull Set<ZmConfUICmdType> events);

    /************************************************************
     * signatures for single event
     ************************************************************/
    void subscribe(@NonNull UICommandHandler handler, @NonNull ZmConfUICmdType event);

    void unsubscribe(@NonNull UICommandHandler handler, @NonNull ZmConfUICmdType event);

}
