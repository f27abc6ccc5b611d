/*
 * Shows the delay confirmation inherited from ConfirmDelayBaseDialog through a static helper. When
 * the user requests the delay, it asks TopTitleConfModel to hide the toolbar later.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

public class ConfirmDelayDialog extends ConfirmDelayBaseDialog {
    /**
     * A null manager makes the call a no-op; the class name serves as the fragment tag.
     */
    public static void showDialog(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        Bundle arguments = new Bundle();
        ConfirmDelayDialog dialog = new ConfirmDelayDialog();
        dialog.setArguments(arguments);
        dialog.show(fm, ConfirmDelayDialog.class.getName());
    }

    @Override
    protected void onDelayRequested() {
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                TopTitleConfModel.class.getName());
        // The model is looked up from the host activity by class name; if none is found, the
        // request does nothing.
        if (topTitleConfModel != null) {
            topTitleConfModel.hideToolbarDelayed(5000L, true);
        }
    }
}
