/*
 * Wraps the template picker from TemplatePickerFragment in a dialog and returns the chosen
 * TemplateItem as a fragment result. onTemplateChosen copies the launch arguments and adds the
 * item under ARG_SELECT_TEMPLATE_ITEM together with the close action. It posts the bundle only
 * under TABLET_SCHEDULE_FRAGMENT_ROUTE and never under PMI_EDIT_ROUTE.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.TemplatePickerFragment;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TemplateDialog extends TemplatePickerFragment {

    public static void showDialog(@Nullable FragmentManager fragmentManager, @NonNull Bundle arguments) {
        // The dialog is attached only when shouldShow allows it for this tag. showNow adds it
        // synchronously.
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            TemplateDialog dialog = new TemplateDialog();
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, getDialogTag());
        }
    }

    @NonNull
    public static final String getDialogTag() {
        return TemplateDialog.class.getName();
    }



    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Bottom padding and setView apply only when the fragment is shown as a dialog backed by
        // an AlertDialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            Context context = requireContext();
            view.setPadding(0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onTemplateChosen(@Nullable TemplateItem selectItem) {
        Bundle resultArguments = getArguments();
        // If the arguments are missing or the fragment is detached, nothing is posted and nothing
        // is dismissed.
        if (resultArguments == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy leaves the fragment's own arguments unchanged. A null selectItem is stored as
        // null.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putParcelable("ARG_SELECT_TEMPLATE_ITEM", selectItem);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // The bundle goes only to the schedule route key. A null manager drops the result.
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }

        // Dismiss runs only when the fragment is shown as a dialog. When it is embedded as a plain
        // fragment, it stays in place after posting.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }
}
