/*
 * Presents AutoConnectAudioFragment inside a dialog. show asks shouldShow about this TAG, then
 * passes a route target class name and a request code as arguments and commits the fragment
 * synchronously. The dialog window comes from DialogFactory. Once the parent has created its view,
 * onViewCreated adds bottom padding and makes that view the AlertDialog's content.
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
import com.belrozo.videobox.fragment.AutoConnectAudioFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AutoConnectAudioDialogFragment extends AutoConnectAudioFragment {
    public static final String TAG = "AutoConnectAudioDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode,
            String targetClassname) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            AutoConnectAudioDialogFragment fragment = new AutoConnectAudioDialogFragment();
            Bundle args = new Bundle();
            args.putString("route_target_classname", targetClassname);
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
        // instanceof also rejects a null dialog. getShowsDialog is false when the fragment is
        // embedded rather than shown as a dialog, so in both cases the view stays where the parent
        // put it.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
