/*
 * Base of the meeting screen's view-model parts: it holds the owning view model and routes all
 * live-data access through it. The cleared flag is set once by onCleared and never reset. Once it
 * is set, getLiveDataMgr returns null, so every getter returns null and the subclasses'
 * null-checked posts are dropped. Subclasses that override onCleared must call super.onCleared to
 * keep this rule.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.ConfUserEventListener;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * One part of the meeting screen's view model (audio, video, leave, scene, ...). It is made and
 * held by a {@link ZmBaseConfViewModel}, which hands it the engine's events through the hooks
 * below and those of {@link ConfUserEventListener} (each returns true when it consumed the event)
 * and whose live data it posts on.
 */
public abstract class BaseConfModel implements ConfUserEventListener {
    /** The view model that holds this model. */
    @Nullable
    protected ZmBaseConfViewModel confViewModel;
    /**
     * Set only by onCleared; there is no way back to the attached state.
     */
    private boolean cleared;

    public BaseConfModel(@Nullable ZmBaseConfViewModel confViewModel) {
        this.confViewModel = confViewModel;
    }

    @NonNull
    protected abstract String getModelName();

    /** Still held by its view model (not cleared). */
    public boolean isAttached() {
        // False both when there is no view model and after clearing.
        return confViewModel != null && !cleared;
    }

    // ---- hooks ---------------------------------------------------------------------------------

    /** The view model has made all its models. */
    public void onCreated() {
    }

    /** The view model is cleared: the model stops its work and posts nothing more. */
    public void onCleared() {
        // The subclasses shown call this after their own cleanup, so that cleanup can still run
        // before posting stops.
        cleared = true;
    }

    /** The meeting screen came to the front. */
    public void onResume() {
    }

    /** A UI command (with its payload) from the engine side. */
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> msg, @Nullable T data) {
        // Subclasses return true only for the commands they consume; this default consumes none.
        return false;
    }

    // ---- live data -------------------------------------------------------------------------------

    @Nullable
    protected ConfLiveDataMgr getLiveDataMgr() {
        // The single gate for the three getters below: no view model, or a cleared model, gives
        // null.
        return confViewModel == null || cleared ? null : confViewModel.getLiveDataMgr();
    }

    /** The live data of a channel (any live-data type or UI command type); null once cleared. */
    @Nullable
    public <T> ZmLiveData<T> getLiveData(@NonNull Enum<?> type) {
        ConfLiveDataMgr mgr = getLiveDataMgr();
        // The manager makes a channel on first use, so the result is null only when the model is
        // cleared or has no view model.
        return mgr == null ? null : mgr.<T>getLiveData(type);
    }

    /** The live data of a native conference command code; null once cleared. */
    @Nullable
    public <T> ZmLiveData<T> getConfCmdLiveData(int cmd) {
        ConfLiveDataMgr mgr = getLiveDataMgr();
        return mgr == null ? null : mgr.<T>getConfCmdLiveData(cmd);
    }

    /** The live data of a native conference status code; null once cleared. */
    @Nullable
    public <T> ZmLiveData<T> getConfStatusLiveData(int status) {
        ConfLiveDataMgr mgr = getLiveDataMgr();
        return mgr == null ? null : mgr.<T>getConfStatusLiveData(status);
    }
}
