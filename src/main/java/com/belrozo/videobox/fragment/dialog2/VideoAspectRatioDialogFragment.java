/*
 * Shows VideoAspectRatioFragment inside a dialog. show passes a request code under
 * route_request_code and commits the fragment at once, but only when shouldShow returns true for
 * this TAG. The window comes from DialogFactory. onViewCreated lets the parent build its view,
 * then pads the bottom and sets the view on the AlertDialog.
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
import com.belrozo.videobox.fragment.VideoAspectRatioFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class VideoAspectRatioDialogFragment extends VideoAspectRatioFragment {
    public static final String TAG = "VideoAspectRatioDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            VideoAspectRatioDialogFragment fragment = new VideoAspectRatioDialogFragment();
            Bundle args = new Bundle();
            // The request code is stored as given; any int, including 0 or a negative value, goes
            // through unchecked.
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

        view.setPadding(
                0,
                0,
                0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(
                                us.zoom.videomeetings.R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // Both checks must pass: a null dialog fails instanceof, and an embedded fragment has
        // getShowsDialog false, so setView runs only for an AlertDialog that is actually shown.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
