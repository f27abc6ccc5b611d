/*
 * Shows the NewSettingMeetingFragment content inside a dialog. It sets a show_as_dialog flag in
 * the arguments and overrides how the dialog is made. showNewSettingMeetingDialog shows the
 * fragment once shouldShow allows the tag. onCreateDialog then returns the window from
 * DialogFactory, and onViewCreated adds bottom padding and sets the view as the AlertDialog's
 * content.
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
import com.belrozo.videobox.fragment.tablet.NewSettingMeetingFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmNewSettingMeetingDialogFragment extends NewSettingMeetingFragment {
    public static final String FRAGMENT_TAG = "ZmNewSettingMeetingDialogFragment";

    public static void showNewSettingMeetingDialog(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            ZmNewSettingMeetingDialogFragment newFragment = new ZmNewSettingMeetingDialogFragment();
            Bundle arguments = new Bundle();
            // This flag is the only argument, so no route request code or target class name is
            // passed to the superclass.
            arguments.putBoolean("show_as_dialog", true);
            newFragment.setArguments(arguments);
            newFragment.showNow(fragmentManager, FRAGMENT_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The same factory call and factor as the other dialogs here, so this window is built the
        // same way as theirs.
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first, so the superclass sets up the view before its padding is
        // overwritten here on all four sides.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is set as the content only when the dialog really is an AlertDialog and the
        // fragment is showing as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }


}
