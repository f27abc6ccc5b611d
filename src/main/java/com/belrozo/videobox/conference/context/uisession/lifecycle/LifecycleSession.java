/*
 * Forwards activity lifecycle steps to every ActivityLifecycleHandler registered in its listener
 * set. Handlers get create after the base start, destroy before the base detachUI, and resume
 * before the base resume. Handlers are added through the set returned by getListeners.
 */
package com.belrozo.videobox.conference.context.uisession.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ContextSession;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.listener.ActivityLifecycleHandler;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfStateListenerSet;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;

import us.zoom.androidlib.app.ZMActivity;

public class LifecycleSession extends ContextSession {

    @NonNull
    protected final ConfStateListenerSet mListeners;

    public LifecycleSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode msgNode) {
        super(uiCmdNode, msgNode);
        mListeners = new ConfStateListenerSet();
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType sessionType) {
        super.start(activity, sessionType);
        // Handlers see onActivityCreate only after the base start has run with the activity and
        // session type.
        for (ActivityLifecycleHandler handler : this.mListeners.getSubscribers()) {
            handler.onActivityCreate();
        }
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        // Handlers are told of destruction before the base class detaches the UI.
        for (ActivityLifecycleHandler handler : this.mListeners.getSubscribers()) {
            handler.onActivityDestroy();
        }
        super.detachUI(activity);
    }

    @Override
    public void resume(@NonNull ZMActivity activity) {
        for (ActivityLifecycleHandler handler : this.mListeners.getSubscribers()) {
            handler.onActivityResume();
        }
        super.resume(activity);
    }

    @NonNull
    public ConfStateListenerSet getListeners() {
        return mListeners;
    }
}
