/*
 * Shows the billing SubscriptionSettingFragment inside a dialog. show creates an instance without
 * arguments and adds it synchronously once shouldShow approves this TAG. onCreateDialog returns
 * the DialogFactory window. onViewCreated lets the parent finish its view, then gives the view
 * bottom padding and sets it on the AlertDialog when one is being shown.
 */
package com.belrozo.videobox.fragment.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.billing.SubscriptionSettingFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class SubscriptionSettingDialogFragment extends SubscriptionSettingFragment {
    public static final String TAG = "SubscriptionSettingDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            SubscriptionSettingDialogFragment fragment = new SubscriptionSettingDialogFragment();
            // Because showNow commits at once, the fragment is already attached when show returns;
            // if shouldShow returns false, no instance is built.
            fragment.showNow(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return com.belrozo.videobox.util.DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setPadding(
                0,
                0,
                0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(us.zoom.videomeetings.R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
