/*
 * Opens VanityURLModifyFragment in a dialog through the static showDialog method. That method
 * stores the given vanity URL under the parent's ARG_VANITY_URL key and commits the fragment
 * synchronously when shouldShow approves this TAG. onCreateDialog supplies the DialogFactory
 * window. onViewCreated runs the parent's setup, adds bottom padding and makes the view the
 * AlertDialog's content.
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
import com.belrozo.videobox.fragment.VanityURLModifyFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class VanityURLModifyDialogFragment extends VanityURLModifyFragment {
        public static final String TAG = "VanityURLModifyDialogFragment";

    /**
     * Named showDialog rather than show, so callers must use this name to get the shouldShow check
     * and the arguments.
     */
    public static void showDialog(@Nullable FragmentManager fragmentManager,
            String vanityURL) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            VanityURLModifyDialogFragment fragment = new VanityURLModifyDialogFragment();
            Bundle args = new Bundle();
            // Using the inherited ARG_VANITY_URL constant ties this key to the parent's definition
            // instead of a copied literal; a null URL is stored as null.
            args.putString(ARG_VANITY_URL, vanityURL);
            fragment.setArguments(args);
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
                        .getDimensionPixelSize(
                                us.zoom.videomeetings.R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
