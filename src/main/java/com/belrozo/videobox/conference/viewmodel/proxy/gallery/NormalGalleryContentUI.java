/*
 * A gallery content handler for mode 1 that adds nothing to the base observers.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;

public class NormalGalleryContentUI extends BaseGalleryContentUI {
    public NormalGalleryContentUI() {
        super(1);
    }

    @Override
    @NonNull
    protected String getContentName() {
        return "ZmNormalGalleryContentUI";
    }
}
