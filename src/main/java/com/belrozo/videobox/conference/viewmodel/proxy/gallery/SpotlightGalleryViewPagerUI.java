/*
 * A page-count handler for mode 3. Because bindFragment skips the base registration,
 * updatePageCount is never triggered by events here.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class SpotlightGalleryViewPagerUI extends BaseGalleryViewPagerUI {
    public SpotlightGalleryViewPagerUI() {
        super(3);
    }

    // Spotlight mode registers no observers.
    @Override
    public void bindFragment(@NonNull Fragment fragment) {
    }
}
