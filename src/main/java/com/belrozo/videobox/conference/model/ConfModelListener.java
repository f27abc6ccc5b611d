package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.UICommandMessage;

/**
 * Receives what the meeting model sends up: native messages, UI commands, user and chat events,
 * and the reset when the meeting ends. Each answer is true when consumed.
 */
public interface ConfModelListener extends ConfUserEventListener {

    <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent);

    <T> boolean onCommandMessage(@NonNull UICommandMessage<T> message);

    boolean onReset();
}
