/*
 * Asks the current user whether to take host back from the current host, whose name comes from
 * AudioHelper. The label of the decline button matches the user's present role. The reclaim button
 * calls AudioHelper.reclaimHost, and declining does nothing beyond closing the dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ReclaimHostDialog extends ZMDialogFragment {
    /**
     * A null manager means nothing is shown; otherwise showNow adds the dialog synchronously,
     * tagged with the class name.
     */
    public static void showDialog(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        ReclaimHostDialog dialog = new ReclaimHostDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.showNow(fm, ReclaimHostDialog.class.getName());
    }

    /**
     * Only delegates to the parent's dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            return createEmptyDialog();
        }
        // The current host's name fills the placeholder in the message string.
        String message = context.getString(R.string.zm_alert_reclaim_host_294520, AudioHelper.getCurrentHostName());
        String negativeText;
        // Roles are checked in the order co-host, then panelist, then participant. A user who is
        // both co-host and panelist therefore gets the co-host label.
        if (AudioHelper.isCoHost()) {
            negativeText = context.getString(R.string.zm_btn_stay_cohost_294520);
        } else if (AudioHelper.isPanelist()){
            negativeText = context.getString(R.string.zm_btn_stay_panelist_294520);
        } else {
            negativeText = context.getString(R.string.zm_btn_stay_participant_294520);
        }

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context);
        builder.setMessage((CharSequence) message);
        builder.setPositiveButton(R.string.zm_btn_reclaim_host_294520, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioHelper.reclaimHost();
            }
        });
        // The listener is null, so this button only closes the dialog.
        builder.setNegativeButton((CharSequence) negativeText, (DialogInterface.OnClickListener) null);
        builder.setCancelable(true);
        return builder.create();
    }
}
