/*
 * Receives a gallery pager's page count whenever that count changes.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

public interface GalleryPageCallback {
    void onPageCountChanged(int pageCount);
}
