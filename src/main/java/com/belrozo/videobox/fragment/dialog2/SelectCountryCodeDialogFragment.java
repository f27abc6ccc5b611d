/*
 * Shows a country code selection screen as a dialog and relays its result: show() stores the
 * supported codes, a SIP flag, a request code and a target class name, onCreateDialog and
 * onViewCreated build the padded dialog, and returnRouteResult posts the result to a fragment
 * manager.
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
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;
import com.belrozo.videobox.util.DialogFactory;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectCountryCodeDialogFragment extends SelectCountryCodeFragment {
    public static final String FRAGMENT_TAG = "SelectCountryCodeDialogFragment";

    /**
     * The code list travels through putSerializable, so its items must be serializable when the
     * bundle is written out; the fragment is added only if ZMDialogFragment.shouldShow agrees.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int code, String targetClassName, ArrayList<CountryCodeItem> supportCountryCodes, boolean supportSip) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            SelectCountryCodeDialogFragment dialog = new SelectCountryCodeDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("supportCountryCodes", supportCountryCodes);
            args.putBoolean("supportSip", supportSip);
            args.putInt("route_request_code", code);
            args.putString("route_target_classname", targetClassName);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, FRAGMENT_TAG);
        }

    }

    @Override
    public void returnRouteResult(@Nullable Bundle bundle) {
        if (bundle != null) {
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            // With a null bundle or no manager from getFragmentManagerByType, the result is
            // dropped.
            if (fragmentManager != null) {
                bundle.putString("route_action", "fragment_route_close_from_dialog");
                fragmentManager.setFragmentResult("tablet_settings_fragment_route", bundle);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding comes from the small padding dimension in pixels; the other edges are
        // zeroed.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // The view is set into the dialog only for an AlertDialog while getShowsDialog is true.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
