/*
 * Meeting screen for builds without the foldable layout. It adds a single toggle that flips the
 * toolbar through the title view model.
 */
package com.belrozo.videobox;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

/**
 * The meeting screen of builds without the foldable layout (ConfigHelper chooses). Content that
 * is not a meeting fragment toggles the toolbar through it.
 */
public class ConfActivityNormal extends ConfActivity {

    /** Shows the toolbar when hidden and hides it when shown. */
    public void switchToolbar() {
        // A missing model makes the toggle do nothing.
        TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(this, TopTitleConfModel.class.getName());
        if (model != null) {
            model.switchToolbar();
        }
    }
}
