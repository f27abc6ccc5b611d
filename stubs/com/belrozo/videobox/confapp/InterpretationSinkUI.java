// Stands in for the native meeting engine's interpretation event sink: the listeners the app adds.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class InterpretationSinkUI {
    private static final InterpretationSinkUI INSTANCE = new InterpretationSinkUI();

    public interface IInterpretationSinkUIListener {
        void OnInterpreterListChanged();

        void OnInterpreterInfoChanged(long userId, int lan);

        void OnInterpretationStop();

        void OnInterpretationStart();

        void OnParticipantActiveLanInvalid();

        void OnParticipantActiveLanChanged(long userId);
    }

    private final List<IInterpretationSinkUIListener> mListeners = new ArrayList<>();

    @NonNull
    public static InterpretationSinkUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull IInterpretationSinkUIListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull IInterpretationSinkUIListener listener) {
        mListeners.remove(listener);
    }

    void participantActiveLanChanged(long userId) {
        for (IInterpretationSinkUIListener l : new ArrayList<>(mListeners)) {
            l.OnParticipantActiveLanChanged(userId);
        }
    }
}
