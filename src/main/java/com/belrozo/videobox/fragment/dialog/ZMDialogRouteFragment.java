/*
 * Hosts a routed screen in a dialog, passing a title, a buddy id and extra data through the
 * arguments. It reports results to the contacts and chats route keys. show copies the extra data
 * in two ways, then writes its own keys, and showNow attaches the fragment immediately.
 * returnRouteResult posts only while the fragment is added, and dismissal goes through
 * finishFragment(true).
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
import com.belrozo.videobox.fragment.ZMBaseRouteDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZMDialogRouteFragment extends ZMBaseRouteDialogFragment {

    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String title,
                            @Nullable Bundle extData, @Nullable String buddyJid,
                            String routeTargetClassName, int routeRequestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
            ZMDialogRouteFragment dialog = new ZMDialogRouteFragment();
            Bundle args = new Bundle();
            // extData is stored whole under EXTRA_DATA and is also flattened into args, and keys
            // written afterwards win. For example, if extData holds route_request_code 5 and
            // routeRequestCode is 9, the top-level value is 9, while the nested EXTRA_DATA bundle
            // still holds 5.
            if (extData != null) {
                args.putBundle("EXTRA_DATA", extData);
                args.putAll(extData);
            }
            args.putString("EXTRA_TITLE", title);
            args.putString("EXTRA_BUDDY_JID", buddyJid);

            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", routeRequestCode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, "ZMDialogFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle extData) {
        if (extData == null) {
            return;
        }
        // A result that arrives after the fragment has been removed is dropped instead of posted.
        if (this.isAdded()) {
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            if (fragmentManager != null) {
                extData.putString("route_action", "fragment_route_close_from_dialog");
                fragmentManager.setFragmentResult("tablet_contacts_fragment_route", extData);
                // The same marked bundle is posted under both keys, so a listener on either screen
                // receives it.
                fragmentManager.setFragmentResult("tablet_chats_fragment_route", extData);
            }
        }
    }

    @Override
    public void dismiss() {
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
        // setPadding sets all four sides, and only the bottom gets the small padding.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
