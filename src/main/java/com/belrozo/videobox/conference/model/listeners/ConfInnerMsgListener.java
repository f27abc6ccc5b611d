/*
 * Contract for registering InnerMessageHandler instances against ZmConfInnerMsgType events, either
 * as a set or as a single type. ConfInnerMsgNode implements it, and each node forwards its own
 * listener up to a parent node.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.listener.InnerMessageHandler;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

import java.util.Set;

public interface ConfInnerMsgListener {

    void subscribe(@NonNull InnerMessageHandler handler, @NonNull Set<ZmConfInnerMsgType> events);

    void unsubscribe(@NonNull InnerMessageHandler handler, @NonNull Set<ZmConfInnerMsgType> events);

    /************************************************************
     * signatures for single event
     ************************************************************/
    void subscribe(@NonNull InnerMessageHandler handler, @NonNull ZmConfInnerMsgType event);

    void unsubscribe(@NonNull InnerMessageHandler handler, @NonNull ZmConfInnerMsgType event);

}
