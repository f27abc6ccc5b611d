/*
 * Shows the domain list editor from ZmBaseScheduleDomainListFragment as a dialog and returns the
 * edited domain string through fragment results. ChooseUserTypeDialog.openDomainList opens it with
 * extra_specified_domains, extra_domain_edit_lock and arg_user_id already set. onDomainsSelected
 * copies those arguments, replaces extra_specified_domains with the new value, adds the close
 * action, and posts the bundle under both route keys.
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

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleDomainListFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DomainListDialog extends ZmBaseScheduleDomainListFragment {

    /**
     * fragmentManager must be non-null here. Once shouldShow allows it, showNow adds the dialog
     * synchronously.
     */
    public static void showDialog(@NonNull FragmentManager fragmentManager, @NonNull Bundle arguments) {
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            DomainListDialog dialog = new DomainListDialog();
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, getDialogTag());
        }
    }

    @NonNull
    public static final String getDialogTag() {
        return DomainListDialog.class.getName();
    }

    @Override
    protected void onDomainsSelected(@Nullable String domains) {
        Bundle resultArguments = getArguments();
        // If the arguments are missing or the fragment is detached, the dialog stays open and
        // posts nothing.
        if (resultArguments  == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy keeps the incoming arguments intact. putString then overwrites the launch value
        // of extra_specified_domains with domains, which may be null.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putString("extra_specified_domains", domains);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        // The dialog is dismissed after the result is posted.
        FragmentManager fm = getFragmentManagerByType(1);
        // Both route keys receive the same bundle. If fm is null the result is dropped.
        if (fm != null) {
            fm.setFragmentResult(TabletPmiEditDialog.PMI_EDIT_ROUTE, resultArguments);
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }
        dismiss();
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
}
