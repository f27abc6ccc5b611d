package com.belrozo.videobox.conference.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The meeting screen's view model: holds its models (by class name) and its live data, and hands
 * the engine's events to the models until one consumes them. While alive it is registered with
 * {@link ConfViewModelProvider}, which feeds it the engine's events.
 */
public class ZmBaseConfViewModel extends ViewModel {
    @NonNull
    private final LinkedHashMap<String, BaseConfModel> models = new LinkedHashMap<>();
    @NonNull
    private final ConfLiveDataMgr liveDataMgr = new ConfLiveDataMgr();

    public ZmBaseConfViewModel() {
        ConfViewModelProvider.getInstance().register(this);
    }

    /** Adds a model, found later by its class name. */
    protected void addModel(@NonNull BaseConfModel model) {
        models.put(model.getClass().getName(), model);
    }

    /** Tells every model the view model is complete. */
    protected void onModelsCreated() {
        for (BaseConfModel model : models.values()) {
            model.onCreated();
        }
    }

    /** The model of the given class name, null if this view model has none. */
    @Nullable
    public BaseConfModel getConfModel(@NonNull String name) {
        return models.get(name);
    }

    @NonNull
    public List<BaseConfModel> getConfModels() {
        return new ArrayList<>(models.values());
    }

    @NonNull
    public ConfLiveDataMgr getLiveDataMgr() {
        return liveDataMgr;
    }

    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> msg) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.handleUICommand(msg, msg.getData())) {
                handled = true;
            }
        }
        return handled;
    }

    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        boolean handled = false;
        for (BaseConfModel model : getConfModels()) {
            if (model.onUserStatusChanged(confInstType, cmd, userId, value)) {
                handled = true;
            }
        }
        return handled;
    }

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
    protected void onCleared() {
        ConfViewModelProvider.getInstance().unregister(this);
        for (BaseConfModel model : getConfModels()) {
            model.onCleared();
        }
        models.clear();
        liveDataMgr.clear();
        super.onCleared();
    }
}
