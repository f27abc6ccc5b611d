/*
 * Subclasses supply a type and a name, which only toString uses, and may override the two hooks.
 * The base hooks return false, so a subclass that overrides neither behaves exactly like
 * ContextSession.
 */
package com.belrozo.videobox.conference.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;

import java.util.List;

/**
 * A session kept under a ZmUISessionType. It gets each command first through handleCmd and each
 * user join/leave list through handleGalleryChange; what it does not consume goes on to the views
 * registered on it.
 */
public abstract class ConfContextSession extends ContextSession {

    /**
     * Both nodes may be null; they go straight to ContextSession, which builds this session's
     * child nodes on them.
     */
    public ConfContextSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
    }

    @NonNull
    protected abstract ZmUISessionType getSessionType();

    @NonNull
    protected abstract String getSessionName();

    /** True when the session consumed the command. */
    protected <T> boolean handleCmd(@NonNull UICommandMessage<T> cmdMessage) {
        return false;
    }

    /** True when the session consumed the user events (eventType 0 joined, 1 left). */
    protected boolean handleGalleryChange(boolean isHistoric, int eventType, List<UICmdWrapper> events) {
        return false;
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        // The hook runs before the child subscribers, so returning true here means no registered
        // view sees the command.
        if (handleCmd(message)) {
            return true;
        }
        return super.handleUICommand(message);
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType,
            @NonNull List<UICmdWrapper> events) {
        // confInstType is not passed to the hook. When the hook does not consume the events, the
        // full call reaches the child node's USER_EVENTS subscribers.
        if (handleGalleryChange(isHistoric, eventType, events)) {
            return true;
        }
        return super.onUserEvents(confInstType, isHistoric, eventType, events);
    }

    @NonNull
    @Override
    public String toString() {
        // Example: a session named Conf of type View prints as Conf(View), since an enum prints
        // its constant name.
        return getSessionName() + "(" + getSessionType() + ")";
    }
}
