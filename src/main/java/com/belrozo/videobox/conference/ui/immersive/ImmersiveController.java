/*
 * Declares operations for an immersive gallery scene: locking the gallery, applying or removing
 * the scene, managing a download bar, and showing tips.
 */
package com.belrozo.videobox.conference.ui.immersive;

import androidx.annotation.StringRes;

public interface ImmersiveController {
    public void lockImmersiveGalleryView(boolean lock);

    public void applyImmersiveView();

    public void destroyImmersiveView();

    public void checkShowDownloadBar();

    public void destroyDownloadBar();

    public void checkShowImmersiveTip(@StringRes int resId);
}
