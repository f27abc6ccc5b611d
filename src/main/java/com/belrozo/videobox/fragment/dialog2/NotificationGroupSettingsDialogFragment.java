/*
 * Shows a group notification settings screen as a dialog and relays its route result: show() packs
 * session id, MUC type, target class name and request code into the arguments, onCreateDialog and
 * onViewCreated build the padded dialog, and returnRouteResult re-posts the result through a
 * fragment manager.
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
import com.belrozo.videobox.fragment.BaseGroupDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class NotificationGroupSettingsDialogFragment extends BaseGroupDialogFragment {
    public static final String FRAGMENT_TAG = "MMNotificationGroupSettingsDialogFragment";

    /**
     * Runs only when ZMDialogFragment.shouldShow accepts the manager and tag; setArguments comes
     * before showNow because showNow attaches the fragment at once.
     */
    public static void show(@Nullable FragmentManager fragmentManager, String targetClassName, String sessionId, int mucType, int code) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
            NotificationGroupSettingsDialogFragment fragment = new NotificationGroupSettingsDialogFragment();
            Bundle args = new Bundle();
            args.putString("sessionId", sessionId);
            args.putInt("mucType", mucType);
            args.putString("route_target_classname", targetClassName);
            args.putInt("route_request_code", code);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, FRAGMENT_TAG);
        }

    }

    @Override
    public void returnRouteResult(@Nullable Bundle bundle) {
        // Base handling runs first; the same bundle is then marked with a route_action and sent as
        // a fragment result under "tablet_settings_fragment_route", so the caller's bundle is
        // changed in place.
        super.returnRouteResult(bundle);
        if (bundle != null) {
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            // With a null bundle, or when getFragmentManagerByType yields no manager, nothing is
            // posted.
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
        // Only the bottom edge keeps space, taken from the small padding dimension in pixels; the
        // other edges are set to zero.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
