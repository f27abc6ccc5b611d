/*
 * Shows an about-URL loader screen as a dialog: show() stores an integer mode in the arguments,
 * onCreateDialog returns the DialogFactory dialog, and onViewCreated pads the content view and
 * sets it into that dialog.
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
import com.belrozo.videobox.fragment.BaseAboutUrlDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SettingAboutUrlLoaderDialogFragment extends BaseAboutUrlDialogFragment {
    public static final String FRAGMENT_TAG = "SettingAboutUrlLoaderDialogFragment";

    /**
     * The mode is stored under "mode" before showNow adds the fragment; if
     * ZMDialogFragment.shouldShow declines, nothing is created.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int mode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            SettingAboutUrlLoaderDialogFragment dialog = new SettingAboutUrlLoaderDialogFragment();
            Bundle args = new Bundle();
            args.putInt("mode", mode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, FRAGMENT_TAG);
        }

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Left, top and right padding are zeroed; the bottom takes the small padding dimension in
        // pixels.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // setView is called only for an AlertDialog while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
