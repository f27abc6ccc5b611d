// Stands in for the native meeting engine's polling event sink: the listeners the app adds.
package com.belrozo.videobox.confapp.poll;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PollingUI {
    private static final PollingUI INSTANCE = new PollingUI();

    public interface IPollingUIListener {
        void onPollingStatusChanged(int status, String pollingId);

        void onPollingDocReceived();

        void onPollingActionResult(int action, String pollingId, int result);

        void onPollingResultUpdated(String pollingId);

        void onPollingImageDownloaded(String pollingId, String questionId, String path);
    }

    private final List<IPollingUIListener> mListeners = new ArrayList<>();

    @NonNull
    public static PollingUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull IPollingUIListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull IPollingUIListener listener) {
        mListeners.remove(listener);
    }

    /** The engine reports a poll's new state (opened, closed, results shared...). */
    public void notifyPollingStatusChanged(int status, @NonNull String pollingId) {
        for (IPollingUIListener listener : new ArrayList<>(mListeners)) {
            listener.onPollingStatusChanged(status, pollingId);
        }
    }

    /** The engine reports the result of a polling action (0 = retrieving the poll document). */
    public void notifyPollingActionResult(int action, @NonNull String pollingId, int result) {
        for (IPollingUIListener listener : new ArrayList<>(mListeners)) {
            listener.onPollingActionResult(action, pollingId, result);
        }
    }
}
