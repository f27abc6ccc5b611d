/*
 * Shows the AddrBookSetNumberFragment screen in a dialog instead of embedding it. The static show
 * method passes a request code to the parent under route_request_code and adds the fragment at
 * once. onCreateDialog supplies the window from DialogFactory. After the parent has built its
 * view, onViewCreated adds bottom padding and installs that view in the dialog when the dialog is
 * an AlertDialog.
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
import com.belrozo.videobox.fragment.AddrBookSetNumberFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AddrBookSetNumberDialogFragment extends AddrBookSetNumberFragment {
        /**
         * Serves as both the key checked by shouldShow and the transaction tag, so the check and
         * the added fragment stay in step.
         */
        public static final String TAG = "AddrBookSetNumberDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            AddrBookSetNumberDialogFragment fragment = new AddrBookSetNumberDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            // showNow commits synchronously, so the fragment is already added when show returns;
            // when shouldShow returns false, no instance is created at all.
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
