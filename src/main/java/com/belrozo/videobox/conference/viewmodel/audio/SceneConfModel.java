/*
 * Forwards scene events to the ConfMainViewModel held by the same view model. When that model
 * cannot be found, it does nothing.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

/** Keeps the meeting screen's scenes in step with the meeting's state changes. */
public class SceneConfModel extends BaseConfModel {

    public SceneConfModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmSceneConfModel2";
    }

    @Nullable
    private ConfMainViewModel mainModel() {
        // Looks up the sibling model by its class name. The result is null when there is no view
        // model, and the getConfModel result can also be null, which callers check.
        return confViewModel == null ? null
                : (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
    }

    /** I am put in silent mode: the scene shown for it is announced. */
    public void onEnterSilentMode() {
        ConfMainViewModel main = mainModel();
        if (main != null) {
            main.postSilentSceneChanged();
        }
    }

    /** The meeting's state changed: the scene is worked out again and its panels redrawn. */
    public void updateScenes() {
        ConfMainViewModel main = mainModel();
        if (main != null) {
            // The scene is worked out before the scene models are refreshed, so they redraw for
            // the new scene.
            main.initScene();
            main.refreshSceneModels();
        }
    }
}
