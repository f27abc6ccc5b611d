// Stands for the messenger engine's IM callback sink: answers to local contact searches
// (and other IM requests) are delivered here to the app's listeners.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners are kept once each and nulls are dropped; each notify call reaches them one by one on
 * the caller's thread. Since the list is copy-on-write, a listener may remove itself during
 * delivery.
 */
public class IMCallbackUI {
    public interface IIMCallbackUIListener {
        void Indicate_LocalSearchContactResponse(String requestId, List<String> jids);

        void Indicate_SearchFileResponse(String searchId, int respCode, IMProtos.FileFilterSearchResults searchResult);
    }

    public static class SimpleIMCallbackUIListener implements IIMCallbackUIListener {
        @Override
        public void Indicate_LocalSearchContactResponse(String requestId, List<String> jids) {
        }

        @Override
        public void Indicate_SearchFileResponse(String searchId, int respCode, IMProtos.FileFilterSearchResults searchResult) {
        }
    }

    private static final IMCallbackUI INSTANCE = new IMCallbackUI();
    private final List<IIMCallbackUIListener> listeners = new CopyOnWriteArrayList<>();

    @NonNull
    public static IMCallbackUI getInstance() {
        return INSTANCE;
    }

    public void addListener(@Nullable IIMCallbackUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable IIMCallbackUIListener listener) {
        listeners.remove(listener);
    }

    public void notifySearchFileResponse(@NonNull String searchId, int respCode,
                                         @Nullable IMProtos.FileFilterSearchResults result) {
        for (IIMCallbackUIListener l : listeners) {
            l.Indicate_SearchFileResponse(searchId, respCode, result);
        }
    }

    public void notifyLocalSearchContactResponse(@NonNull String requestId, @NonNull List<String> jids) {
        for (IIMCallbackUIListener l : listeners) {
            l.Indicate_LocalSearchContactResponse(requestId, jids);
        }
    }
}
