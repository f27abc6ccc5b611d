/*
 * A gallery content handler for mode 3 that adds nothing to the base observers.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;

public class SpotlightGalleryContentUI extends BaseGalleryContentUI {
    public SpotlightGalleryContentUI() {
        super(3);
    }

    @Override
    @NonNull
    protected String getContentName() {
        return "ZmSpotlightGalleryContentUI";
    }
}
