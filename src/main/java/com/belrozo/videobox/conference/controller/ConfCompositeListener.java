/*
 * Broadcasts conference model events to a fixed list of ConfModelListener targets built at
 * construction: the view-model provider when AppConfig enables it, then the UISessionManager, in
 * that order. Most callbacks call every target and return true if any target returned true.
 * onReset instead stops calling targets once one returns true. ConfControllerMgr owns one instance
 * and routes native events through it, and ShareUIListenerHub posts share commands to it.
 */
package com.belrozo.videobox.conference.controller;

import androidx.annotation.NonNull;

import com.belrozo.videobox.config.AppConfig;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.ConfModelListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;

public class ConfCompositeListener implements ConfModelListener {
    /**
     * Filled only in the constructor; no method here adds or removes entries, so membership is
     * fixed for the life of each instance.
     */
    private List<ConfModelListener> listeners;

    public ConfCompositeListener() {
        super();
        this.listeners = new ArrayList<ConfModelListener>();
        // The flag is read once, when this object is built; a later change to AppConfig does not
        // alter an existing instance's targets.
        if (AppConfig.isConfViewModelEnabled()) {
            this.listeners.add(ConfViewModelProvider.getInstance());
        }

        this.listeners.add(UISessionManager.getInstance());
    }

    @Override
    public <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        // Logical OR over all results with no short-circuit, so every listener sees the event even
        // after one has returned true. Example: results false then true give true, and both
        // listeners were called.
        boolean result = false;
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ConfModelListener listener = (ConfModelListener) iter.next();
            if (listener.onMessage(confMsgEvent)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onChatMessagesReceived(int sessionType, boolean isUpdate,
                                              @NonNull List<ChatMessage> messages) {
        // Same any-true aggregation; every listener receives the same list object, so anything one
        // listener does to it is seen by the ones after it.
        boolean result = false;
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ConfModelListener listener =
                    (ConfModelListener) iter.next();
            if (listener.onChatMessagesReceived(sessionType, isUpdate, messages)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onUserEvents(int sessionType, boolean isHost, int cmd, @NonNull List<UICmdWrapper> wrapperList) {
        // Same any-true aggregation; cmd and wrapperList go to each listener unchanged.
        boolean result = false;
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ConfModelListener listener = (ConfModelListener) iter.next();
            if (listener.onUserEvents(sessionType, isHost, cmd, wrapperList)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onUserStatusChanged(int sessionType, int eventId, long userId, int status) {
        // ConfControllerMgr calls this with its own status in the eventId slot, its videoStatus in
        // userId and its confCmdType in status.
        boolean result = false;
        Iterator iter = this.listeners.iterator();

        while (iter.hasNext()) {
            ConfModelListener listener = (ConfModelListener) iter.next();
            if (listener.onUserStatusChanged(sessionType, eventId, userId, status)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onUsersStatusChanged(int sessionType, boolean isInterpreter, int status,
                                                   @NonNull List<Long> userList) {
        boolean result = false;
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ConfModelListener listener = (ConfModelListener) iter.next();
            if (listener.onUsersStatusChanged(sessionType, isInterpreter, status, userList)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onReset() {
        boolean result = false;
        for (ConfModelListener listener : this.listeners) {
            // Unlike the other callbacks, once a listener returns true the rest are skipped.
            // Example: with the view model enabled and its onReset returning true,
            // UISessionManager.onReset is never called.
            if (!result) {
                result = listener.onReset();
            }
        }

        return result;
    }

    @Override
    public <T> boolean onCommandMessage(@NonNull UICommandMessage<T> uiCommandMessage) {
        // Reached among others from ShareUIListenerHub.notifyActiveShareSourceChanged; all
        // listeners are called and any true makes the result true.
        boolean result = false;

        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            ConfModelListener listener =
                    (ConfModelListener) iter.next();
            if (listener.onCommandMessage(uiCommandMessage)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The meeting process stays after the meeting ends while one of its screens is still open (it
     * shows the end itself); with no screen left the process can go.
     */
    public boolean shouldKeepConfProcess() {
        // The check is a plain activity count from ActivityLifecycleMgr with no filter on which
        // activities they are; any count above zero keeps the process.
        return ActivityLifecycleMgr.getInstance().getActivityCount() > 0;
    }
}
