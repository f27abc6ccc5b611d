package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.UICommandMessage;

/**
 * A receiver of everything the meeting engine reports to the app's meeting side: native messages,
 * UI commands, user and chat events, and the reset at the meeting's end.
 */
public interface ConfModelListener extends ConfUserEventListener {
    <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent);

    <T> boolean onCommandMessage(@NonNull UICommandMessage<T> uiCommandMessage);

    /** The meeting is over: drop what was kept for it. */
    boolean onReset();
}
