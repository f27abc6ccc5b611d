/*
 * Presents the audio option chooser as a dialog and sends the choice back as a fragment result.
 * show adds it under its class-name tag. onAudioOptionSelected copies the caller's arguments, adds
 * the chosen item and a close-from-dialog route action, posts the bundle under two route keys and
 * dismisses. onCancelAction closes the dialog without posting anything. openCountryPicker builds a
 * routed bundle from the dial-in country lists and opens DialInCountryDialog in the same manager
 * that holds this dialog.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.fragment.schedule.AudioOptionBaseDialog;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AudioOptionSelectDialog extends AudioOptionBaseDialog {

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle args) {
        // The same tag goes to shouldShow and showNow. showNow commits synchronously, so the
        // fragment exists as soon as show returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, getFragmentTag(), null)) {
            AudioOptionSelectDialog meetingOptionDialogFragment = new AudioOptionSelectDialog();
            meetingOptionDialogFragment.setArguments(args);
            meetingOptionDialogFragment.showNow(fragmentManager, getFragmentTag());
        }
    }

    public static final String getFragmentTag() {
        return AudioOptionSelectDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        // Tapping outside does nothing, so the user must pick an option or use the cancel action.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Padding is added only in dialog mode with an AlertDialog. Embedded use leaves the view
        // unchanged.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onCancelAction() {
        // Cancel sends no result, so listeners see no change. Outside dialog mode this method does
        // nothing.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override
    protected void onAudioOptionSelected(@Nullable AudioOptionParcelItem audioOptionParcelItem) {
        Bundle inputArgs = getArguments();
        // With no arguments, or after detaching, the choice is dropped and the dialog stays open.
        if (inputArgs != null) {
            if (isAdded()) {
                // The result is a copy of the original arguments, so the caller's request keys
                // come back. The chosen item is added on top and may be null.
                Bundle result = new Bundle(inputArgs);
                result.putParcelable("RESULT_SELECT_AUDIO_OPTION_ITEM", audioOptionParcelItem);
                result.putString("route_action", "fragment_route_close_from_dialog");
                FragmentManager parentFragmentManager = getFragmentManagerByType(1);
                if (parentFragmentManager != null) {
                    // Posting under both keys reaches whichever of the PMI edit route and the
                    // schedule route is listening. A key with no listener keeps only its latest
                    // result.
                    parentFragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", result);
                    parentFragmentManager.setFragmentResult(TabletScheduleFragment.SCHEDULE_ROUTE_KEY, result);
                }
                // In embedded mode the fragment is not dismissed here.
                if (getShowsDialog()) {
                    super.dismiss();
                }
            }
        }
    }

    @Override
    public void openCountryPicker(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries,
            @Nullable List<String> selectedDialInCountries) {
        if (!isAdded()) {
            return;
        }
        // The bundle starts as the router's output for this dialog's tag, and the two country
        // lists are added to it.
        Bundle bundle = ScheduleFragmentRouter.route(new Bundle(), getFragmentTag(), 1, true);
        ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> items = new ArrayList<>();
        // A null country list gives an empty list (the picker reads the countries themselves).
        if (dialInCountries != null) {
            for (int i = 0; i < dialInCountries.size(); i++) {
                ZmBaseSelectDialInCountryFragment.DialInCountry country = dialInCountries.get(i);
                items.add(country);
            }
        }
        bundle.putParcelableArrayList("ARG_DIALIN_COUNTRIES", items);
        ArrayList<String> selectedIso = new ArrayList<>();
        // Both a null and an empty selection give an empty list, never null. For example,
        // ["US","DE"] is copied as is.
        if (selectedDialInCountries != null && !selectedDialInCountries.isEmpty()) {
            selectedIso.addAll(selectedDialInCountries);
        }
        bundle.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", selectedIso);
        // The picker opens in the parent manager, next to this dialog, not inside it.
        DialInCountryDialog.showDialog(getParentFragmentManager(), bundle);
    }
}
