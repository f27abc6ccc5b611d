/*
 * Shows the encryption option as a dialog and returns the user's choice as a boolean fragment
 * result. show adds it under its class-name tag. When the base fragment confirms,
 * onEncryptionConfirmed copies the caller's arguments, adds the boolean and a close-from-dialog
 * route action, posts the bundle under the PMI edit and schedule route keys, and dismisses when
 * shown as a dialog.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.EncryptionOptionFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class E2eSelectDialog extends EncryptionOptionFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle args) {
        // The tag from selectEnhance is used for both the shouldShow check and showNow, which
        // commits synchronously.
        if (ZMDialogFragment.shouldShow(fragmentManager, selectEnhance(), null)) {
            E2eSelectDialog e2eSelectDialog = new E2eSelectDialog();
            e2eSelectDialog.setArguments(args);
            e2eSelectDialog.showNow(fragmentManager, selectEnhance());
        }
    }

    @NonNull
    public static final String selectEnhance() {
        return E2eSelectDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // Touching outside does not close the dialog, so the user must confirm or dismiss it
        // explicitly.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // The view is padded and set on the dialog only for an AlertDialog in dialog mode.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onEncryptionConfirmed(boolean result) {
        Bundle inputArgs = getArguments();
        // If there are no arguments or the fragment is detached, nothing is posted and the dialog
        // stays open.
        if (inputArgs != null) {
            if (isAdded()) {
                Bundle resultBundle = new Bundle(inputArgs);
                // The choice is stored as a plain boolean, so listeners read it with getBoolean. A
                // missing key would read as false.
                resultBundle.putBoolean("ARG_SELECT_E2E_RESULT_TYPE", result);
                resultBundle.putString("route_action", "fragment_route_close_from_dialog");
                FragmentManager parentFragmentManager = getFragmentManagerByType(1);
                if (parentFragmentManager != null) {
                    // The same bundle reaches listeners on either route key. Each key keeps its
                    // latest result until a listener registers.
                    parentFragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", resultBundle);
                    parentFragmentManager.setFragmentResult(TabletScheduleFragment.SCHEDULE_ROUTE_KEY, resultBundle);
                }
                if (getShowsDialog()) {
                    dismiss();
                }
            }
        }
    }
}
