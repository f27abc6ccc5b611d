package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.proxy.ConfUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;

/**
 * One part of a scene as the screen registered it (the active video, the thumbnail pages, the
 * share viewport): refresh redraws it, show turns it on.
 */
public abstract class ScenePanel {
    public abstract void refresh();

    public abstract void show();

    /** The panel over a UI callback, null when none is registered. */
    @Nullable
    static ScenePanel of(@Nullable final ConfUiCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ScenePanel() {
            @Override
            public void refresh() {
                callback.onRefresh();
            }

            @Override
            public void show() {
                callback.onEnabledChanged(true);
            }
        };
    }

    @Nullable
    static ScenePanel of(@Nullable final PageUiCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ScenePanel() {
            @Override
            public void refresh() {
                callback.onRefresh();
            }

            @Override
            public void show() {
                callback.onEnabledChanged(true);
            }
        };
    }

    @NonNull
    @Override
    public String toString() {
        return "ScenePanel";
    }
}
