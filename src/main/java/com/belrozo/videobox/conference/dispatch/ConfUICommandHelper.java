/*
 * Routes registrations of handlers for UI commands, inner messages and lifecycle events from a
 * View, Fragment or ZMActivity to the per-activity event nodes held by UISessionManager. View
 * entry points find the host through ZmViewUtil.findHostActivity and Fragment entry points through
 * getActivity, and both hand off to the matching Activity method. That method fetches the node for
 * the activity and session type and calls subscribe or unsubscribe on it. Every update method
 * unsubscribes, and every remove method forwards to an update method. A host that cannot be found
 * only logs a warning; a missing node is logged on add paths and ignored on removal paths.
 */
package com.belrozo.videobox.conference.dispatch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.listener.ActivityLifecycleHandler;
import com.belrozo.videobox.conference.model.listener.InnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgListener;
import com.belrozo.videobox.conference.model.listeners.ConfStateListener;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdListener;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.util.ZmViewUtil;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ConfUICommandHelper {

    /**
     * Resolves the ZMActivity hosting the view and subscribes the handler to the command types in
     * the set on that activity's UI command node for the session type.
     */
    public static void addUICommandsToView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                           @NonNull UICommandHandler confUICommandHandler,
                                           @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        // A null result from findHostActivity routes to the warning branch instead of subscribing.
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.addUICommandsToActivity(activity, sessionType, confUICommandHandler, confUICmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity is null");
        }
    }

    /**
     * Unsubscribes the handler from the given command types on the host activity's node, reached
     * through updateUICommandsForView. A view with no host activity produces only a warning.
     */
    public static void removeUICommandsFromView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                @NonNull UICommandHandler confUICommandHandler,
                                                @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        ConfUICommandHelper.updateUICommandsForView(view, sessionType, confUICommandHandler, confUICmdTypes, false);
    }

    /**
     * Fragment counterpart of removeUICommandsFromView. The fragment must currently be attached to
     * a ZMActivity; otherwise only a warning naming the activity value, possibly null, is logged.
     */
    public static void removeUICommandsFromFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                    @NonNull UICommandHandler confUICommandHandler,
                                                    @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        ConfUICommandHelper.updateUICommandsForFragment(fragment, sessionType, confUICommandHandler, confUICmdTypes, false);
    }

    /**
     * Activity-level removal of a command set through updateUICommandsForActivity, which looks up
     * the node for this activity and session type. A missing node is ignored without logging.
     */
    public static void removeUICommandsFromActivity(@NonNull ZMActivity zmActivity,
                                                    @NonNull ZmUISessionType sessionType,
                                                    @NonNull UICommandHandler confUICommandHandler,
                                                    @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        ConfUICommandHelper.updateUICommandsForActivity(zmActivity, sessionType, confUICommandHandler, confUICmdTypes, false);
    }

    /**
     * Subscribes through the fragment's host activity. getActivity returns null for a detached
     * fragment, and null fails the instanceof check. Detached fragments and fragments hosted by a
     * FragmentActivity that is not a ZMActivity therefore both end in the warning branch.
     */
    public static void addUICommandsToFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                @NonNull UICommandHandler confUICommandHandler,
                                                @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.addUICommandsToActivity((ZMActivity) activity, sessionType, confUICommandHandler, confUICmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity=" + activity);
        }
    }

    /**
     * Single-type form of removeUICommandsFromView: unsubscribes the handler from one command type
     * via updateUICommandForView and then updateUICommandForActivity.
     */
    public static void removeUICommandFromView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                   @NonNull UICommandHandler confUICommandHandler,
                                                   @NonNull ZmConfUICmdType confUICmdTypes) {
        ConfUICommandHelper.updateUICommandForView(view, sessionType, confUICommandHandler, confUICmdTypes, false);
        }

    /**
     * Unsubscribes one command type for a fragment; like the other fragment paths, it acts only
     * when getActivity yields a ZMActivity.
     */
    public static void removeUICommandFromFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                  @NonNull UICommandHandler confUICommandHandler,
                                                  @NonNull ZmConfUICmdType confUICmdTypes) {
        ConfUICommandHelper.updateUICommandForFragment(fragment, sessionType, confUICommandHandler, confUICmdTypes, false);
    }

    /**
     * Unsubscribes one command type directly on the activity's UI command node. No warning is
     * written when the session manager has no node for this activity and session type.
     */
    public static void removeUICommandFromActivity(@NonNull ZMActivity zmActivity,
                                                   @NonNull ZmUISessionType sessionType,
                                                   @NonNull UICommandHandler confUICommandHandler,
                                                   @NonNull ZmConfUICmdType confUICmdTypes) {
        ConfUICommandHelper.updateUICommandForActivity(zmActivity, sessionType, confUICommandHandler, confUICmdTypes, false);
    }

    /**
     * Removes a set of inner message types for the view's host, going through
     * updateInnerMsgTypesForView and then updateInnerMsgTypesForActivity, which calls unsubscribe
     * on the inner message node.
     */
    public static void removeInnerMsgTypesFromView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                @NonNull InnerMessageHandler confInnerMessageHandler,
                                                @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        ConfUICommandHelper.updateInnerMsgTypesForView(view, sessionType, confInnerMessageHandler, confInnerMsgTypes, false);
    }

    /**
     * Fragment form of the inner message set removal. A detached fragment logs a warning and
     * leaves subscriptions unchanged.
     */
    public static void removeInnerMsgTypesFromFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                   @NonNull InnerMessageHandler confInnerMessageHandler,
                                                   @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        ConfUICommandHelper.updateInnerMsgTypesForFragment(fragment, sessionType, confInnerMessageHandler, confInnerMsgTypes, false);
    }

    /**
     * Unsubscribes the handler from the inner message types in the set on the node
     * UISessionManager keeps for this activity and session type.
     */
    public static void removeInnerMsgTypesFromActivity(@NonNull ZMActivity zmActivity,
                                                       @NonNull ZmUISessionType sessionType,
                                                   @NonNull InnerMessageHandler confInnerMessageHandler,
                                                   @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        ConfUICommandHelper.updateInnerMsgTypesForActivity(zmActivity, sessionType, confInnerMessageHandler, confInnerMsgTypes, false);
    }

    /**
     * Central subscribe point for command sets, where the view and fragment variants end. The node
     * is looked up on each call rather than cached. If no node exists yet for this activity and
     * session type, the handler is not registered and only a warning is logged.
     */
    public static void addUICommandsToActivity(@NonNull ZMActivity activity,
                                               @NonNull ZmUISessionType sessionType,
                                               @NonNull UICommandHandler confUICommandHandler,
                                               @NonNull HashSet<ZmConfUICmdType> confUICmdTypes) {
        ConfUICmdListener confUIEventsNode = UISessionManager.getInstance().getConfUIEventsNode(activity, sessionType);
        if (confUIEventsNode != null) {
            confUIEventsNode.subscribe(confUICommandHandler, confUICmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands confUIEventsNode is null");
        }
    }

    /**
     * Unsubscribes one inner message type for a fragment by forwarding to
     * updateInnerMsgTypeForFragment, which checks for a ZMActivity host.
     */
    public static void removeInnerMsgTypeFromFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                      final @NonNull InnerMessageHandler innerMessageHandler,
                                                  @NonNull ZmConfInnerMsgType confInnerMsgType) {
        ConfUICommandHelper.updateInnerMsgTypeForFragment(fragment, sessionType, innerMessageHandler, confInnerMsgType, false);
    }

    /**
     * Unsubscribes one inner message type on the activity through updateInnerMsgTypeForActivity. A
     * missing node makes this a no-op.
     */
    public static void removeInnerMsgTypeFromActivity(@NonNull ZMActivity zmActivity,
                                                      @NonNull ZmUISessionType sessionType,
                                                      @NonNull InnerMessageHandler innerMessageHandler,
                                                      @NonNull ZmConfInnerMsgType confInnerMsgType) {
        ConfUICommandHelper.updateInnerMsgTypeForActivity(zmActivity, sessionType, innerMessageHandler, confInnerMsgType, false);
    }

    /**
     * Resolves the view's host activity and hands the command set to updateUICommandsForActivity,
     * which unsubscribes the handler from those types.
     */
    public static void updateUICommandsForView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                               @NonNull UICommandHandler confUICommandHandler,
                                               @NonNull HashSet<ZmConfUICmdType> confUICmdTypes,
                                               boolean forceSubscribe) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.updateUICommandsForActivity(activity, sessionType, confUICommandHandler, confUICmdTypes, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity is null");
        }
    }

    /**
     * Fragment entry to updateUICommandsForActivity. The handler is unsubscribed from the command
     * set only when the fragment's activity is a ZMActivity.
     */
    public static void updateUICommandsForFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                   @NonNull UICommandHandler confUICommandHandler,
                                                   @NonNull HashSet<ZmConfUICmdType> confUICmdTypes,
                                                   boolean forceSubscribe) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.updateUICommandsForActivity((ZMActivity) activity, sessionType, confUICommandHandler, confUICmdTypes, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity=" + activity);
        }
    }

    /**
     * Fetches the UI command node for the activity and session type and unsubscribes the handler
     * from the set. With no node there is nothing to remove, so the call returns without logging.
     */
    public static void updateUICommandsForActivity(@NonNull ZMActivity zmActivity,
                                                   @NonNull ZmUISessionType sessionType,
                                                   @NonNull UICommandHandler confUICommandHandler,
                                                   @NonNull HashSet<ZmConfUICmdType> confUICmdTypes,
                                                   boolean forceSubscribe) {
        ConfUICmdListener confUIEventsNode = UISessionManager.getInstance().getConfUIEventsNode(zmActivity, sessionType);
        if (confUIEventsNode != null) {
            confUIEventsNode.unsubscribe(confUICommandHandler, confUICmdTypes);
        }
    }

    /**
     * Unsubscribes one inner message type for the view's host activity through
     * updateInnerMsgTypeForView.
     */
    public static void removeInnerMsgTypeFromView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                           final @NonNull InnerMessageHandler innerMessageHandler,
                                           @NonNull ZmConfInnerMsgType confInnerMsgType) {
        ConfUICommandHelper.updateInnerMsgTypeForView(view, sessionType, innerMessageHandler, confInnerMsgType, false);
    }

    /**
     * Looks up the inner message node for the activity and session type and unsubscribes the
     * handler from the single type. Removal of one inner message type from a view, a fragment or
     * an activity ends here.
     */
    public static void updateInnerMsgTypeForActivity(@NonNull ZMActivity activity, @NonNull ZmUISessionType sessionType,
                                              final @NonNull InnerMessageHandler confInnerMessageHandler,
                                              @NonNull ZmConfInnerMsgType confInnerMsgType,
                                              boolean forceSubscribe) {
        ConfInnerMsgListener confInnerEventsNode = UISessionManager.getInstance().getConfInnerEventsNode(activity, sessionType);
        if (confInnerEventsNode != null) {
            confInnerEventsNode.unsubscribe(confInnerMessageHandler, confInnerMsgType);
        }
    }

    /**
     * Finds the view's host activity and passes the inner message set to
     * updateInnerMsgTypesForActivity, which unsubscribes the handler. A view with no host activity
     * yields only a warning.
     */
    public static void updateInnerMsgTypesForView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                  @NonNull InnerMessageHandler confInnerMessageHandler,
                                                  @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes,
                                                  boolean forceSubscribe) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.updateInnerMsgTypesForActivity(activity, sessionType, confInnerMessageHandler, confInnerMsgTypes, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * Unsubscribes one command type for the fragment's host via updateUICommandForActivity. A
     * fragment not attached to a ZMActivity logs the activity value and stops.
     */
    public static void updateUICommandForFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                  @NonNull UICommandHandler confUICommandHandler,
                                                  @NonNull ZmConfUICmdType confUICmdType,
                                                  boolean forceSubscribe) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.updateUICommandForActivity((ZMActivity) activity, sessionType, confUICommandHandler, confUICmdType, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity=" + activity);
        }
    }

    /**
     * Fragment entry to updateInnerMsgTypesForActivity, which unsubscribes the handler from the
     * inner message set on the host's node.
     */
    public static void updateInnerMsgTypesForFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                  @NonNull InnerMessageHandler confInnerMessageHandler,
                                                  @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes,
                                                  boolean forceSubscribe) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.updateInnerMsgTypesForActivity((ZMActivity) activity, sessionType, confInnerMessageHandler, confInnerMsgTypes, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("removeConfInnerMsgTypes activity=" + activity);
        }
    }

    /**
     * Host lookup for single-type command removal. Both removeUICommandFromView and direct callers
     * reach updateUICommandForActivity through here.
     */
    public static void updateUICommandForView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                  @NonNull UICommandHandler confUICommandHandler,
                                                  @NonNull ZmConfUICmdType confUICmdType,
                                                  boolean forceSubscribe) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.updateUICommandForActivity(activity, sessionType, confUICommandHandler, confUICmdType, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("removeConfUICommand activity is null");
        }
    }

    /**
     * End point of every inner message set removal. It gets the node for the activity and session
     * type, unsubscribes the handler from the set, and skips silently when no node exists.
     */
    public static void updateInnerMsgTypesForActivity(@NonNull ZMActivity activity,
                                                      @NonNull ZmUISessionType sessionType,
                                                   @NonNull InnerMessageHandler confInnerMessageHandler,
                                                   @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes,
                                                   boolean forceSubscribe) {
        ConfInnerMsgListener confInnerEventsNode = UISessionManager.getInstance().getConfInnerEventsNode(activity, sessionType);
        if (confInnerEventsNode != null) {
            confInnerEventsNode.unsubscribe(confInnerMessageHandler, confInnerMsgTypes);
        }
    }

    /**
     * Subscribes the handler to one command type on the fragment's host activity, provided the
     * fragment is attached to a ZMActivity.
     */
    public static void addUICommandToFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                              @NonNull UICommandHandler confUICommandHandler,
                                              @NonNull ZmConfUICmdType confUICmdType) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.addUICommandToActivity((ZMActivity) activity, sessionType, confUICommandHandler, confUICmdType);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity=" + activity);
        }
    }

    /**
     * Subscribes the handler to one inner message type on the view's host activity through
     * addInnerMsgTypeToActivity.
     */
    public static void addInnerMsgTypeToView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                             @NonNull InnerMessageHandler confInnerMessageHandler,
                                             @NonNull ZmConfInnerMsgType confInnerMsgType) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.addInnerMsgTypeToActivity(activity, sessionType, confInnerMessageHandler, confInnerMsgType);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * Subscribes to one command type from a view. findHostActivity supplies the ZMActivity whose
     * UI command node receives the subscription.
     */
    public static void addUICommandToView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                              @NonNull UICommandHandler confUICommandHandler,
                                              @NonNull ZmConfUICmdType confUICmdType) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.addUICommandToActivity(activity, sessionType, confUICommandHandler, confUICmdType);
        } else {
            WrongThreadReporter.logWarning("addConfUICommand activity is null");
        }
    }

    /**
     * Subscribes to one inner message type for the fragment's host activity. A detached fragment
     * has a null activity and ends in the warning branch.
     */
    public static void addInnerMsgTypeToFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                                 @NonNull InnerMessageHandler confInnerMessageHandler,
                                                 @NonNull ZmConfInnerMsgType confInnerMsgType) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.addInnerMsgTypeToActivity((ZMActivity) activity, sessionType, confInnerMessageHandler, confInnerMsgType);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgType activity=" + activity);
        }
    }

    /**
     * Unsubscribes one inner message type for the fragment, reaching updateInnerMsgTypeForActivity
     * only when getActivity returns a ZMActivity.
     */
    public static void updateInnerMsgTypeForFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                           @NonNull InnerMessageHandler confInnerMessageHandler,
                                           @NonNull ZmConfInnerMsgType confInnerMsgType,
                                           boolean forceSubscribe) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            ConfUICommandHelper.updateInnerMsgTypeForActivity((ZMActivity) activity, sessionType, confInnerMessageHandler, confInnerMsgType, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgType activity=" + activity);
        }
    }

    /**
     * Resolves the view's host and forwards single-type inner message removal to
     * updateInnerMsgTypeForActivity.
     */
    public static void updateInnerMsgTypeForView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                                 @NonNull InnerMessageHandler confInnerMessageHandler,
                                                 @NonNull ZmConfInnerMsgType confInnerMsgType,
                                                 boolean forceSubscribe) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.updateInnerMsgTypeForActivity(activity, sessionType, confInnerMessageHandler, confInnerMsgType, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * Subscribes the handler to a single command type on the activity's UI command node. If
     * UISessionManager has no node for this activity and session type, the handler is not
     * registered and a warning is logged.
     */
    public static void addUICommandToActivity(@NonNull ZMActivity zmActivity,
                                              @NonNull ZmUISessionType sessionType,
                                              @NonNull UICommandHandler confUICommandHandler,
                                              @NonNull ZmConfUICmdType confUICmdType) {
        ConfUICmdListener confUIEventsNode = UISessionManager.getInstance().getConfUIEventsNode(zmActivity, sessionType);
        if (confUIEventsNode != null) {
            confUIEventsNode.subscribe(confUICommandHandler, confUICmdType);
        } else {
            WrongThreadReporter.logWarning("addConfUICommand");
        }
    }

    /**
     * Single-type inner message subscription on the node for this activity and session type. Like
     * the other add paths, it logs a warning when the node is absent instead of failing.
     */
    public static void addInnerMsgTypeToActivity(@NonNull ZMActivity zmActivity,
                                  @NonNull ZmUISessionType sessionType,
                                  final @NonNull InnerMessageHandler confInnerMessageHandler,
                                  @NonNull ZmConfInnerMsgType confInnerMsgType) {
        ConfInnerMsgListener confInnerEventsNode = UISessionManager.getInstance().getConfInnerEventsNode(zmActivity, sessionType);
        if (confInnerEventsNode != null) {
            confInnerEventsNode.subscribe(confInnerMessageHandler, confInnerMsgType);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgType");
        }
    }

    /**
     * Final step for single command type removal from a view, fragment or activity. It
     * unsubscribes the handler from that type on the UI command node and does nothing when no node
     * exists.
     */
    public static void updateUICommandForActivity(@NonNull ZMActivity zmActivity,
                                                  @NonNull ZmUISessionType sessionType,
                                                  @NonNull UICommandHandler confUICommandHandler,
                                                  @NonNull ZmConfUICmdType confUICmdTypes,
                                                  boolean forceSubscribe) {
        ConfUICmdListener confUIEventsNode = UISessionManager.getInstance().getConfUIEventsNode(zmActivity, sessionType);
        if (confUIEventsNode != null) {
            confUIEventsNode.unsubscribe(confUICommandHandler, confUICmdTypes);
        }
    }

    /**
     * Registers a lifecycle handler for the view's host activity. Unlike command and message
     * subscriptions, it takes no session type, since the state node is looked up by activity
     * alone.
     */
    public static void addViewLifeCycleToView(@NonNull View view,
                                                      @NonNull ActivityLifecycleHandler activityLifecycleHandler) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.addViewLifeCycleToActivity(activity, activityLifecycleHandler);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity is null");
        }
    }

    /**
     * Resolves the view's host and removes the lifecycle handler through
     * updateViewLifeCycleForActivity.
     */
    public static void updateViewLifeCycleForView(@NonNull View view,
                                                  @NonNull ActivityLifecycleHandler activityLifecycleHandler,
                                                  boolean forceSubscribe) {
        ZMActivity activity = ZmViewUtil.findHostActivity(view);
        if (activity != null) {
            ConfUICommandHelper.updateViewLifeCycleForActivity(activity, activityLifecycleHandler, forceSubscribe);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity is null");
        }
    }

    /**
     * Subscribes the lifecycle handler to the activity's state node from
     * UISessionManager.getConfStateNode. A missing node is logged and the handler is not
     * registered.
     */
    public static void addViewLifeCycleToActivity(@NonNull ZMActivity activity,
                                                  @NonNull ActivityLifecycleHandler confViewLifeCycleHandler) {
        ConfStateListener confStateListener = UISessionManager.getInstance().getConfStateNode(activity);
        if (confStateListener != null) {
            confStateListener.subscribe(confViewLifeCycleHandler);
        } else {
            WrongThreadReporter.logWarning("addConfViewLifeCycle");
        }
    }

    /**
     * Unsubscribes the lifecycle handler from the activity's state node; if no node exists, the
     * call does nothing.
     */
    public static void updateViewLifeCycleForActivity(@NonNull ZMActivity activity,
                                                  @NonNull ActivityLifecycleHandler confViewLifeCycleHandler,
                                                      boolean forceSubscribe) {
        ConfStateListener confStateListener = UISessionManager.getInstance().getConfStateNode(activity);
        if (confStateListener != null) {
            confStateListener.unsubscribe(confViewLifeCycleHandler);
        }
    }

    /**
     * Subscribes the handler to a set of inner message types on the view's host activity via
     * addInnerMsgTypesToActivity.
     */
    public static void addInnerMsgTypesToView(@NonNull View view, @NonNull ZmUISessionType sessionType,
                                              @NonNull InnerMessageHandler confInnerMessageHandler,
                                              @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        ZMActivity host = ZmViewUtil.findHostActivity(view);
        if (host != null) {
            addInnerMsgTypesToActivity(host, sessionType, confInnerMessageHandler, confInnerMsgTypes);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes activity is null");
        }
    }

    /**
     * Fragment variant of the inner message set subscription. Only a ZMActivity host is accepted;
     * anything else, including null, is logged.
     */
    public static void addInnerMsgTypesToFragment(@NonNull Fragment fragment, @NonNull ZmUISessionType sessionType,
                                              @NonNull InnerMessageHandler confInnerMessageHandler,
                                              @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ZMActivity) {
            addInnerMsgTypesToActivity((ZMActivity) activity, sessionType, confInnerMessageHandler, confInnerMsgTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands activity=" + activity);
        }
    }

    /**
     * Shared end point for inner message set subscriptions from views and fragments. It fetches
     * the node for the activity and session type and subscribes the handler to the set, logging a
     * warning if the node is missing.
     */
    public static void addInnerMsgTypesToActivity(@NonNull ZMActivity zmActivity,
                                                  @NonNull ZmUISessionType sessionType,
                                                  @NonNull InnerMessageHandler confInnerMessageHandler,
                                              @NonNull HashSet<ZmConfInnerMsgType> confInnerMsgTypes) {
        ConfInnerMsgListener confInnerEventsNode = UISessionManager.getInstance().getConfInnerEventsNode(zmActivity, sessionType);
        if (confInnerEventsNode != null) {
            confInnerEventsNode.subscribe(confInnerMessageHandler, confInnerMsgTypes);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes");
        }
    }
}
