/*
 * show adds this error dialog under its class name as tag, and enter-again reopens
 * ClaimHostKeyDialog with the host name from AudioHelper.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.app.ZMActivity;

public class HostKeyErrorDialog extends HostKeyErrorBaseDialog {
    /**
     * A null manager makes the call a no-op; the arguments are an empty Bundle.
     */
    public static void show(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        Bundle args = new Bundle();
        HostKeyErrorDialog a = new HostKeyErrorDialog();
        a.setArguments(args);
        a.show(fm, HostKeyErrorDialog.class.getName());
    }


    @Override
    protected void onEnterAgainClicked() {
        // The cast assumes the host activity is a ZMActivity; when getActivity returns null,
        // nothing is reopened.
        ZMActivity host = (ZMActivity) getActivity();
        if (host != null) {
            ClaimHostKeyDialog.showClaimDialog(host.getSupportFragmentManager(), AudioHelper.getHostName(),
                ClaimHostKeyDialog.class.getName());
        }
    }
}
