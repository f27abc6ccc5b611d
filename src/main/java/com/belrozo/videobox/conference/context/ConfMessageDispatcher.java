/*
 * A process-wide singleton keeps an ordered list of handlers with no duplicates. dispatchMessage
 * offers each message to every handler and does not stop at the first one that takes it.
 */
package com.belrozo.videobox.conference.context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfMsgEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the meeting's command-status messages to the handlers registered for them, before the
 * UI listeners see them. A message is handled when any handler takes it.
 */
public class ConfMessageDispatcher {
    private static final ConfMessageDispatcher INSTANCE = new ConfMessageDispatcher();

    public interface MessageHandler {
        boolean onConfMessage(@NonNull ConfMsgEvent<?> confMsgEvent);
    }

    private final List<MessageHandler> mHandlers = new ArrayList<>();

    @NonNull
    public static ConfMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void addHandler(@NonNull MessageHandler handler) {
        // contains uses equals, so adding the same handler twice leaves one entry and one call per
        // message.
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(@NonNull MessageHandler handler) {
        mHandlers.remove(handler);
    }

    public boolean dispatchMessage(@NonNull ConfMsgEvent<?> confMsgEvent) {
        boolean handled = false;
        // Iterating a copy lets a handler add or remove handlers during dispatch without a
        // ConcurrentModificationException. Such changes take effect from the next message.
        for (MessageHandler handler : new ArrayList<>(mHandlers)) {
            if (handler.onConfMessage(confMsgEvent)) {
                handled = true;
            }
        }
        return handled;
    }
}
