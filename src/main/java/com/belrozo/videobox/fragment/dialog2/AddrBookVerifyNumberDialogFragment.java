/*
 * Wraps the AddrBookVerifyNumberFragment screen in a dialog. The static show method stores the
 * country code and phone number as string arguments, then adds the fragment immediately with
 * showNow. onCreateDialog takes its window from DialogFactory. onViewCreated lets the parent build
 * the view first, then pads its bottom and sets it as the AlertDialog's view.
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
import com.belrozo.videobox.fragment.AddrBookVerifyNumberFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AddrBookVerifyNumberDialogFragment extends AddrBookVerifyNumberFragment {
        public static final String TAG = "AddrBookVerifyNumberDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, String countryCode,
            String phoneNumber) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            AddrBookVerifyNumberDialogFragment fragment = new AddrBookVerifyNumberDialogFragment();
            Bundle args = new Bundle();
            // Both strings go in without checks; a null country code or number is stored as null
            // in the Bundle.
            args.putString("countryCode", countryCode);
            args.putString("phoneNumber", phoneNumber);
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

        // setPadding replaces all four sides, so any left, top or right padding from the parent's
        // layout becomes 0, while the bottom gets the small padding dimension rounded to whole
        // pixels.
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
