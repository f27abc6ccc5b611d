/*
 * Shows the classification-level picker as a dialog and sends its outcome back through the
 * AndroidX fragment result API. The static show builds the argument bundle and attaches the
 * fragment at once with showNow. onCreateDialog supplies the window from DialogFactory, and
 * onViewCreated places the inflated view into it. When the picker finishes, returnRouteResult tags
 * the result as closed from a dialog and posts it under one request key on the manager returned by
 * getFragmentManagerByType(1).
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.ClassificationLevelBaseFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ClassificationLevelDialogFragment extends ClassificationLevelBaseFragment {
    /**
     * Does nothing unless ZMDialogFragment.shouldShow approves the manager and tag. The group id
     * is always the empty string and the operate flag is always true; only the mode, selected id,
     * target class name and request code come from the caller.
     */
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String targetClassName, int showMode, @Nullable String selectedLevelId, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
            ClassificationLevelDialogFragment fragment = new ClassificationLevelDialogFragment();
            Bundle args = new Bundle();
            args.putInt("classification_level_ui_mode", showMode);
            args.putString("classification_level_group_id", "");
            args.putBoolean("classification_level_group_is_operate", true);
            args.putString("selected_classification_level_id", selectedLevelId);
            args.putString("route_target_classname", targetClassName);
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            // showNow commits the transaction synchronously, so the fragment is attached before
            // show returns.
            fragment.showNow(fragmentManager, "ZMDialogFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle extData) {
        // A null result is dropped, so nothing is posted and no listener hears of the close.
        if (extData == null) {
            return;
        }
        FragmentManager fragmentManager = this.getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // The tag is written into the caller's own bundle, so route_action is also present in
            // the object the caller passed in.
            extData.putString("route_action", "fragment_route_close_from_dialog");
            fragmentManager.setFragmentResult("tablet_contacts_fragment_route", extData);
        }
    }

    @Override
    public void dismiss() {
        // Overrides dismiss without calling super, so every dismissal, including ones from the
        // base class, goes through finishFragment(true).
        this.finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPadding replaces all four sides, so any left, top or right padding from the layout is
        // reset to zero and only the bottom gets the small padding dimension.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // The view is put into the AlertDialog only when the fragment is shown as a dialog; when
        // getShowsDialog is false the view is left where it is.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
