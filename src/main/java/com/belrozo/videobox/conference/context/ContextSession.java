/*
 * Each session sits between the root registries it is given and child registries it owns. The
 * constructor builds the child nodes with the roots as parents and this session as owner. Incoming
 * commands, inner messages, chat, status and user events are looked up in the child node by type
 * and fanned out with dispatchAll to every subscriber; the result is true when any subscriber
 * consumed the call. start and attachUI record the activity, and detachUI detaches both child
 * nodes and clears it.
 */
package com.belrozo.videobox.conference.context;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.InnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * One UI session of an activity. uiCmdNode and innerMsgNode are the activity's root registries,
 * on which a session subscribes itself for the types it handles. Views and fragments of the
 * activity register on the session's own child nodes (UISessionManager.getConfUIEventsNode...);
 * a child node subscribes the session upward, and what the session does not consume itself it
 * passes to the child's subscribers.
 */
public class ContextSession implements UICommandHandler, InnerMessageHandler {

    /**
     * May be null; the root nodes are only kept and passed on as the child nodes' parents.
     */
    @Nullable
    protected final ConfUICmdNode uiCmdNode;

    @Nullable
    protected final ConfInnerMsgNode innerMsgNode;

    /**
     * Created once per session and owned by it; views reach it through UISessionManager's lookups.
     */
    @NonNull
    private final ConfUICmdNode childCmdNode;

    @NonNull
    private final ConfInnerMsgNode childInnerMsgNode;

    /** The activity the session works for, set from start until detachUI. */
    @Nullable
    protected ZMActivity activity;

    public ContextSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        this.uiCmdNode = uiCmdNode;
        this.innerMsgNode = innerMsgNode;
        // Built in the constructor, so getChildCmdNode and getChildInnerMsgNode never return null.
        this.childCmdNode = new ConfUICmdNode(uiCmdNode, this);
        this.childInnerMsgNode = new ConfInnerMsgNode(innerMsgNode, this);
    }

    /** The activity was created: the session registers what it handles. */
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType sessionType) {
        // The base only records the activity and does not keep sessionType. An override should
        // still call super so that activity is set.
        this.activity = activity;
    }

    /** The activity's views exist. */
    public void attachUI(@NonNull ZMActivity activity) {
        this.activity = activity;
    }

    /**
     * A no-op in the base. UISessionManager calls it on resume and when the process comes back to
     * the front.
     */
    public void resume(@NonNull ZMActivity activity) {
    }

    /** The activity is destroyed: the views' registrations are withdrawn and the activity let go. */
    public void detachUI(@NonNull ZMActivity activity) {
        // UISessionManager has already removed the activity's entry when this runs, so the
        // manager's dispatch no longer reaches this session.
        childCmdNode.detach();
        childInnerMsgNode.detach();
        this.activity = null;
    }

    public boolean onActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode,
            @Nullable Intent param) {
        // The base claims no result; UISessionManager stops at the first session that returns
        // true.
        return false;
    }

    @NonNull
    ConfUICmdNode getChildCmdNode() {
        return childCmdNode;
    }

    @NonNull
    ConfInnerMsgNode getChildInnerMsgNode() {
        return childInnerMsgNode;
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        // Subscribers are looked up by the command's own type, so a view sees only commands it
        // registered for. A null set counts as no subscribers in dispatchAll.
        HashSet<UICommandHandler> handlers = childCmdNode.getSubscribers(message.getCmdInfo().getType());
        return dispatchAll(handlers, handler -> handler.handleUICommand(message));
    }

    @Override
    public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> message) {
        HashSet<InnerMessageHandler> handlers = childInnerMsgNode.getSubscribers(message.getType());
        return dispatchAll(handlers, handler -> handler.handleInnerMsg(message));
    }

    @Override
    public boolean onChatMessagesReceived(int confInstType, boolean isHistoric,
            @NonNull List<ChatMessage> messages) {
        // The typed callbacks below each look up a fixed ZmConfUICmdType key rather than a type
        // carried in a message.
        HashSet<UICommandHandler> handlers = childCmdNode.getSubscribers(ZmConfUICmdType.CHAT_MESSAGES_RECEIVED);
        return dispatchAll(handlers, handler -> handler.onChatMessagesReceived(confInstType, isHistoric, messages));
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int status, long userId, int data) {
        HashSet<UICommandHandler> handlers = childCmdNode.getSubscribers(ZmConfUICmdType.USER_STATUS_CHANGED);
        return dispatchAll(handlers, handler -> handler.onUserStatusChanged(confInstType, status, userId, data));
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int status,
            @NonNull List<Long> userIds) {
        HashSet<UICommandHandler> handlers = childCmdNode.getSubscribers(ZmConfUICmdType.USERS_STATUS_CHANGED);
        return dispatchAll(handlers, handler -> handler.onUsersStatusChanged(confInstType, isHistoric, status, userIds));
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType,
            @NonNull List<UICmdWrapper> events) {
        HashSet<UICommandHandler> handlers = childCmdNode.getSubscribers(ZmConfUICmdType.USER_EVENTS);
        return dispatchAll(handlers, handler -> handler.onUserEvents(confInstType, isHistoric, eventType, events));
    }

    /** One call on a subscriber; true when the subscriber consumed the message. */
    interface HandlerCall<H> {
        boolean call(@NonNull H handler);
    }

    /** Calls every subscriber (none when null); true when any of them consumed the message. */
    static <H> boolean dispatchAll(@Nullable Collection<H> handlers, @NonNull HandlerCall<H> call) {
        // Every handler is called, even after one returns true, so all subscribers see the
        // message; the result is an OR of their answers. Example: answers false, true, false give
        // true, and a null or empty collection gives false.
        boolean handled = false;
        if (handlers != null) {
            for (H handler : handlers) {
                if (call.call(handler)) {
                    handled = true;
                }
            }
        }
        return handled;
    }
}
