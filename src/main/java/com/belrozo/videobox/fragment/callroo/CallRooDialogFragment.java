/*
 * Shows a dialog fragment that carries a hangout number and a URL action as arguments and builds
 * its window through a shared dialog factory. The static show method runs a guard check first,
 * then creates and adds the fragment. Once the view exists, bottom padding is added and the view
 * is set on the dialog.
 */
package com.belrozo.videobox.fragment.callroo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class CallRooDialogFragment extends CallRooBaseDialog {
    private static final String TAG = "ZmCallRooDialogFragment";

    public static void show(@Nullable FragmentManager manager,
                            @Nullable String hangoutNumber,
                            @Nullable String urlAction) {
        // The same TAG is passed to this check and to showNow, so both use one key.
        if (!ZMDialogFragment.shouldShow(manager, TAG, null)) {
            return;
        }
        CallRooDialogFragment dialog = new CallRooDialogFragment();
        Bundle args = new Bundle();
        args.putString("hangoutNumber", hangoutNumber);
        args.putString("urlAction", urlAction);
        dialog.setArguments(args);
        // showNow commits synchronously, so the fragment is added before show returns.
        dialog.showNow(manager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Padding is applied only when the factory returned an AlertDialog and the fragment is
        // shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            view.setPadding(0, 0, 0, requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }
}
