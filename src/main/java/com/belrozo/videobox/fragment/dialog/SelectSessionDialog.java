/*
 * Shows a BaseActionFragment subclass as a dialog whose arguments carry an Intent under
 * actionSendIntent, using one fixed tag for both the shouldShow check and showNow. Dismissal goes
 * to finishFragment(true), and once the view exists its bottom padding is set and, when shown as a
 * dialog, it becomes the AlertDialog's content.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BaseActionFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectSessionDialog extends BaseActionFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable Intent intent) {
        // A null intent returns early, so no fragment is created or shown; the same happens when
        // shouldShow declines the tag.
        if (intent == null || !ZMDialogFragment.shouldShow(fragmentManager, "MMSelectSessionFragment", null)) {
            return;
        }
        SelectSessionDialog selectSessionDialog = new SelectSessionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("actionSendIntent", intent);
        selectSessionDialog.setArguments(bundle);
        selectSessionDialog.showNow(fragmentManager, "MMSelectSessionFragment");
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Only bottom padding is kept; left, top and right padding are reset to 0.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
