/*
 * The contract for gallery pager handlers: bind to a fragment, report a mode, reset, and take a
 * nullable GalleryPageCallback.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface GalleryViewPagerUi {
    void bindFragment(@NonNull Fragment fragment);

    int getMode();

    void reset();

    void setCallback(@Nullable GalleryPageCallback galleryPageCallback);
}
