/*
 * Presents VirtualBackgroundLifecycleFragment as a dialog. show puts a request code under
 * route_request_code and commits the fragment synchronously once shouldShow approves this TAG.
 * onCreateDialog returns the DialogFactory window, built with the attached context. After the
 * parent creates its view, onViewCreated adds bottom padding and installs the view as the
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
import com.belrozo.videobox.fragment.VirtualBackgroundLifecycleFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class VirtualBackgroundLifecycleDialogFragment extends VirtualBackgroundLifecycleFragment {
    public static final String TAG = "VirtualBackgroundLifecycleDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            // The instance is built only after shouldShow returns true, so a rejected call
            // allocates nothing.
            VirtualBackgroundLifecycleDialogFragment fragment = new VirtualBackgroundLifecycleDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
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

        // Every side is set here: left, top and right become 0, replacing any layout padding,
        // while the bottom gets the small padding dimension in whole pixels from the application's
        // resources.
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
