/*
 * Hosts ChangeCallInCountryFragment in a dialog and sends its result back out as a fragment
 * result. show passes a request code and a target class name as arguments and commits the fragment
 * at once. returnRouteResult lets the parent handle the result first. It then tags the same Bundle
 * with a close action and posts it under the tablet_settings_fragment_route key on the
 * FragmentManager returned by getFragmentManagerByType(1). onCreateDialog and onViewCreated supply
 * the DialogFactory window and install the padded view in it.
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
import com.belrozo.videobox.fragment.ChangeCallInCountryFragment;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Shows ChangeCallInCountryFragment in a dialog. See returnRouteResult for how its results leave
 * it.
 */
public class ChangeCallInCountryDialogFragment extends ChangeCallInCountryFragment {
        public static final String TAG = "ChangeCallInCountryDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode,
            String targetClassname) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            ChangeCallInCountryDialogFragment fragment = new ChangeCallInCountryDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            args.putString("route_target_classname", targetClassname);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, TAG);
        }
    }

    /**
     * super.returnRouteResult always runs, even for null data. Only the forwarding is skipped then.
     */
    @Override
    public void returnRouteResult(@Nullable Bundle data) {
        super.returnRouteResult(data);
        if(data==null){
            return;
        }
        // Hand the result to the settings route so it closes this dialog.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        // When no FragmentManager comes back, the result is not forwarded and no error is raised.
        if (fragmentManager != null) {
            // putString writes into the caller's own Bundle, so the route_action entry stays in
            // data after this method returns.
            data.putString("route_action", "fragment_route_close_from_dialog");
            // A listener registered for this key on that FragmentManager receives the Bundle; if
            // none is registered yet, AndroidX holds the latest result until one is.
            fragmentManager.setFragmentResult("tablet_settings_fragment_route", data);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return com.belrozo.videobox.util.DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setPadding(
                0,
                0,
                0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(
                                us.zoom.videomeetings.R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setView(view);
        }
    }
}
