/*
 * Lets BaseSessionNotificationsFragment be shown as a dialog. show builds the arguments from
 * groupJid, a notification type and the route request code, then commits synchronously under a
 * fixed tag if shouldShow allows it. dismiss goes to finishFragment(true), DialogFactory creates
 * the dialog, and the created view gets bottom padding and becomes the AlertDialog's content.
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
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.BaseSessionNotificationsFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.androidlib.utils.ZmBundleUtils;

public class SessionNotificationsDialog extends BaseSessionNotificationsFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull String groupJid, int notificationType, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionNotificationsFragment", null)) {
            SessionNotificationsDialog sessionNotificationsDialog = new SessionNotificationsDialog();
            // The notification type is stored under the key mGroupNotificationType, paired with
            // groupJid in one helper call.
            Bundle args = ZmBundleUtils.ofStringAndInt("groupJid", groupJid, "mGroupNotificationType", notificationType);
            // The request code is added to the helper's bundle afterwards, under the
            // route_request_code key the other dialogs here use.
            args.putInt("route_request_code", requestCode);
            sessionNotificationsDialog.setArguments(args);
            sessionNotificationsDialog.showNow(fragmentManager, "MMSessionNotificationsFragment");
        }
    }

    @Override
    public void dismiss() {
        // No super call, so each dismiss() goes to finishFragment(true) rather than
        // DialogFragment's own dismissal.
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
