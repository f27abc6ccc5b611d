/*
 * Declares start, stop and own-video rotation notifications for a video renderer.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.NonNull;

public interface VideoStateCallback {
    void stopRunning(boolean clearRender);

    void startRunning(@NonNull String tag);

    void onMyVideoRotationChanged(int rotation);
}
