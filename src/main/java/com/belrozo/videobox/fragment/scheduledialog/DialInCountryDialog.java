/*
 * Wraps the dial-in country picker from ZmBaseSelectDialInCountryFragment in a dialog and returns
 * the countries added and removed as a fragment result. showDialog attaches the dialog under its
 * class-name tag, and the view is placed in the AlertDialog with extra bottom padding.
 * onDialInCountriesSelected copies the launch arguments, adds both lists and a close action, posts
 * the bundle under the PMI-edit and schedule route keys, and then dismisses.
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

import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogFactory;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DialInCountryDialog extends ZmBaseSelectDialInCountryFragment {

    /**
     * Unlike the other dialogs in this package, this one uses show, which commits asynchronously.
     * The fragment cannot be found by tag in fm until that transaction runs.
     */
    public static void showDialog(@Nullable FragmentManager fm, @NonNull Bundle b) {
        if (ZMDialogFragment.shouldShow(fm, getDialogTag(), null)) {
            DialInCountryDialog dialog = new DialInCountryDialog();
            dialog.setArguments(b);
            dialog.show(fm, getDialogTag());
        }
    }

    @NonNull
    public static final String getDialogTag() {
        return DialInCountryDialog.class.getName();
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
        // an AlertDialog. The left, top and right padding are set to zero.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            Context context = requireContext();
            view.setPadding(0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onDialInCountriesSelected(@Nullable ArrayList<String> selectedCountries,
            @Nullable ArrayList<String> deSelectedCountries) {
        Bundle resultArguments = getArguments();
        // If the argument bundle is missing or the fragment is detached, the call ends with no
        // result and no dismiss.
        if (resultArguments == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy leaves getArguments untouched. Either list may be null and is stored as null;
        // an empty list is passed through as empty.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putStringArrayList("RESULT_ARG_ADD_DIALIN_COUNTRIES",
                selectedCountries);
        resultArguments.putStringArrayList("RESULT_ARG_MINUS_DIALIN_COUNTRIES",
                deSelectedCountries);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // The same bundle is posted under both route keys. A null manager skips posting, but
            // dismiss still runs.
            fm.setFragmentResult(TabletPmiEditDialog.PMI_EDIT_ROUTE, resultArguments);
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }

        dismiss();
    }
}
