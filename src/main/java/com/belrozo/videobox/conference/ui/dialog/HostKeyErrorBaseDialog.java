/*
 * Shows a cancelable host-key error message. Its enter-again button is routed to the subclass hook
 * onEnterAgainClicked, and its cancel button's listener does nothing itself.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class HostKeyErrorBaseDialog extends ZMDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(R.string.zm_lbl_hostkey_error_desc)
                .setPositiveButton(R.string.zm_btn_enter_again,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onEnterAgainClicked();
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
    }

    /**
     * Invoked from the positive button; HostKeyErrorDialog uses it to reopen the claim dialog.
     */
    protected abstract void onEnterAgainClicked();
}
