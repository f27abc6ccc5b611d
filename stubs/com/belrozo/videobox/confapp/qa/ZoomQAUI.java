// Stands in for the native meeting engine's Q&A event sink: the listeners the app adds, told of the
// questions asked and answered in the meeting.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ZoomQAUI {
    private static final ZoomQAUI INSTANCE = new ZoomQAUI();

    public interface IZoomQAUIListener {
        void onRefreshQAUI();

        void onReceiveQuestion(String questionId);

        void onReceiveAnswer(String answerId);

        void onUserAdded(String jid);

        void onUserRemoved(String jid);

        void onQuestionMarkedAsAnswered(String questionId);

        void onAttendeeAudioUnencryptedStatusChanged(long userId, boolean unencrypted);

        void onWebinarAttendeeRaisedHand(long userId);

        void onWebinarAttendeeLowerHand(long userId);

        void OnUserAttentionStatusChanged(int userId, boolean haveAttention);
    }

    public static class SimpleZoomQAUIListener implements IZoomQAUIListener {
        @Override
        public void onRefreshQAUI() {
        }

        @Override
        public void onReceiveQuestion(String questionId) {
        }

        @Override
        public void onReceiveAnswer(String answerId) {
        }

        @Override
        public void onUserAdded(String jid) {
        }

        @Override
        public void onUserRemoved(String jid) {
        }

        @Override
        public void onQuestionMarkedAsAnswered(String questionId) {
        }

        @Override
        public void onAttendeeAudioUnencryptedStatusChanged(long userId, boolean unencrypted) {
        }

        @Override
        public void onWebinarAttendeeRaisedHand(long userId) {
        }

        @Override
        public void onWebinarAttendeeLowerHand(long userId) {
        }

        @Override
        public void OnUserAttentionStatusChanged(int userId, boolean haveAttention) {
        }
    }

    private final List<IZoomQAUIListener> mListeners = new ArrayList<>();

    @NonNull
    public static ZoomQAUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull IZoomQAUIListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomQAUIListener listener) {
        mListeners.remove(listener);
    }

    /** The engine reports a question asked (by its id). */
    public void onReceiveQuestion(@NonNull String questionId) {
        for (IZoomQAUIListener l : new ArrayList<>(mListeners)) {
            l.onReceiveQuestion(questionId);
        }
    }

    /** The engine reports an answer given (by its id). */
    public void onReceiveAnswer(@NonNull String answerId) {
        for (IZoomQAUIListener l : new ArrayList<>(mListeners)) {
            l.onReceiveAnswer(answerId);
        }
    }

    /** The engine reports a question marked answered (by its id). */
    public void onQuestionMarkedAsAnswered(@NonNull String questionId) {
        for (IZoomQAUIListener l : new ArrayList<>(mListeners)) {
            l.onQuestionMarkedAsAnswered(questionId);
        }
    }
}
