/*
 * A singleton keeps one ActivitySessions bundle per activity, in creation order. Each bundle holds
 * the activity's root UI-command and inner-message registries and the sessions built on them. The
 * ConfModelListener callbacks gather the subscribers for a command type from every activity's root
 * and offer the call to all of them, while inner messages go to one activity's root only. The
 * lookups hand views the child nodes of a typed session, and the LifecycleSession in every bundle
 * supplies the state listeners. Calls for an activity never passed to onActivityCreate, or already
 * destroyed, are ignored or return null or false.
 */
package com.belrozo.videobox.conference.context;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conference.context.uisession.ConfMainDialogSession;
import com.belrozo.videobox.conference.context.uisession.ConfSession;
import com.belrozo.videobox.conference.context.uisession.PListDialogSession;
import com.belrozo.videobox.conference.context.uisession.SimpleDialogSession;
import com.belrozo.videobox.conference.context.uisession.TipSession;
import com.belrozo.videobox.conference.context.uisession.VideoEffectsSession;
import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.conference.context.uisession.immersive.ImmersiveSession;
import com.belrozo.videobox.conference.context.uisession.lifecycle.LifecycleSession;
import com.belrozo.videobox.conference.model.ConfModelListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.InnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgListener;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfStateListener;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdListener;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Holds the UI sessions of each meeting activity and feeds them the meeting's UI commands, inner
 * messages and user events. An activity gets its sessions in onActivityCreate (which set depends on
 * the ZmContextGroupSessionType and the activity: the meeting screen, the participant list or a
 * one-page host) and loses them in onActivityDestroy; the activity lifecycle calls
 * in between are passed on to the sessions.
 */
public class UISessionManager implements ConfModelListener {

    /**
     * A private constructor and an eager instance: one manager per process.
     */
    private static final UISessionManager INSTANCE = new UISessionManager();

    /** The sessions of one activity, on the activity's two root registries. */
    private static final class ActivitySessions {
        @NonNull
        final ZmContextGroupSessionType groupType;
        /**
         * Fresh root nodes with no parent or owner are built per activity, so one activity's
         * registrations never mix with another's.
         */
        @NonNull
        final ConfUICmdNode uiCmdRoot = new ConfUICmdNode(null, null);
        @NonNull
        final ConfInnerMsgNode innerMsgRoot = new ConfInnerMsgNode(null, null);
        /**
         * Only sessions added through put can be found by type. TipSession and the lifecycle
         * session are in all but not in typed.
         */
        @NonNull
        final EnumMap<ZmUISessionType, ContextSession> typed = new EnumMap<>(ZmUISessionType.class);
        /**
         * Kept in creation order; the lifecycle calls and onActivityResult walk it in this order,
         * and the lifecycle session is always last.
         */
        @NonNull
        final List<ContextSession> all = new ArrayList<>();
        @NonNull
        final LifecycleSession lifecycle;

        ActivitySessions(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupType) {
            this.groupType = groupType;
            // Created in every branch, so getConfStateNode always has listeners to return for a
            // known activity.
            lifecycle = new LifecycleSession(uiCmdRoot, innerMsgRoot);
            // The group type wins over the activity class: a CONF_VIDEO_EFFECTS activity gets only
            // Video_Effects, whatever its class. Example: a PListActivity under CONF_NORMAL gets
            // PListDialogSession as Dialog, plus the lifecycle session.
            if (groupType == ZmContextGroupSessionType.CONF_VIDEO_EFFECTS) {
                put(ZmUISessionType.Video_Effects, new VideoEffectsSession(uiCmdRoot, innerMsgRoot));
            } else if (activity instanceof PListActivity) {
                put(ZmUISessionType.Dialog, new PListDialogSession(uiCmdRoot, innerMsgRoot));
            } else if (activity instanceof SimpleInMeetingActivity) {
                put(ZmUISessionType.Dialog, new SimpleDialogSession(uiCmdRoot, innerMsgRoot));
            } else {
                // The remaining case, the meeting screen, gets four typed sessions plus
                // TipSession.
                put(ZmUISessionType.Dialog, new ConfMainDialogSession(uiCmdRoot, innerMsgRoot));
                put(ZmUISessionType.View, new ConfSession(uiCmdRoot, innerMsgRoot));
                put(ZmUISessionType.Immersive, new ImmersiveSession(uiCmdRoot, innerMsgRoot));
                put(ZmUISessionType.Main_Thumbnail, new ZmMainThumbnailSession(uiCmdRoot, innerMsgRoot));
                all.add(new TipSession(uiCmdRoot, innerMsgRoot));
            }
            all.add(lifecycle);
        }

        private void put(@NonNull ZmUISessionType type, @NonNull ContextSession session) {
            // EnumMap.put replaces an earlier session of the same type while all would keep both;
            // each branch above uses a type only once.
            typed.put(type, session);
            all.add(session);
        }
    }

    /** In creation order, so commands reach older activities first. */
    @NonNull
    private final LinkedHashMap<ZMActivity, ActivitySessions> sessionsByActivity = new LinkedHashMap<>();

    private UISessionManager() {
    }

    @NonNull
    public static UISessionManager getInstance() {
        return INSTANCE;
    }

    //region activity lifecycle
    public void onActivityCreate(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupType) {
        // A second create for the same activity is ignored and keeps the existing sessions and
        // their registrations.
        if (sessionsByActivity.containsKey(activity)) {
            return;
        }
        ActivitySessions sessions = new ActivitySessions(activity, groupType);
        // The bundle is stored before start runs, so a session that calls back into the manager
        // during start already finds its activity.
        sessionsByActivity.put(activity, sessions);
        for (ContextSession session : sessions.all) {
            session.start(activity, groupType);
        }
    }

    public void onActivityStart(@NonNull ZMActivity activity) {
        // Activity start maps to attachUI on every session; an unknown activity is ignored.
        ActivitySessions sessions = sessionsByActivity.get(activity);
        if (sessions == null) {
            return;
        }
        for (ContextSession session : sessions.all) {
            session.attachUI(activity);
        }
    }

    public void onActivityResume(@NonNull ZMActivity activity) {
        ActivitySessions sessions = sessionsByActivity.get(activity);
        if (sessions == null) {
            return;
        }
        for (ContextSession session : sessions.all) {
            session.resume(activity);
        }
    }

    /** Nothing to do while paused: the sessions post their UI work as event tasks, which wait. */
    public void onActivityPause(@NonNull ZMActivity activity) {
    }

    /** The sessions keep their registrations while stopped; they end at destroy. */
    public void onActivityStop(@NonNull ZMActivity activity) {
    }

    public void onActivityDestroy(@NonNull ZMActivity activity) {
        // Removing the entry first means lookups and dispatch skip this activity while its
        // sessions detach.
        ActivitySessions sessions = sessionsByActivity.remove(activity);
        if (sessions == null) {
            return;
        }
        for (ContextSession session : sessions.all) {
            session.detachUI(activity);
        }
    }

    /** The process came back to the front on this activity: its sessions resume. */
    public void onActivityMoveToFront(@NonNull Activity activity) {
        // Only a ZMActivity can have sessions, so other activities are ignored; this runs resume
        // again on every session.
        if (activity instanceof ZMActivity) {
            onActivityResume((ZMActivity) activity);
        }
    }

    /** The first session that claims the result consumes it. */
    public boolean onActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode,
            @Nullable Intent data) {
        ActivitySessions sessions = sessionsByActivity.get(activity);
        if (sessions == null) {
            return false;
        }
        // Sessions are asked in creation order, and the lifecycle session is asked last.
        for (ContextSession session : sessions.all) {
            if (session.onActivityResult(activity, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region lookups
    @Nullable
    public ContextSession getUISession(@NonNull ZMActivity activity, @NonNull ZmUISessionType type) {
        ActivitySessions sessions = sessionsByActivity.get(activity);
        // Null when the activity has no sessions or its group did not create that type, for
        // example View for a PListActivity.
        return sessions == null ? null : sessions.typed.get(type);
    }

    /** Where the activity's views register for UI commands under the session type. */
    @Nullable
    public ConfUICmdListener getConfUIEventsNode(@NonNull ZMActivity activity, @NonNull ZmUISessionType type) {
        ContextSession session = getUISession(activity, type);
        // Views register on the child node, not on the root, so their commands pass through the
        // session first.
        return session == null ? null : session.getChildCmdNode();
    }

    @Nullable
    public ConfInnerMsgListener getConfInnerEventsNode(@NonNull ZMActivity activity, @NonNull ZmUISessionType type) {
        ContextSession session = getUISession(activity, type);
        return session == null ? null : session.getChildInnerMsgNode();
    }

    @Nullable
    public ConfStateListener getConfStateNode(@NonNull ZMActivity activity) {
        ActivitySessions sessions = sessionsByActivity.get(activity);
        // The lifecycle session's listeners, present for every activity that has sessions.
        return sessions == null ? null : sessions.lifecycle.getListeners();
    }
    //endregion

    //region dispatch
    /** Sends an inner message to the subscribers of the activity's root registry. */
    public <T> boolean dispatchInnerMessage(@NonNull ZMActivity activity, @NonNull InnerMessage<T> message) {
        ActivitySessions sessions = sessionsByActivity.get(activity);
        if (sessions == null) {
            return false;
        }
        // Only this activity's root is consulted; subscribers of other activities never get the
        // message.
        HashSet<InnerMessageHandler> handlers = sessions.innerMsgRoot.getSubscribers(message.getType());
        return ContextSession.dispatchAll(handlers, handler -> handler.handleInnerMsg(message));
    }

    @Nullable
    private List<UICommandHandler> subscribersOf(@NonNull ZmConfUICmdType type) {
        List<UICommandHandler> result = null;
        // Result order follows activity creation order; within one activity it follows HashSet
        // iteration, which has no set order.
        for (ActivitySessions sessions : new ArrayList<>(sessionsByActivity.values())) {
            HashSet<UICommandHandler> handlers = sessions.uiCmdRoot.getSubscribers(type);
            if (handlers != null) {
                // The list is created lazily, so null means no activity has a subscriber, and
                // dispatchAll then returns false.
                if (result == null) {
                    result = new ArrayList<>();
                }
                // A handler subscribed under two activities appears twice and is called twice.
                result.addAll(handlers);
            }
        }
        return result;
    }

    @Override
    public <T> boolean onCommandMessage(@NonNull UICommandMessage<T> message) {
        // Dispatch runs on the list gathered beforehand, so a handler that registers during
        // dispatch is not called for this message.
        List<UICommandHandler> handlers = subscribersOf(message.getCmdInfo().getType());
        return ContextSession.dispatchAll(handlers, handler -> handler.handleUICommand(message));
    }

    /** Native messages go to the view models, not to the UI sessions. */
    @Override
    public <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        return false;
    }

    @Override
    public boolean onChatMessagesReceived(int confInstType, boolean isHistoric, @NonNull List<ChatMessage> messages) {
        List<UICommandHandler> handlers = subscribersOf(ZmConfUICmdType.CHAT_MESSAGES_RECEIVED);
        return ContextSession.dispatchAll(handlers, handler -> handler.onChatMessagesReceived(confInstType, isHistoric, messages));
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> events) {
        List<UICommandHandler> handlers = subscribersOf(ZmConfUICmdType.USER_EVENTS);
        return ContextSession.dispatchAll(handlers, handler -> handler.onUserEvents(confInstType, isHistoric, eventType, events));
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int status, long userId, int data) {
        List<UICommandHandler> handlers = subscribersOf(ZmConfUICmdType.USER_STATUS_CHANGED);
        return ContextSession.dispatchAll(handlers, handler -> handler.onUserStatusChanged(confInstType, status, userId, data));
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int status, @NonNull List<Long> userIds) {
        List<UICommandHandler> handlers = subscribersOf(ZmConfUICmdType.USERS_STATUS_CHANGED);
        return ContextSession.dispatchAll(handlers, handler -> handler.onUsersStatusChanged(confInstType, isHistoric, status, userIds));
    }

    /** The sessions keep no meeting state of their own to reset. */
    @Override
    public boolean onReset() {
        return false;
    }
    //endregion
}
