/*
 * The contract for gallery content handlers: bind to a fragment, report a mode, reset, and take a
 * nullable GalleryCallback.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface GalleryUi {
    void bindFragment(@NonNull Fragment fragment);

    int getMode();

    void reset();

    void setCallback(@Nullable GalleryCallback galleryCallback);
}
