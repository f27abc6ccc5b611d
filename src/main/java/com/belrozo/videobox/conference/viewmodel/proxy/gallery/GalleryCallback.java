/*
 * Receives the two notifications a gallery content handler emits: refresh and visibility change.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

public interface GalleryCallback {
    void onRefresh();

    void onVisibilityChanged();
}
