/*
 * Shows a call-out number selection screen as a dialog and relays its route result: show() stores
 * the request code and target class name, onCreateDialog and onViewCreated build the padded
 * dialog, and returnRouteResult forwards the result to a fragment manager as a fragment result.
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
import com.belrozo.videobox.fragment.BaseCallOutDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectCallOutNumberDialogFragment extends BaseCallOutDialogFragment {
    public static final String FRAGMENT_TAG = "SelectCallOutNumberDialogFragment";

    /**
     * Both values go into the arguments before showNow, since showNow attaches the fragment at
     * once; nothing happens if ZMDialogFragment.shouldShow declines.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int code, String targetClassName) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            SelectCallOutNumberDialogFragment dialog = new SelectCallOutNumberDialogFragment();
            Bundle args = new Bundle();
            args.putInt("route_request_code", code);
            args.putString("route_target_classname", targetClassName);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, FRAGMENT_TAG);
        }

    }

    @Override
    public void returnRouteResult(@Nullable Bundle bundle) {
        // After base handling, the same bundle gains a route_action value and is posted under
        // "tablet_settings_fragment_route", where a listener registered for that key receives it.
        super.returnRouteResult(bundle);
        if (bundle != null) {
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            // Nothing is sent when the bundle is null or getFragmentManagerByType yields no
            // manager.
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
        // The layout's padding is replaced: zero on three sides, the small padding dimension in
        // pixels at the bottom.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // Only an AlertDialog in dialog mode gets the view through setView.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
