/*
 * Presents a keyword-adding notification screen as a dialog: show() passes only a route request
 * code, onCreateDialog gets the dialog from DialogFactory, and onViewCreated pads the content and
 * attaches it to that dialog when it is an AlertDialog.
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
import com.belrozo.videobox.fragment.BaseKeywordDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class NotificationsAddKeyWordsDialogFragment extends BaseKeywordDialogFragment {
    public static final String FRAGMENT_TAG = "MMNotificationsAddKeyWordsDialogFragment";

    /**
     * Skipped entirely when ZMDialogFragment.shouldShow returns false for this tag; otherwise
     * showNow adds the fragment synchronously.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int code) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            NotificationsAddKeyWordsDialogFragment dialog = new NotificationsAddKeyWordsDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", code);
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
        // super runs first so any base-class work on the view happens before it is padded and
        // moved into the dialog.
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // When the fragment is embedded, getShowsDialog is false and the view is left where the
        // fragment placed it.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
