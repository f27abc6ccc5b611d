/*
 * Holds one ZmLiveData per channel in three stores: a map for enum keys, and two separate sparse
 * arrays for command codes and command-status codes, so the same int in each is a different
 * channel. Every get method makes the channel on first use, so a poster and an observer always
 * meet on the same instance, whichever comes first. findLiveData looks without making one.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * The live data of one meeting screen's view model: one live data per channel, made on first use.
 * Channels are the values of the live-data type enums and of {@link ZmConfUICmdType}, plus the
 * native conference commands and user events, keyed by their int code. The view models post on
 * them; the screen's parts observe them (through {@link ConfLiveDataImpl}).
 */
public class ConfLiveDataMgr {
    @NonNull
    private final HashMap<Enum<?>, ZmLiveData<?>> liveDatas = new HashMap<>();
    @NonNull
    private final SparseArray<ZmLiveData<?>> confCmdLiveDatas = new SparseArray<>();
    @NonNull
    private final SparseArray<ZmLiveData<?>> confStatusLiveDatas = new SparseArray<>();

    /** The live data of the given channel (any live-data type or UI command type), made on first use. */
    @NonNull
    @SuppressWarnings("unchecked")
    public <T> ZmLiveData<T> getLiveData(@NonNull Enum<?> type) {
        ZmLiveData<?> liveData = liveDatas.get(type);
        if (liveData == null) {
            liveData = new ZmLiveData<>();
            liveDatas.put(type, liveData);
        }
        // The cast is unchecked: all users of one channel must agree on T, or an observer receives
        // values of another type.
        return (ZmLiveData<T>) liveData;
    }

    /** The live data of the channel, or null when nobody has used it yet. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> ZmLiveData<T> findLiveData(@NonNull Enum<?> type) {
        // Null for a channel never fetched, or for one dropped by resetLiveData or clear.
        return (ZmLiveData<T>) liveDatas.get(type);
    }

    /** Drops the channel's live data; its observers stay on the old one and get nothing more. */
    public void resetLiveData(@NonNull Enum<?> type) {
        liveDatas.remove(type);
    }

    /** The live data of a user command code (the engine's user events), made on first use. */
    @NonNull
    @SuppressWarnings("unchecked")
    public <T> ZmLiveData<T> getConfCmdLiveData(int cmd) {
        // SparseArray.get returns null for a missing code, which triggers creation here.
        ZmLiveData<?> liveData = confCmdLiveDatas.get(cmd);
        if (liveData == null) {
            liveData = new ZmLiveData<>();
            confCmdLiveDatas.put(cmd, liveData);
        }
        return (ZmLiveData<T>) liveData;
    }

    /** The live data of a command's status (keyed by the command code), made on first use. */
    @NonNull
    @SuppressWarnings("unchecked")
    public <T> ZmLiveData<T> getConfStatusLiveData(int status) {
        ZmLiveData<?> liveData = confStatusLiveDatas.get(status);
        if (liveData == null) {
            liveData = new ZmLiveData<>();
            confStatusLiveDatas.put(status, liveData);
        }
        return (ZmLiveData<T>) liveData;
    }

    /** Drops every channel (the meeting screen's view model is cleared). */
    public void clear() {
        // After this, any get makes a fresh channel with no observers, so observers on the old
        // instances receive nothing more.
        liveDatas.clear();
        confCmdLiveDatas.clear();
        confStatusLiveDatas.clear();
    }
}
