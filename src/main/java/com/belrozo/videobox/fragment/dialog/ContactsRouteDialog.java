/*
 * Presents the contacts route screen as a dialog and reports its outcome as a fragment result, not
 * as a return value. show stores the target class name and request code in the arguments and
 * commits through showNow. returnRouteResult later marks the result as a dialog close and posts it
 * under one request key on the manager that getFragmentManagerByType(1) returns.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.ContactsRouteFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ContactsRouteDialog extends ContactsRouteFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String targetClassName, int requestCode) {
        // The same tag goes to shouldShow and to showNow. showNow commits at once rather than
        // queuing, so the dialog is already added when show returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
            ContactsRouteDialog contactsRouteDialog = new ContactsRouteDialog();

            Bundle arguments = new Bundle();
            arguments.putString("route_target_classname", targetClassName);
            arguments.putInt("route_request_code", requestCode);
            contactsRouteDialog.setArguments(arguments);

            contactsRouteDialog.showNow(fragmentManager, "ZMDialogFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // With no super call, the inherited result handling never runs for this dialog. A null
        // result is dropped without telling anyone.
        if (result == null) {
            return;
        }
        FragmentManager contactsFragmentManager = getFragmentManagerByType(1);
        if (contactsFragmentManager != null) {
            // route_action is written into the caller's own bundle before posting, so the receiver
            // can tell that this close came from a dialog.
            result.putString("route_action", "fragment_route_close_from_dialog");
            contactsFragmentManager.setFragmentResult("tablet_contacts_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return DialogFactory.createDialog(context, (float) 0.7);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view moves into the AlertDialog only in dialog mode. When the fragment is embedded,
        // getShowsDialog is false and the view stays in its container.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
