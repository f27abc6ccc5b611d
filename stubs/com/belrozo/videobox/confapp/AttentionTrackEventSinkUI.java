// Stands in for the Java half of the native meeting engine's attention-tracking sink: the engine
// reports here when a participant's attention (the meeting window in focus or not) changes, and
// the sink tells the app's listeners.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AttentionTrackEventSinkUI {
    private static final AttentionTrackEventSinkUI INSTANCE = new AttentionTrackEventSinkUI();

    public interface IAttentionTrackEventSinkUIListener {
        void OnUserAttentionStatusChanged(int userId, boolean haveAttention);
    }

    public static class SimpleAttentionTrackEventSinkUIListener implements IAttentionTrackEventSinkUIListener {
        @Override
        public void OnUserAttentionStatusChanged(int userId, boolean haveAttention) {
        }
    }

    private final List<IAttentionTrackEventSinkUIListener> mListeners = new ArrayList<>();

    @NonNull
    public static AttentionTrackEventSinkUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull IAttentionTrackEventSinkUIListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull IAttentionTrackEventSinkUIListener listener) {
        mListeners.remove(listener);
    }

    /** The engine's report: the user's attention changed. */
    public void OnUserAttentionStatusChanged(int userId, boolean haveAttention) {
        for (IAttentionTrackEventSinkUIListener listener : new ArrayList<>(mListeners)) {
            listener.OnUserAttentionStatusChanged(userId, haveAttention);
        }
    }
}
