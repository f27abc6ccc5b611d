/*
 * Single-method callback that reports the meeting screen's current scene type and its layout info.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.Nullable;

/** Told when the meeting screen's scene changes (type ZmSceneUIInfo.TYPE_*, 0 for none). */
public interface SceneListener {
    void onSceneChanged(int sceneType, @Nullable ZmSceneUIInfo sceneInfo);
}
