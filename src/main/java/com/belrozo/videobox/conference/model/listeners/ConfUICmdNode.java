package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import us.zoom.androidlib.utils.CollectionUtils;

/**
 * This class represents an UI Cmd Tree Node, where we have table to keep track of subscribers for specific events
 * The node needs to have a link to its parent node (except the root node).
 */
public class ConfUICmdNode implements ConfUICmdListener {

    private static final String TAG = "ZmConfUIEventsNode";

    @Nullable
    private ConfUICmdNode parent;

    @Nullable
    private UICommandHandler listener;

    @NonNull
    private HashMap<ZmConfUICmdType, HashSet<UICommandHandler>> subscribersByType =
            new HashMap<>();

    /**
     * A root node (no parent), or a node without a listener, only keeps its local table and never
     * forwards anything upward.
     */
    public ConfUICmdNode(@Nullable ConfUICmdNode parent,
                         @Nullable UICommandHandler listener) {
        this.parent = parent;
        this.listener = listener;
    }

    /**
     * The set absorbs a duplicate handler, but the upward subscribe repeats on every call. The
     * parent's own set absorbs those repeats too.
     */
    @Override
    public void subscribe(@NonNull UICommandHandler handler, @NonNull Set<ZmConfUICmdType> events) {
        if (CollectionUtils.isEmpty(events)) {
            return;
        }

        // step 1: update the internal table
        for (ZmConfUICmdType event : events) {
            HashSet<UICommandHandler> handlers = subscribersByType.get(event);
            if (handlers == null) {
                handlers = new HashSet<>();
                subscribersByType.put(event, handlers);
            }
            handlers.add(handler);
        }

        // step 2: if I also have my own listener, need to forward the policy
        if (parent != null && listener != null) {
            parent.subscribe(listener, events);
        }
    }

    @Override
    public void unsubscribe(@NonNull UICommandHandler handler, @NonNull Set<ZmConfUICmdType> events) {
        if (CollectionUtils.isEmpty(events)) {
            return;
        }

        // step 1: update the internal table
        HashSet<ZmConfUICmdType> eventsToRemove = new HashSet<>();
        for (ZmConfUICmdType event : events) {
            HashSet<UICommandHandler> handlers = subscribersByType.get(event);
            // A handler that was never subscribed leaves the table unchanged and triggers no
            // upward call.
            if (handlers == null || handlers.isEmpty()) {
                continue;
            }
            handlers.remove(handler);
            // if is last handler for the current event, mark event to be removed
            if (handlers.isEmpty()) {
                subscribersByType.remove(event);
                eventsToRemove.add(event);
            }
        }

        // step 2: if all the handlers are removed for some events, forward the event at upper level
        if (!eventsToRemove.isEmpty() && parent != null && listener != null) {
            // Only types left with no local handler are withdrawn upward. Types another handler
            // still wants stay subscribed at the parent.
            parent.unsubscribe(listener, eventsToRemove);
        }
    }

    @Override
    public void unsubscribe(@NonNull UICommandHandler handler, @NonNull ZmConfUICmdType event) {
        HashSet<UICommandHandler> handlers = subscribersByType.get(event);
        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        handlers.remove(handler);
        // if is last handler for the current event
        if (handlers.isEmpty()) {
            subscribersByType.remove(event);
            // forward the policy if we don't have any handler for the current event
            if (parent != null && listener != null) {
                parent.unsubscribe(listener, event);
            }
        }
    }

    @Override
    public void subscribe(@NonNull UICommandHandler handler, @NonNull ZmConfUICmdType event) {
        HashSet<UICommandHandler> handlers = subscribersByType.get(event);
        if (handlers == null) {
            handlers = new HashSet<>();
            subscribersByType.put(event, handlers);
        }
        handlers.add(handler);
        // forward the policy to the upper hierarchy level
        if (parent != null && listener != null) {
            parent.subscribe(listener, event);
        }
    }

    /**
     * Returns a copy, so handlers can subscribe or unsubscribe while the caller iterates. Returns
     * null, not an empty set, when nobody listens.
     */
    @Nullable
    public HashSet<UICommandHandler> getSubscribers(@NonNull ZmConfUICmdType event) {
        HashSet<UICommandHandler> handlers = subscribersByType.get(event);
        if (handlers != null && !handlers.isEmpty()) {
            return new HashSet<>(handlers);
        } else {
            return null;
        }
    }

    /**
     * True while any type has at least one handler, because emptied sets are removed from the
     * table.
     */
    public boolean hasSubscribers() {
        return !subscribersByType.isEmpty();
    }

    /**
     * Withdraws the listener upward before clearing. Clearing first would pass an empty key set
     * and leave the parent subscribed.
     */
    public void detach() {
        if (parent != null && listener != null && !subscribersByType.isEmpty()) {
            parent.unsubscribe(listener, subscribersByType.keySet());
        }
        subscribersByType.clear();
    }
}
