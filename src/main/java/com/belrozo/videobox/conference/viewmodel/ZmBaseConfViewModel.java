/*
 * Holds the meeting screen's models in a map keyed by class name, in insertion order, and forwards
 * every engine callback to all of them in that order. A subclass adds models in its constructor
 * and then calls onModelsCreated. The base constructor has already registered the view model with
 * the provider, so events arriving before then reach only the models added so far. Native messages
 * are first turned into UI commands by enum name and then take the command path; onCleared
 * unregisters before tearing the models down.
 */
package com.belrozo.videobox.conference.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.ConfModelListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The meeting screen's view model: holds its models (by class name) and its live data, and hands
 * every engine event to each model (true if one of them consumed it). While alive it is registered
 * with {@link ConfViewModelProvider}, which feeds it the engine's events.
 */
public class ZmBaseConfViewModel extends ViewModel implements ConfModelListener, DefaultLifecycleObserver {
    @NonNull
    private final LinkedHashMap<String, BaseConfModel> models = new LinkedHashMap<>();
    @NonNull
    private final ConfLiveDataMgr liveDataMgr = new ConfLiveDataMgr();

    public ZmBaseConfViewModel() {
        // Registration happens here, before any subclass field or model exists.
        ConfViewModelProvider.getInstance().register(this);
    }

    /** Adds a model, found later by its class name. */
    protected void addModel(@NonNull BaseConfModel model) {
        // A second model of the same class replaces the first under the same key and keeps the
        // first one's position.
        models.put(model.getClass().getName(), model);
    }

    /** Tells every model the view model is complete. */
    protected void onModelsCreated() {
        for (BaseConfModel model : getConfModels()) {
            model.onCreated();
        }
    }

    /** The model of the given class name, null if this view model has none. */
    @Nullable
    public BaseConfModel getConfModel(@NonNull String name) {
        // The name must be the binary class name as getClass().getName() gives it, with a dollar
        // sign for nested classes.
        return models.get(name);
    }

    @NonNull
    public List<BaseConfModel> getConfModels() {
        // A copy, so a model may add or look up models while an event is being forwarded without
        // disturbing the loop.
        return new ArrayList<>(models.values());
    }

    @NonNull
    public ConfLiveDataMgr getLiveDataMgr() {
        return liveDataMgr;
    }

    /**
     * A native message reaches the models as the UI command of the same name (conference status,
     * command status, device status, ...), carrying the message's data. Kinds without such a
     * command are not for the models.
     */
    @Override
    public <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        ZmConfUICmdType type;
        try {
            // The command is found by matching the message type's enum constant name; a type with
            // no constant of that name throws, which is caught and reported as not handled.
            type = ZmConfUICmdType.valueOf(confMsgEvent.getParams().getMsgType().name());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(confMsgEvent.getParams().getSessionId(), type), confMsgEvent.getData()));
    }

    @Override
    public <T> boolean onCommandMessage(@NonNull UICommandMessage<T> msg) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            // Every model is asked; the loop does not stop at the first that handles the command.
            if (model.handleUICommand(msg, msg.getData())) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onChatMessagesReceived(int confInstType, boolean isUpdate, @NonNull List<ChatMessage> messages) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.onChatMessagesReceived(confInstType, isUpdate, messages)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.onUserStatusChanged(confInstType, cmd, userId, value)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean flag, int cmd, @NonNull List<Long> userIds) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.onUsersStatusChanged(confInstType, flag, cmd, userIds)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean flag, int event, @NonNull List<UICmdWrapper> users) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.onUserEvents(confInstType, flag, event, users)) {
                handled = true;
            }
        }
        return handled;
    }

    /** The meeting screen (observing this view model) came to the front: each model hears it. */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Runs only while this object is observing a lifecycle.
        for (BaseConfModel model : getConfModels()) {
            model.onResume();
        }
    }

    /** The meeting is over: the live data's last values are dropped. */
    @Override
    public boolean onReset() {
        // Models are not told of the reset, and returning false leaves the provider's result to
        // the other view models.
        liveDataMgr.clear();
        return false;
    }

    @Override
    protected void onCleared() {
        // Unregistering first stops new events from reaching the models while they are being
        // cleared.
        ConfViewModelProvider.getInstance().unregister(this);
        for (BaseConfModel model : getConfModels()) {
            model.onCleared();
        }
        models.clear();
        liveDataMgr.clear();
        super.onCleared();
    }
}
